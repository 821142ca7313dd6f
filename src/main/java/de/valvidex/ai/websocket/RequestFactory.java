/*
 * Static factories that each build one websocket request object from a request id, a session id
 * and, for most kinds, a SessionState, wrapping any call-specific values in the request type's
 * nested Data holder. The class keeps no state, and each method just constructs and returns a new
 * object, so this class imposes no order on calls. A few factories supply values themselves. The
 * instruction helpers pin a SessionState, the two JalvoLia document builders choose a Command,
 * segmentation turns null flags into true, start drops its Data when both inputs are null, and
 * classification adds the constant 5. The factories also map one caller-facing argument order onto
 * constructors whose positional orders differ, such as Data before or after sessionId.
 */
package de.valvidex.ai.websocket;

import de.valvidex.ai.websocket.additionalDocument.AddDocumentImageCaptureRequest;
import de.valvidex.ai.websocket.additionalDocument.DocumentImageConfirmationRequest;
import de.valvidex.ai.websocket.additionalDocument.FinishDocumentComponentRequest;
import de.valvidex.ai.websocket.additionalDocument.SaveDocumentDataRequest;
import de.valvidex.ai.websocket.additionalDocument.ShowDocumentDataInputRequest;
import de.valvidex.ai.websocket.additionalDocument.StartDocumentComponentRequest;
import de.valvidex.ai.websocket.additionalDocument.UserInputResult;
import de.valvidex.ai.websocket.banktransfer.BankTransferEndRequest;
import de.valvidex.ai.websocket.banktransfer.BankTransferStartRequest;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.emiratesnfc.EmiratesNfcDataProcessRequest;
import de.valvidex.ai.websocket.emiratesnfc.StartEmiratesNfcComponentRequest;
import de.valvidex.ai.websocket.esigning.EsigningConsentScreenAndSendOtpSmsRequest;
import de.valvidex.ai.websocket.esigning.EsigningEnterOtpRequest;
import de.valvidex.ai.websocket.esigning.EsigningGetApprovalPhrasesRequest;
import de.valvidex.ai.websocket.esigning.EsigningInputMobileNumberRequest;
import de.valvidex.ai.websocket.esigning.EsigningSigningSubmittedRequest;
import de.valvidex.ai.websocket.nfc.DocumentSupportsNfcRequest;
import de.valvidex.ai.websocket.nfc.GenerateOauthTokenRequest;
import de.valvidex.ai.websocket.nfc.NfcDataVerificationRequest;
import de.valvidex.ai.websocket.nfc.NfcMrzScanningRequest;
import de.valvidex.ai.websocket.nfc.StartNfcComponentRequest;
import de.valvidex.ai.websocket.otpauth.EnterOtpRequest;
import de.valvidex.ai.websocket.otpauth.OtpAuthOperation;

import java.util.List;

/**
 * Declares no fields and only static methods, so callers use it without creating an instance.
 */
public class RequestFactory {

	/**
	 * Only the reason travels in Data, and no SessionState is passed, unlike most requests here. A
	 * null reason is forwarded unchanged.
	 */
	public static AbortRequest createAbortRequest(int requestId, String sessionId, String reason) {
		return new AbortRequest(requestId, sessionId, new AbortRequest.Data(reason));
	}

	/**
	 * The constructor takes Data before sessionState, the reverse of this method's parameter
	 * order. The image bytes go into Data as given.
	 */
	public static AddDocumentImageCaptureRequest createAdditionalDocumentImageCaptureRequest(int requestId,
																								String sessionId, SessionState sessionState, byte[] image) {
		return new AddDocumentImageCaptureRequest(requestId, sessionId, new AddDocumentImageCaptureRequest.Data(image),
				sessionState);
	}

