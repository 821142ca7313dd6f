/*
 * Connects the identification server's websocket traffic and the UI's step requests to one service
 * object per protocol step, and runs that work on a single Looper thread. The connection thread
 * calls update with raw MessagePack bytes. It unpacks them, checks the major version, stores
 * nextState and posts message 1. The handler created in run then looks up the service for the
 * response's Command and hands its wrapped result to the main activity. UI calls go through
 * sendCommandFromUiToController, which posts message 2; the handler maps the SessionState to a
 * Command and calls that service's onStart. Messages posted before run has built the handler, or
 * after its loop ends, are dropped.
 */
package de.valvidex.core.services;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.ai.websocket.messagepack.MessagePackHelper;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.data.DataCenter;
import de.valvidex.core.data.ImageOperation;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.processing.IDnowTrackerInterface;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.EmptyTimerCallbacks;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static de.valvidex.ai.websocket.core.Command.*;

public class IDnowServiceController implements Runnable, WebSocketConnection.ConnectionListener
{
    private static String TAG = "IDnowServiceController";
    /**
     * Static, so every new controller overwrites it with Version.getCurrent() in its constructor;
     * doWebSocketsVersionsMatch compares server versions against it.
     */
    private static String WEBSOCKET_VERSION = "";
    /**
     * Keyed by Command. Some services sit under more than one key: faceLivenessService handles
     * both look-left and look-right, and instructionScreenService handles both plain and Jalvolia
     * instructions.
     */
    private final Map<Command, IDnowService> services;
    /**
     * Set inside run on the handler thread; stays null until run has started.
     */
    public Looper looper;
    /**
     * While nextState is one of these, a response whose id is not newer than lastResponseId makes
     * handleCommandFromResult resend the pending request instead of dispatching it.
     */
    private static final Set<SessionState> statesWhichRequireResend = new HashSet<>(Arrays.asList(
            SessionState.FRONT_MANUAL_CLASSIFICATION, SessionState.OCR_CONFIRMATION,
            SessionState.SUBMIT_DOCUMENT_DATA_INPUT, SessionState.DOCUMENT_IMAGE_CONFIRMATION));
    /**
     * Null until run builds it and again after Looper.loop returns; sendMessage silently drops
     * messages while it is null.
     */
    private Handler handler;
    private NetworkMarker webSocketClient;
    private IDnowSecurityService securityService;
    private IDnowOcrService ocrService;
    private IDnowSegmentationService segmentationService;
    /**
     * Id of the last handled response other than USER_FEEDBACK; starts at 0, so the first response
     * with id 0 already counts as stale.
     */
    private int lastResponseId = 0;
    /**
     * Written by update on the connection thread under lock and read on the handler thread in
     * handleCommandFromResult; it always holds the server's latest announced state.
     */
    private SessionState nextState;
    /**
     * Serializes update calls so that unpacking, the nextState write and the dispatch of one
     * payload are not interleaved with another's.
     */
    private Object lock;
    private boolean firstConnect;
    /**
     * Set to the service started by handleNextState and cleared when any result is handled.
     */
    private IDnowService currentService = null;

