package de.valvidex.sdk;

public interface Interface_VideoLiveStream {

    void sessionConnect();

    void agentConnected();

    void takeScreenshot(String screenshotNumber);

    void toggleFlashlight(String torchType);

    void activateTorchMode();

    void deactivateTorchMode();

    void enableAutoFocus();

    void focusCommand();

    void swapCamera(int action);

    void identificationCanceledRESTCall();

    void onEndCall(int status);

    void triggerOnBackPressed(int stopIdentServerRespCode);
}
