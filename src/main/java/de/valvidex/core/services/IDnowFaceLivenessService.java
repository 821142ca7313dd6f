/*
 * Sends a face-turn verification image. onStart stores the state and takes the latest front frame
 * from DataCenter. getSelfieLastFrameAsJpeg converts that frame to a half-size JPEG at quality
 * 100. The JPEG is then sent as a look-left or look-right verification request, depending on the
 * state.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.LivenessDetectionResponse;
import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.data.BitmapHolder;
import de.valvidex.core.data.DataCenter;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.ImageOperation;
import de.valvidex.core.data.ImageProcessor;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;

public class IDnowFaceLivenessService
        extends IdnowAbstractService<LivenessDetectionResponse> {

    private ImageOperation imageProcessor;
    private DataCenter dataCenter;
    /**
     * Holds the most recent JPEG built by getSelfieLastFrameAsJpeg. It is overwritten only when a
     * frame was available.
     */
    private byte[] lastImage;

    public IDnowFaceLivenessService(NetworkMarker websocketClient,
            DataCenter dataCenter, ImageOperation imageProcessor) {
        super(websocketClient);
        this.dataCenter = dataCenter;
        this.imageProcessor = imageProcessor;
    }

    private byte[] getSelfieLastFrameAsJpeg() {
        byte[] image = null;
        Frame frame = dataCenter.getFrontFrame(false);
        if (frame != null) {
            int width = frame.width;
            int height = frame.height;
            BitmapHolder holder = ((ImageProcessor) imageProcessor).yuvToBitmap(frame.data, width, height);
            // Each side is halved with integer division, so a 1280x721 frame becomes 640x360.
            holder = ((ImageProcessor) imageProcessor).resizeBitmap(holder, width / 2, height / 2);
            image = ((ImageProcessor) imageProcessor).compressJpeg(holder, 100);
            lastImage = image;
        }
        return image;
    }

    private void sendFaceLeft(byte[] image) {
        // A null image means no frame was available, and then no request is sent.
        if (image != null) {
            ((WebSocketConnection) sender).sendRequest(RequestFactory.createLookLeftFaceImageVerificationRequest(((WebSocketConnection) sender).nextRequestId(),
                    ((WebSocketConnection) sender).sessionId, currentState,
                    image), currentState);
        }
    }

    private void sendFaceRight(byte[] image) {
        if (image != null) {
            ((WebSocketConnection) sender).sendRequest(RequestFactory.createRightFaceImageVerificationRequest(((WebSocketConnection) sender).nextRequestId(),
                    ((WebSocketConnection) sender).sessionId, currentState,
                    image), currentState);
        }
    }

    @Override
    public void onStart(IDnowStartStateData data) {
        currentState = data.getState();

        // Only FACE_LOOKLEFT_IMAGE_VERIFICATION sends the look-left request; any other state,
        // including null, sends the look-right one.
        if (currentState != null && currentState.equals(SessionState
                .FACE_LOOKLEFT_IMAGE_VERIFICATION)) {
            sendFaceLeft(getSelfieLastFrameAsJpeg());
        } else {
            sendFaceRight(getSelfieLastFrameAsJpeg());
        }
    }
}