	/**
	 * Differs from createFrontJalvoLiaDocumentRequest only in passing
	 * Command.JALVOLIA_BACK_DOCUMENT. Data has the same layout in both: the session id string,
	 * then front, left and right images. Swapping the two builders therefore changes only the
	 * command sent.
	 */
	public static JalvoLiaDocumentRequest createBackJalvoLiaDocumentRequest(int requestId, String sessionId,
			SessionState sessionState, String jalvoliaAiSessionId, byte[] frontImage, byte[] leftImage,
																		  byte[] rightImage) {
		return new JalvoLiaDocumentRequest(requestId, Command.JALVOLIA_BACK_DOCUMENT, sessionId,
				new JalvoLiaDocumentRequest.Data(jalvoliaAiSessionId, frontImage, leftImage, rightImage), sessionState);
	}

	/**
	 * Instruction helpers like this one fix the SessionState themselves, so the caller cannot pick
	 * it. createInstructionRequest is the general form that takes the state as an argument.
	 */
	public static ShowInstructionRequest createBackOcrInstructionRequest(int requestId, String sessionId) {
		return new ShowInstructionRequest(requestId, sessionId, SessionState.SHOW_BACK_OCR_INSTRUCTION);
	}

	/**
	 * paymentSuccessful is a boxed Boolean, so a null is stored in Data as is. The confirmation
	 * factories below use primitive booleans, which cannot be null.
	 */
	public static BankTransferEndRequest createBankTransferEndRequest(int requestId, String sessionId,
			SessionState sessionState, Boolean paymentSuccessful) {
		return new BankTransferEndRequest(requestId, sessionId, sessionState,
				new BankTransferEndRequest.Data(paymentSuccessful));
	}

	/**
	 * Carries no Data; only the id, session and state are passed.
	 */
	public static BankTransferStartRequest createBankTransferStartRequest(int requestId, String sessionId,
			SessionState sessionState) {
		return new BankTransferStartRequest(requestId, sessionId, sessionState);
	}

	/**
	 * The constant 5 is placed in Data between the corners and the frame, and callers cannot
	 * change it. This method takes frameJpeg before sessionId, while the constructor takes
	 * sessionId first, so check positions when adding arguments.
	 */
	public static ClassificationRequest createClassificationRequest(int requestId, byte[] frameJpeg, String sessionId,
			SessionState sessionState, Corners documentCorners) {
		return new ClassificationRequest(requestId, sessionId, sessionState,
				new ClassificationRequest.Data(documentCorners, 5, frameJpeg));
	}

	/**
	 * The constructor takes Data before sessionId and sessionState. Data here is (frame, corners),
	 * whereas verification Data is (corners, frame). Both factories present the same parameter
	 * order to callers.
	 */
	public static DocumentImageCaptureRequest createDocumentImageCaptureRequest(int requestId, String sessionId,
			SessionState sessionState, byte[] frameJpeg, Corners documentCorners) {
		return new DocumentImageCaptureRequest(requestId,
				new DocumentImageCaptureRequest.Data(frameJpeg, documentCorners), sessionId, sessionState);
	}

	/**
	 * Data takes imageId before accept, the reverse of the parameter order. For example,
	 * accept=true and imageId=3 become Data(3, true).
	 */
	public static DocumentImageConfirmationRequest createDocumentImageConfirmationRequest(int requestId,
			String sessionId, SessionState sessionState, boolean accept, int imageId) {
		return new DocumentImageConfirmationRequest(requestId, sessionId,
				new DocumentImageConfirmationRequest.Data(imageId, accept), sessionState);
	}

	/**
	 * Data puts the corners first and the frame second, the opposite of
	 * createDocumentImageCaptureRequest.
	 */
	public static DocumentImageVerificationRequest createDocumentImageVerificationRequest(int requestId,
			String sessionId, SessionState sessionState, byte[] frameJpeg, Corners documentCorners) {
		return new DocumentImageVerificationRequest(requestId,
				new DocumentImageVerificationRequest.Data(documentCorners, frameJpeg), sessionId, sessionState);
	}

