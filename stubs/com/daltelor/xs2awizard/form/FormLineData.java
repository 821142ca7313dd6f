// Stand-in for the XS2A bank-connection wizard's form line base type.
package com.daltelor.xs2awizard.form;

public abstract class FormLineData {
}
