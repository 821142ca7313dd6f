/*
 * Callback with two outcomes of an operation and no result data.
 */
package de.valvidex.core.util;

public interface ResultCallback {

    void onSuccess();

    void onError();

}
