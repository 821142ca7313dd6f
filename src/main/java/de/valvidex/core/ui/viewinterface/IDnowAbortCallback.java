/*
 * Single-method callback that receives a reason string whenever abortIdent is called.
 */
package de.valvidex.core.ui.viewinterface;

public interface IDnowAbortCallback {
    public void abortIdent(String abortReason);
}
