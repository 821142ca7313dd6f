/*
 * Runs the document preview confirmation step. onStart records an analytics event, reads the
 * confirm flag and image id from the start data, and sends one confirmation request for the
 * current state over the websocket connection. onResult records a matching event and defers to the
 * base service.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.DocumentImageCaptureResponse;
import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartDocumentConfirmStateData;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.util.Analytics;

public class IDnowDocumentConfirmationService extends IdnowAbstractService<DocumentImageCaptureResponse> {
    public IDnowDocumentConfirmationService(NetworkMarker mSender) { super(mSender); }
    private boolean isConfirm = false;
    private int imageId;

    @Override
    public IDnowResponseWrapper<DocumentImageCaptureResponse> onResult(WebSocketResponse result) {
        Analytics.recordEvent( "Document Preview finished*" );

        return super.onResult(result);
    }

    @Override
    public void onStart(IDnowStartStateData params) {
        Analytics.recordEvent("Document Preview started*" );
        currentState = params.getState();
        // The cast throws ClassCastException unless the start data is the document-confirmation
        // subtype, which carries the flag and the image id.
        IDnowStartDocumentConfirmStateData documentConfirmParams = (IDnowStartDocumentConfirmStateData)params;

        // Both values are kept in fields, but only this request reads them.
        isConfirm = documentConfirmParams.getData().isConfirm();
        imageId = documentConfirmParams.getData().getImageId();

        WebSocketConnection connection = (WebSocketConnection) sender;
        int requestId = connection.nextRequestId();
        connection.sendRequest(RequestFactory.createDocumentImageConfirmationRequest(
                requestId, connection.sessionId, currentState, isConfirm, imageId), currentState);
    }
}
