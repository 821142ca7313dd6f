// Stand-in for the video host (REST and WebSocket) on localhost: answers SDP offers, sends the agent commands its caller gives it.
package videohost;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class VideoHostServer implements Closeable {

    private static final Pattern VIDEO_PATH = Pattern.compile("/video/api/v1/identifications/([^/]+)/(.*)");

    private final MockWebServer server = new MockWebServer();
    private final String sessionId;
    private final String sessionToken;
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();
    private final CountDownLatch clientConnected = new CountDownLatch(1);
    private volatile WebSocket client;

    public VideoHostServer(String sessionId, String sessionToken) {
        this.sessionId = sessionId;
        this.sessionToken = sessionToken;
    }

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start();
    }

    public String apiHost() {
        return server.url("/api/").toString();
    }

    public String websocketHost() {
        return "ws://" + server.getHostName() + ":" + server.getPort() + "/ws/";
    }

    public String videoHost() {
        return server.url("/video/").toString();
    }

    public List<RecordedRequest> requests() {
        return requests;
    }

    public boolean awaitClient(long timeoutMs) throws InterruptedException {
        return clientConnected.await(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public void send(String command, Object... keyValues) {
        JsonObject message = new JsonObject();
        message.addProperty("command", command);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value instanceof Number) {
                message.addProperty((String) keyValues[i], (Number) value);
            } else {
                message.addProperty((String) keyValues[i], String.valueOf(value));
            }
        }
        WebSocket socket = client;
        if (socket == null) {
            throw new IllegalStateException("No client connected");
        }
        socket.send(message.toString());
    }

    public JsonObject pollMessage(String command) {
        for (JsonObject message : received) {
            if (command.equals(message.get("command").getAsString())) {
                received.remove(message);
                return message;
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        WebSocket socket = client;
        if (socket != null) {
            socket.close(1001, "server shutdown");
        }
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getPath();
        if (path.startsWith("/ws/")) {
            return new MockResponse().withWebSocketUpgrade(new Agent());
        }
        requests.add(request);
        Matcher matcher = VIDEO_PATH.matcher(path);
        if (!matcher.matches() || !"POST".equals(request.getMethod())) {
            return new MockResponse().setResponseCode(404);
        }
        String action = matcher.group(2);
        if (action.equals("cancel")) {
            return new MockResponse().setResponseCode(200);
        }
        if (!action.startsWith("sessions/" + sessionId + "/") || !sessionToken.equals(request.getHeader("X-Session-Token"))) {
            return new MockResponse().setResponseCode(404).setBody("{\"errors\":[{\"id\":\"SESSION_NOT_FOUND\"}]}");
        }
        if (action.endsWith("/sdp")) {
            JsonObject offer = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.addProperty("sdpMessage", answerFor(offer.get("sdpMessage").getAsString()));
            answer.addProperty("isOffer", false);
            answer.addProperty("tieBreaker", "video-host");
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
        }
        if (action.endsWith("/setupcomplete")) {
            return new MockResponse().setResponseCode(204);
        }
        return new MockResponse().setResponseCode(404);
    }

    private static String answerFor(String offer) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith("m=")) {
                sdp.append(line).append("\r\na=sendrecv\r\n");
            }
        }
        return sdp.toString();
    }

    private class Agent extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            client = webSocket;
            JsonObject config = new JsonObject();
            config.addProperty("command", "videoSessionConfig");
            config.addProperty("sessionId", sessionId);
            config.addProperty("token", sessionToken);
            webSocket.send(config.toString());
            clientConnected.countDown();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(JsonParser.parseString(text).getAsJsonObject());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, reason);
        }
    }
}
