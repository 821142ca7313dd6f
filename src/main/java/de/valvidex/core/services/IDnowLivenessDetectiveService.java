/*
 * Starts the liveness detection step by storing the state and sending a request with only the next
 * request id, the session id and that state. onResult wraps any response, of whatever type, with
 * the stored state.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.LivenessDetectionResponse;
import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.capture.PreviewSize;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;

public class IDnowLivenessDetectiveService implements IDnowService {

    private NetworkMarker sender;

    /**
     * Null until onStart; later used as both the request's state and the wrapper's state.
     */
    private SessionState currentState;

    public IDnowLivenessDetectiveService(NetworkMarker sender,
            PreviewSize previewSize) {
        this.sender = sender;
    }

    private void sendLiveness() {
        ((WebSocketConnection) sender).sendRequest(RequestFactory.createLivenessDetectionRequest(((WebSocketConnection) sender).nextRequestId(),
                ((WebSocketConnection) sender).sessionId, currentState), currentState);
    }

    @Override
    public void onStart(IDnowStartStateData data) {
        currentState = data.getState();
        sendLiveness();
    }

    @Override
    public IDnowResponseWrapper onResult(WebSocketResponse message) {
        if (message instanceof LivenessDetectionResponse) {
            ((LivenessDetectionResponse) message).getData().getResult();
        }
        // Every message is wrapped unchanged, whether or not it is a LivenessDetectionResponse.
        return new IDnowResponseWrapper<WebSocketResponse>(currentState, message);
    }
}
