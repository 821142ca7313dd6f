/*
 * Receives OkHttp callbacks for one WebSocketConnection and writes its state fields directly. On
 * open it marks the connection open and notifies the listeners, and each binary frame cancels the
 * reconnect timeout and goes to every listener. A normal close ends the session, while a failure
 * resets the flags and reconnects unless the user disconnected.
 */
package de.valvidex.core.network;

import de.valvidex.core.IDnowOrchestrator;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketEventListener extends WebSocketListener {

    public final WebSocketConnection connection;

    public WebSocketEventListener(WebSocketConnection connection) {
        this.connection =connection;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        connection.isOpen =true;
        for (int i =0; i < connection.listeners.size(); i++)
            connection.listeners.get(i).onWebSocketOpen();
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Empty frames are ignored and do not cancel the reconnect timeout.
        if (0 == bytes.size() || null == bytes.toByteArray()) {
            return;
        }

        byte[] data = bytes.toByteArray();

        // Any binary frame counts as an answer from the server, so the pending reconnect timeout
        // is dropped.
        connection.cancelReconnect();
        for (int i =0; i < connection.listeners.size(); i++)
            connection.listeners.get(i).update(data);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answers the server's close with the normal close code 1000.
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);

        connection.isOpen =false;
        connection.connecting =false;
        connection.webSocket =null;
        connection.offlineCallback =  null;
        connection.cancelReconnect();
        // Only a normal close (1000) ends the session; any other code only clears the state.
        if (1000 == code) {
            connection.onReconnectTimeout();

        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        IDnowOrchestrator.getInstance().stopServices();

        // Wait a moment before trying to reconnect
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.getMessage();
        }
        connection.isOpen =false;
        // connecting must be cleared here, or connect would skip creating a new socket.
        connection.connecting =false;
        if (!connection.manualDisconnect) {
            connection.connect();
        }
    }
}