	public static ShowInstructionRequest createDocumentInstructionRequest(int requestId, String sessionId) {
		return new ShowInstructionRequest(requestId, sessionId, SessionState.SHOW_DOCUMENT_INSTRUCTION);
	}

	/**
	 * Wraps a single primitive boolean in Data.
	 */
	public static DocumentSupportsNfcRequest createDocumentSupportsNfcRequest(int requestId, String sessionId,
			SessionState sessionState, boolean value) {
		return new DocumentSupportsNfcRequest(requestId, sessionId, sessionState,
				new DocumentSupportsNfcRequest.Data(value));
	}

	/**
	 * The nfcData string is forwarded into Data without parsing or checks here.
	 */
	public static EmiratesNfcDataProcessRequest createEmiratesNfcDataProcessRequest(int requestId, String sessionId,
			SessionState sessionState, String nfcData) {
		return new EmiratesNfcDataProcessRequest(requestId, sessionId, sessionState,
				new EmiratesNfcDataProcessRequest.Data(nfcData));
	}

	/**
	 * Data holds the operation and then the otp, in parameter order. Neither is checked for null
	 * here.
	 */
	public static EnterOtpRequest createEnterOtpRequest(int requestId, String sessionId, SessionState sessionState,
			OtpAuthOperation operation, String otp) {
		return new EnterOtpRequest(requestId, sessionId, sessionState, new EnterOtpRequest.Data(operation, otp));
	}

	/**
	 * Consent is a primitive boolean, so Data always holds true or false.
	 */
	public static EsigningConsentScreenAndSendOtpSmsRequest createEsigningConsentScreenAndSendOtpSmsRequest(
			int requestId, String sessionId, SessionState sessionState, boolean consent) {
		return new EsigningConsentScreenAndSendOtpSmsRequest(requestId, sessionId, sessionState,
				new EsigningConsentScreenAndSendOtpSmsRequest.Data(consent));
	}

	public static EsigningEnterOtpRequest createEsigningEnterOtpRequest(int requestId, String sessionId,
			SessionState sessionState, String otp) {
		return new EsigningEnterOtpRequest(requestId, sessionId, sessionState, new EsigningEnterOtpRequest.Data(otp));
	}

	/**
	 * Has no Data payload; the state alone describes the request.
	 */
	public static EsigningGetApprovalPhrasesRequest createEsigningGetApprovalPhrasesRequest(int requestId,
			String sessionId, SessionState sessionState) {
		return new EsigningGetApprovalPhrasesRequest(requestId, sessionId, sessionState);
	}

	/**
	 * Country code and number stay separate strings in Data, in that order.
	 */
	public static EsigningInputMobileNumberRequest createEsigningInputMobileNumberRequest(int requestId,
			String sessionId, SessionState sessionState, String phoneCountryCode, String phoneNumber) {
		return new EsigningInputMobileNumberRequest(requestId, sessionId, sessionState,
				new EsigningInputMobileNumberRequest.Data(phoneCountryCode, phoneNumber));
	}

	public static EsigningSigningSubmittedRequest createEsigningSigningSubmittedRequest(int requestId, String sessionId,
			SessionState sessionState) {
		return new EsigningSigningSubmittedRequest(requestId, sessionId, sessionState);
	}

	public static ShowInstructionRequest createFaceComparisonInstructionRequest(int requestId, String sessionId) {
		return new ShowInstructionRequest(requestId, sessionId, SessionState.SHOW_FACE_COMPARISON_INSTRUCTION);
	}

	/**
	 * Carries no Data; the session and state alone identify the comparison.
	 */
	public static FaceComparisonRequest createFaceComparisonRequest(int requestId, String sessionId,
			SessionState sessionState) {
		return new FaceComparisonRequest(requestId, sessionId, sessionState);
	}

	public static ShowInstructionRequest createJalvoLiaInstructionRequest(int requestId, String sessionId) {
		return new ShowInstructionRequest(requestId, sessionId, SessionState.SHOW_JALVOLIA_INSTRUCTION);
	}

