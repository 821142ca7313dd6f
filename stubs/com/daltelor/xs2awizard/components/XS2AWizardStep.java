// Stand-in for the XS2A bank-connection wizard's steps.
package com.daltelor.xs2awizard.components;

public enum XS2AWizardStep {
    BANK,
    LOGIN,
    TAN,
    ACCOUNT
}
