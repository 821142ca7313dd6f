/*
 * Ends the session by sending a finish request. onStart records the state and sends the request
 * over the WebSocketConnection, tagged with that state. onResult calls stop and wraps the response
 * with the same state.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;

public class IDnowProcessingDataService implements IDnowService {

    private NetworkMarker sender;
    private SessionState currentState;

    public IDnowProcessingDataService(NetworkMarker sender) {
        this.sender = sender;
    }

    @Override
    public IDnowResponseWrapper onResult(WebSocketResponse wswr) {
        stop();
        return new IDnowResponseWrapper(currentState, wswr);
    }

    @Override
    public void onStart(IDnowStartStateData startStateData) {
        this.currentState = startStateData.getState();
        // The finish request itself carries only the request id and session id; the state is
        // passed to sendRequest separately.
        WebSocketConnection webSocketConnection = (WebSocketConnection) sender;
        webSocketConnection.sendRequest(
                RequestFactory.createFinishRequest(webSocketConnection.nextRequestId(), webSocketConnection.sessionId),
                this.currentState);
    }

    public void stop() {

    }
}
