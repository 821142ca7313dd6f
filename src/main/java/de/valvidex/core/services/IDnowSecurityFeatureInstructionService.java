/*
 * Sends the show-instruction request for the security-feature step when it starts. It records
 * analytics events at the start and when the reply arrives. The reply is wrapped by the parent
 * class.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SecurityFeatureShowFrontInstructionResponse;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.util.Analytics;

public class IDnowSecurityFeatureInstructionService extends IdnowAbstractService<SecurityFeatureShowFrontInstructionResponse> {
    public IDnowSecurityFeatureInstructionService(NetworkMarker sender) {
        super(sender);
    }

    @Override
    public IDnowResponseWrapper<SecurityFeatureShowFrontInstructionResponse> onResult(WebSocketResponse response) {
        // Recorded before the parent class wraps the reply, so the event is logged even if
        // wrapping throws.
        Analytics.recordEvent("SF Instruction finished*");
        return super.onResult(response);
    }

    @Override
    public void onStart(IDnowStartStateData startStateData) {
        Analytics.recordEvent("SF Instruction started*");
        // Needed before sending, since the request and its reply state both use currentState.
        this.currentState = startStateData.getState();
        this.sendShowDocumentInstruction();
    }

    private void sendShowDocumentInstruction() {
        // The sender must be a WebSocketConnection; any other NetworkMarker makes this cast throw.
        WebSocketConnection ws=(WebSocketConnection)sender;
        ws.sendRequest(RequestFactory.createInstructionRequest(ws.nextRequestId(),ws.sessionId, this.currentState), this.currentState);
    }
}
