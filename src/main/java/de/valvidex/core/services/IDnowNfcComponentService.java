/*
 * Sends the start-NFC-component request for the step it is started with. onStart stores the state
 * from the start data and at once sends one request built by RequestFactory over the sender, which
 * must be a WebSocketConnection. The response passes through the inherited onResult of
 * IdnowAbstractService.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.ai.websocket.nfc.StartNfcComponentResponse;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;

class IDnowNfcComponentService extends IdnowAbstractService<StartNfcComponentResponse> {

    public IDnowNfcComponentService(NetworkMarker sender) {
        super(sender);
    }

    private void sendNfcData() {
        SessionState sessionState = this.currentState;

        // This cast throws ClassCastException if the constructor was given any other kind of
        // NetworkMarker.
        WebSocketConnection webSocketConnection = (WebSocketConnection) sender;
        webSocketConnection.sendRequest(RequestFactory.createStartNfcComponentRequest(webSocketConnection.nextRequestId(), webSocketConnection.sessionId, sessionState), sessionState);
    }

    @Override
    public IDnowResponseWrapper<StartNfcComponentResponse> onResult(WebSocketResponse wswr) {
        wswr.toString();
        return super.onResult(wswr);
    }

    @Override
    public void onStart(IDnowStartStateData startStateData) {
        this.currentState = startStateData.getState();
        sendNfcData();
    }

}
