/*
 * Ends a document component step by storing the state and sending a finish request with the next
 * request id, the session id and that state. The response goes through the inherited onResult.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.additionalDocument.FinishDocumentComponentResponse;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;

public class IDnowFinishDocumentComponentService extends IdnowAbstractService<FinishDocumentComponentResponse> {


    public IDnowFinishDocumentComponentService(NetworkMarker websocketClient) {
        super(websocketClient);
    }

    private void sendFinishDocumentComponent() {
        ((WebSocketConnection) sender).sendRequest(RequestFactory.createFinishDocumentComponentRequest(((WebSocketConnection) sender).nextRequestId(),
                ((WebSocketConnection) sender).sessionId, currentState), currentState);
    }

    @Override
    public void onStart(IDnowStartStateData data) {
        currentState = data.getState();
        sendFinishDocumentComponent();
    }
}
