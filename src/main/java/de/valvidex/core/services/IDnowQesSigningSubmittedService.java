/*
 * Tells the server that the signing step was submitted when the step starts, sending only the
 * request ID, the session ID and the step's state. The parent class wraps the reply.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.ai.websocket.esigning.EsigningConsentScreenAndSendOtpSmsResponse;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;

class IDnowQesSigningSubmittedService extends IdnowAbstractService<EsigningConsentScreenAndSendOtpSmsResponse> {
    public IDnowQesSigningSubmittedService(NetworkMarker sender) {
        super(sender);
    }

    @Override
    public IDnowResponseWrapper<EsigningConsentScreenAndSendOtpSmsResponse> onResult(WebSocketResponse response) {
        response.toString();
        return super.onResult(response);
    }

    @Override
    public void onStart(IDnowStartStateData startStateData) {
        // Stored before sendData, which puts it into the request and also passes it as the state
        // for the reply.
        this.currentState = startStateData.getState();
        sendData();
    }

    private void sendData() {
        WebSocketConnection ws = (WebSocketConnection) sender;
        // The request ID comes from the connection's counter at send time, so each start sends a
        // new ID.
        ws.sendRequest(
                RequestFactory.createEsigningSigningSubmittedRequest(
                        ws.nextRequestId(),
                        ws.sessionId,
                        this.currentState
                ),
                this.currentState
        );
    }
}
