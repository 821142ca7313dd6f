/*
 * Sends the user's accept or reject decision on the OCR result. onStart expects an
 * IDnowOcrConfirmStartData, copies its state and confirm flag into fields, records a start
 * analytics event and sends one confirmation request. onResult records a finish event and forces
 * the state to OCR_CONFIRMATION before the base class wraps the response.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.OcrConfirmationResponse;
import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.dto.IDnowOcrConfirmStartData;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.util.Analytics;

public class IDnowOcrConfirmService extends IdnowAbstractService<OcrConfirmationResponse> {

    /**
     * Copied from the start data in onStart and read by sendOcrConfirm; it is false until the
     * first onStart.
     */
    private boolean isAccepted;

    public IDnowOcrConfirmService(NetworkMarker sender) {
        super(sender);
    }

    private void sendOcrConfirm() {
        SessionState sessionState = this.currentState;
        boolean isAccepted = this.isAccepted;

        WebSocketConnection webSocketConnection = (WebSocketConnection) sender;
        webSocketConnection.sendRequest(RequestFactory.createOcrConfirmationRequest(webSocketConnection.nextRequestId(), webSocketConnection.sessionId, sessionState, isAccepted), sessionState);
    }

    @Override
    public IDnowResponseWrapper<OcrConfirmationResponse> onResult(WebSocketResponse wswr) {
        // Overwrites whatever state onStart stored, so every later read of currentState sees
        // OCR_CONFIRMATION.
        this.currentState = SessionState.OCR_CONFIRMATION;
        Analytics.recordEvent("OCR Confirm finished*");
        return super.onResult(wswr);
    }

    @Override
    public void onStart(IDnowStartStateData startStateData) {
        Analytics.recordEvent("OCR Confirm started*");
        // Any other IDnowStartStateData subtype makes this cast throw ClassCastException.
        IDnowOcrConfirmStartData data = (IDnowOcrConfirmStartData) startStateData;
        this.currentState = data.getState();
        this.isAccepted = data.getData().isConfirm();
        sendOcrConfirm();
    }
}
