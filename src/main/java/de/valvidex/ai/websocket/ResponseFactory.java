/*
 * Builds the server's outgoing websocket messages through static methods, so callers never use the
 * response constructors directly. Each method takes the reply's message id and token. Most also
 * take the SessionState the client should move to, and any result values are wrapped in that
 * response type's nested Data payload before construction. The constructors disagree on whether
 * the payload comes before or after the state. These methods hide that difference by taking the
 * state ahead of the payload values, except createEnterOtpResponse, which takes its result before
 * the state. The class has no fields, and every call returns a newly built response.
 */
package de.valvidex.ai.websocket;

import de.valvidex.ai.websocket.additionalDocument.AddDocumentImageCaptureResponse;
import de.valvidex.ai.websocket.additionalDocument.DocumentImageConfirmationResponse;
import de.valvidex.ai.websocket.additionalDocument.DocumentInstructionResponse;
import de.valvidex.ai.websocket.additionalDocument.FinishDocumentComponentResponse;
import de.valvidex.ai.websocket.additionalDocument.SaveDocumentDataResponse;
import de.valvidex.ai.websocket.additionalDocument.ShowDocumentDataInputResponse;
import de.valvidex.ai.websocket.additionalDocument.StartDocumentComponentResponse;
import de.valvidex.ai.websocket.additionalDocument.UserInputField;
import de.valvidex.ai.websocket.banktransfer.BankTransferEndResponse;
import de.valvidex.ai.websocket.banktransfer.BankTransferStartResponse;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.Message;
import de.valvidex.ai.websocket.emiratesnfc.EmiratesNfcDataProcessResponse;
import de.valvidex.ai.websocket.emiratesnfc.StartEmiratesNfcComponentResponse;
import de.valvidex.ai.websocket.esigning.EsigningConsentScreenAndSendOtpSmsResponse;
import de.valvidex.ai.websocket.esigning.EsigningEnterOtpResponse;
import de.valvidex.ai.websocket.esigning.EsigningGetApprovalPhrasesResponse;
import de.valvidex.ai.websocket.esigning.EsigningInputMobileNumberResponse;
import de.valvidex.ai.websocket.esigning.EsigningSigningSubmittedResponse;
import de.valvidex.ai.websocket.nfc.DocumentSupportsNfcResponse;
import de.valvidex.ai.websocket.nfc.GenerateOauthTokenResponse;
import de.valvidex.ai.websocket.nfc.NfcDataVerificationResponse;
import de.valvidex.ai.websocket.nfc.NfcMrzScanningResponse;
import de.valvidex.ai.websocket.nfc.StartNfcComponentResponse;
import de.valvidex.ai.websocket.otpauth.EnterOtpResponse;
import de.valvidex.ai.websocket.otpauth.OtpAuthResult;

import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so it is used without creating an instance.
 */
public class ResponseFactory {
  /**
   * Takes no SessionState, so an abort reply carries only the id and the token.
   */
  public static AbortResponse createAbortResponse(int messageId, String token) {
    return new AbortResponse(messageId, token);
  }

  /**
   * imageId is wrapped in AddDocumentImageCaptureResponse.Data, and this constructor expects that
   * payload before the state, unlike most of its siblings.
   */
  public static AddDocumentImageCaptureResponse createAdditionalDocumentImageCaptureResponse(
      int messageId, String token, SessionState state, int imageId) {
    return new AddDocumentImageCaptureResponse(
        messageId, token, new AddDocumentImageCaptureResponse.Data(imageId), state);
  }

  public static DocumentInstructionResponse createAdditionalDocumentInstructionResponse(
      int messageId, String token, SessionState state) {
    return new DocumentInstructionResponse(messageId, token, state);
  }

