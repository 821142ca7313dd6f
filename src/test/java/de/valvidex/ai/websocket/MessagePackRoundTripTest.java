package de.valvidex.ai.websocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.valvidex.ai.websocket.additionalDocument.UserInputResult;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.ErrorResponse;
import de.valvidex.ai.websocket.core.Message;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.ai.websocket.messagepack.MessagePackHelper;
import de.valvidex.ai.websocket.otpauth.EnterOtpResponse;
import de.valvidex.ai.websocket.otpauth.OtpAuthOperation;
import de.valvidex.ai.websocket.otpauth.OtpAuthResult;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.jackson.dataformat.MessagePackFactory;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagePackRoundTripTest {

    private static final String T = "session-1";
    private static final SessionState S = SessionState.FRONT_OCR;
    private static final byte[] IMG = {1, 2, 3};
    private static final Corners C = new Corners(1.5, 2, 3, 4, 5, 6, 7, 8.25);

    @Test
    public void requestFromRequestFactoryKeepsItsFieldsThroughCommand() throws IOException {
        List<WebSocketRequest<?>> requests = Arrays.asList(
                RequestFactory.createAbortRequest(1, T, "user quit"),
                RequestFactory.createAdditionalDocumentImageCaptureRequest(2, T, S, IMG),
                RequestFactory.createBackJalvoLiaDocumentRequest(3, T, S, "scan-id", IMG, IMG, IMG),
                RequestFactory.createBankTransferEndRequest(4, T, S, true),
                RequestFactory.createBankTransferStartRequest(5, T, S),
                RequestFactory.createClassificationRequest(6, IMG, T, S, C),
                RequestFactory.createDocumentImageCaptureRequest(7, T, S, IMG, C),
                RequestFactory.createDocumentImageConfirmationRequest(8, T, S, true, 4),
                RequestFactory.createDocumentImageVerificationRequest(9, T, S, IMG, C),
                RequestFactory.createDocumentSupportsNfcRequest(10, T, S, true),
                RequestFactory.createEmiratesNfcDataProcessRequest(11, T, S, "qr"),
                RequestFactory.createEnterOtpRequest(12, T, S, OtpAuthOperation.OTP_CONFIRM, "1234"),
                RequestFactory.createEsigningConsentScreenAndSendOtpSmsRequest(13, T, S, true),
                RequestFactory.createEsigningEnterOtpRequest(14, T, S, "4321"),
                RequestFactory.createEsigningGetApprovalPhrasesRequest(15, T, S),
                RequestFactory.createEsigningInputMobileNumberRequest(16, T, S, "+49", "1701234"),
                RequestFactory.createEsigningSigningSubmittedRequest(17, T, S),
                RequestFactory.createFaceComparisonRequest(18, T, S),
                RequestFactory.createFinishRequest(19, T),
                RequestFactory.createFinishDocumentComponentRequest(20, T, S),
                RequestFactory.createFrontalFaceImageVerificationRequest(21, T, S, IMG),
                RequestFactory.createFrontJalvoLiaDocumentRequest(22, T, S, "scan-id", IMG, IMG, IMG),
                RequestFactory.createGenerateOauthTokenRequest(23, T, S),
                RequestFactory.createHeartbeatRequest(24, T),
                RequestFactory.createJalvoLiaLivenessRequest(25, T, S, "map", IMG, IMG, IMG, IMG, IMG, IMG, IMG),
                RequestFactory.createLivenessDetectionRequest(26, T, S),
                RequestFactory.createLivenessRecordingConfirmationRequest(27, T, S, true),
                RequestFactory.createLookLeftFaceImageVerificationRequest(28, T, S, IMG),
                RequestFactory.createRightFaceImageVerificationRequest(29, T, S, IMG),
                RequestFactory.createManualClassificationRequest(30, T, S, "DE", DocumentType.IDCARD, "",
                        DocumentOrientation.DOWN),
                RequestFactory.createNfcDataVerificationRequest(31, T, S, "qr"),
                RequestFactory.createNfcMrzScanningRequest(32, T, S),
                RequestFactory.createOcrRequest(33, IMG, T, S, C,
                        Collections.singletonList(new ClassificationResult("DE_ID", 0.9)), "de"),
                RequestFactory.createOcrConfirmationRequest(34, T, S, true),
                RequestFactory.createReconnectRequest(35, T),
                RequestFactory.createSecurityFeatureRequest(36, T, S, IMG, C, 99L),
                RequestFactory.createSecurityFeatureRecordingConfirmationRequest(37, T, S, true),
                RequestFactory.createSegmentationRequest(38, IMG, T, S, false, null),
                RequestFactory.createShowDocumentDataInputRequest(39, T, S),
                RequestFactory.createInstructionRequest(40, T, SessionState.SHOW_FRONT_OCR_INSTRUCTION),
                RequestFactory.createStartRequest(41, T, Platform.ANDROID_SDK, Arrays.asList(DeviceFeature.NFC)),
                RequestFactory.createStartDocumentComponentRequest(42, T, S),
                RequestFactory.createStartEmiratesNfcComponentRequest(43, T, S),
                RequestFactory.createStartNfcComponentRequest(44, T, S),
                RequestFactory.createSaveDocumentDataRequest(45, T, S,
                        Collections.singletonList(new UserInputResult("name", "Eva"))),
                RequestFactory.createTrackingConfirmationRequest(46, T, S, true));

        for (WebSocketRequest<?> request : requests) {
            byte[] packed = MessagePackHelper.packRequest(request);
            WebSocketRequest<?> read = MessagePackHelper.unpackRequest(packed);
            assertSame(request.getCommand().name(), request.getClass(), read.getClass());
            assertArrayEquals(request.getCommand().name(), packed, MessagePackHelper.packRequest(read));
        }

        JalvoLiaDocumentRequest jalvolia = (JalvoLiaDocumentRequest) MessagePackHelper.unpackRequest(
                MessagePackHelper.packRequest(requests.get(2)));
        assertEquals(Command.JALVOLIA_BACK_DOCUMENT, jalvolia.getCommand());
        assertEquals("scan-id", jalvolia.getData().getIdScan());
        assertEquals(S, jalvolia.getState());
    }

    @Test
    public void serverAnswerWithNextStateIsReadIntoItsResponseClass() throws IOException {
        List<WebSocketResponse<?>> answers = Arrays.asList(
                ResponseFactory.createStartResponse(1, T, SessionState.SHOW_FRONT_OCR_INSTRUCTION),
                ResponseFactory.createSegmentationResponse(2, T, SessionState.FRONT_CLASSIFICATION, C),
                ResponseFactory.createEnterOtpResponse(3, T, OtpAuthResult.OTP_MAX_TRIES, SessionState.ENTER_OTP),
                ResponseFactory.createStartNfcComponentResponse(4, T, SessionState.NFC_MRZ_SCANNING,
                        "L01X", "900101", "300101", "1,2", "d", "ID", "FINISH"),
                ResponseFactory.createUserFeedbackResponse(5, T,
                        Collections.singletonList(new Message("idnow.feedback.blurry"))));
        for (WebSocketResponse<?> answer : answers) {
            byte[] packed = MessagePackHelper.packResponse(answer);
            WebSocketResponse<?> read = MessagePackHelper.unpackResponse(packed);
            assertSame(answer.getClass(), read.getClass());
            assertEquals(answer.getNextState(), MessagePackHelper.getNextState(packed));
            assertEquals(answer.getNextState(), read.getNextState());
            assertEquals(answer.getId(), read.getId());
            assertArrayEquals(packed, MessagePackHelper.packResponse(read));
        }
        EnterOtpResponse otp = (EnterOtpResponse) MessagePackHelper.unpackResponse(
                MessagePackHelper.packResponse(answers.get(2)));
        assertEquals(OtpAuthResult.OTP_MAX_TRIES, otp.getData().getOtpAuthResult());
        SegmentationResponse segmentation = (SegmentationResponse) MessagePackHelper.unpackResponse(
                MessagePackHelper.packResponse(answers.get(1)));
        assertEquals(8.25, segmentation.getData().getCorners().getY4(), 0);
        WebSocketResponse<?> feedback = MessagePackHelper.unpackResponse(MessagePackHelper.packResponse(answers.get(4)));
        assertEquals(SessionState.NONE, feedback.getNextState());
        assertEquals("idnow.feedback.blurry", feedback.getFeedbackMessages().get(0).getTitleKey());

        Map<String, Object> unknownState = answer(Command.START, "NEXT_GEN_STATE");
        assertEquals(SessionState.PROCESS_FAILED, MessagePackHelper.getNextState(pack(unknownState)));
    }

    @Test
    public void answerHoldingErrorIsReadAsError() throws IOException {
        byte[] error = MessagePackHelper.packError(new ErrorResponse("E100"));
        assertTrue(MessagePackHelper.isError(error));
        MessagePackHelper.unpackError(error);
        assertFalse(MessagePackHelper.isError(MessagePackHelper.packResponse(
                ResponseFactory.createStartResponse(1, T, SessionState.START))));
    }

    @Test
    public void clientComparesItsMajorVersionWithTheVersionTheServerSent() throws IOException {
        String client = Version.getCurrent();
        assertTrue(Integer.parseInt(client.substring(0, client.indexOf("."))) >= 2);

        Map<String, Object> answer = answer(Command.FINISH, "PROCESSING_DATA");
        answer.put("version", "3.0.0");
        assertEquals("3.0.0", MessagePackHelper.unpackResponse(pack(answer)).getVersion());
        answer.remove("version");
        assertEquals(client, MessagePackHelper.unpackResponse(pack(answer)).getVersion());
    }

    private static Map<String, Object> answer(Command command, String nextState) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", 9);
        answer.put("command", command.name());
        answer.put("token", T);
        answer.put("next_state", nextState);
        return answer;
    }

    private static byte[] pack(Map<String, Object> map) throws IOException {
        return new ObjectMapper(new MessagePackFactory()).writeValueAsBytes(map);
    }
}