	/**
	 * Passes the seven images into Data in exactly the parameter order: five liveness poses, then
	 * two audit track images. Moving a parameter changes which slot an image fills. As with the
	 * document request, the constructor takes Data before sessionState.
	 */
	public static JalvoLiaLivenessRequest createJalvoLiaLivenessRequest(int requestId, String sessionId,
			SessionState sessionState, String jalvoliaAiSessionId, byte[] livenessFrontImage, byte[] livenessUpImage,
			byte[] livenessDownImage, byte[] livenessLeftImage, byte[] livenessRightImage, byte[] auditTrackImage1,
			byte[] auditTrackImage2) {
		return new JalvoLiaLivenessRequest(requestId, sessionId, new JalvoLiaLivenessRequest.Data(jalvoliaAiSessionId,
				livenessFrontImage, livenessUpImage, livenessDownImage, livenessLeftImage, livenessRightImage,
				auditTrackImage1, auditTrackImage2), sessionState);
	}

	public static FinishDocumentComponentRequest createFinishDocumentComponentRequest(int requestId, String sessionId,
			SessionState sessionState) {
		return new FinishDocumentComponentRequest(requestId, sessionId, sessionState);
	}

	/**
	 * Finish, heartbeat and reconnect take only the request id and session id, with no
	 * SessionState or Data.
	 */
	public static FinishRequest createFinishRequest(int requestId, String sessionId) {
		return new FinishRequest(requestId, sessionId);
	}

	/**
	 * Uses Command.JALVOLIA_FRONT_DOCUMENT. Apart from the command, it is built the same way as
	 * createBackJalvoLiaDocumentRequest.
	 */
	public static JalvoLiaDocumentRequest createFrontJalvoLiaDocumentRequest(int requestId, String sessionId,
			SessionState sessionState, String jalvoliaAiSessionId, byte[] frontImage, byte[] leftImage,
			byte[] rightImage) {
		return new JalvoLiaDocumentRequest(requestId, Command.JALVOLIA_FRONT_DOCUMENT, sessionId,
				new JalvoLiaDocumentRequest.Data(jalvoliaAiSessionId, frontImage, leftImage, rightImage), sessionState);
	}

	public static ShowInstructionRequest createFrontOcrInstructionRequest(int requestId, String sessionId) {
		return new ShowInstructionRequest(requestId, sessionId, SessionState.SHOW_FRONT_OCR_INSTRUCTION);
	}

	public static ShowInstructionRequest createFrontSecurityInstructionRequest(int requestId, String sessionId) {
		return new ShowInstructionRequest(requestId, sessionId, SessionState.SHOW_FRONT_SECURITY_INSTRUCTION);
	}

	/**
	 * Wraps only the frame. Data comes before sessionId in the constructor, the same pattern as
	 * the look-left and look-right variants.
	 */
	public static FrontalFaceImageVerificationRequest createFrontalFaceImageVerificationRequest(int requestId,
			String sessionId, SessionState sessionState, byte[] frameJpeg) {
		return new FrontalFaceImageVerificationRequest(requestId,
				new FrontalFaceImageVerificationRequest.Data(frameJpeg), sessionId, sessionState);
	}

	public static GenerateOauthTokenRequest createGenerateOauthTokenRequest(int requestId, String sessionId,
			SessionState sessionState) {
		return new GenerateOauthTokenRequest(requestId, sessionId, sessionState);
	}

	public static HeartbeatRequest createHeartbeatRequest(int requestId, String sessionId) {
		return new HeartbeatRequest(requestId, sessionId);
	}

	/**
	 * Unlike the fixed-state helpers, this forwards whatever SessionState the caller gives,
	 * including one not used by those helpers.
	 */
	public static ShowInstructionRequest createInstructionRequest(int requestId, String sessionId,
			SessionState sessionState) {
		return new ShowInstructionRequest(requestId, sessionId, sessionState);
	}

