// Stand-in for the XS2A bank-connection wizard's callback listener.
package com.daltelor.xs2awizard.components;

public interface XS2AWizardCallbackListener {
    void onFinish(String credentials);

    void onAbort();

    void onError(XS2AWizardError xs2aWizardError);

    void onNetworkError();

    void onStep(XS2AWizardStep newStep);

    void onBack();
}
