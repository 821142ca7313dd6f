/*
 * Callback that DataCenter invokes, with no arguments, when the listener's group is notified.
 */
package de.valvidex.core.data;

public interface DataCenterListener {
    void dataCenterNotify();
}
