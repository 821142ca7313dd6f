/*
 * Asks the server to verify NFC data. onStart records the step's state and sends one verification
 * request carrying the nfcQrContent held in the SessionData singleton. The request is tagged with
 * that state and a fresh request id from the connection, and responses are handled by the
 * inherited onResult.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.ai.websocket.nfc.NfcDataVerificationResponse;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;

class IDnowNfcDataVerificationService extends IdnowAbstractService<NfcDataVerificationResponse> {

    public IDnowNfcDataVerificationService(NetworkMarker sender) {
        super(sender);
    }

    private void sendNfcData() {
        SessionState sessionState = this.currentState;

        WebSocketConnection webSocketConnection = (WebSocketConnection) sender;
        // nfcQrContent is read only when the request is built, so it must already be stored in
        // SessionData before onStart runs.
        webSocketConnection.sendRequest(RequestFactory.createNfcDataVerificationRequest(webSocketConnection.nextRequestId(), webSocketConnection.sessionId, sessionState, SessionData.getInstance().nfcQrContent), sessionState);
    }

    @Override
    public IDnowResponseWrapper<NfcDataVerificationResponse> onResult(WebSocketResponse wswr) {
        wswr.toString();
        return super.onResult(wswr);
    }

    @Override
    public void onStart(IDnowStartStateData startStateData) {
        this.currentState = startStateData.getState();
        sendNfcData();
    }
}