    /**
     * Every service shares the same connection, and segmentationService is handed to both
     * classification services. A service must be registered for each Command that
     * convertNextStateToCommand can return, because handleNextState calls onStart on the looked-up
     * value without a null check.
     */
    public IDnowServiceController(NetworkMarker webSocketClient, DataCenter dataCenter, IDnowTrackerInterface tracker, ImageOperation imageOperation)
    {
        this.webSocketClient = webSocketClient;
        services = new HashMap<>();
        segmentationService = new IDnowSegmentationService(dataCenter, webSocketClient, imageOperation);
        IDnowClassificationService classificationService = new IDnowClassificationService(dataCenter, webSocketClient, imageOperation, segmentationService);
        IDnowManualClassificationService manualClassificationService = new IDnowManualClassificationService(webSocketClient, dataCenter, segmentationService);
        securityService = new IDnowSecurityService(dataCenter, webSocketClient, tracker, imageOperation, new EmptyTimerCallbacks());
        ocrService = new IDnowOcrService(dataCenter, webSocketClient, imageOperation, tracker, 3000);
        IDnowFaceComparissonService faceComparisonService = new IDnowFaceComparissonService(webSocketClient);
        IDnowFrontalImageVerificationService frontalImageVerificationService = new IDnowFrontalImageVerificationService(webSocketClient, dataCenter, imageOperation);
        IDnowLivenessDetectiveService livenessDetectiveService = new IDnowLivenessDetectiveService(webSocketClient, IDnowOrchestrator.getInstance().getCameraSettings());
        IDnowDocumentImageCaptureService documentImageCaptureService = new IDnowDocumentImageCaptureService(webSocketClient, imageOperation);
        IDnowTrackingConfirmationService trackingConfirmationService = new IDnowTrackingConfirmationService(webSocketClient, tracker);
        IDnowInstructionScreenService instructionScreenService = new IDnowInstructionScreenService(webSocketClient);
        IDnowSecurityFeatureInstructionService securityFeatureInstructionService = new IDnowSecurityFeatureInstructionService(webSocketClient);
        IDnowStartService startService = new IDnowStartService();
        IDnowAdditionDocumentImageService additionalDocumentImageService = new IDnowAdditionDocumentImageService(webSocketClient);
        IDnowShowDocumentInstructionService showDocumentInstructionService = new IDnowShowDocumentInstructionService(webSocketClient);
        IDnowStartDocumentComponentService startDocumentComponentService = new IDnowStartDocumentComponentService(webSocketClient);
        IDnowDocumentConfirmationService documentConfirmationService = new IDnowDocumentConfirmationService(webSocketClient);
        IDnowFinishDocumentComponentService finishDocumentComponentService = new IDnowFinishDocumentComponentService(webSocketClient);
        IDnowOcrConfirmService ocrConfirmService = new IDnowOcrConfirmService(webSocketClient);
        IDnowSubmitDocumentDataInputService submitDocumentDataInputService = new IDnowSubmitDocumentDataInputService(webSocketClient);
        IDnowFaceLivenessService faceLivenessService = new IDnowFaceLivenessService(webSocketClient, dataCenter, imageOperation);
        IDnowProcessingDataService processingDataService = new IDnowProcessingDataService(webSocketClient);
        IDnowUserFeedbackService userFeedbackService = new IDnowUserFeedbackService(webSocketClient);
        IDnowJalvoliaLivenessService jalvoliaLivenessService = new IDnowJalvoliaLivenessService(webSocketClient);

        IDnowNfcComponentService nfcComponentService = new IDnowNfcComponentService(webSocketClient);
        IDnowNfcMrzScanningService nfcMrzScanningService = new IDnowNfcMrzScanningService(webSocketClient);
        IDnowNfcSupportedService nfcSupportedService = new IDnowNfcSupportedService(webSocketClient);
        IDnowNfcOauthTokenService nfcOauthTokenService = new IDnowNfcOauthTokenService(webSocketClient);
        IDnowNfcDataVerificationService nfcDataVerificationService = new IDnowNfcDataVerificationService(webSocketClient);
        IDnowQesBankTransferStartService qesBankTransferStartService = new IDnowQesBankTransferStartService(webSocketClient);
        IDnowQesBankTransferEndService qesBankTransferEndService = new IDnowQesBankTransferEndService(webSocketClient);

        IDnowQesInputMobileNumberService qesInputMobileNumberService = new IDnowQesInputMobileNumberService(webSocketClient);
        IDnowQesGetApprovalPhrasesService qesGetApprovalPhrasesService = new IDnowQesGetApprovalPhrasesService(webSocketClient);
        IDnowQesConsentSendOtpSmsService qesConsentSendOtpSmsService = new IDnowQesConsentSendOtpSmsService(webSocketClient);
        IDnowQesEnterOtpService qesEnterOtpService = new IDnowQesEnterOtpService(webSocketClient);
        IDnowQesSigningSubmittedService qesSigningSubmittedService = new IDnowQesSigningSubmittedService(webSocketClient);
        IDnowEnterOtpService enterOtpService = new IDnowEnterOtpService(webSocketClient);


        services.put(START, startService);
        services.put(START_DOCUMENT_COMPONENT, startDocumentComponentService);
        services.put(SHOW_DOCUMENT_INSTRUCTION, showDocumentInstructionService);
        services.put(ADDITIONAL_DOCUMENT_IMAGE_CAPTURE, additionalDocumentImageService);
        services.put(DOCUMENT_IMAGE_CONFIRMATION, documentConfirmationService);
        services.put(FINISH_DOCUMENT_COMPONENT, finishDocumentComponentService);
        services.put(OCR_CONFIRMATION, ocrConfirmService);
        services.put(OCR, ocrService);
        services.put(SUBMIT_DOCUMENT_DATA_INPUT, submitDocumentDataInputService);
        services.put(LIVE_DETECTION, livenessDetectiveService);
        services.put(LOOKLEFT_IMAGE_VERIFICATION, faceLivenessService);
        services.put(LOOKRIGHT_IMAGE_VERIFICATION, faceLivenessService);
        services.put(COMPARISON, faceComparisonService);
        services.put(FRONTAL_IMAGE_VERIFICATION, frontalImageVerificationService);
        services.put(SECURITY_FEATURE, securityService);
        services.put(SHOW_SECURITY_FEATURE_INSTRUCTION, securityFeatureInstructionService);
        services.put(SHOW_INSTRUCTION, instructionScreenService);
        services.put(SHOW_JALVOLIA_INSTRUCTION, instructionScreenService);
        services.put(TRACKING_CONFIRMATION, trackingConfirmationService);
        services.put(SEGMENTATION, segmentationService);
        services.put(CLASSIFICATION, classificationService);
        services.put(MANUAL_CLASSIFICATION, manualClassificationService);
        services.put(DOCUMENT_IMAGE_CAPTURE, documentImageCaptureService);
        services.put(FINISH, processingDataService);
        services.put(USER_FEEDBACK, userFeedbackService);
        services.put(JALVOLIA_LIVENESS, jalvoliaLivenessService);

        services.put(START_NFC_COMPONENT, nfcComponentService);
        services.put(NFC_MRZ_SCANNING, nfcMrzScanningService);
        services.put(DOCUMENT_SUPPORTS_NFC, nfcSupportedService);
        services.put(GENERATE_OAUTH_TOKEN, nfcOauthTokenService);
        services.put(NFC_DATA_VERIFICATION, nfcDataVerificationService);

        services.put(BANKTRANSFER_START, qesBankTransferStartService);
        services.put(BANKTRANSFER_END, qesBankTransferEndService);

        services.put(ESIGNING_INPUT_MOBILE_NUMBER, qesInputMobileNumberService);
        services.put(ESIGNING_GET_APPROVAL_PHRASES, qesGetApprovalPhrasesService);
        services.put(ESIGNING_CONSENT_SCREEN_AND_SEND_OTP_SMS, qesConsentSendOtpSmsService);
        services.put(ESIGNING_ENTER_OTP, qesEnterOtpService);
        services.put(ESIGNING_SIGNING_SUBMITTED, qesSigningSubmittedService);
        services.put(ENTER_OTP, enterOtpService);

        // Created before this controller is added as a listener, so an early update call never
        // synchronizes on a null lock.
        lock = new Object();
        ((WebSocketConnection) webSocketClient).addListener(this);
        WEBSOCKET_VERSION = Version.getCurrent();

        // Makes the first onWebSocketOpen send a start request; later opens are treated as
        // reconnects.
        firstConnect = true;
        // Resets the stateful capture services so that a new controller starts them from a clean
        // state.
        segmentationService.reset();
        classificationService.reset();
        manualClassificationService.reset();
        ocrService.reset();
    }


