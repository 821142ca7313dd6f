package de.valvidex.core.util;

public interface FintechCallback {

    void onFinish();

    void onAbort();

    void onNetworkError();

    boolean shouldLogError();
}
