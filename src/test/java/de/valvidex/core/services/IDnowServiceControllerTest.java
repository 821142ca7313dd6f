package de.valvidex.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quabelix.AppRun;

import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.ai.websocket.SegmentationResponse;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.additionalDocument.UserInputResult;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.WebSocketRequest;
import de.valvidex.ai.websocket.messagepack.MessagePackHelper;
import de.valvidex.ai.websocket.otpauth.OtpAuthOperation;
import de.valvidex.core.IDnowConfig;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.IDnowResult;
import de.valvidex.core.data.DataCenter;
import de.valvidex.core.data.Frame;
import de.valvidex.core.dto.IDnowEnterOtpData;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.ui.main.finish.IDnowFinishProcessFragment;
import de.valvidex.core.util.SdkConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.jackson.dataformat.MessagePackFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.IdentServer;

@RunWith(RobolectricTestRunner.class)
public class IDnowServiceControllerTest {

    private static final String TOKEN = "LOC-ABCDE";

    private IdentServer server;
    private ActivityController<IDnowActivity> screen;
    private IDnowOrchestrator orchestrator;
    private volatile IDnowResult result;

    private void serve(SessionState... flow) throws Exception {
        server = new IdentServer(Arrays.asList(flow));
        server.start();
    }

    private IDnowActivity open() {
        IDnowConfig config = new IDnowConfig();
        config.token = TOKEN;
        config.customEnvironments.add(AppRun.localEnvironment(server));
        orchestrator = IDnowOrchestrator.getInstance();
        orchestrator.resultListener = identResult -> result = identResult;
        orchestrator.initialize(Robolectric.buildActivity(Activity.class).setup().get(), config);
        orchestrator.sessionId = "session-1";
        SdkConfig.getInstance().introScreenEnabled = false;
        screen = Robolectric.buildActivity(IDnowActivity.class).setup();
        return screen.get();
    }

    @After
    public void stop() throws Exception {
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        server.shutdown();
        reset();
    }

    @Before
    public void reset() {
        AppRun.reset();
    }

    @Test
    public void flowFromStartToFinishHandsFinishAnswerToActivity() throws Exception {
        serve(SessionState.PROCESSING_DATA, SessionState.PROCESSING_DATA);
        IDnowActivity activity = open();
        pumpUntil(() -> IDnowFinishProcessFragment.findMe(activity) != null);
        assertEquals(Arrays.asList(Command.START, Command.FINISH), commands());
        assertEquals("session-1", server.requests.get(1).getToken());
    }

    @Test
    public void reconnectAnswerResendsStart() throws Exception {
        serve(SessionState.NONE);
        server.answers.put(SessionState.START, Command.RECONNECT);
        open();
        pumpUntil(() -> server.requests.size() == 2);
        assertEquals(Arrays.asList(Command.START, Command.START), commands());
    }

    @Test
    public void abortAnswerReleasesConnectionAndServices() throws Exception {
        serve(SessionState.NONE, SessionState.NONE);
        server.answers.put(SessionState.SHOW_BACK_OCR_INSTRUCTION, Command.ABORT);
        IDnowActivity activity = open();
        pumpUntil(() -> server.requests.size() == 1);
        WebSocketConnection connection = (WebSocketConnection) orchestrator.networkClient;
        assertNotNull(orchestrator.serviceController);
        activity.continueInstructionScreenButton(SessionState.SHOW_BACK_OCR_INSTRUCTION);
        pumpUntil(() -> orchestrator.networkClient == null);
        assertNull(orchestrator.serviceController);
        assertNull(orchestrator.tracker);
        assertTrue(connection.manualDisconnect);
        assertNull(connection.webSocket);
    }

    @Test
    public void errorAnswerEndsIdentWithError() throws Exception {
        serve();
        server.errors.put(Command.START, "internal");
        open();
        pumpUntil(() -> result != null);
        assertEquals(IDnowResult.ResultType.ERROR, result.getResultType());
        assertEquals("PROCESS_FAILED", result.getStatusCode());
    }

