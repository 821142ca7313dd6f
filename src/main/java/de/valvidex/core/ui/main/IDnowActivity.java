package de.valvidex.core.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.ai.websocket.ClassificationResponse;
import de.valvidex.ai.websocket.ClassificationResult;
import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.DocumentOption;
import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.ai.websocket.JalvoLiaLivenessResponse;
import de.valvidex.ai.websocket.OcrResponse;
import de.valvidex.ai.websocket.OcrResult;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.ShowJalvoliaInstructionResponse;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.ai.websocket.otpauth.EnterOtpResponse;
import de.valvidex.ai.websocket.banktransfer.BankTransferStartResponse;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.IDnowResult;
import de.valvidex.core.capture.CameraController;
import de.valvidex.core.capture.CaptureSession;
import de.valvidex.core.capture.tensorflow.IDnowTFOverlayView;
import de.valvidex.core.capture.tensorflow.TensorFlowListener;
import de.valvidex.core.capture.video.RecorderService;
import de.valvidex.core.jalvolia.JalvoLiaLivenessProcessor;
import de.valvidex.core.data.DataOption;
import de.valvidex.core.data.ImageOperation;
import de.valvidex.core.data.ImageProcessor;
import de.valvidex.core.data.SessionData;
import de.valvidex.ai.websocket.additionalDocument.UserInputResult;
import de.valvidex.core.dto.IDnowManualClassificationStartData;
import de.valvidex.core.dto.IDnowOcrConfirmStartData;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartDocumentConfirmStateData;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.dto.IDnowSubmitDocumentDataInputStartData;
import de.valvidex.core.dto.IDnowUserFeedbackData;
import de.valvidex.core.network.NetworkStateListener;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.processing.IDnowTracker;
import de.valvidex.core.services.IDnowServiceController;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.main.abort.IDnowAbortPopupFragment;
import de.valvidex.core.ui.main.abort.IDnowCancelFeedbackFragment;
import de.valvidex.core.ui.main.abort.IDnowIdentAbortedFragment;
import de.valvidex.core.ui.main.additional_doc.IDnowUserInputFragment;
import de.valvidex.core.ui.main.additional_doc.IDnowUserInputSelectionListFragment;
import de.valvidex.core.ui.main.automatic_capture.IDnowLNFragment;
import de.valvidex.core.ui.main.bank_transfer.IDnowBankTransferStartFragment;
import de.valvidex.core.ui.main.dermalog.IDnowFaceInstructionFragment;
import de.valvidex.core.ui.main.dermalog.IDnowManualSelfieFragment;
import de.valvidex.core.ui.main.dialog.IDnowCameraDeniedDialogFragment;
import de.valvidex.core.ui.main.dialog.IDnowRatingPopupFragment;
import de.valvidex.core.ui.main.dialog.IDnowUnifiedQuitFragment;
import de.valvidex.core.ui.main.feedback.IDnowUserFeedbackFragment;
import de.valvidex.core.ui.main.feedback.IDnowUserFeedbackWithInstructionImageFragment;
import de.valvidex.core.ui.main.feedback.IDnowUserFeedbackWithPreviewImageFragment;
import de.valvidex.core.ui.main.finish.IDnowFinishProcessFragment;
import de.valvidex.core.ui.main.intro.IDnowIntroFragment;
import de.valvidex.core.ui.main.jalvolia.IDnowJalvoLiaFragment;
import de.valvidex.core.ui.main.manual_capture.IDnowManualCaptureDocumentFragment;
import de.valvidex.core.ui.main.manual_classification.IDnowManualClassificationFragment;
import de.valvidex.core.ui.main.nfc.IDnowNfcFragment;
import de.valvidex.core.ui.main.ocr.IDnowOcrResultFragment;
import de.valvidex.core.ui.main.otp.IDnowEnterOtpFragment;
import de.valvidex.core.ui.main.qes.IDnowPdfWebviewFragment;
import de.valvidex.core.ui.main.qes.IDnowQesConfirmPhoneFragment;
import de.valvidex.core.ui.main.qes.IDnowQesSignFragment;
import de.valvidex.core.ui.main.qes.IDnowQesStartSignFragment;
import de.valvidex.core.ui.main.video_recording.IDnowVideoRecordingFragment;
import de.valvidex.core.ui.presenters.HandleAppInBackgroundPresenter;
import de.valvidex.core.ui.presenters.IDnowUserFeedbackPresenter;
import de.valvidex.core.ui.viewinterface.IDnowUserFeedbackView;
import de.valvidex.core.ui.views.IDnowActivityViewRouter;
import de.valvidex.core.ui.views.IDnowFaceInstructionViewRouter;
import de.valvidex.core.ui.views.IDnowTrackingViewController;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.IDnowReadIDVizHelper;
import de.valvidex.core.util.NameResolver;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.render.R;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IDnowActivity extends IDnowBaseActivity implements IDnowActivityCallback, IDnowUserFeedbackView,
        IDnowAbortPopupFragment.IDnowAbortConfirmationFragmentCallback,
        IDnowCancelFeedbackFragment.IDnowCancelFeedbackFragmentCallback,
        IDnowUnifiedQuitFragment.IDnowUnifiedQuitFragmentCallback,
        IDnowUserInputFragment.OnUserInputListener,
        IDnowUserInputSelectionListFragment.OnOptionListClickListener,
        CaptureSession.CaptureCallback {

    private static final int CAMERA_PERMISSION_REQUEST = 101;
    private static final int SCREEN_CAPTURE_REQUEST = 102;
    private static final long CONTROLLER_START_TIMEOUT_MS = 2000;
    private static final EnumSet<SessionState> NFC_ERROR_STATES = EnumSet.of(SessionState.START_NFC_COMPONENT,
            SessionState.DOCUMENT_SUPPORTS_NFC, SessionState.GENERATE_OAUTH_TOKEN, SessionState.NFC_MRZ_SCANNING,
            SessionState.NFC_DATA_VERIFICATION, SessionState.PROCESS_FAILED);

    private IDnowActivityViewRouter viewRouter;
    private IDnowTrackingViewController trackingViewController;
    private IDnowFaceInstructionViewRouter faceInstructionViewRouter;
    private IDnowUserFeedbackPresenter userFeedbackPresenter;
    private final HandleAppInBackgroundPresenter backgroundPresenter = new HandleAppInBackgroundPresenter();
    private boolean inBackground;
    private NetworkStateListener networkChangedCallback;

    private IDnowServiceController serviceController;
    private CaptureSession captureSession;
    private PreviewView previewView;
    private IDnowTFOverlayView tensorFlowOverlay;
    private TensorFlowListener tensorFlowListener;

    private SessionState nextState;
    private SessionState pendingCameraState;
    private DocumentType documentType;
    private Map<String, DocumentOption> documentOptions = new HashMap<>();
    private List<OcrResult> ocrResults = new ArrayList<>();
    private int documentImageId;
    private boolean faceInstructionInitialized;
    private boolean screenCaptureGranted;
    private JalvoLiaLivenessProcessor jalvoLiaProcessor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IDnowOrchestrator.getInstance().mainActivity = this;
        setContentView(createContentView());
        trackingViewController = new IDnowTrackingViewController(this);
        faceInstructionViewRouter = new IDnowFaceInstructionViewRouter(this);
        userFeedbackPresenter = new IDnowUserFeedbackPresenter(this);
        setNetworkConnectionCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                runOnUiThread(() -> {
                    if (networkChangedCallback != null) {
                        networkChangedCallback.onNetworkAvailable();
                    }
                });
            }

            @Override
            public void onLost(@NonNull Network network) {
                runOnUiThread(() -> {
                    if (networkChangedCallback != null) {
                        networkChangedCallback.onNetworkLost();
                    }
                });
            }
        });
        IDnowStyle.styleStatusBar(this);
        Analytics.recordEvent("Main screen shown");

        if (savedInstanceState == null) {
            Boolean showIntro = SdkConfig.getInstance().introScreenEnabled;
            if (showIntro == null || showIntro) {
                IDnowIntroFragment.showMe(this);
            } else {
                startIdent();
            }
        }
    }

    private View createContentView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));

        previewView = new PreviewView(this);
        previewView.setVisibility(View.GONE);
        root.addView(previewView, matchParent());

        tensorFlowOverlay = new IDnowTFOverlayView(this);
        root.addView(tensorFlowOverlay, matchParent());

        ConstraintLayout loadingLayout = new ConstraintLayout(this);
        loadingLayout.setVisibility(View.GONE);
        loadingLayout.setClickable(true);
        LottieAnimationView loadingImage = new LottieAnimationView(this);
        loadingImage.setVisibility(View.GONE);
        loadingLayout.addView(loadingImage, centered(dp(80), dp(80)));
        root.addView(loadingLayout, matchParent());

        ConstraintLayout complexLoadingLayout = new ConstraintLayout(this);
        complexLoadingLayout.setVisibility(View.GONE);
        complexLoadingLayout.setClickable(true);
        complexLoadingLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.idnow_loading_background));
        LottieAnimationView complexLoadingImage = new LottieAnimationView(this);
        complexLoadingImage.setVisibility(View.GONE);
        complexLoadingLayout.addView(complexLoadingImage, centered(dp(80), dp(80)));
        TextView complexLoadingTitle = new TextView(this);
        complexLoadingTitle.setGravity(Gravity.CENTER);
        complexLoadingTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ConstraintLayout.LayoutParams titleParams = centered(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.verticalBias = 0.7f;
        complexLoadingLayout.addView(complexLoadingTitle, titleParams);
        TextView complexLoadingDescription = new TextView(this);
        complexLoadingDescription.setGravity(Gravity.CENTER);
        ConstraintLayout.LayoutParams descriptionParams = centered(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descriptionParams.verticalBias = 0.78f;
        complexLoadingLayout.addView(complexLoadingDescription, descriptionParams);
        root.addView(complexLoadingLayout, matchParent());

        IDnowCommonUtils.setTextViewFont(this, complexLoadingTitle, "bold");
        IDnowCommonUtils.setTextViewFont(this, complexLoadingDescription, "regular");
        viewRouter = new IDnowActivityViewRouter(loadingLayout, loadingImage, complexLoadingLayout, complexLoadingImage,
                complexLoadingTitle, complexLoadingDescription);
        loadingLayout.setBackgroundColor(Color.TRANSPARENT);
        return root;
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static ConstraintLayout.LayoutParams centered(int width, int height) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, height);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        return params;
    }

    private int dp(int value) {
        return IDnowCommonUtils.dpToPx(this, value);
    }

    @Override
    public void startIdent() {
        IDnowIntroFragment.hideMe(this);
        if (SessionData.getInstance().recording != null && SessionData.getInstance().recording.isEnabled() && !screenCaptureGranted) {
            IDnowVideoRecordingFragment.showMe(this, 2);
            return;
        }
        viewRouter.showLoading();
        startServices();
    }

    private void startServices() {
        if (serviceController != null) {
            return;
        }
        IDnowOrchestrator orchestrator = IDnowOrchestrator.getInstance();
        orchestrator.releaseResources();
        ImageOperation imageOperation = createImageOperation();
        orchestrator.imageOperation = imageOperation;
        orchestrator.tracker = new IDnowTracker(orchestrator.stateStore);

        WebSocketConnection connection = new WebSocketConnection(orchestrator.sessionId);
        connection.offlineCallback = () -> showBaseAlert(getResources().getString(R.string.idnow_platform_error_noConnection));
        orchestrator.networkClient = connection;

        serviceController = new IDnowServiceController(connection, orchestrator.stateStore, orchestrator.tracker, imageOperation);
        orchestrator.serviceController = serviceController;
        new Thread(serviceController, "IDnowServiceController").start();
        Looper controllerLooper = awaitControllerLooper(serviceController);
        if (controllerLooper != null) {
            new Handler(controllerLooper).post(connection::connect);
        } else {
            connection.connect();
        }
    }

    private static Looper awaitControllerLooper(IDnowServiceController controller) {
        long deadline = System.currentTimeMillis() + CONTROLLER_START_TIMEOUT_MS;
        while (controller.looper == null && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return controller.looper;
    }

    private ImageOperation createImageOperation() {
        try {
            return new ImageProcessor(getApplicationContext());
        } catch (RuntimeException | LinkageError e) {
            Analytics.recordEvent("ImageProcessor not available");
            return null;
        }
    }

    public void dispatchDataResponse(IDnowResponseWrapper wrapper) {
        runOnUiThread(() -> handleResponse(wrapper));
    }

    private void handleResponse(IDnowResponseWrapper wrapper) {
        if (wrapper == null || wrapper.getResponse() == null || isFinishing()) {
            return;
        }
        WebSocketResponse response = wrapper.getResponse();
        Command command = response.getCommand();
        SessionState responseNextState = response.getNextState();
        userFeedbackPresenter.storeFeedbackMessagesIfNeeded(wrapper);

        if (command == Command.USER_FEEDBACK) {
            showFeedbackIfAvailable();
            return;
        }
        storeResponseData(response);

        if (command == Command.FINISH) {
            stopService(new Intent(this, RecorderService.class));
            hideScreens();
            viewRouter.hideLoading();
            IDnowFinishProcessFragment.showMe(this);
            return;
        }
        if (response instanceof JalvoLiaLivenessResponse && jalvoLiaProcessor != null && jalvoLiaProcessor.resultCallback != null) {
            jalvoLiaProcessor.resultCallback.proceedToNextStep(((JalvoLiaLivenessResponse) response).getData().getScanResultBlob());
        }
        if (command == Command.ENTER_OTP && response instanceof EnterOtpResponse) {
            IDnowEnterOtpFragment otpFragment = IDnowEnterOtpFragment.findMe(this);
            if (otpFragment != null && otpFragment.isVisible()) {
                nextState = responseNextState;
                otpFragment.onOtpResponse(((EnterOtpResponse) response).getData(), responseNextState);
                showFeedbackIfAvailable();
                return;
            }
        }
        if (command == Command.BANKTRANSFER_START && response instanceof BankTransferStartResponse) {
            IDnowBankTransferStartFragment bankTransferFragment = IDnowBankTransferStartFragment.findMe(this);
            if (bankTransferFragment != null && bankTransferFragment.isVisible()) {
                nextState = responseNextState;
                bankTransferFragment.startWizard(((BankTransferStartResponse) response).getData().getWizardKey());
                showFeedbackIfAvailable();
                return;
            }
        }
        if (command == Command.NFC_DATA_VERIFICATION) {
            IDnowNfcFragment nfcFragment = IDnowNfcFragment.findMe(this);
            if (nfcFragment != null && nfcFragment.isVisible()) {
                nextState = responseNextState;
                if (NFC_ERROR_STATES.contains(responseNextState)) {
                    nfcFragment.onErrorNfc(responseNextState);
                } else {
                    nfcFragment.showSuccessNfc(responseNextState);
                }
                showFeedbackIfAvailable();
                return;
            }
        }
        if (command == Command.OCR || command == Command.SECURITY_FEATURE) {
            IDnowLNFragment lnFragment = IDnowLNFragment.findMe(this);
            if (lnFragment != null && lnFragment.isVisible()) {
                nextState = responseNextState;
                trackingViewController.showSuccessView(responseNextState);
                showFeedbackIfAvailable();
                return;
            }
        }
        if (command == Command.FRONTAL_IMAGE_VERIFICATION || command == Command.LOOKLEFT_IMAGE_VERIFICATION
                || command == Command.LOOKRIGHT_IMAGE_VERIFICATION || command == Command.LIVE_DETECTION) {
            nextState = responseNextState;
            Fragment manualSelfie = IDnowManualSelfieFragment.findMe(this);
            faceInstructionViewRouter.displayFaceCheckSuccessInAFewSeconds(responseNextState, null, true,
                    manualSelfie != null && manualSelfie.isVisible());
            showFeedbackIfAvailable();
            return;
        }
        handleNextState(responseNextState);
        showFeedbackIfAvailable();
    }

    private void storeResponseData(WebSocketResponse response) {
        if (response instanceof OcrResponse && ((OcrResponse) response).getData() != null) {
            List<OcrResult> results = ((OcrResponse) response).getData().getOcrResults();
            if (results != null && !results.isEmpty()) {
                ocrResults = results;
            }
        } else if (response instanceof ClassificationResponse && ((ClassificationResponse) response).getData() != null) {
            ClassificationResponse.Data data = ((ClassificationResponse) response).getData();
            if (data.getDocumentOptions() != null) {
                documentOptions = data.getDocumentOptions();
            }
            List<ClassificationResult> classifications = data.getClassifications();
            if (classifications != null && !classifications.isEmpty()) {
                documentType = toDocumentType(classifications.get(0).getClassification());
                trackingViewController.setOverlayRatio(documentType);
            }
        } else if (response instanceof ShowJalvoliaInstructionResponse && ((ShowJalvoliaInstructionResponse) response).getData() != null) {
            SessionData.getInstance().jalvoliaSessionToken = ((ShowJalvoliaInstructionResponse) response).getData().getSessionToken();
        }
    }

    private static DocumentType toDocumentType(String classification) {
        if (classification == null) {
            return null;
        }
        for (DocumentType type : DocumentType.values()) {
            if (type.name().equalsIgnoreCase(classification)) {
                return type;
            }
        }
        return null;
    }

    private void showFeedbackIfAvailable() {
        if (userFeedbackPresenter.isFeedbackMessageAvailable()) {
            userFeedbackPresenter.processFeedbackMessage(true);
        }
    }

    @Override
    public void handleNextState(SessionState state) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> handleNextState(state));
            return;
        }
        if (state == null || isFinishing() || isDestroyed()) {
            return;
        }
        SessionState previousState = nextState;
        nextState = state;
        switch (state) {
            case NONE:
                return;
            case PROCESS_FAILED:
                viewRouter.hideLoading();
                abortWithResult("PROCESS_FAILED", new IDnowResult(IDnowResult.ResultType.ERROR, "PROCESS_FAILED"));
                return;
            case SHOW_FRONT_OCR_INSTRUCTION:
            case SHOW_BACK_OCR_INSTRUCTION:
            case SHOW_FRONT_SECURITY_INSTRUCTION:
                viewRouter.hideLoading();
                showDocumentScreen(10, state);
                return;
            case FRONT_SEGMENTATION:
            case BACK_SEGMENTATION:
            case FRONT_SECURITY_FEATURE:
            case BACK_SECURITY_FEATURE:
                if (!startCapture(state, SdkConfig.getInstance().isManualCaptureEnabled(), false)) {
                    return;
                }
                if (SdkConfig.getInstance().isManualCaptureEnabled()) {
                    viewRouter.hideLoading();
                    showScreen(IDnowManualCaptureDocumentFragment.class);
                    IDnowManualCaptureDocumentFragment.showMe(this, 0, state, SessionData.getInstance().additionalDocumentType, documentType);
                    return;
                }
                showDocumentScreen(11, state);
                break;
            case SHOW_LIVENESS_INSTRUCTION:
            case SHOW_FACE_COMPARISON_INSTRUCTION:
                viewRouter.hideLoading();
                showScreen(IDnowManualSelfieFragment.class);
                IDnowManualSelfieFragment.showMe(this, 0, state);
                return;
            case FACE_FRONTAL_IMAGE_VERIFICATION:
                viewRouter.hideLoading();
                if (!startCapture(state, true, true)) {
                    return;
                }
                showScreen(IDnowManualSelfieFragment.class);
                IDnowManualSelfieFragment.showMe(this, 1, state);
                return;
            case FACE_LIVENESS:
            case FACE_LOOKLEFT_IMAGE_VERIFICATION:
            case FACE_LOOKRIGHT_IMAGE_VERIFICATION:
                viewRouter.hideLoading();
                if (!startCapture(state, false, true)) {
                    return;
                }
                if (!faceInstructionInitialized || IDnowFaceInstructionFragment.findMe(this) == null) {
                    faceInstructionInitialized = true;
                    showScreen(IDnowFaceInstructionFragment.class);
                    IDnowFaceInstructionFragment.showMe(this, state);
                } else {
                    faceInstructionViewRouter.updateInstruction(state, previousState);
                }
                if (state == SessionState.FACE_LIVENESS) {
                    break;
                }
                return;
            case SHOW_JALVOLIA_INSTRUCTION:
                viewRouter.hideLoading();
                showScreen(IDnowJalvoLiaFragment.class);
                IDnowJalvoLiaFragment.showMe(this, 0, state);
                return;
            case JALVOLIA_LIVENESS:
                jalvoLiaProcessor = new JalvoLiaLivenessProcessor(this);
                jalvoLiaProcessor.livenessListener = sessionResult -> {
                    SessionData.getInstance().faceScanBase64 = sessionResult.getFaceScanBase64();
                    SessionData.getInstance().auditTrailImagesBase64 = sessionResult.getAuditTrailCompressedBase64();
                    SessionData.getInstance().lowQualityAuditTrailImagesBase64 = sessionResult.getLowQualityAuditTrailCompressedBase64();
                    sendCommandFromUiToController(new IDnowStartStateData<>(SessionState.JALVOLIA_LIVENESS));
                };
                return;
            case SHOW_DOCUMENT_INSTRUCTION:
                viewRouter.hideLoading();
                showScreen(IDnowManualCaptureDocumentFragment.class);
                IDnowManualCaptureDocumentFragment.showMe(this, 2, state, SessionData.getInstance().additionalDocumentType, null);
                return;
            case ADDITIONAL_DOCUMENT_IMAGE_CAPTURE:
                viewRouter.hideLoading();
                if (!startCapture(state, true, false)) {
                    return;
                }
                showScreen(IDnowManualCaptureDocumentFragment.class);
                IDnowManualCaptureDocumentFragment.showMe(this, 0, state, SessionData.getInstance().additionalDocumentType, null);
                return;
            case DOCUMENT_IMAGE_CONFIRMATION:
                viewRouter.hideLoading();
                showScreen(IDnowManualCaptureDocumentFragment.class);
                IDnowManualCaptureDocumentFragment.showMe(this, 1, state, SessionData.getInstance().additionalDocumentType, null);
                return;
            case FRONT_MANUAL_CLASSIFICATION:
                viewRouter.hideLoading();
                showManualClassification();
                return;
            case OCR_CONFIRMATION:
                viewRouter.hideLoading();
                showScreen(IDnowOcrResultFragment.class);
                IDnowOcrResultFragment.showMe(this, ocrResults);
                return;
            case SHOW_DOCUMENT_DATA_INPUT:
                viewRouter.hideLoading();
                showScreen(IDnowUserInputFragment.class);
                IDnowUserInputFragment.showMe(this);
                return;
            case START_NFC_COMPONENT:
            case DOCUMENT_SUPPORTS_NFC:
                viewRouter.hideLoading();
                showScreen(IDnowNfcFragment.class);
                IDnowNfcFragment.showMe(this, 0, state);
                break;
            case GENERATE_OAUTH_TOKEN:
            case NFC_MRZ_SCANNING:
            case NFC_DATA_VERIFICATION:
                viewRouter.hideLoading();
                showScreen(IDnowNfcFragment.class);
                IDnowNfcFragment.showMe(this, 0, state);
                return;
            case BANKTRANSFER_START:
                viewRouter.hideLoading();
                showScreen(IDnowBankTransferStartFragment.class);
                IDnowBankTransferStartFragment.showMe(this);
                return;
            case ESIGNING_INPUT_MOBILE_NUMBER:
                viewRouter.hideLoading();
                showScreen(IDnowQesConfirmPhoneFragment.class);
                IDnowQesConfirmPhoneFragment.showMe(this);
                return;
            case ESIGNING_CONSENT_SCREEN_AND_SEND_OTP_SMS:
                viewRouter.hideLoading();
                showScreen(IDnowQesStartSignFragment.class);
                IDnowQesStartSignFragment.showMe(this);
                return;
            case ESIGNING_ENTER_OTP:
                viewRouter.hideLoading();
                showScreen(IDnowQesSignFragment.class);
                IDnowQesSignFragment.showMe(this);
                return;
            case ENTER_OTP:
                viewRouter.hideLoading();
                if (IDnowEnterOtpFragment.findMe(this) == null) {
                    showScreen(IDnowEnterOtpFragment.class);
                    IDnowEnterOtpFragment.showMe(this);
                }
                return;
            case PROCESSING_DATA:
                stopCapture();
                hideScreens();
                viewRouter.showLoading();
                break;
            default:
                break;
        }
        sendCommandFromUiToController(new IDnowStartStateData<>(state));
    }

    private void showDocumentScreen(int fragmentType, SessionState state) {
        IDnowLNFragment lnFragment = IDnowLNFragment.findMe(this);
        if (fragmentType == 11 && lnFragment != null && lnFragment.isVisible()) {
            lnFragment.refreshProcessingState(fragmentType, state, documentType);
            return;
        }
        showScreen(IDnowLNFragment.class);
        IDnowFragmentManager.showFragment(this, IDnowLNFragment.class,
                IDnowLNFragment.newInstance(fragmentType, state, documentType).getArguments());
    }

    private void showManualClassification() {
        showScreen(IDnowManualClassificationFragment.class);
        boolean documentNotAllowed = userFeedbackPresenter.isDocumentNotAllowedFeedback();
        userFeedbackPresenter.setDocumentNotAllowedFeedbackHandled();
        IDnowFragmentManager.showFragment(this, IDnowManualClassificationFragment.class,
                IDnowManualClassificationFragment.newInstance(documentOptions, documentNotAllowed).getArguments());
    }

    private void showScreen(Class<? extends Fragment> keep) {
        for (Class<? extends Fragment> screen : screenClasses()) {
            if (screen != keep) {
                IDnowFragmentManager.hideFragment(this, screen);
            }
        }
    }

    private void hideScreens() {
        showScreen(null);
    }

    private static List<Class<? extends Fragment>> screenClasses() {
        List<Class<? extends Fragment>> screens = new ArrayList<>();
        screens.add(IDnowIntroFragment.class);
        screens.add(IDnowLNFragment.class);
        screens.add(IDnowManualCaptureDocumentFragment.class);
        screens.add(IDnowManualSelfieFragment.class);
        screens.add(IDnowFaceInstructionFragment.class);
        screens.add(IDnowJalvoLiaFragment.class);
        screens.add(IDnowNfcFragment.class);
        screens.add(IDnowOcrResultFragment.class);
        screens.add(IDnowManualClassificationFragment.class);
        screens.add(IDnowUserInputFragment.class);
        screens.add(IDnowUserInputSelectionListFragment.class);
        screens.add(IDnowBankTransferStartFragment.class);
        screens.add(IDnowEnterOtpFragment.class);
        screens.add(IDnowQesConfirmPhoneFragment.class);
        screens.add(IDnowQesStartSignFragment.class);
        screens.add(IDnowQesSignFragment.class);
        screens.add(IDnowPdfWebviewFragment.class);
        screens.add(IDnowUserFeedbackWithPreviewImageFragment.class);
        screens.add(IDnowUserFeedbackWithInstructionImageFragment.class);
        return screens;
    }

    private boolean startCapture(SessionState state, boolean imageCapture, boolean frontCamera) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            pendingCameraState = state;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
            return false;
        }
        previewView.setVisibility(View.VISIBLE);
        int lensFacing = frontCamera ? CameraSelector.LENS_FACING_FRONT : CameraSelector.LENS_FACING_BACK;
        if (captureSession == null) {
            captureSession = new CaptureSession(this, this, previewView, IDnowOrchestrator.getInstance().stateStore, imageCapture);
            captureSession.callback = this;
            IDnowOrchestrator.getInstance().cameraSettings = captureSession.settings;
            if (tensorFlowListener != null) {
                captureSession.controller.setOverlay(tensorFlowOverlay, tensorFlowListener, trackingViewController.getBorderRectF());
            }
        }
        if (captureSession.controller instanceof CameraController && ((CameraController) captureSession.controller).lensFacing != lensFacing) {
            ((CameraController) captureSession.controller).lensFacing = lensFacing;
            captureSession.updateCapture(imageCapture, false);
        } else if (captureSession.imageCaptureMode != imageCapture) {
            captureSession.updateCapture(imageCapture, false);
        }
        captureSession.setSessionActive(true, state);
        return true;
    }

    private void stopCapture() {
        if (captureSession != null) {
            captureSession.setSessionActive(false, nextState);
            captureSession.controller.release();
            captureSession = null;
        }
        previewView.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != CAMERA_PERMISSION_REQUEST) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SessionState state = pendingCameraState;
            pendingCameraState = null;
            handleNextState(state);
        } else {
            IDnowCameraDeniedDialogFragment.showMe(this);
        }
    }

    @Override
    public void onCameraDeniedPopupDismiss(boolean isOpenSettings) {
        IDnowCameraDeniedDialogFragment.hideMe(this);
        if (!isOpenSettings) {
            showAbortConfirmation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SCREEN_CAPTURE_REQUEST) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            screenCaptureGranted = true;
            Intent recorder = new Intent(this, RecorderService.class);
            recorder.putExtra("resultCode", resultCode);
            recorder.putExtra("resultIntent", data);
            ContextCompat.startForegroundService(this, recorder);
            IDnowVideoRecordingFragment.hideMe(this);
            startIdent();
        } else {
            IDnowVideoRecordingFragment.showMe(this, 2);
        }
    }

    @Override
    public void onCaptureFinished() {
        runOnUiThread(() -> {
            if (IDnowManualSelfieFragment.findMe(this) != null) {
                IDnowManualSelfieFragment.showMe(this, 2, nextState);
            } else if (nextState == SessionState.ADDITIONAL_DOCUMENT_IMAGE_CAPTURE) {
                sendCommandFromUiToController(new IDnowStartStateData<>(nextState));
            } else if (IDnowManualCaptureDocumentFragment.findMe(this) != null) {
                IDnowManualCaptureDocumentFragment.showMe(this, 1, nextState, SessionData.getInstance().additionalDocumentType, documentType);
            }
        });
    }

    @Override
    public void onCaptureError() {
        runOnUiThread(() -> {
            IDnowManualSelfieFragment selfieFragment = IDnowManualSelfieFragment.findMe(this);
            if (selfieFragment != null) {
                selfieFragment.onCaptureFailed();
            }
            IDnowManualCaptureDocumentFragment captureFragment = IDnowManualCaptureDocumentFragment.findMe(this);
            if (captureFragment != null) {
                captureFragment.onCaptureFailed();
            }
        });
    }

    @Override
    public void captureImage() {
        if (captureSession != null) {
            captureSession.controller.takePicture();
        } else {
            onCaptureError();
        }
    }

    @Override
    public void turnOnFlashLight(boolean on) {
        if (captureSession == null) {
            return;
        }
        if (on) {
            captureSession.controller.enableTorch();
        } else {
            captureSession.controller.disableTorch();
        }
        trackingViewController.handleFlashLight(captureSession.controller.isTorchOn());
    }

    @Override
    public void setTrackingBorderCorners(Corners corners, TensorFlowListener listener) {
        trackingViewController.setBorderCorners(corners);
        tensorFlowListener = listener;
        if (captureSession != null) {
            captureSession.controller.setOverlay(tensorFlowOverlay, tensorFlowListener, trackingViewController.getBorderRectF());
        }
    }

    @Override
    public void onAutoCaptureReadyForDelay() {
        IDnowLNFragment lnFragment = IDnowLNFragment.findMe(this);
        if (lnFragment != null && lnFragment.isVisible()) {
            lnFragment.showDelayBeforeCaptureHint();
        }
    }

    @Override
    public boolean isBackCameraActive() {
        return captureSession != null && captureSession.settings.lensFacing != 0;
    }

    @Override
    public void onSecurityFeatureProcessStarted() {
        trackingViewController.showProgressbar(true);
        if (captureSession != null && SessionData.getInstance().recording != null && SessionData.getInstance().recording.isEnabled()) {
            captureSession.controller.startVideoRecording();
        }
    }

    @Override
    public void stopSecurityFeatureProcess() {
        if (serviceController != null) {
            serviceController.stopSecurityFeatureService();
        }
        if (captureSession != null && SessionData.getInstance().recording != null && SessionData.getInstance().recording.isEnabled()) {
            captureSession.controller.stopVideoRecording();
        }
        trackingViewController.showProgressbar(false);
    }

    @Override
    public void continueInstructionScreenButton(SessionState resumeState) {
        IDnowNfcFragment nfcFragment = IDnowNfcFragment.findMe(this);
        if (nfcFragment != null && nfcFragment.isVisible()) {
            nfcFragment.showProcessingNfc(resumeState);
        }
        if (resumeState == SessionState.NFC_MRZ_SCANNING) {
            IDnowReadIDVizHelper.INSTANCE.readDocument(this);
        }
        sendCommandFromUiToController(new IDnowStartStateData<>(resumeState));
    }

    @Override
    public void sendCommandFromUiToController(IDnowStartStateData<?> command) {
        if (serviceController != null && command != null) {
            serviceController.sendCommandFromUiToController(command);
        }
    }

    @Override
    public void ocrConfirmation(boolean isConfirmed) {
        sendCommandFromUiToController(new IDnowOcrConfirmStartData(SessionState.OCR_CONFIRMATION, isConfirmed));
    }

    @Override
    public void sendManualClassification(String countryCode, DocumentType documentType) {
        this.documentType = documentType;
        viewRouter.showLoading();
        sendCommandFromUiToController(new IDnowManualClassificationStartData(SessionState.FRONT_MANUAL_CLASSIFICATION, countryCode, documentType));
    }

    @Override
    public void confirmAdditionDocument(boolean confirmed) {
        sendCommandFromUiToController(new IDnowStartDocumentConfirmStateData(SessionState.DOCUMENT_IMAGE_CONFIRMATION, confirmed, documentImageId++));
    }

    @Override
    public void onUserInputClickListener(int position, String title, List<DataOption> options) {
        IDnowUserInputSelectionListFragment.showMe(this, position, title, options);
    }

    @Override
    public void onUserInputContinueClickListener(List<UserInputResult> userInputResults) {
        sendCommandFromUiToController(new IDnowSubmitDocumentDataInputStartData(SessionState.SUBMIT_DOCUMENT_DATA_INPUT, userInputResults));
    }

    @Override
    public void onUserInputSelectionListClickListener(DataOption dataOption) {
        IDnowUserInputFragment userInputFragment = IDnowUserInputFragment.findMe(this);
        if (userInputFragment != null) {
            userInputFragment.updateUserInputFormDataAfterSelection(dataOption);
        }
    }

    @Override
    public SessionState getNextState() {
        return nextState;
    }

    @Override
    public void setOnNetworkChangedCallback(NetworkStateListener networkChangedCallback) {
        this.networkChangedCallback = networkChangedCallback;
    }

    @Override
    public void hideFaceInstructionFragment() {
        IDnowFaceInstructionFragment.hideMe(this);
        faceInstructionInitialized = false;
    }

    @Override
    public void resetFaceInstructionInitialized() {
        faceInstructionInitialized = false;
    }

    @Override
    public void showUserFeedback(String descriptionKey, String titleKey, int displayDuration) {
        userFeedbackPresenter.setLastShowingFeedbackTime(System.currentTimeMillis());
        if (displayDuration > 0) {
            IDnowUserFeedbackFragment.showMe(this, nextState, descriptionKey, titleKey, displayDuration);
        } else {
            viewRouter.hideLoading();
            viewRouter.showUserFeedback(this, nextState, descriptionKey, titleKey);
        }
    }

    @Override
    public void showUserConfirmation(IDnowUserFeedbackData feedback) {
        userFeedbackPresenter.setLastShowingFeedbackTime(System.currentTimeMillis());
        String message = IDnowCommonUtils.formatEscapedMessage(NameResolver.resolveName(feedback.getDescriptionKey()), feedback.getDescriptionParams());
        String title = IDnowCommonUtils.formatEscapedMessage(NameResolver.resolveName(feedback.getTitleKey()), feedback.getTitleParams());
        IDnowUserFeedbackWithInstructionImageFragment.showMe(this, message, title, feedback.getAnalyticsMsg(), true);
    }

    @Override
    public void handleUserFeedbackTimeOut() {
        IDnowUserFeedbackFragment.hideMe(this);
        if (userFeedbackPresenter.isFeedbackMessageAvailable()) {
            userFeedbackPresenter.processFeedbackMessage(false);
        }
    }

    @Override
    public void handleFeedbackConfirmed(boolean isConfirmed) {
        if (userFeedbackPresenter.isFeedbackMessageAvailable()) {
            userFeedbackPresenter.processFeedbackMessage(false);
        }
    }

    @Override
    public void handleUserFeedbackWithImage() {
        IDnowUserFeedbackWithPreviewImageFragment.hideMe(this);
        IDnowUserFeedbackWithInstructionImageFragment.hideMe(this);
        handleNextState(nextState);
    }

    @Override
    public boolean showRatingPopup() {
        Boolean ratingAfterSuccess = SdkConfig.getInstance().ratingAfterSuccess;
        if (ratingAfterSuccess != null && ratingAfterSuccess) {
            IDnowRatingPopupFragment.showMe(this);
            return true;
        }
        return false;
    }

    @Override
    public void hideRatingPopup(boolean isRatingFeatureEnjoyed) {
        IDnowRatingPopupFragment.hideMe(this);
        IDnowFinishProcessFragment finishFragment = IDnowFinishProcessFragment.findMe(this);
        if (finishFragment != null) {
            finishFragment.onRatingHandled();
        }
    }

    @Override
    public void showAlertMessage(String message) {
        showBaseAlert(message);
    }

    @Override
    public void showAbortConfirmation() {
        showAbortChoices(this, 0);
    }

    @Override
    public void initiateAbort(String context) {
        abortIdent(context);
    }

    @Override
    public void abortIdent(String reason) {
        String abortReason = reason == null ? "" : reason;
        IDnowOrchestrator.getInstance().cancelIdent(abortReason);
        abortWithResult(abortReason, new IDnowResult(IDnowResult.ResultType.CANCELLED, abortReason));
    }

    private void abortWithResult(String reason, IDnowResult result) {
        IDnowOrchestrator orchestrator = IDnowOrchestrator.getInstance();
        orchestrator.stopServices();
        stopCapture();
        hideScreens();
        viewRouter.hideLoading();
        orchestrator.showAbortDialog(this, 0, reason, result);
    }

    @Override
    public void abortPopupCancelAbortProcess(Boolean shouldAbort, String reasonCode) {
        IDnowAbortPopupFragment.hideMe(this);
        if (shouldAbort != null && shouldAbort) {
            abortIdent(reasonCode);
        }
    }

    @Override
    public void cancelFeedbackConfirmAbort(String reasonCode) {
        abortIdent(reasonCode);
    }

    @Override
    public void cancelFeebackCancelAbort() {
    }

    @Override
    public void unifiedQuitCancelAbortProcess() {
        IDnowUnifiedQuitFragment.hideMe(this);
    }

    @Override
    public void unifiedQuitAbortForAlternativeMethod() {
        abortIdent("USER_CANCELLATION_TRY_ALTERNATIVE_METHOD");
    }

    public void forceCloseActivity() {
        runOnUiThread(() -> {
            stopCapture();
            viewRouter.hideLoading();
            finish();
        });
    }

    public void showVideoRecordingError() {
        runOnUiThread(() -> IDnowVideoRecordingFragment.showMe(this, 1));
    }

    public void finalizeVideoRecording() {
        runOnUiThread(() -> viewRouter.hideLoading());
    }

    @Override
    public void onBackPressed() {
        Fragment cancelFeedbackFragment = IDnowCancelFeedbackFragment.findMe(this);
        if (cancelFeedbackFragment != null && cancelFeedbackFragment.isVisible()) {
            if (!SdkConfig.getInstance().isUserAbortReasonsMandatory()) {
                IDnowCancelFeedbackFragment.hideMe(this);
            }
            return;
        }
        Fragment identAbortedFragment = IDnowIdentAbortedFragment.findMe(this);
        Fragment finishFragment = IDnowFinishProcessFragment.findMe(this);
        if ((identAbortedFragment != null && identAbortedFragment.isVisible()) || (finishFragment != null && finishFragment.isVisible())) {
            return;
        }
        showAbortConfirmation();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerNetworkConnection();
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.onActivityStart(this);
        if (inBackground) {
            inBackground = false;
            backgroundPresenter.comingToForeground();
        }
    }

    @Override
    public void onStop() {
        Analytics.onStop();
        unRegisterNetworkConnection();
        if (serviceController != null && !isFinishing() && !isChangingConfigurations()) {
            inBackground = true;
            backgroundPresenter.puttingInBackground();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        IDnowOrchestrator orchestrator = IDnowOrchestrator.getInstance();
        if (captureSession != null) {
            captureSession.controller.release();
            captureSession = null;
        }
        if (orchestrator.mainActivity == this) {
            orchestrator.releaseResources();
            orchestrator.mainActivity = null;
        }
        if (serviceController != null && serviceController.looper != null) {
            serviceController.looper.quitSafely();
        }
        serviceController = null;
        networkChangedCallback = null;
        super.onDestroy();
    }
}
