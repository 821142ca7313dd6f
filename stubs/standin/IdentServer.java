// Stand-in for the identification server (REST and WebSocket), which can't be had: a mockwebserver on a free localhost port.
package standin;

import com.google.gson.Gson;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.ErrorResponse;
import de.valvidex.ai.websocket.core.Message;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.ai.websocket.messagepack.MessagePackHelper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

public class IdentServer {

    private static final String WEBSOCKET_PATH = "/ws/v1";

    public final Map<String, String> messages = new LinkedHashMap<>();
    public final Map<String, Object> customizations = new LinkedHashMap<>();
    public final Map<String, Object> versions = new LinkedHashMap<>();
    public final Map<String, byte[]> fonts = new LinkedHashMap<>();
    public final Map<String, String> originalData = new LinkedHashMap<>();
    public final List<Map<String, Object>> introItems = new ArrayList<>();
    public final Map<String, Object> resources = new LinkedHashMap<>();
    public final Map<Command, DataPayload> data = new EnumMap<>(Command.class);
    public final Map<SessionState, Command> answers = new EnumMap<>(SessionState.class);
    public final Map<Command, String> errors = new EnumMap<>(Command.class);
    public final Map<Command, List<Message>> feedback = new EnumMap<>(Command.class);
    public final List<WebSocketRequest> requests = new CopyOnWriteArrayList<>();
    public final List<RecordedRequest> restRequests = new CopyOnWriteArrayList<>();
    public String sessionKey;
    public String sessionType;
    public String phoneNumber;
    public int restError;

    private final Queue<SessionState> flow;
    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();

    public IdentServer(List<SessionState> flow) {
        this.flow = new ConcurrentLinkedQueue<>(flow);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    public void start() throws IOException {
        server.start();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public String restUrl() {
        return server.url("/").toString();
    }

    public String webSocketUrl() {
        return server.url(WEBSOCKET_PATH).toString().replaceFirst("^http", "ws");
    }

    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest();
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals(WEBSOCKET_PATH)) {
            return new MockResponse().withWebSocketUpgrade(new Socket());
        }
        restRequests.add(request);
        if (restError != 0) {
            return new MockResponse().setResponseCode(restError);
        }
        String route = request.getMethod() + " " + path;
        if (route.equals("POST /identifications/start")) {
            Map<String, String> start = new LinkedHashMap<>();
            start.put("sessionKey", sessionKey);
            start.put("sessionType", sessionType);
            start.put("phoneNumber", phoneNumber);
            return json(start);
        }
        if (route.matches("POST /identifications/[^/]+/cancel")) {
            return json(new LinkedHashMap<>());
        }
        if (route.equals("POST /resources")) {
            Map<String, Object> resources = new LinkedHashMap<>();
            resources.put("messages", messages);
            resources.put("customizations", customizations);
            resources.put("versions", versions);
            resources.put("fonts", new ArrayList<>(fonts.keySet()));
            resources.put("introItemDatas", introItems);
            resources.putAll(this.resources);
            return json(resources);
        }
        if (route.matches("GET /sessions/[^/]+/fonts/[^/]+")) {
            byte[] font = fonts.get(request.getRequestUrl().pathSegments().get(3));
            return font == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(font));
        }
        if (route.matches("GET /sessions/[^/]+/qes/original-data")) {
            return json(originalData);
        }
        if (route.matches("POST /sessions/[^/]+/recordings")) {
            return new MockResponse();
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
    }

    private final class Socket extends WebSocketListener {

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            try {
                WebSocketRequest request = MessagePackHelper.unpackRequest(bytes.toByteArray());
                requests.add(request);
                if (errors.containsKey(request.getCommand())) {
                    webSocket.send(ByteString.of(MessagePackHelper.packError(new ErrorResponse(errors.get(request.getCommand())))));
                    return;
                }
                SessionState nextState = flow.poll();
                if (nextState == null) {
                    return;
                }
                Command command = answers.getOrDefault(request.getState(), request.getCommand());
                WebSocketResponse<DataPayload> response = new WebSocketResponse<>(request.getId(), command, Version.getCurrent(),
                        request.getToken(), data.get(command), nextState);
                response.setFeedbackMessages(feedback.get(command));
                webSocket.send(ByteString.of(MessagePackHelper.packResponse(response)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }
    }
}
