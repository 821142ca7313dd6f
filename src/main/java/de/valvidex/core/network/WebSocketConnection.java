/*
 * Manages one WebSocket session with the backend over OkHttp. connect opens the socket with a
 * WebSocketEventListener, which sets isOpen and connecting and passes each binary frame to the
 * registered ConnectionListeners. Requests are packed with MessagePack and sent only while isOpen
 * is true, and the last request that is not a RECONNECT is kept as pending. A RECONNECT request
 * starts a timer that closes the whole session unless a binary message cancels it first. An ABORT
 * request sets the aborted flag, and sendRequest then refuses every request until connect clears
 * the flag.
 */
package de.valvidex.core.network;

import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Looper;

import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.DeviceFeature;
import de.valvidex.ai.websocket.Platform;
import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.StartRequest;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.WebSocketRequest;
import de.valvidex.ai.websocket.messagepack.MessagePackHelper;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.util.EmptyCheckUtils;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.IDnowReadIDVizHelper;
import de.valvidex.core.util.SdkConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import okio.ByteString;

public class WebSocketConnection implements NetworkMarker {

    public Runnable offlineCallback;
    public String sessionId;
    public WebSocket webSocket;
    public boolean isOpen;
    public boolean connecting;
    public OkHttpClient httpClient;
    public boolean manualDisconnect;
    public WebSocketEventListener listener;
    /**
     * The last request other than RECONNECT, with its session state in pendingState. It is
     * recorded even when the socket is not open.
     */
    public WebSocketRequest pendingRequest;
    public SessionState pendingState;
    public List<ConnectionListener> listeners;
    /**
     * Set when an ABORT command is sent. While set, sendRequest refuses everything, and only
     * connect clears it when it starts a new socket.
     */
    public AtomicBoolean aborted;
    /**
     * Bound to the looper of the thread that builds the connection. Reconnect timeouts are posted
     * here.
     */
    public final Handler handler = new Handler(Looper.myLooper());
    public final Runnable reconnectRunnable = this::onReconnectTimeout;
    /**
     * Shared by every instance and only advanced under the class lock in nextRequestId.
     */
    public static int requestCounter;
    public static WebSocketConnection instance;

    public WebSocketConnection(String sessionId) {
        aborted = new AtomicBoolean(false);
        initialize(sessionId);
    }

    public final void initialize(String sessionId) {
        // Pings every 5 seconds, so a dead connection shows up as a failure callback on the
        // listener.
        httpClient = new OkHttpClient.Builder().pingInterval(5, TimeUnit.SECONDS).build();
        listener = new WebSocketEventListener(this);
        listeners = new ArrayList<>();
        this.sessionId = sessionId;
        pendingRequest = null;
        pendingState = null;
        offlineCallback = null;
        manualDisconnect = false;
        isOpen = false;
        connecting = false;
    }

    /**
     * Opens the WebSocket connection if the network is available, otherwise runs the offline
     * callback.
     */

    public void connect() {
        // A new connect attempt drops any pending reconnect timeout, so the timeout cannot close
        // the session under the new socket.
        cancelReconnect();
        manualDisconnect = false;
        if (IDnowCommonUtils.isNetworkAvailable(IDnowOrchestrator.getContext())) {
            Request request = new Request.Builder()
                    .url(ServerEnvironment.resolveBaseUrl(IDnowOrchestrator.config.token, ServerEnvironment.EndpointType.WEBSOCKET)).build();
            // The connecting guard stops a second socket from being created while one is opening.
            // onClosed, onFailure, disconnect and an oversized send reset it.
            if (!connecting) {
                webSocket = httpClient.newWebSocket(request, listener);
                connecting = true;
                // Clears an earlier ABORT so requests can be sent on the new socket.
                aborted.set(false);
            }
        } else {
            // With no network, nothing is opened and the optional offline callback runs instead.
            if (offlineCallback != null)
                offlineCallback.run();
        }
    }

    public void disconnect() {
        // The flags are reset before the null check, so the state is cleared even when no socket
        // exists. manualDisconnect stops onFailure from reconnecting.
        manualDisconnect = true;
        isOpen = false;
        connecting = false;
        if (webSocket == null)
            return;
        // Close code 1001 tells the server the client is going away.
        webSocket.close(1001, "Manual disconnect");
        webSocket = null;
        offlineCallback = null;
        cancelReconnect();
    }

    public int nextRequestId() {
        // Locks on the class because the counter is static. The first id handed out is 1.
        synchronized (WebSocketConnection.class) {
            return ++requestCounter;
        }
    }

    public void cancelReconnect() {
        handler.removeCallbacks(reconnectRunnable);
    }

