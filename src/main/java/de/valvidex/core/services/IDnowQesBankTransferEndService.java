/*
 * Tells the server that the bank transfer step has ended and whether the payment succeeded.
 * onStart stores the state and sends one end request whose result flag is the paymentSuccessful
 * value held in SessionData. The response goes through the inherited onResult.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.banktransfer.BankTransferEndResponse;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;

class IDnowQesBankTransferEndService extends IdnowAbstractService<BankTransferEndResponse> {

    public IDnowQesBankTransferEndService(NetworkMarker sender) {
        super(sender);
    }

    private void sendData() {
        SessionState sessionState = this.currentState;

        WebSocketConnection webSocketConnection = (WebSocketConnection) sender;
        // paymentSuccessful is read when the request is built, so it has to be set in SessionData
        // before this service is started.
        webSocketConnection.sendRequest(RequestFactory.createBankTransferEndRequest(webSocketConnection.nextRequestId(), webSocketConnection.sessionId, sessionState, SessionData.getInstance().paymentSuccessful), sessionState);
    }

    @Override
    public IDnowResponseWrapper<BankTransferEndResponse> onResult(WebSocketResponse wswr) {
        wswr.toString();
        return super.onResult(wswr);
    }

    @Override
    public void onStart(IDnowStartStateData startStateData) {
        this.currentState = startStateData.getState();
        sendData();
    }
}
