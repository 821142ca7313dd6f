/*
 * Sends an instruction request for the state given in the start data. onStart stores the state and
 * sends it while holding a private lock. onResult calls stop and wraps the response with that
 * state.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;

class IDnowInstructionScreenService implements IDnowService {

    private String TAG = "IDnowInstructionScreenService";
    private NetworkMarker websocketClient;
    /**
     * Guards currentState together with the send in onStart.
     */
    private Object lock;
    private SessionState currentState;

    public IDnowInstructionScreenService(NetworkMarker websocketClient) {
        lock = new Object();
        this.websocketClient = websocketClient;
    }

    private void sendRequest() {
        ((WebSocketConnection) websocketClient).sendRequest(RequestFactory.createInstructionRequest(((WebSocketConnection) websocketClient).nextRequestId(),
                ((WebSocketConnection) websocketClient).sessionId, currentState), currentState);
    }

    public void stop() {
        // The empty synchronized block makes stop, and therefore onResult, wait until an onStart
        // running on another thread has finished storing the state and sending.
        synchronized (lock) {
        }
    }

    @Override
    public void onStart(IDnowStartStateData data) {
        synchronized (lock) {
            this.currentState = data.getState();
            sendRequest();
        }
    }

    @Override
    public IDnowResponseWrapper onResult(WebSocketResponse message) {
        stop();
        // currentState is read after stop has passed the lock, so it reflects the completed
        // onStart.
        return new IDnowResponseWrapper<WebSocketResponse>(currentState, message);
    }
}