    /**
     * Collapses the SessionState values into the smaller set of protocol commands. For example,
     * FRONT_OCR and BACK_OCR both become OCR, and all four classification states become
     * CLASSIFICATION. NONE maps to USER_FEEDBACK. Any state without a case is logged and falls
     * back to FINISH, which is served by processingDataService.
     */
    private Command convertNextStateToCommand(SessionState nextState)
    {
        switch (nextState)
        {
            case NONE:
                return USER_FEEDBACK;
            case START:
                return START;
            case START_DOCUMENT_COMPONENT:
                return START_DOCUMENT_COMPONENT;
            case SHOW_DOCUMENT_INSTRUCTION:
                return SHOW_DOCUMENT_INSTRUCTION;
            case ADDITIONAL_DOCUMENT_IMAGE_CAPTURE:
                return ADDITIONAL_DOCUMENT_IMAGE_CAPTURE;
            case DOCUMENT_IMAGE_CONFIRMATION:
                return DOCUMENT_IMAGE_CONFIRMATION;
            case FINISH_DOCUMENT_COMPONENT:
                return FINISH_DOCUMENT_COMPONENT;
            case OCR_CONFIRMATION:
                return OCR_CONFIRMATION;
            case BACK_OCR:
            case FRONT_OCR:
                return OCR;
            case SUBMIT_DOCUMENT_DATA_INPUT:
                return SUBMIT_DOCUMENT_DATA_INPUT;
            case FRONT_SECURITY_FEATURE:
            case BACK_SECURITY_FEATURE:
                return SECURITY_FEATURE;
            case FACE_LIVENESS:
                return LIVE_DETECTION;
            case FACE_LOOKLEFT_IMAGE_VERIFICATION:
                return LOOKLEFT_IMAGE_VERIFICATION;
            case FACE_LOOKRIGHT_IMAGE_VERIFICATION:
                return LOOKRIGHT_IMAGE_VERIFICATION;
            case FACE_FRONTAL_IMAGE_VERIFICATION:
                return FRONTAL_IMAGE_VERIFICATION;
            case FACE_COMPARISON:
                return COMPARISON;
            case SHOW_LIVENESS_INSTRUCTION:
            case SHOW_BACK_OCR_INSTRUCTION:
            case SHOW_FRONT_OCR_INSTRUCTION:
            case SHOW_FACE_COMPARISON_INSTRUCTION:
            case SHOW_JALVOLIA_INSTRUCTION:
                return SHOW_INSTRUCTION;
            case SHOW_FRONT_SECURITY_INSTRUCTION:
                return SHOW_SECURITY_FEATURE_INSTRUCTION;
            case FRONT_TRACKING_CONFIRMATION:
            case BACK_TRACKING_CONFIRMATION:
                return TRACKING_CONFIRMATION;
            case FRONT_CLASSIFICATION:
            case BACK_CLASSIFICATION:
            case FRONT_SUB_CLASSIFICATION:
            case BACK_SUB_CLASSIFICATION:
                return CLASSIFICATION;
            case FRONT_SEGMENTATION:
            case BACK_SEGMENTATION:
                return SEGMENTATION;
            case FRONT_MANUAL_CLASSIFICATION:
                return MANUAL_CLASSIFICATION;
            case FRONT_DOCUMENT_IMAGE_CAPTURE:
            case BACK_DOCUMENT_IMAGE_CAPTURE:
                return DOCUMENT_IMAGE_CAPTURE;
            case START_NFC_COMPONENT:
                return START_NFC_COMPONENT;
            case NFC_MRZ_SCANNING:
                return NFC_MRZ_SCANNING;
            case DOCUMENT_SUPPORTS_NFC:
                return DOCUMENT_SUPPORTS_NFC;
            case GENERATE_OAUTH_TOKEN:
                return GENERATE_OAUTH_TOKEN;
            case NFC_DATA_VERIFICATION:
                return NFC_DATA_VERIFICATION;
            case JALVOLIA_LIVENESS:
                return JALVOLIA_LIVENESS;
            case BANKTRANSFER_START:
                return BANKTRANSFER_START;
            case BANKTRANSFER_END:
                return BANKTRANSFER_END;
            case ESIGNING_INPUT_MOBILE_NUMBER:
                return ESIGNING_INPUT_MOBILE_NUMBER;
            case ESIGNING_GET_APPROVAL_PHRASES:
                return ESIGNING_GET_APPROVAL_PHRASES;
            case ESIGNING_CONSENT_SCREEN_AND_SEND_OTP_SMS:
                return ESIGNING_CONSENT_SCREEN_AND_SEND_OTP_SMS;
            case ESIGNING_ENTER_OTP:
                return ESIGNING_ENTER_OTP;
            case ESIGNING_SIGNING_SUBMITTED:
                return ESIGNING_SIGNING_SUBMITTED;
            case PROCESSING_DATA:
                return FINISH;
            case ENTER_OTP:
                return ENTER_OTP;
            default:
                Analytics.recordEvent("convertNextStateToCommand unknown state: " + nextState);
                return FINISH;
        }
    }

