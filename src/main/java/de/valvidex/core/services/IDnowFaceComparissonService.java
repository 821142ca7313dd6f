/*
 * Starts the face comparison step by sending a request that carries only the next request id, the
 * session id and the current state. The response is handled by the inherited onResult of
 * IdnowAbstractService.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.FaceComparisonResponse;
import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;

class IDnowFaceComparissonService extends IdnowAbstractService<FaceComparisonResponse> {


    public IDnowFaceComparissonService(NetworkMarker websocketClient) {
        super(websocketClient);
    }

    private void sendFaceComparision() {
        ((WebSocketConnection) sender).sendRequest(RequestFactory.createFaceComparisonRequest(((WebSocketConnection) sender).nextRequestId(),
                ((WebSocketConnection) sender).sessionId, currentState), currentState);
    }

    @Override
    public void onStart(IDnowStartStateData data) {
        // Stored before sending because the request reads currentState.
        currentState = data.getState();
        sendFaceComparision();
    }
}
