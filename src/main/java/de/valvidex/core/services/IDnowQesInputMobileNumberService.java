/*
 * Sends the user's mobile number to the server when the input-mobile-number step starts. The
 * parent class wraps the reply. The country ISO code, prefix and number part all come from the
 * shared SessionData singleton, so they must be stored there before onStart.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.ai.websocket.esigning.EsigningInputMobileNumberResponse;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;

class IDnowQesInputMobileNumberService extends IdnowAbstractService<EsigningInputMobileNumberResponse> {
    public IDnowQesInputMobileNumberService(NetworkMarker sender) {
        super(sender);
    }

    @Override
    public IDnowResponseWrapper<EsigningInputMobileNumberResponse> onResult(WebSocketResponse response) {
        response.toString();
        return super.onResult(response);
    }

    @Override
    public void onStart(IDnowStartStateData startStateData) {
        // Set before sendData, which uses it in the request and as the reply's state.
        this.currentState = startStateData.getState();
        sendData();
    }

    private void sendData() {
        // The ISO country code travels as its own field, apart from the dialled number.
        String phoneCountryCode = SessionData.getInstance().phoneCountryIsoCode;
        SessionData storageManager = SessionData.getInstance();
        // The number is the prefix followed by the number part, with no separator. For example,
        // prefix "12" and part "345" give "12345". Java string concatenation writes "null" for a
        // null field.
        String phoneNumber = storageManager.phonePrefix + storageManager.phoneNumberPart;

        WebSocketConnection ws = (WebSocketConnection) sender;
        ws.sendRequest(
                RequestFactory.createEsigningInputMobileNumberRequest(
                        ws.nextRequestId(),
                        ws.sessionId,
                        this.currentState,
                        phoneCountryCode,
                        phoneNumber
                ),
                this.currentState
        );
    }
}
