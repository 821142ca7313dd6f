package de.valvidex.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quabelix.AppRun;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.WebSocketRequest;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.IDnowConfig;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.processing.IDnowTracker;
import de.valvidex.core.services.IDnowServiceController;
import de.valvidex.core.ui.main.IDnowActivity;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.IdentServer;

@RunWith(RobolectricTestRunner.class)
public class WebSocketConnectionTest {

    private IdentServer server;
    private WebSocketConnection connection;
    private IDnowServiceController controller;
    private final RecordingActivity activity = new RecordingActivity();

    @Before
    public void setUp() throws Exception {
        server = new IdentServer(Collections.singletonList(SessionState.SHOW_FRONT_OCR_INSTRUCTION));
        server.start();
        IDnowConfig config = new IDnowConfig();
        config.token = "LOC-12345";
        config.customEnvironments.add(AppRun.localEnvironment(server));
        IDnowOrchestrator.config = config;
        IDnowOrchestrator.appContext = RuntimeEnvironment.getApplication();
        IDnowOrchestrator orchestrator = IDnowOrchestrator.getInstance();
        orchestrator.mainActivity = activity;
        connection = new WebSocketConnection("S1");
        orchestrator.networkClient = connection;
        controller = new IDnowServiceController(connection, orchestrator.stateStore, new IDnowTracker(orchestrator.stateStore), null);
        new Thread(controller).start();
        while (controller.looper == null) {
            Thread.sleep(1);
        }
    }

    @After
    public void tearDown() throws Exception {
        connection.disconnect();
        controller.looper.quit();
        server.shutdown();
        IDnowOrchestrator.instance = null;
        IDnowOrchestrator.appContext = null;
        IDnowOrchestrator.config = null;
    }

    @Test
    public void connectSendsStartAndTheAnswerReachesTheActivity() throws Exception {
        connection.connect();

        IDnowResponseWrapper wrapper = activity.responses.poll(10, TimeUnit.SECONDS);
        assertNotNull(wrapper);
        WebSocketRequest request = server.requests.get(0);
        assertEquals(Command.START, request.getCommand());
        assertEquals(SessionState.START, request.getState());
        assertEquals("S1", request.getToken());
        WebSocketResponse response = wrapper.getResponse();
        assertEquals(Command.START, response.getCommand());
        assertEquals(request.getId(), response.getId());
        assertEquals(SessionState.SHOW_FRONT_OCR_INSTRUCTION, response.getNextState());
    }

    public static class RecordingActivity extends IDnowActivity {
        final BlockingQueue<IDnowResponseWrapper> responses = new LinkedBlockingQueue<>();

        @Override
        public void dispatchDataResponse(IDnowResponseWrapper wrapper) {
            responses.add(wrapper);
        }
    }
}