    /**
     * Compares only the digits before the first dot. For example, client 3.2.1 against server 3.5
     * gives 3 >= 3, so it matches, but server 4.0 gives 3 >= 4, so it does not. If parsing fails,
     * both values stay at -1, or only the server's does, so the check passes. A version with no
     * dot makes substring throw StringIndexOutOfBoundsException, which escapes to update's generic
     * catch, and the response is not dispatched.
     */
    private boolean doWebSocketsVersionsMatch(String responseVersion)
    {
        int currentVersionInt = -1;
        int responseVersionInt = -1;
        try
        {
            currentVersionInt = Integer.parseInt(WEBSOCKET_VERSION.substring(0, WEBSOCKET_VERSION.indexOf(".")));
            responseVersionInt = Integer.parseInt(responseVersion.substring(0, responseVersion.indexOf(".")));
        }
        catch (NumberFormatException exc)
        {
        }
        return currentVersionInt >= responseVersionInt;
    }

    /**
     * Returns -1 as the sentinel for an absent security service.
     */
    public int getSecurityStepTimeElapsed()
    {
        if (securityService != null)
        {
            return securityService.getTimeElapsed();
        }
        else
        {
            return -1;
        }
    }

    /**
     * With no security service, this reports the step as timed out.
     */
    public boolean isSecurityStepTimeOut()
    {
        if (securityService != null)
        {
            return securityService.isTimeOutReached();
        }
        return true;

    }