  /**
   * Shares JalvoLiaDocumentResponse with createFrontJalvoLiaDocumentResponse; the Command constant
   * passed as the second constructor argument is the only thing that tells the back side from the
   * front.
   */
  public static JalvoLiaDocumentResponse createBackJalvoLiaDocumentResponse(
      int messageId, String token, SessionState state) {
    return new JalvoLiaDocumentResponse(messageId, Command.JALVOLIA_BACK_DOCUMENT, token, state);
  }

  public static BankTransferEndResponse createBankTransferEndResponse(
      int messageId, String token, SessionState state) {
    return new BankTransferEndResponse(messageId, token, state);
  }

  /**
   * The caller builds the Data, which is handed to the constructor as given.
   */
  public static BankTransferStartResponse createBankTransferStartResponse(
      int messageId, String token, SessionState state, BankTransferStartResponse.Data data) {
    return new BankTransferStartResponse(messageId, token, state, data);
  }

  /**
   * Delegates to the five-argument overload with a null options map, so the resulting Data holds
   * the results but no document options.
   */
  public static ClassificationResponse createClassificationResponse(
      int messageId, String token, SessionState state, List<ClassificationResult> results) {
    return ResponseFactory.createClassificationResponse(
        messageId, token, state, results, null);
  }

  public static DocumentImageCaptureResponse createDocumentImageCaptureResponse(
      int messageId, String token, SessionState state) {
    // Carries only the state and no payload, the same three-argument shape used by many methods
    // below.
    return new DocumentImageCaptureResponse(messageId, token, state);
  }

  public static DocumentImageConfirmationResponse createDocumentImageConfirmationResponse(
      int messageId, String token, SessionState state) {
    return new DocumentImageConfirmationResponse(messageId, token, state);
  }

  /**
   * data is the check's verdict and extraInfo is accompanying text; both go into one Data in that
   * order. The frontal, look-left and look-right face verification methods below follow the same
   * pattern.
   */
  public static DocumentImageVerificationResponse createDocumentImageVerificationResponse(
      int messageId, String token, SessionState state, boolean data, String extraInfo) {
    return new DocumentImageVerificationResponse(
        messageId, token, state, new DocumentImageVerificationResponse.Data(data, extraInfo));
  }

  public static DocumentSupportsNfcResponse createDocumentSupportsNfcResponse(
      int messageId, String token, SessionState state) {
    return new DocumentSupportsNfcResponse(messageId, token, state);
  }

  public static EmiratesNfcDataProcessResponse createEmiratesNfcDataProcessResponse(
      int messageId, String token, SessionState state) {
    return new EmiratesNfcDataProcessResponse(messageId, token, state);
  }

  /**
   * The only method here that takes its result before the state; the result is wrapped in
   * EnterOtpResponse.Data, and the constructor receives the state last.
   */
  public static EnterOtpResponse createEnterOtpResponse(
      int messageId, String token, OtpAuthResult result, SessionState state) {
    return new EnterOtpResponse(messageId, token, new EnterOtpResponse.Data(result), state);
  }

  public static EsigningConsentScreenAndSendOtpSmsResponse createEsigningConsentScreenAndSendOtpSmsResponse(
      int messageId, String token, SessionState state) {
    return new EsigningConsentScreenAndSendOtpSmsResponse(messageId, token, state);
  }

  public static EsigningEnterOtpResponse createEsigningEnterOtpResponse(
      int messageId, String token, SessionState state) {
    return new EsigningEnterOtpResponse(messageId, token, state);
  }

  /**
   * The Data is prebuilt by the caller and forwarded as it is.
   */
  public static EsigningGetApprovalPhrasesResponse createEsigningGetApprovalPhrasesResponse(
      int messageId,
      String token,
      SessionState state,
      EsigningGetApprovalPhrasesResponse.Data data) {
    return new EsigningGetApprovalPhrasesResponse(messageId, token, state, data);
  }

  public static EsigningInputMobileNumberResponse createEsigningInputMobileNumberResponse(
      int messageId,
      String token,
      SessionState state,
      EsigningInputMobileNumberResponse.Data data) {
    return new EsigningInputMobileNumberResponse(messageId, token, state, data);
  }