    @Test
    public void stateFromUiBecomesCommandOfItsService() throws Exception {
        serve();
        IDnowActivity activity = open();
        pumpUntil(() -> server.requests.size() == 1);
        Map<SessionState, Command> expected = new LinkedHashMap<>();
        expected.put(SessionState.SHOW_BACK_OCR_INSTRUCTION, Command.SHOW_INSTRUCTION);
        expected.put(SessionState.SHOW_FRONT_SECURITY_INSTRUCTION, Command.SHOW_INSTRUCTION);
        expected.put(SessionState.START_DOCUMENT_COMPONENT, Command.START_DOCUMENT_COMPONENT);
        expected.put(SessionState.SHOW_DOCUMENT_INSTRUCTION, Command.SHOW_INSTRUCTION);
        expected.put(SessionState.FINISH_DOCUMENT_COMPONENT, Command.FINISH_DOCUMENT_COMPONENT);
        expected.put(SessionState.FRONT_TRACKING_CONFIRMATION, Command.TRACKING_CONFIRMATION);
        expected.put(SessionState.FACE_LIVENESS, Command.LIVE_DETECTION);
        expected.put(SessionState.FACE_COMPARISON, Command.COMPARISON);
        expected.put(SessionState.START_NFC_COMPONENT, Command.START_NFC_COMPONENT);
        expected.put(SessionState.NFC_MRZ_SCANNING, Command.NFC_MRZ_SCANNING);
        expected.put(SessionState.GENERATE_OAUTH_TOKEN, Command.GENERATE_OAUTH_TOKEN);
        expected.put(SessionState.NFC_DATA_VERIFICATION, Command.NFC_DATA_VERIFICATION);
        expected.put(SessionState.BANKTRANSFER_START, Command.BANKTRANSFER_START);
        expected.put(SessionState.BANKTRANSFER_END, Command.BANKTRANSFER_END);
        expected.put(SessionState.ESIGNING_INPUT_MOBILE_NUMBER, Command.ESIGNING_INPUT_MOBILE_NUMBER);
        expected.put(SessionState.ESIGNING_GET_APPROVAL_PHRASES, Command.ESIGNING_GET_APPROVAL_PHRASES);
        expected.put(SessionState.ESIGNING_CONSENT_SCREEN_AND_SEND_OTP_SMS, Command.ESIGNING_CONSENT_SCREEN_AND_SEND_OTP_SMS);
        expected.put(SessionState.ESIGNING_ENTER_OTP, Command.ESIGNING_ENTER_OTP);
        expected.put(SessionState.ESIGNING_SIGNING_SUBMITTED, Command.ESIGNING_SIGNING_SUBMITTED);
        for (SessionState state : expected.keySet()) {
            activity.sendCommandFromUiToController(new IDnowStartStateData<>(state));
        }
        pumpUntil(() -> server.requests.size() == expected.size() + 1);
        int i = 1;
        for (Map.Entry<SessionState, Command> entry : expected.entrySet()) {
            WebSocketRequest request = server.requests.get(i++);
            assertEquals(entry.getKey().name(), entry.getValue(), request.getCommand());
            assertEquals(entry.getKey(), request.getState());
        }
    }

    @Test
    public void uiChoicesTravelInTheRequestsOfTheirServices() throws Exception {
        serve();
        IDnowActivity activity = open();
        pumpUntil(() -> server.requests.size() == 1);
        activity.ocrConfirmation(true);
        activity.sendManualClassification("DE", DocumentType.IDCARD);
        activity.confirmAdditionDocument(false);
        activity.onUserInputContinueClickListener(Arrays.asList(new UserInputResult("NAME", "Max")));
        activity.sendCommandFromUiToController(new IDnowEnterOtpData(SessionState.ENTER_OTP, OtpAuthOperation.OTP_CONFIRM, "123456"));
        pumpUntil(() -> server.requests.size() == 6);
        assertEquals(Arrays.asList(Command.START, Command.OCR_CONFIRMATION, Command.MANUAL_CLASSIFICATION,
                Command.DOCUMENT_IMAGE_CONFIRMATION, Command.SUBMIT_DOCUMENT_DATA_INPUT, Command.ENTER_OTP), commands());
        assertEquals(true, data(1).get("confirmed"));
        assertEquals("DE", data(2).get("document_country_code"));
        assertEquals("IDCARD", data(2).get("document_type"));
        assertEquals(false, data(3).get("accept"));
        assertEquals("[{field_type=NAME, value=Max}]", String.valueOf(data(4).get("user_input_results")));
        assertEquals("OTP_CONFIRM", data(5).get("operation"));
        assertEquals("123456", data(5).get("otp"));
    }

    @Test
    public void segmentedCameraFrameIsCroppedForClassification() throws Exception {
        serve(SessionState.NONE, SessionState.FRONT_CLASSIFICATION);
        server.data.put(Command.SEGMENTATION, new SegmentationResponse.Data(new Corners(47, 35, 422, 35, 422, 317, 47, 317)));
        IDnowActivity activity = open();
        pumpUntil(() -> server.requests.size() == 1);
        activity.sendCommandFromUiToController(new IDnowStartStateData<>(SessionState.FRONT_SEGMENTATION));
        DataCenter camera = orchestrator.stateStore;
        pumpUntil(() -> {
            long timestamp = System.nanoTime();
            camera.frontFrames.push(new Frame(new byte[640 * 480 * 3 / 2], 640, 480, 17, 0, timestamp));
            camera.backFrames.push(new Frame(new byte[640 * 480 * 3 / 2], 640, 480, 17, 0, timestamp));
            camera.notifyListeners();
            return server.requests.size() == 2;
        });
        pumpUntil(() -> server.requests.size() == 3);
        assertEquals(Arrays.asList(Command.START, Command.SEGMENTATION, Command.CLASSIFICATION), commands());
        assertEquals(SessionState.FRONT_CLASSIFICATION, server.requests.get(2).getState());
        assertTrue(((byte[]) data(1).get("image")).length > 0);
        assertTrue(((byte[]) data(2).get("image")).length > 0);
        Map<?, ?> border = (Map<?, ?>) data(2).get("corners");
        assertEquals(0, ((Number) border.get("x1")).doubleValue(), 3);
        assertEquals(900, ((Number) border.get("x2")).doubleValue(), 3);
        assertEquals(900 * 282 / 375.0, ((Number) border.get("y3")).doubleValue(), 3);
    }

    private Map<?, ?> data(int index) throws Exception {
        byte[] packed = MessagePackHelper.packRequest(server.requests.get(index));
        return (Map<?, ?>) new ObjectMapper(new MessagePackFactory()).readValue(packed, Map.class).get("data");
    }

    private List<Command> commands() {
        List<Command> commands = new ArrayList<>();
        for (WebSocketRequest request : server.requests) {
            commands.add(request.getCommand());
        }
        return commands;
    }

    private static void pumpUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
