/*
 * Sends the OTP the user entered to the server when the enter-OTP step starts. The parent class
 * wraps the reply. The code is not passed in; sendData reads it from the shared SessionData
 * singleton at send time, so it must already be stored there before onStart is called.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.ai.websocket.esigning.EsigningEnterOtpResponse;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;

class IDnowQesEnterOtpService extends IdnowAbstractService<EsigningEnterOtpResponse> {
    public IDnowQesEnterOtpService(NetworkMarker sender) {
        super(sender);
    }

    @Override
    public IDnowResponseWrapper<EsigningEnterOtpResponse> onResult(WebSocketResponse response) {
        response.toString();
        return super.onResult(response);
    }

    @Override
    public void onStart(IDnowStartStateData startStateData) {
        // Set first so sendData can put the step's state into the request and pass it as the
        // reply's state.
        this.currentState = startStateData.getState();
        sendData();
    }

    private void sendData() {
        WebSocketConnection ws = (WebSocketConnection) sender;
        // otpCode is read at this moment, so a value stored after onStart returns is not sent.
        ws.sendRequest(
                RequestFactory.createEsigningEnterOtpRequest(
                        ws.nextRequestId(),
                        ws.sessionId,
                        this.currentState,
                        SessionData.getInstance().otpCode
                ),
                this.currentState
        );
    }
}
