// Stand-in for the XS2A bank-connection wizard's configuration: the session key and the callback listener.
package com.daltelor.xs2awizard.components;

public class XS2AWizardConfig {

    private final String sessionKey;
    private final XS2AWizardCallbackListener callbackListener;

    public XS2AWizardConfig(String sessionKey, XS2AWizardCallbackListener callbackListener) {
        this.sessionKey = sessionKey;
        this.callbackListener = callbackListener;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public XS2AWizardCallbackListener getCallbackListener() {
        return callbackListener;
    }
}