	/**
	 * No Data payload; the detection request is built from id, session and state only.
	 */
	public static LivenessDetectionRequest createLivenessDetectionRequest(int requestId, String sessionId,
			SessionState sessionState) {
		return new LivenessDetectionRequest(requestId, sessionId, sessionState);
	}

	public static ShowInstructionRequest createLivenessInstructionRequest(int requestId, String sessionId) {
		return new ShowInstructionRequest(requestId, sessionId, SessionState.SHOW_LIVENESS_INSTRUCTION);
	}

	public static LivenessRecordingConfirmationRequest createLivenessRecordingConfirmationRequest(int requestId,
			String sessionId, SessionState sessionState, boolean confirmation) {
		return new LivenessRecordingConfirmationRequest(requestId, sessionId, sessionState,
				new LivenessRecordingConfirmationRequest.Data(confirmation));
	}

	public static LookLeftFaceImageVerificationRequest createLookLeftFaceImageVerificationRequest(int requestId,
			String sessionId, SessionState sessionState, byte[] frameJpeg) {
		return new LookLeftFaceImageVerificationRequest(requestId,
				new LookLeftFaceImageVerificationRequest.Data(frameJpeg), sessionId, sessionState);
	}

	/**
	 * The expiry date stays a String and is not parsed here. Data order is country code, type,
	 * expiry date, orientation, matching the parameters.
	 */
	public static ManualClassificationRequest createManualClassificationRequest(int requestId, String sessionId,
			SessionState sessionState, String documentCountryCode, DocumentType documentType, String documentExpireDate,
			DocumentOrientation orientation) {
		return new ManualClassificationRequest(requestId, sessionId, sessionState,
				new ManualClassificationRequest.Data(documentCountryCode, documentType, documentExpireDate, orientation));
	}

	/**
	 * The parameter is named qrContent, and it is placed in the Data of an NFC verification
	 * request as given.
	 */
	public static NfcDataVerificationRequest createNfcDataVerificationRequest(int requestId, String sessionId,
			SessionState sessionState, String qrContent) {
		return new NfcDataVerificationRequest(requestId, sessionId, sessionState,
				new NfcDataVerificationRequest.Data(qrContent));
	}

	public static NfcMrzScanningRequest createNfcMrzScanningRequest(int requestId, String sessionId,
			SessionState sessionState) {
		return new NfcMrzScanningRequest(requestId, sessionId, sessionState);
	}

	public static OcrConfirmationRequest createOcrConfirmationRequest(int requestId, String sessionId,
			SessionState sessionState, boolean confirmation) {
		return new OcrConfirmationRequest(requestId, sessionId, sessionState,
				new OcrConfirmationRequest.Data(confirmation));
	}

	/**
	 * The classification results list and language go into Data as passed. This method takes
	 * jpegBytes before sessionId, while the constructor takes Data first and sessionState last.
	 */
	public static OcrRequest createOcrRequest(int requestId, byte[] jpegBytes, String sessionId,
			SessionState sessionState, Corners documentCorners, List<ClassificationResult> classificationResults,
			String language) {
		return new OcrRequest(requestId,
				new OcrRequest.Data(jpegBytes, documentCorners, classificationResults, language), sessionId,
				sessionState);
	}

	public static ReconnectRequest createReconnectRequest(int requestId, String sessionId) {
		return new ReconnectRequest(requestId, sessionId);
	}

	/**
	 * Builds a LookRightFaceImageVerificationRequest, the counterpart of
	 * createLookLeftFaceImageVerificationRequest, with the same argument layout.
	 */
	public static LookRightFaceImageVerificationRequest createRightFaceImageVerificationRequest(int requestId,
			String sessionId, SessionState sessionState, byte[] frameJpeg) {
		return new LookRightFaceImageVerificationRequest(requestId,
				new LookRightFaceImageVerificationRequest.Data(frameJpeg), sessionId, sessionState);
	}

