package de.valvidex.ai.websocket.core;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.valvidex.ai.websocket.AbortRequest;
import de.valvidex.ai.websocket.AbortResponse;
import de.valvidex.ai.websocket.ClassificationRequest;
import de.valvidex.ai.websocket.ClassificationResponse;
import de.valvidex.ai.websocket.DocumentImageCaptureRequest;
import de.valvidex.ai.websocket.DocumentImageCaptureResponse;
import de.valvidex.ai.websocket.DocumentImageVerificationRequest;
import de.valvidex.ai.websocket.DocumentImageVerificationResponse;
import de.valvidex.ai.websocket.FaceComparisonRequest;
import de.valvidex.ai.websocket.FaceComparisonResponse;
import de.valvidex.ai.websocket.FinishRequest;
import de.valvidex.ai.websocket.FinishResponse;
import de.valvidex.ai.websocket.FrontalFaceImageVerificationRequest;
import de.valvidex.ai.websocket.FrontalFaceImageVerificationResponse;
import de.valvidex.ai.websocket.HeartbeatRequest;
import de.valvidex.ai.websocket.HeartbeatResponse;
import de.valvidex.ai.websocket.JalvoLiaDocumentRequest;
import de.valvidex.ai.websocket.JalvoLiaDocumentResponse;
import de.valvidex.ai.websocket.JalvoLiaLivenessRequest;
import de.valvidex.ai.websocket.JalvoLiaLivenessResponse;
import de.valvidex.ai.websocket.LivenessDetectionRequest;
import de.valvidex.ai.websocket.LivenessDetectionResponse;
import de.valvidex.ai.websocket.LivenessRecordingConfirmationRequest;
import de.valvidex.ai.websocket.LivenessRecordingConfirmationResponse;
import de.valvidex.ai.websocket.LookLeftFaceImageVerificationRequest;
import de.valvidex.ai.websocket.LookLeftFaceImageVerificationResponse;
import de.valvidex.ai.websocket.LookRightFaceImageVerificationRequest;
import de.valvidex.ai.websocket.LookRightFaceImageVerificationResponse;
import de.valvidex.ai.websocket.ManualClassificationRequest;
import de.valvidex.ai.websocket.ManualClassificationResponse;
import de.valvidex.ai.websocket.OcrConfirmationRequest;
import de.valvidex.ai.websocket.OcrConfirmationResponse;
import de.valvidex.ai.websocket.OcrRequest;
import de.valvidex.ai.websocket.OcrResponse;
import de.valvidex.ai.websocket.ReconnectRequest;
import de.valvidex.ai.websocket.ReconnectResponse;
import de.valvidex.ai.websocket.SecurityFeatureRecordingConfirmationRequest;
import de.valvidex.ai.websocket.SecurityFeatureRecordingConfirmationResponse;
import de.valvidex.ai.websocket.SecurityFeatureRequest;
import de.valvidex.ai.websocket.SecurityFeatureResponse;
import de.valvidex.ai.websocket.SecurityFeatureShowFrontInstructionResponse;
import de.valvidex.ai.websocket.SegmentationRequest;
import de.valvidex.ai.websocket.SegmentationResponse;
import de.valvidex.ai.websocket.ShowInstructionRequest;
import de.valvidex.ai.websocket.ShowInstructionResponse;
import de.valvidex.ai.websocket.ShowJalvoliaInstructionResponse;
import de.valvidex.ai.websocket.StartComponentRequest;
import de.valvidex.ai.websocket.StartComponentResponse;
import de.valvidex.ai.websocket.StartRequest;
import de.valvidex.ai.websocket.StartResponse;
import de.valvidex.ai.websocket.TrackingConfirmationRequest;
import de.valvidex.ai.websocket.TrackingConfirmationResponse;
import de.valvidex.ai.websocket.UserFeedbackResponse;
import de.valvidex.ai.websocket.additionalDocument.AddDocumentImageCaptureRequest;
import de.valvidex.ai.websocket.additionalDocument.AddDocumentImageCaptureResponse;
import de.valvidex.ai.websocket.additionalDocument.DocumentImageConfirmationRequest;
import de.valvidex.ai.websocket.additionalDocument.DocumentImageConfirmationResponse;
import de.valvidex.ai.websocket.additionalDocument.DocumentInstructionResponse;
import de.valvidex.ai.websocket.additionalDocument.FinishDocumentComponentRequest;
import de.valvidex.ai.websocket.additionalDocument.FinishDocumentComponentResponse;
import de.valvidex.ai.websocket.additionalDocument.SaveDocumentDataRequest;
import de.valvidex.ai.websocket.additionalDocument.SaveDocumentDataResponse;
import de.valvidex.ai.websocket.additionalDocument.ShowDocumentDataInputRequest;
import de.valvidex.ai.websocket.additionalDocument.ShowDocumentDataInputResponse;
import de.valvidex.ai.websocket.additionalDocument.StartDocumentComponentRequest;
import de.valvidex.ai.websocket.additionalDocument.StartDocumentComponentResponse;
import de.valvidex.ai.websocket.banktransfer.BankTransferEndRequest;
import de.valvidex.ai.websocket.banktransfer.BankTransferEndResponse;
import de.valvidex.ai.websocket.banktransfer.BankTransferStartRequest;
import de.valvidex.ai.websocket.banktransfer.BankTransferStartResponse;
import de.valvidex.ai.websocket.emiratesnfc.EmiratesNfcDataProcessRequest;
import de.valvidex.ai.websocket.emiratesnfc.EmiratesNfcDataProcessResponse;
import de.valvidex.ai.websocket.emiratesnfc.StartEmiratesNfcComponentRequest;
import de.valvidex.ai.websocket.emiratesnfc.StartEmiratesNfcComponentResponse;
import de.valvidex.ai.websocket.esigning.EsigningConsentScreenAndSendOtpSmsRequest;
import de.valvidex.ai.websocket.esigning.EsigningConsentScreenAndSendOtpSmsResponse;
import de.valvidex.ai.websocket.esigning.EsigningEnterOtpRequest;
import de.valvidex.ai.websocket.esigning.EsigningEnterOtpResponse;
import de.valvidex.ai.websocket.esigning.EsigningGetApprovalPhrasesRequest;
import de.valvidex.ai.websocket.esigning.EsigningGetApprovalPhrasesResponse;
import de.valvidex.ai.websocket.esigning.EsigningInputMobileNumberRequest;
import de.valvidex.ai.websocket.esigning.EsigningInputMobileNumberResponse;
import de.valvidex.ai.websocket.esigning.EsigningSigningSubmittedRequest;
import de.valvidex.ai.websocket.esigning.EsigningSigningSubmittedResponse;
import de.valvidex.ai.websocket.nfc.DocumentSupportsNfcRequest;
import de.valvidex.ai.websocket.nfc.DocumentSupportsNfcResponse;
import de.valvidex.ai.websocket.nfc.GenerateOauthTokenRequest;
import de.valvidex.ai.websocket.nfc.GenerateOauthTokenResponse;
import de.valvidex.ai.websocket.nfc.NfcDataVerificationRequest;
import de.valvidex.ai.websocket.nfc.NfcDataVerificationResponse;
import de.valvidex.ai.websocket.nfc.NfcMrzScanningRequest;
import de.valvidex.ai.websocket.nfc.NfcMrzScanningResponse;
import de.valvidex.ai.websocket.nfc.StartNfcComponentRequest;
import de.valvidex.ai.websocket.nfc.StartNfcComponentResponse;
import de.valvidex.ai.websocket.otpauth.EnterOtpRequest;
import de.valvidex.ai.websocket.otpauth.EnterOtpResponse;

