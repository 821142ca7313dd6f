package de.valvidex.sdk.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.valvidex.sdk.Config;
import de.valvidex.sdk.Interface_VideoLiveStream;
import de.valvidex.sdk.util.Util_Log;
import de.valvidex.sdk.util.Util_UtilUI;
import de.valvidex.sdk.util.Util_VideoSessionConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class Network_WebSocketService {

    private static final String LOGTAG = "IDNOW_WEBSOCKET";
    private static Network_WebSocketService instance;

    private Interface_VideoLiveStream sink;
    private WebSocket webSocket;

    public static synchronized Network_WebSocketService getInstance() {
        if (instance == null) {
            instance = new Network_WebSocketService();
        }
        return instance;
    }

    public synchronized void setSink(Interface_VideoLiveStream sink) {
        this.sink = sink;
    }

    public synchronized void removeSink() {
        this.sink = null;
    }

    public synchronized void connect(String url) {
        if (webSocket != null) {
            return;
        }
        try {
            OkHttpClient client = IDnowOkHttpFactory.createOkHttpClient(IDnowSocketFactory.SOCKET_TYPE.WEBSOCKET, 30, 1, 0);
            webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new Listener());
        } catch (Exception e) {
            Util_Log.e(LOGTAG, "cannot open websocket", e);
        }
    }

    public synchronized void disconnect() {
        if (webSocket != null) {
            webSocket.close(1000, "identification finished");
            webSocket = null;
        }
    }

    public synchronized boolean send(JsonObject message) {
        return webSocket != null && webSocket.send(message.toString());
    }

    private synchronized Interface_VideoLiveStream getSink() {
        return sink;
    }

    private synchronized void closed(WebSocket socket) {
        if (webSocket == socket) {
            webSocket = null;
        }
    }

    private void dispatch(JsonObject message) {
        String command = string(message, "command");
        if ("videoSessionConfig".equals(command)) {
            Util_VideoSessionConfig.set(string(message, "sessionId"), string(message, "token"));
            return;
        }
        if ("agentConnected".equals(command)) {
            Config.AGENT_CONNECTED = true;
        }
        Interface_VideoLiveStream target = getSink();
        if (target == null) {
            Util_Log.w(LOGTAG, "no sink for " + command);
            return;
        }
        switch (command) {
            case "agentConnected":
                target.agentConnected();
                break;
            case "takeScreenshot":
                target.takeScreenshot(string(message, "number"));
                break;
            case "toggleFlashlight":
                target.toggleFlashlight(string(message, "type"));
                break;
            case "activateTorchMode":
                target.activateTorchMode();
                break;
            case "deactivateTorchMode":
                target.deactivateTorchMode();
                break;
            case "enableAutoFocus":
                target.enableAutoFocus();
                break;
            case "focus":
                target.focusCommand();
                break;
            case "swapCamera":
                target.swapCamera(message.get("action").getAsInt());
                break;
            case "endCall":
                target.onEndCall(message.get("status").getAsInt());
                break;
            default:
                Util_Log.w(LOGTAG, "unknown command " + command);
        }
    }

    private static String string(JsonObject message, String key) {
        JsonElement element = message.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onMessage(WebSocket socket, String text) {
            final JsonObject message;
            try {
                message = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                Util_Log.e(LOGTAG, "unreadable message: " + text);
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> dispatch(message));
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            closed(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            Util_Log.e(LOGTAG, "websocket failure: " + t.getMessage());
            closed(socket);
            Interface_VideoLiveStream target = getSink();
            if (target instanceof Activity) {
                Util_UtilUI.showLiveStreamErrorDialog((Activity) target, true);
            }
        }
    }
}
