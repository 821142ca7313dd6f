/*
 * Runs the front or back document image capture step. onStart stores the session state, records a
 * start event and immediately calls sendImageCaptureData. That method picks the front or back
 * frame and corner metadata from the shared SessionData singleton and branches on SdkConfig. In
 * manual capture mode, goManualOCR sends the stored raw image. Otherwise the YUV frame is
 * converted to a bitmap, compressed to JPEG and sent. onResult records a finished event and
 * returns the response wrapped with the state that started the capture.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.data.BitmapHolder;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.ImageOperation;
import de.valvidex.core.data.ImageProcessor;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.QuadCoordinates;
import de.valvidex.core.util.SdkConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class IDnowDocumentImageCaptureService implements IDnowService {

    private NetworkMarker         sender;
    private ImageOperation        imageProcessor;

    /**
     * Null until onStart runs. It is then reused as the request's state, as the key passed to
     * sendRequest and as the state in the result wrapper.
     */
    private SessionState          currentState;

    /**
     * Shared singleton holding the frames, corner metadata and raw images captured earlier in the
     * session.
     */
    private SessionData storageManager;


    public IDnowDocumentImageCaptureService(NetworkMarker sender, ImageOperation imageProcessor) {
        this.sender = sender;
        this.imageProcessor = imageProcessor;
        storageManager = SessionData.getInstance();
    }

    private void sendImageCaptureData() {
        Frame frame = null;
        QuadCoordinates metadata;
        // Only FRONT_DOCUMENT_IMAGE_CAPTURE selects the front pair; any other state, including
        // null, falls through to the back frame and back metadata.
        if (currentState != null && currentState == SessionState.FRONT_DOCUMENT_IMAGE_CAPTURE) {
            frame = storageManager.frontFrame;
            metadata = storageManager.frontMetadata;
        } else {
            frame = storageManager.backFrame;
            metadata = storageManager.backMetadata;
        }

        // The manual check comes before the frame check, so in manual mode the frame chosen above
        // is ignored and the raw image stored in SessionData is sent instead.
        if(SdkConfig.getInstance().isManualCaptureEnabled()) {
            goManualOCR();
        } else if (frame != null) {
            int width = frame.width;
            int height = frame.height;

            BitmapHolder holder = ((ImageProcessor) imageProcessor).yuvToBitmap(frame.data, width, height);
            // JPEG quality comes from SdkConfig here, whereas the selfie services use a fixed 100.
            byte[] image = ((ImageProcessor) imageProcessor).compressJpeg(holder, SdkConfig
                    .getInstance()
                    .getImageQuality());
            ((WebSocketConnection) sender).sendRequest(RequestFactory.createDocumentImageCaptureRequest(((WebSocketConnection) sender).nextRequestId(),
                    ((WebSocketConnection) sender).sessionId, currentState, image,
                    metadata.toCorners()), currentState);
        }
    }

    private void goManualOCR() {
        // The raw image is looked up by the current state, so it must have been stored under that
        // same state before this runs.
        byte[] image = SessionData.getInstance().getRawImage(currentState);
        SessionData sessionData = SessionData.getInstance();
        // Corners stay null when the state is null or no metadata is stored, and the request is
        // still sent with null corners.
        Corners corners = null;
        // front states take the front document corners, every other state the back ones
        if (currentState != null) {
            QuadCoordinates metadata;
            // Unlike sendImageCaptureData, FRONT_OCR also counts as a front state here.
            if (currentState == SessionState.FRONT_OCR || currentState == SessionState.FRONT_DOCUMENT_IMAGE_CAPTURE) {
                metadata = sessionData.frontMetadata;
            } else {
                metadata = sessionData.backMetadata;
            }
            if (metadata != null) {
                corners = metadata.toCorners();
            }
        }
        ((WebSocketConnection) sender).sendRequest(RequestFactory.createDocumentImageCaptureRequest(((WebSocketConnection) sender).nextRequestId(),
                ((WebSocketConnection) sender).sessionId, currentState, image,
                corners), currentState);

    }

    public void stop() {
    }

    @Override
    public void onStart(IDnowStartStateData data) {
        currentState = data.getState();
        // For any state other than the two capture states, msg stays empty and is still passed to
        // recordEvent.
        String msg = "";
        AtomicBoolean isEnabled = Analytics.enabled;
        if (currentState != null) {
            switch (currentState) {
                case FRONT_DOCUMENT_IMAGE_CAPTURE:
                    msg = "Front Document Image Capture started*";
                    break;
                case BACK_DOCUMENT_IMAGE_CAPTURE:
                    msg = "Back Document Image Capture started*";
                    break;
            }
        }
        Analytics.recordEvent(msg);

        // The state must be assigned first, because the request and the side selection both read
        // currentState.
        sendImageCaptureData();
    }

    @Override
    public IDnowResponseWrapper onResult(WebSocketResponse message) {
        AtomicBoolean isEnabled = Analytics.enabled;
        String msg = "";
        if (currentState != null) {
            switch (currentState) {
                case FRONT_DOCUMENT_IMAGE_CAPTURE:
                    msg = "Front Document Image Capture finished*";
                    break;
                case BACK_DOCUMENT_IMAGE_CAPTURE:
                    msg = "Back Document Image Capture finished*";
                    break;
            }
        }
        Analytics.recordEvent(msg);

        stop();
        // The response is paired with the state stored by the last onStart call.
        return new IDnowResponseWrapper<WebSocketResponse>(currentState, message);
    }
}