import java.io.IOException;

public enum Command {
    ABORT(AbortRequest.class, AbortResponse.class),
    ADDITIONAL_DOCUMENT_IMAGE_CAPTURE(AddDocumentImageCaptureRequest.class, AddDocumentImageCaptureResponse.class),
    BANKTRANSFER_END(BankTransferEndRequest.class, BankTransferEndResponse.class),
    BANKTRANSFER_START(BankTransferStartRequest.class, BankTransferStartResponse.class),
    CLASSIFICATION(ClassificationRequest.class, ClassificationResponse.class),
    COMPARISON(FaceComparisonRequest.class, FaceComparisonResponse.class),
    DOCUMENT_IMAGE_CAPTURE(DocumentImageCaptureRequest.class, DocumentImageCaptureResponse.class),
    DOCUMENT_IMAGE_CONFIRMATION(DocumentImageConfirmationRequest.class, DocumentImageConfirmationResponse.class),
    DOCUMENT_IMAGE_VERIFICATION(DocumentImageVerificationRequest.class, DocumentImageVerificationResponse.class),
    DOCUMENT_SUPPORTS_NFC(DocumentSupportsNfcRequest.class, DocumentSupportsNfcResponse.class),
    EMIRATES_NFC_DATA_PROCESS(EmiratesNfcDataProcessRequest.class, EmiratesNfcDataProcessResponse.class),
    ENTER_OTP(EnterOtpRequest.class, EnterOtpResponse.class),
    ESIGNING_CONSENT_SCREEN_AND_SEND_OTP_SMS(EsigningConsentScreenAndSendOtpSmsRequest.class, EsigningConsentScreenAndSendOtpSmsResponse.class),
    ESIGNING_ENTER_OTP(EsigningEnterOtpRequest.class, EsigningEnterOtpResponse.class),
    ESIGNING_GET_APPROVAL_PHRASES(EsigningGetApprovalPhrasesRequest.class, EsigningGetApprovalPhrasesResponse.class),
    ESIGNING_INPUT_MOBILE_NUMBER(EsigningInputMobileNumberRequest.class, EsigningInputMobileNumberResponse.class),
    ESIGNING_SIGNING_SUBMITTED(EsigningSigningSubmittedRequest.class, EsigningSigningSubmittedResponse.class),
    FINISH(FinishRequest.class, FinishResponse.class),
    FINISH_DOCUMENT_COMPONENT(FinishDocumentComponentRequest.class, FinishDocumentComponentResponse.class),
    FRONTAL_IMAGE_VERIFICATION(FrontalFaceImageVerificationRequest.class, FrontalFaceImageVerificationResponse.class),
    GENERATE_OAUTH_TOKEN(GenerateOauthTokenRequest.class, GenerateOauthTokenResponse.class),
    HEARTBEAT(HeartbeatRequest.class, HeartbeatResponse.class),
    JALVOLIA_BACK_DOCUMENT(JalvoLiaDocumentRequest.class, JalvoLiaDocumentResponse.class),
    JALVOLIA_FRONT_DOCUMENT(JalvoLiaDocumentRequest.class, JalvoLiaDocumentResponse.class),
    JALVOLIA_LIVENESS(JalvoLiaLivenessRequest.class, JalvoLiaLivenessResponse.class),
    LIVENESS_RECORDING_CONFIRMATION(LivenessRecordingConfirmationRequest.class, LivenessRecordingConfirmationResponse.class),
    LIVE_DETECTION(LivenessDetectionRequest.class, LivenessDetectionResponse.class),
    LOOKLEFT_IMAGE_VERIFICATION(LookLeftFaceImageVerificationRequest.class, LookLeftFaceImageVerificationResponse.class),
    LOOKRIGHT_IMAGE_VERIFICATION(LookRightFaceImageVerificationRequest.class, LookRightFaceImageVerificationResponse.class),
    MANUAL_CLASSIFICATION(ManualClassificationRequest.class, ManualClassificationResponse.class),
    NFC_DATA_VERIFICATION(NfcDataVerificationRequest.class, NfcDataVerificationResponse.class),
    NFC_MRZ_SCANNING(NfcMrzScanningRequest.class, NfcMrzScanningResponse.class),
    OCR(OcrRequest.class, OcrResponse.class),
    OCR_CONFIRMATION(OcrConfirmationRequest.class, OcrConfirmationResponse.class),
    RECONNECT(ReconnectRequest.class, ReconnectResponse.class),
    SECURITY_FEATURE(SecurityFeatureRequest.class, SecurityFeatureResponse.class),
    SECURITY_FEATURE_RECORDING_CONFIRMATION(SecurityFeatureRecordingConfirmationRequest.class, SecurityFeatureRecordingConfirmationResponse.class),
    SEGMENTATION(SegmentationRequest.class, SegmentationResponse.class),
    SHOW_DOCUMENT_DATA_INPUT(ShowDocumentDataInputRequest.class, ShowDocumentDataInputResponse.class),
    SHOW_DOCUMENT_INSTRUCTION(null, DocumentInstructionResponse.class),
    SHOW_INSTRUCTION(ShowInstructionRequest.class, ShowInstructionResponse.class),
    SHOW_JALVOLIA_INSTRUCTION(null, ShowJalvoliaInstructionResponse.class),
    SHOW_SECURITY_FEATURE_INSTRUCTION(null, SecurityFeatureShowFrontInstructionResponse.class),
    START(StartRequest.class, StartResponse.class),
    START_COMPONENT(StartComponentRequest.class, StartComponentResponse.class),
    START_DOCUMENT_COMPONENT(StartDocumentComponentRequest.class, StartDocumentComponentResponse.class),
    START_EMIRATES_NFC_COMPONENT(StartEmiratesNfcComponentRequest.class, StartEmiratesNfcComponentResponse.class),
    START_NFC_COMPONENT(StartNfcComponentRequest.class, StartNfcComponentResponse.class),
    SUBMIT_DOCUMENT_DATA_INPUT(SaveDocumentDataRequest.class, SaveDocumentDataResponse.class),
    TRACKING_CONFIRMATION(TrackingConfirmationRequest.class, TrackingConfirmationResponse.class),
    USER_FEEDBACK(null, UserFeedbackResponse.class);

    private final Class<? extends WebSocketRequest> requestClass;
    private final Class<? extends WebSocketResponse> responseClass;

    Command(Class<? extends WebSocketRequest> requestClass, Class<? extends WebSocketResponse> responseClass) {
        this.requestClass = requestClass;
        this.responseClass = responseClass;
    }

    public WebSocketRequest unpackRequest(ObjectMapper objectMapper, byte[] buffer) throws IOException {
        if (requestClass == null) {
            throw new IllegalArgumentException(String.format("ProductAction <%s> is not supported.", name()));
        }
        return objectMapper.readValue(buffer, requestClass);
    }

    public WebSocketResponse unpackResponse(ObjectMapper objectMapper, byte[] buffer) throws IOException {
        return objectMapper.readValue(buffer, responseClass);
    }
}