  public static EsigningSigningSubmittedResponse createEsigningSigningSubmittedResponse(
      int messageId, String token, SessionState state) {
    return new EsigningSigningSubmittedResponse(messageId, token, state);
  }

  /**
   * Wraps a primitive boolean, so this Data can never hold a null verdict, unlike
   * createSecurityFeatureResponse.
   */
  public static FaceComparisonResponse createFaceComparisonResponse(
      int messageId, String token, SessionState state, boolean data) {
    return new FaceComparisonResponse(messageId, token, state, new FaceComparisonResponse.Data(data));
  }

  /**
   * The four trailing values are packed into JalvoLiaLivenessResponse.Data in declaration order,
   * and this constructor takes the payload before the state. result and wasProcessed are both
   * booleans, so a call site that swaps them still compiles.
   */
  public static JalvoLiaLivenessResponse createJalvoLiaLivenessResponse(
      int messageId,
      String token,
      SessionState state,
      boolean result,
      String message,
      String scanResultBlob,
      boolean wasProcessed) {
    return new JalvoLiaLivenessResponse(
        messageId,
        token,
        new JalvoLiaLivenessResponse.Data(
            result, message, scanResultBlob, wasProcessed),
        state);
  }

  public static FinishDocumentComponentResponse createFinishDocumentComponentResponse(
      int messageId, String token, SessionState state) {
    return new FinishDocumentComponentResponse(messageId, token, state);
  }

  /**
   * result becomes the only field of FinishResponse.Data.
   */
  public static FinishResponse createFinishResponse(
      int messageId, String token, SessionState state, boolean result) {
    return new FinishResponse(messageId, token, state, new FinishResponse.Data(result));
  }

  /**
   * Front counterpart of createBackJalvoLiaDocumentResponse; the two differ only in the Command
   * constant.
   */
  public static JalvoLiaDocumentResponse createFrontJalvoLiaDocumentResponse(
      int messageId, String token, SessionState state) {
    return new JalvoLiaDocumentResponse(messageId, Command.JALVOLIA_FRONT_DOCUMENT, token, state);
  }

  public static FrontalFaceImageVerificationResponse createFrontalFaceImageVerificationResponse(
      int messageId, String token, SessionState state, boolean data, String extraInfo) {
    return new FrontalFaceImageVerificationResponse(
        messageId,
        token,
        state,
        new FrontalFaceImageVerificationResponse.Data(data, extraInfo));
  }

  /**
   * oauthToken is a payload value wrapped in Data, separate from the token argument that every
   * method here takes.
   */
  public static GenerateOauthTokenResponse createGenerateOauthTokenResponse(
      int messageId, String token, SessionState state, String oauthToken) {
    return new GenerateOauthTokenResponse(
        messageId, token, state, new GenerateOauthTokenResponse.Data(oauthToken));
  }

  /**
   * Like abort and reconnect, a heartbeat reply carries neither a state nor a payload.
   */
  public static HeartbeatResponse createHeartbeatResponse(int messageId, String token) {
    return new HeartbeatResponse(messageId, token);
  }

  /**
   * Builds a ShowInstructionResponse, even though the method name is shorter.
   */
  public static ShowInstructionResponse createInstructionResponse(
      int messageId, String token, SessionState state) {
    return new ShowInstructionResponse(messageId, token, state);
  }

  /**
   * Wraps only the liveness verdict, whereas createJalvoLiaLivenessResponse packs four values.
   */
  public static LivenessDetectionResponse createLivenessDetectionResponse(
      int messageId, String token, SessionState state, boolean result) {
    return new LivenessDetectionResponse(
        messageId, token, state, new LivenessDetectionResponse.Data(result));
  }

  public static LivenessRecordingConfirmationResponse createLivenessRecordingConfirmationResponse(
      int messageId, String token, SessionState state) {
    return new LivenessRecordingConfirmationResponse(messageId, token, state);
  }

