/*
 * Sends the centred selfie for frontal face verification. onStart records a start event and stores
 * the state. If the start data is IDnowManualSelfieStartData, it also reads the manual-selfie
 * flag. getSelfieLastFrameAsJpeg then supplies either the stored manual selfie bytes or a
 * half-size JPEG of the latest front frame. onResult records a finished event before delegating.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.FrontalFaceImageVerificationResponse;
import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.data.BitmapHolder;
import de.valvidex.core.data.DataCenter;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.ImageOperation;
import de.valvidex.core.data.ImageProcessor;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowManualSelfieStartData;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.util.Analytics;

class IDnowFrontalImageVerificationService
        extends IdnowAbstractService<FrontalFaceImageVerificationResponse> {

    private ImageOperation imageProcessor;
    private DataCenter dataCenter;
    private byte[] lastImage;
    /**
     * Set only when the start data is the manual-selfie type. Otherwise it keeps its value from an
     * earlier onStart on this instance, false by default.
     */
    private boolean isManualSelfie;

    public IDnowFrontalImageVerificationService(
            NetworkMarker websocketClient,
            DataCenter dataCenter,
            ImageOperation imageProcessor) {
        super(websocketClient);
        this.dataCenter = dataCenter;
        this.imageProcessor = imageProcessor;
    }

    private byte[] getSelfieLastFrameAsJpeg() {
        // Manual selfies are sent exactly as stored in SessionData, with no resizing or
        // recompression.
        if (isManualSelfie) {
            lastImage = SessionData.getInstance().selfieImage;
            return lastImage;
        }

        byte[] image = null;

        Frame frame = dataCenter.getFrontFrame(false);

        if (frame != null) {
            int width = frame.width;
            int height = frame.height;
            BitmapHolder holder = ((ImageProcessor) imageProcessor).yuvToBitmap(frame.data, width, height);
            // Integer halving, so a 640x480 frame is sent at 320x240.
            holder = ((ImageProcessor) imageProcessor).resizeBitmap(holder, width / 2, height / 2);
            image = ((ImageProcessor) imageProcessor).compressJpeg(holder, 100);
            lastImage = image;
        }
        return image;
    }

    private void sendCenterSelfie(byte[] image) {
        // Nothing is sent when neither a manual selfie nor a front frame is available.
        if (image != null) {
            ((WebSocketConnection) sender).sendRequest(RequestFactory.createFrontalFaceImageVerificationRequest(((WebSocketConnection) sender).nextRequestId(),
                    ((WebSocketConnection) sender).sessionId, currentState,
                    image), currentState);
        }
    }

    @Override
    public IDnowResponseWrapper<FrontalFaceImageVerificationResponse> onResult(WebSocketResponse message) {
        Analytics.recordEvent("Frontal Image Verification finished*");
        return super.onResult(message);
    }

    @Override
    public void onStart(IDnowStartStateData data) {
        Analytics.recordEvent("Frontal Image Verification started*");
        // The manual flag is read before the image is fetched, because getSelfieLastFrameAsJpeg
        // branches on it.
        if (data instanceof IDnowManualSelfieStartData) {
            IDnowManualSelfieStartData manualSelfieStartData = (IDnowManualSelfieStartData) data;
            currentState = manualSelfieStartData.getState();
            isManualSelfie = manualSelfieStartData.getData().isManualSelfie();
        } else {
            currentState = data.getState();
        }

        sendCenterSelfie(getSelfieLastFrameAsJpeg());
    }
}