	/**
	 * The list of user input results is handed to Data as the caller supplies it.
	 */
	public static SaveDocumentDataRequest createSaveDocumentDataRequest(int requestId, String sessionId,
			SessionState sessionState, List<UserInputResult> userInputResults) {
		return new SaveDocumentDataRequest(requestId, sessionId,
				new SaveDocumentDataRequest.Data(userInputResults), sessionState);
	}

	public static SecurityFeatureRecordingConfirmationRequest createSecurityFeatureRecordingConfirmationRequest(
			int requestId, String sessionId, SessionState sessionState, boolean confirmation) {
		return new SecurityFeatureRecordingConfirmationRequest(requestId, sessionId, sessionState,
				new SecurityFeatureRecordingConfirmationRequest.Data(confirmation));
	}

	/**
	 * The timestamp is a primitive long stored after frame and corners in Data. It is taken as
	 * given, with no reading of the clock here.
	 */
	public static SecurityFeatureRequest createSecurityFeatureRequest(int requestId, String sessionId,
			SessionState sessionState, byte[] frameJpeg, Corners documentCorners, long timestamp) {
		return new SecurityFeatureRequest(requestId,
				new SecurityFeatureRequest.Data(frameJpeg, documentCorners, timestamp), sessionId, sessionState);
	}

	/**
	 * A null scaleBack or guessOrientation becomes Boolean.TRUE, while an explicit false is kept.
	 * For example, scaleBack=null and guessOrientation=false give Data(TRUE, FALSE, frameJpeg).
	 * The frame is placed last in Data, even though it comes second among the parameters.
	 */
	public static SegmentationRequest createSegmentationRequest(int requestId, byte[] frameJpeg, String sessionId,
			SessionState sessionState, Boolean scaleBack, Boolean guessOrientation) {
		return new SegmentationRequest(requestId, sessionId, sessionState, new SegmentationRequest.Data(
				scaleBack != null ? scaleBack : Boolean.TRUE,
				guessOrientation != null ? guessOrientation : Boolean.TRUE, frameJpeg));
	}

	public static ShowDocumentDataInputRequest createShowDocumentDataInputRequest(int requestId, String sessionId,
			SessionState sessionState) {
		return new ShowDocumentDataInputRequest(requestId, sessionId, sessionState);
	}

	/**
	 * The start and finish factories for the document component both send only id, session and
	 * state.
	 */
	public static StartDocumentComponentRequest createStartDocumentComponentRequest(int requestId, String sessionId,
			SessionState sessionState) {
		return new StartDocumentComponentRequest(requestId, sessionId, sessionState);
	}

	public static StartEmiratesNfcComponentRequest createStartEmiratesNfcComponentRequest(int requestId,
			String sessionId, SessionState sessionState) {
		return new StartEmiratesNfcComponentRequest(requestId, sessionId, sessionState);
	}

	public static StartNfcComponentRequest createStartNfcComponentRequest(int requestId, String sessionId,
			SessionState sessionState) {
		return new StartNfcComponentRequest(requestId, sessionId, sessionState);
	}

	/**
	 * Data is null only when both platform and deviceFeatures are null. If either is present, Data
	 * holds both, so platform=X with deviceFeatures=null yields Data(X, null), not a null Data.
	 */
	public static StartRequest createStartRequest(int requestId, String sessionId, Platform platform,
			List<DeviceFeature> deviceFeatures) {
		return new StartRequest(requestId, sessionId,
				(platform != null || deviceFeatures != null) ? new StartRequest.Data(platform, deviceFeatures) : null);
	}

	/**
	 * The confirmation factories for tracking, OCR, liveness recording and security feature
	 * recording all wrap one primitive boolean in their own Data type.
	 */
	public static TrackingConfirmationRequest createTrackingConfirmationRequest(int requestId, String sessionId,
			SessionState sessionState, boolean confirmation) {
		return new TrackingConfirmationRequest(requestId, sessionId, sessionState,
				new TrackingConfirmationRequest.Data(confirmation));
	}
}
