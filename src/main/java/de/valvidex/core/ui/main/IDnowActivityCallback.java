/*
 * Declares what a hosting activity offers its fragments to drive the identification flow:
 * aborting, moving between session states, camera and capture control, OCR and feedback
 * confirmation, and popups. Fragments get it by checking and casting their Context in onAttach.
 * The cancel-feedback screen in this package does this, then calls getNextState to decide which
 * cancel reasons to list.
 */
package de.valvidex.core.ui.main;

import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.capture.tensorflow.TensorFlowListener;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkStateListener;
import de.valvidex.core.ui.viewinterface.IDnowAbortCallback;

/**
 * Callback implemented by the hosting activity so that its fragments can drive the identification flow.
 */
public interface IDnowActivityCallback extends IDnowAbortCallback {

    /**
     * Redeclared from IDnowAbortCallback, so one implementation serves both interfaces.
     */
    @Override
    void abortIdent(String reason);

    void initiateAbort(String context);

    void showAbortConfirmation();

    void startIdent();

    /**
     * The cancel-feedback screen reads this to pick a reason group. A null result there makes it
     * show only the generic reasons.
     */
    SessionState getNextState();

    void captureImage();

    void sendCommandFromUiToController(IDnowStartStateData<?> command);

    void ocrConfirmation(boolean isConfirmed);

    void sendManualClassification(String countryCode, DocumentType documentType);

    void setTrackingBorderCorners(Corners corners, TensorFlowListener tensorFlowListener);

    void onSecurityFeatureProcessStarted();

    void confirmAdditionDocument(boolean confirmed);

    boolean isBackCameraActive();

    void continueInstructionScreenButton(SessionState resumeState);

    void stopSecurityFeatureProcess();

    void hideFaceInstructionFragment();

    void setOnNetworkChangedCallback(NetworkStateListener networkChangedCallback);

    void onAutoCaptureReadyForDelay();

    void onCameraDeniedPopupDismiss(boolean isOpenSettings);

    void handleNextState(SessionState state);

    void handleUserFeedbackTimeOut();

    void handleFeedbackConfirmed(boolean isConfirmed);

    void resetFaceInstructionInitialized();

    void handleUserFeedbackWithImage();

    boolean showRatingPopup();

    void showAlertMessage(String message);

    void hideRatingPopup(boolean isRatingFeatureEnjoyed);

    void turnOnFlashLight(boolean on);
}