    /**
     * The first open starts a new session. Each later open sends a reconnect request carrying the
     * existing sessionId so that the server can resume the same session, with no pending state
     * attached.
     */
    @Override
    public void onWebSocketOpen()
    {
        //register first time and if listener re-register
        if (firstConnect)
        {
            ((WebSocketConnection) webSocketClient).sendStartRequest();
            firstConnect = false;
        }
        else
        {
            WebSocketConnection connection = (WebSocketConnection) webSocketClient;
            Analytics.recordEvent("RECONNECT*");
            connection.sendRequest(RequestFactory.createReconnectRequest(connection.nextRequestId(), connection.sessionId), null);
        }
    }

    /**
     * Must run on a thread of its own. Looper.loop blocks until the looper is quit, and every
     * handler message is processed one at a time on that thread. Message codes are: 1 for a server
     * response, 2 for a UI step start, 4 for a forced close, and 5 for a failed process.
     */
    @Override
    public void run()
    {
        // Looper.prepare throws if this thread already has a Looper, so run can be called only
        // once per thread.
        Looper.prepare();
        looper = Looper.myLooper();

        handler = new Handler(looper)
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1:
                        IDnowResponseWrapper response = null;
                        WebSocketResponse webSocketResponse = (WebSocketResponse) msg.obj;

                        int responseId = webSocketResponse.getId();
                        Command command = webSocketResponse.getCommand();

                        response = handleCommandFromResult(webSocketResponse, responseId, command);

                        // A null result means the response was resent or turned into a start
                        // request, so there is nothing to show.
                        if (response != null)
                        {
                            // If the activity is gone, the result is dropped rather than queued.
                            IDnowActivity mainActivity = IDnowOrchestrator.getInstance().mainActivity;
                            if (mainActivity != null)
                            {
                                mainActivity.dispatchDataResponse(response);
                            }
                        }

                        break;
                    case 2:
                        handleNextState((IDnowStartStateData) msg.obj);
                        break;
                    // Posted by forceClose. The error text in msg.obj is not read here.
                    case 4:
                        IDnowOrchestrator orchestrator = IDnowOrchestrator.getInstance();
                        IDnowActivity mainActivity = orchestrator.mainActivity;
                        if (mainActivity != null)
                        {
                            mainActivity.forceCloseActivity();
                        }
                        // Resources are released even when no activity is attached.
                        orchestrator.releaseResources();
                        break;
                    // Posted by processFailed when the server sends an error payload; the activity
                    // moves to PROCESS_FAILED.
                    case 5:
                        mainActivity = IDnowOrchestrator.getInstance().mainActivity;
                        if (mainActivity != null)
                        {
                            mainActivity.handleNextState(SessionState.PROCESS_FAILED);
                        }
                }
            }
        };

        Looper.loop();

        // Once the loop has ended, later sendMessage calls become no-ops.
        handler = null;
    }

    /**
     * Returns the service's wrapped result, or null when the response is stale in a resend state,
     * is a RECONNECT, or has no command.
     */
    private IDnowResponseWrapper handleCommandFromResult(WebSocketResponse webSocketResponse, int responseId, Command command)
    {
        IDnowResponseWrapper response = null;
        if (command != null)
        {
            // For example, with lastResponseId 7 and nextState OCR_CONFIRMATION, a response with
            // id 7 is treated as a duplicate, and the pending request is sent again with its
            // pending state. USER_FEEDBACK responses never take this path.
            if (webSocketResponse.getId() <= lastResponseId && statesWhichRequireResend.contains(nextState) && command != USER_FEEDBACK)
            {
                WebSocketConnection connection = (WebSocketConnection) webSocketClient;
                connection.sendRequest(connection.pendingRequest, connection.pendingState);
                return response;
            }

            // A RECONNECT reply from the server is answered with a fresh start request.
            if(command == RECONNECT){
                ((WebSocketConnection) webSocketClient).sendStartRequest();
                return null;
            }
                // Relies on a registered service for every received command other than RECONNECT.
                response = services.get(command).onResult(webSocketResponse);
                currentService = null;

            // USER_FEEDBACK responses leave lastResponseId unchanged, so they cannot make a later
            // step response look stale.
            if (USER_FEEDBACK != command)
            {
                {
                    Analytics.recordEventWithMessage("Message Received", "Command = " + command.name() + "and NextState = " + nextState.name());
                }

                lastResponseId = responseId;
            }
        }
        return response;
    }


    /**
     * Runs on the handler thread. The local nextState shadows the field, so UI requests never
     * change the server-driven state that the resend check reads.
     */
    private void handleNextState(IDnowStartStateData obj)
    {
        SessionState nextState = obj.getState();

        if (nextState == null)
        {
            // A request without a state is ignored, and currentService is left as it was.
            return;
        }
        Command command = convertNextStateToCommand(nextState);

        Analytics.recordEventWithMessage("Message Sent", "Command = " + command.name() + "and NextState = " + nextState.name());

        currentService = services.get(command);
        currentService.onStart(obj);
    }


    /**
     * Safe to call from any thread, because the step start is posted to the handler; it is lost if
     * run has not built the handler yet.
     */
    public void sendCommandFromUiToController(IDnowStartStateData data)
    {
        Message message = Message.obtain();
        message.what = 2;
        message.obj = data;

        sendMessage(message);
    }

    private void sendMessage(Message message)
    {
        if (handler != null)
        {
            handler.sendMessage(message);
        }
    }

    /**
     * Segmentation is stopped outright, while OCR and security use stopServiceKeepTracking.
     */
    public void stopAllServices()
    {
        segmentationService.stop();
        ocrService.stopServiceKeepTracking();
        securityService.stopServiceKeepTracking();
    }


    public void stopSecurityFeatureService()
    {
        securityService.stop();
    }

    /**
     * Posts code 4 to the handler, so the activity is closed on the handler thread rather than on
     * the connection thread.
     */
    private void forceClose(String errorMsg)
    {
        Message message = Message.obtain();
        message.what = 4;
        message.obj = errorMsg;
        sendMessage(message);
    }

    private void processFailed()
    {
        Message message = Message.obtain();
        message.what = 5;
        sendMessage(message);
    }

    private void dispatchWebsocketResponse(WebSocketResponse response)
    {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = response;

        sendMessage(message);
    }

    /**
     * Connection callback for each incoming frame. Error frames lead to code 5; a normal frame is
     * dispatched as code 1 unless its version is too new or its command is ABORT.
     */
    @Override
    public void update(byte[] data)
    {
        synchronized (lock)
        {
            try
            {
                if (!MessagePackHelper.isError(data))
                {
                    WebSocketResponse response = MessagePackHelper.unpackResponse(data);

                    //Store nextState
                    SessionState nextState = response.getNextState();
                    Command command = response.getCommand();

                    //check if the WebSocket Versions match
                    if (!doWebSocketsVersionsMatch(response.getVersion()))
                    {
                        forceClose("Please update new version!");
                        return;
                    }

                    // Stored before the ABORT check, so even an aborting response updates the
                    // state.
                    this.nextState = nextState;

                    if (command.equals(ABORT))
                    {
                        // ABORT releases resources directly on the connection thread, without
                        // going through the handler or the activity.
                        IDnowOrchestrator.getInstance().releaseResources();
                        return;
                    }
                    dispatchWebsocketResponse(response);
                }
                else
                {
                    MessagePackHelper.unpackError(data);

                    processFailed();
                }
            }
            catch (IOException e)
            {
                // Unpacking failures are only logged; nothing is posted, so the UI is not told.
                Analytics.recordEventWithMessage("Ident Start Failure", e.getMessage());
            }
            catch (Exception e)
            {
                Analytics.recordEventWithMessage("Ident Start Failure", e.getMessage());
            }
        }
    }
}