  public static LookLeftFaceImageVerificationResponse createLookLeftFaceImageVerificationResponse(
      int messageId, String token, SessionState state, boolean data, String extraInfo) {
    return new LookLeftFaceImageVerificationResponse(
        messageId,
        token,
        state,
        new LookLeftFaceImageVerificationResponse.Data(data, extraInfo));
  }

  public static LookRightFaceImageVerificationResponse createLookRightFaceImageVerificationResponse(
      int messageId, String token, SessionState state, boolean data, String extraInfo) {
    return new LookRightFaceImageVerificationResponse(
        messageId,
        token,
        state,
        new LookRightFaceImageVerificationResponse.Data(data, extraInfo));
  }

  /**
   * Wraps a single ClassificationResult, unlike createClassificationResponse, which takes a list.
   */
  public static ManualClassificationResponse createManualClassificationResponse(
      int messageId, String token, SessionState state, ClassificationResult result) {
    return new ManualClassificationResponse(
        messageId, token, state, new ManualClassificationResponse.Data(result));
  }

  public static NfcDataVerificationResponse createNfcDataVerificationResponse(
      int messageId, String token, SessionState state) {
    return new NfcDataVerificationResponse(messageId, token, state);
  }

  public static NfcMrzScanningResponse createNfcMrzScanningResponse(
      int messageId, String token, SessionState state) {
    return new NfcMrzScanningResponse(messageId, token, state);
  }

  public static OcrConfirmationResponse createOcrConfirmationResponse(
      int messageId, String token, SessionState state) {
    return new OcrConfirmationResponse(messageId, token, state);
  }

  /**
   * ocrResults, ocrSuccess and documentNumber are bundled into one OcrResponse.Data in that order.
   */
  public static OcrResponse createOcrResponse(
      int messageId,
      String token,
      SessionState state,
      List<OcrResult> ocrResults,
      boolean ocrSuccess,
      int documentNumber) {
    return new OcrResponse(
        messageId, token, state, new OcrResponse.Data(ocrResults, ocrSuccess, documentNumber));
  }

  /**
   * Like heartbeat, this reply takes no state.
   */
  public static ReconnectResponse createReconnectResponse(int messageId, String token) {
    return new ReconnectResponse(messageId, token);
  }

  public static SaveDocumentDataResponse createSaveDocumentDataResponse(
      int messageId, String token, SessionState state) {
    return new SaveDocumentDataResponse(messageId, token, state);
  }

  /**
   * timeLimit is wrapped in Data and passed before the state, which is the order this constructor
   * expects.
   */
  public static SecurityFeatureShowFrontInstructionResponse createSecurityFeatureFrontInstructionResponse(
      int messageId, String token, SessionState state, int timeLimit) {
    return new SecurityFeatureShowFrontInstructionResponse(
        messageId,
        token,
        new SecurityFeatureShowFrontInstructionResponse.Data(timeLimit),
        state);
  }

  public static SecurityFeatureRecordingConfirmationResponse createSecurityFeatureRecordingConfirmationResponse(
      int messageId, String token, SessionState state) {
    return new SecurityFeatureRecordingConfirmationResponse(messageId, token, state);
  }

  /**
   * Accepts a boxed Boolean, so a null passes into SecurityFeatureResponse.Data unchanged, and
   * getSecurity can then return null.
   */
  public static SecurityFeatureResponse createSecurityFeatureResponse(
      int messageId, String token, SessionState state, Boolean data) {
    return new SecurityFeatureResponse(messageId, token, state, new SecurityFeatureResponse.Data(data));
  }

  /**
   * The corners are handed on unchanged inside SegmentationResponse.Data.
   */
  public static SegmentationResponse createSegmentationResponse(
      int messageId, String token, SessionState state, Corners corners) {
    return new SegmentationResponse(
        messageId, token, state, new SegmentationResponse.Data(corners));
  }

