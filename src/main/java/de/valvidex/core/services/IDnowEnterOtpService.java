/*
 * Sends one enter-OTP request per step start. onStart reads the OTP operation and code from the
 * start data into fields, then builds the request from them with the connection's next request id
 * and session id. Result handling is passed through unchanged to IdnowAbstractService.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.ai.websocket.otpauth.EnterOtpResponse;
import de.valvidex.ai.websocket.otpauth.OtpAuthOperation;
import de.valvidex.core.dto.IDnowEnterOtpData;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;

public class IDnowEnterOtpService extends IdnowAbstractService<EnterOtpResponse> {

    private String otpCode;
    private OtpAuthOperation otpAuthOperation;

    public IDnowEnterOtpService(NetworkMarker websocketClient) {
        super(websocketClient);
    }

    private void sendEnterOtpRequest() {
        ((WebSocketConnection) sender).sendRequest(RequestFactory.createEnterOtpRequest(((WebSocketConnection) sender).nextRequestId(),
                ((WebSocketConnection) sender).sessionId,
                currentState,
                otpAuthOperation,
                otpCode), currentState);
    }

    @Override
    public IDnowResponseWrapper<EnterOtpResponse> onResult(WebSocketResponse message) {
        return super.onResult(message);
    }

    @Override
    public void onStart(IDnowStartStateData data) {
        currentState = data.getState();
        // Callers must pass an IDnowEnterOtpData here; any other start data type makes this cast
        // throw ClassCastException.
        IDnowEnterOtpData startStateData = (IDnowEnterOtpData) data;
        otpAuthOperation = startStateData.getData().getOtpAuthOperation();
        otpCode = startStateData.getData().getOtpCode();
        // Both fields must be set before this call, since sendEnterOtpRequest reads them rather
        // than taking parameters.
        sendEnterOtpRequest();
    }
}