    public void sendStartRequest() {
        String serverVersion = SessionData.getInstance().webSocketVersion;
        boolean isServerSupportsFrontSecurityFeature = false;
        // The start request carries device features only if the server version parses as
        // major.minor.patch and is at least 2.12.0.
        if (!EmptyCheckUtils.isNullOrEmpty(serverVersion)) {
            try {
                String[] versions = serverVersion.split("\\.");
                if (null != versions && 3 == versions.length) {
                    int[] referencedVersions = {2, 12, 0};   // Major, Minor, Patch

                    // Compares the parts in order and stops at the first difference. "2.12.0"
                    // reaches i == 2 and counts as supported, "2.13.1" is supported at the minor
                    // part, "2.11.9" is not, and "2.12" fails the length check. A non-numeric part
                    // throws, and the flag stays false.
                    for (int i = 0; i < 3; i++) {
                        int backendSplitVersion = Integer.parseInt(versions[i]);
                        if (backendSplitVersion != referencedVersions[i]) {
                            if (backendSplitVersion > referencedVersions[i]) {
                                isServerSupportsFrontSecurityFeature = true;
                            }
                            break;
                        }
                        // The referenced version itself is supported as well
                        if (i == 2) {
                            isServerSupportsFrontSecurityFeature = true;
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        StartRequest request = null;
        if (isServerSupportsFrontSecurityFeature){
            ArrayList<DeviceFeature> deviceFeatures = new ArrayList<>();
            deviceFeatures.add(DeviceFeature.SECURITY_FEATURE_RECORDING);
            deviceFeatures.add(DeviceFeature.LIVENESS_RECORDING);
            // OTP authentication is offered only when the configured components list contains its
            // enum name.
            boolean isOtpAuthNeeded = SdkConfig.getInstance().components != null && SdkConfig.getInstance().components.contains(DeviceFeature.OTP_AUTH.name());
            if (isOtpAuthNeeded) {
                deviceFeatures.add(DeviceFeature.OTP_AUTH);
            }
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(IDnowOrchestrator.getContext());
            // NFC is offered only when the device has an NFC adapter and the chip reader reports
            // that it is available.
            if (nfcAdapter != null && IDnowReadIDVizHelper.INSTANCE.isReadIDNFCAvailable()){
                deviceFeatures.add(DeviceFeature.NFC);
            }
            boolean isSdkPlatform = false;
            // Without a context, the platform stays at the non-SDK value. With one, any package
            // name other than the two fixed app names counts as SDK use.
            if (null != IDnowOrchestrator.getContext()) {
                String packageName = IDnowOrchestrator.getContext().getPackageName();
                if (!packageName.equals("io.idnow.autoident") && !packageName.equals("de.valvidex.androidaidemo")) {
                    isSdkPlatform = true;
                }
            }
            Platform platform = isSdkPlatform ? Platform.ANDROID_SDK : Platform.ANDROID_IDNOW;
            request = RequestFactory.createStartRequest(nextRequestId(), sessionId, platform, deviceFeatures);
        }else{
            // Older servers, and servers whose version is unknown, get a start request with no
            // platform and no device features.
            request = RequestFactory.createStartRequest(nextRequestId(), sessionId, null, null);
        }
        sendRequest(request, SessionState.START);
    }

    public final boolean sendRequest(WebSocketRequest request, SessionState state) {
        // Once aborted, nothing more is sent and false is returned.
        if (aborted.get())
            return false;
        // The ABORT request itself still goes out; only later requests are blocked.
        if ((request.getCommand() != null) && (request.getCommand().equals(Command.ABORT)))
            aborted.set(true);
        try {
            byte[] data = MessagePackHelper.packRequest(request);
            // If the socket's outgoing queue plus this frame would reach the fixed byte limit, a
            // security-feature frame is dropped on its own. Any other request cancels the socket
            // and resets both flags, so connect can open a new one.
            if (webSocket.queueSize() + data.length >= 19922944) {
                if (state != null && state == SessionState.FRONT_SECURITY_FEATURE)
                    return false;
                webSocket.cancel();
                isOpen = false;
                connecting = false;
                return false;
            }
            // A RECONNECT request is not stored as pending. It restarts the timeout instead, 30000
            // ms unless configured, after which onReconnectTimeout closes the session unless a
            // binary message arrives first.
            if (Command.RECONNECT != request.getCommand()) {
                pendingRequest = request;
                pendingState = state;
            } else {
                cancelReconnect();
                Integer timeout = SdkConfig.getInstance().reconnectTimeout;
                handler.postDelayed(reconnectRunnable, null == timeout ? 30000 : timeout);
            }
            // While the socket is not open, the request is only recorded as pending and false is
            // returned.
            if (isOpen) {
                return webSocket.send(ByteString.of(data));
            }
        } catch (Exception e) {
            // A packing error or a null socket ends here, and the method returns false.
            System.out.println(e.getMessage());
        }
        return false;
    }

    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    /**
     * Force-closes the main activity if there is one, then releases the orchestrator's resources.
     */
    public static void closeSession() {
        IDnowOrchestrator sdkOrchestrator = IDnowOrchestrator.getInstance();
        if (sdkOrchestrator.mainActivity != null) {
            sdkOrchestrator.mainActivity.forceCloseActivity();
        }
        sdkOrchestrator.releaseResources();

    }

    public final void onReconnectTimeout() {
        // Posts to the main looper because this can run on the handler's thread or on OkHttp's
        // callback threads.
        new Handler(Looper.getMainLooper()).post(WebSocketConnection::closeSession);
    }

    /**
     * Builds and sends one security-feature frame. The state passed in also decides how
     * sendRequest handles a full queue.
     */
    public void sendSecurityFeature(SessionState state, byte[] data, Corners corners, int id, long timestamp) {
        WebSocketRequest request = RequestFactory.createSecurityFeatureRequest(id, sessionId, state, data, corners, timestamp);
        sendRequest(request, state);
    }


    /**
     * Implemented by consumers. The event listener calls each one in the order it was registered.
     */
    public interface ConnectionListener {

        /**
         * Receives a binary message from the server.
         *
         * @param data the data that are to be parsed
         */
        void update(byte[] data);

        void onWebSocketOpen();
    }

}
