/*
 * Handles the additional-document image step. On start it records an analytics event and sends one
 * image capture request for the current session state over the websocket connection. On result it
 * clears the stored preview image before delegating to the base service. The image sent is the
 * compressed preview when one exists, otherwise the raw image stored for the state.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.additionalDocument.AddDocumentImageCaptureResponse;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.data.ImageProcessor;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.SdkConfig;

public class IDnowAdditionDocumentImageService extends IdnowAbstractService<AddDocumentImageCaptureResponse> {
    public IDnowAdditionDocumentImageService(NetworkMarker sender) {
        super(sender);
    }

    @Override
    public IDnowResponseWrapper<AddDocumentImageCaptureResponse> onResult(WebSocketResponse result) {
        Analytics.recordEvent("Additional Document finished*");
        // Clearing the preview means a later start falls back to the raw image instead of
        // resending this preview.
        SessionData.getInstance().previewImage = null;
        return super.onResult(result);
    }

    @Override
    public void onStart(IDnowStartStateData params) {
        // currentState must be set before sendManualCommand, which reads it for both the image
        // lookup and the request.
        currentState = params.getState();
        Analytics.recordEvent("Additional Document started*");

        sendManualCommand();
    }

    private void sendManualCommand() {

        SessionData storageService = SessionData.getInstance();
        // The quality setting applies only to compressing the preview; the raw fallback is sent as
        // stored.
        int imageQuality = SdkConfig.getInstance().getImageQuality();

        byte[] data = null;
        byte[] previewData = null;

        // prefer the compressed preview image, fall back to the raw image of the current state
        previewData = storageService.previewImage == null ? null :
                ((ImageProcessor) IDnowOrchestrator.getInstance().imageOperation).compressJpeg(storageService.previewImage, imageQuality);
        // This also falls back when compressJpeg returns null.
        data = previewData == null ? SessionData.getInstance().getRawImage(currentState) : previewData;

        // The cast throws ClassCastException if the sender is some other NetworkMarker.
        WebSocketConnection connection = (WebSocketConnection) sender;
        int requestId = connection.nextRequestId();
        SessionState sState = currentState;
        connection.sendRequest(RequestFactory.createAdditionalDocumentImageCaptureRequest(requestId, connection.sessionId,
                sState, data), sState);
    }
}