  public static ShowDocumentDataInputResponse createShowDocumentDataInputResponse(
      int messageId, String token, SessionState state) {
    return new ShowDocumentDataInputResponse(messageId, token, state);
  }

  /**
   * sessionToken goes into the payload, separate from the message token, and this constructor
   * takes the Data before the state.
   */
  public static ShowJalvoliaInstructionResponse createShowJalvoliaInstructionResponse(
      int messageId, String token, SessionState state, String sessionToken) {
    return new ShowJalvoliaInstructionResponse(
        messageId, token, new ShowJalvoliaInstructionResponse.Data(sessionToken), state);
  }

  public static StartComponentResponse createStartComponentResponse(
      int messageId, String token, SessionState state) {
    return new StartComponentResponse(messageId, token, state);
  }

  /**
   * heightRatio and widthRatio are both ints and go into the Data height first, then width, so
   * passing them swapped compiles without warning. userInputFields follows as the last Data field.
   */
  public static StartDocumentComponentResponse createStartDocumentComponentResponse(
      int messageId,
      String token,
      SessionState state,
      String documentType,
      int heightRatio,
      int widthRatio,
      List<UserInputField> userInputFields) {
    return new StartDocumentComponentResponse(
        messageId,
        token,
        new StartDocumentComponentResponse.Data(
            documentType, heightRatio, widthRatio, userInputFields),
        state);
  }

  /**
   * cardNumber, birthday and expiryDate are all Strings forwarded in this order into Data, so the
   * compiler cannot catch a mix-up of positions.
   */
  public static StartEmiratesNfcComponentResponse createStartEmiratesNfcComponentResponse(
      int messageId,
      String token,
      SessionState state,
      String cardNumber,
      String birthday,
      String expiryDate) {
    return new StartEmiratesNfcComponentResponse(
        messageId,
        token,
        state,
        new StartEmiratesNfcComponentResponse.Data(cardNumber, birthday, expiryDate));
  }

  /**
   * All seven payload values are Strings, and StartNfcComponentResponse.Data receives them by
   * position in the order declared here. Reordering the parameters at either end still compiles,
   * and the fields would silently change places in the message.
   */
  public static StartNfcComponentResponse createStartNfcComponentResponse(
      int messageId,
      String token,
      SessionState state,
      String documentNumber,
      String birthDate,
      String expiryDate,
      String supportedDataGroups,
      String data,
      String type,
      String finishCommand) {
    return new StartNfcComponentResponse(
        messageId,
        token,
        state,
        new StartNfcComponentResponse.Data(
            documentNumber,
            birthDate,
            expiryDate,
            supportedDataGroups,
            data,
            type,
            finishCommand));
  }

  /**
   * A start reply carries only the state.
   */
  public static StartResponse createStartResponse(int messageId, String token, SessionState state) {
    return new StartResponse(messageId, token, state);
  }

  public static TrackingConfirmationResponse createTrackingConfirmationResponse(
      int messageId, String token, SessionState state) {
    return new TrackingConfirmationResponse(messageId, token, state);
  }

  /**
   * No state is passed, and the feedback messages are set after construction through
   * setFeedbackMessages rather than through the constructor.
   */
  public static UserFeedbackResponse createUserFeedbackResponse(
      int messageId, String token, List<Message> messages) {
    UserFeedbackResponse response = new UserFeedbackResponse(messageId, token);
    response.setFeedbackMessages(messages);
    return response;
  }

  /**
   * The full overload, which the four-argument version calls with null. options maps String keys
   * to DocumentOption and may therefore be null.
   */
  public static ClassificationResponse createClassificationResponse(
      int messageId,
      String token,
      SessionState state,
      List<ClassificationResult> results,
      Map<String, DocumentOption> options) {
    return new ClassificationResponse(
        messageId, token, state, new ClassificationResponse.Data(results, options));
  }
}
