/*
 * Sends a captured document image for classification and turns the answer into a snapshot in the
 * data center. onStart picks the front or back capture frame by state. With manual capture enabled
 * it sends the stored processed image and saved corner metadata. Otherwise it maps the
 * segmentation quad onto the frame, crops to the quad's bounds, resizes so the longer side is
 * CLASSIFICATION_WIDTH, rescales the quad into that image, and sends a JPEG with its corners.
 * onResult stores the classifications and top probability and, when the bundle carries a
 * segmentation, saves a snapshot of the matching frames.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.ClassificationResponse;
import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.data.BitmapHolder;
import de.valvidex.core.data.ClassificationBundle;
import de.valvidex.core.data.DataCenter;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.FrameInfo;
import de.valvidex.core.data.ImageOperation;
import de.valvidex.core.data.ImageProcessor;
import de.valvidex.core.data.ResultSnapshot;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.QuadCoordinates;
import de.valvidex.core.util.SdkConfig;

class IDnowClassificationService implements IDnowService {

    private NetworkMarker mSender;
    private DataCenter mDataCenter;
    /**
     * Bundle shared between the two phases. An automatic onStart replaces it and attaches the
     * segmentation, and onResult fills in the classifications, score and options.
     */
    private ClassificationBundle mClassificationResult = new ClassificationBundle();
    private ImageOperation mImageProcessor;
    private IDnowSegmentationService mSegmentationService;
    private SessionData storageService;
    private SessionState currentState;
    private FrameInfo mSegmentationResult;
    /**
     * Target length in pixels of the longer side of the image sent for classification; a square
     * crop gets this length on both sides.
     */
    private final int CLASSIFICATION_WIDTH = 900;

    public IDnowClassificationService(DataCenter dataCenter,  NetworkMarker sender, ImageOperation processor,
                                      IDnowSegmentationService segmentationService) {
        mDataCenter = dataCenter;
        mSender = sender;
        mImageProcessor = processor;
        mSegmentationService = segmentationService;
        storageService  = SessionData.getInstance();
    }

    /**
     * Both front classification states read the front metadata, while every other state, null
     * included, reads the back metadata. Without metadata the request carries null corners.
     */
    private void goManualOCRFlow() {
        QuadCoordinates rawCoordinates;
        if (currentState != null &&
                (currentState == SessionState.FRONT_CLASSIFICATION || currentState == SessionState.FRONT_SUB_CLASSIFICATION)) {
            rawCoordinates = SessionData.getInstance().frontMetadata;
        }
        else {
            rawCoordinates = SessionData.getInstance().backMetadata;
        }

        WebSocketConnection networkMarker = (WebSocketConnection) mSender;
        SessionState sState = currentState;

        byte[] processedData = SessionData.getInstance().getProcessedImage(currentState, 50);
        Corners border = null;
        if (rawCoordinates != null) {
            border = rawCoordinates.toCorners();
        }
        int requestId = ((WebSocketConnection) mSender).nextRequestId();
        networkMarker.sendRequest(RequestFactory.createClassificationRequest(requestId, processedData, networkMarker.sessionId, sState, border),
                sState);
    }

    public void reset() {

    }

    public void stop() {

    }

    @Override
    public IDnowResponseWrapper onResult(WebSocketResponse response) {
        // Only the two main classification states have named events; sub-classification states and
        // null record an empty event name.
        Analytics.recordEvent(currentState != null ?
                currentState == SessionState.FRONT_CLASSIFICATION ? "Front Classification finished*" :
                        currentState == SessionState.BACK_CLASSIFICATION ? "Back Classification finished*" : "" : "");
        ClassificationResponse resp = (ClassificationResponse) response;
        // A null or empty list leaves the bundle's previous classifications and score unchanged.
        if (resp.getData().getClassifications() != null && resp.getData().getClassifications().size() > 0) {
            mClassificationResult.classifications = resp.getData().getClassifications();
            // The score is the probability of the first entry in the server's list.
            mClassificationResult.score = resp.getData().getClassifications().get(0).getProbability();

            mClassificationResult.classifications.get(0).toString();
            double score = mClassificationResult.score;
            String result = mClassificationResult.classifications.get(0).getClassification();

            FrameInfo info = mClassificationResult.segmentation;

            if (info != null) {
                // Both frames are looked up by the same segmentation timestamp, one from the front
                // store and one from the back store.
                Frame previewFrame = mDataCenter.getFrontFrameById(info.timestamp);
                Frame backFrame = mDataCenter.getBackFrameById(mClassificationResult.segmentation.timestamp);
                ResultSnapshot snapshot = new ResultSnapshot(mClassificationResult, previewFrame, backFrame);
                // && binds tighter than ||, so this matches either front classification state when
                // non-null; a state matching neither branch stores no snapshot.
                if (currentState != null && currentState == SessionState.FRONT_CLASSIFICATION || currentState != null && currentState == SessionState.FRONT_SUB_CLASSIFICATION) {
                    mDataCenter.frontSnapshot = snapshot;
                } else if (currentState != null && currentState == SessionState.BACK_CLASSIFICATION || currentState != null && currentState == SessionState.BACK_SUB_CLASSIFICATION) {
                    mDataCenter.backSnapshot = snapshot;
                }

            }
        }
        // Document options are copied even when no classifications came back.
        if (resp.getData().getDocumentOptions() != null)
            mClassificationResult.options = resp.getData().getDocumentOptions();
        stop();
        return new IDnowResponseWrapper<>(currentState, response);
    }

    @Override
    public void onStart(IDnowStartStateData startStateData) {
        currentState = startStateData.getState();
        Analytics.recordEvent(currentState != null ?
                currentState == SessionState.FRONT_CLASSIFICATION ? "Front Classification started*" :
                        currentState == SessionState.BACK_CLASSIFICATION ? "Back Classification started*" : "" : "");

        // The segmentation is fetched on every start, but only the automatic branch uses it.
        mSegmentationResult =  mSegmentationService.getResult();

        Frame frame = null;
        if (currentState != null &&
                (currentState == SessionState.FRONT_CLASSIFICATION || currentState == SessionState.FRONT_SUB_CLASSIFICATION)) {
            frame = storageService.getFrontCaptureFrame();
        }
        else {
            frame = storageService.getBackCaptureFrame();
        }

        // With no capture frame for the state, nothing is sent.
        if (frame != null) {

            if (SdkConfig.getInstance().isManualCaptureEnabled()) {
                goManualOCRFlow();
            }
            else {

                QuadCoordinates nSegmentation = mSegmentationResult.metadata;
                // Without segmentation metadata the automatic branch sends nothing.
                if (nSegmentation != null) {

                    // Called before the quad is scaled or any of its bounds are read.
                    nSegmentation.unpackValues();
                    // 1. crop and scale (remember to transform the coordinates as well)
                    // 1.1 crop
                    // 1.1.1 find the start and end values
                    int cropX = 0;
                    int cropY = 0;
                    int maxX = frame.width;
                    int maxY = frame.height;

                    // width and heigth the segmentation algorithm has been evaluated on
                    int segW = mSegmentationResult.width;
                    int segH = mSegmentationResult.height;

                    BitmapHolder bitmap = ((ImageProcessor) mImageProcessor).yuvToBitmap(frame.data, frame.width, frame.height);

                    // Maps segmentation coordinates to frame pixels. For example, a 640x360
                    // segmentation on a 1280x720 frame gives 2.0 on both axes.
                    float scaleX = ((float)frame.width)/(float)segW;
                    float scaleY = ((float)frame.height)/(float)segH;

                    nSegmentation = nSegmentation.scaleXY(scaleX,scaleY);
                    // The shifted copy is taken before clamping, so its origin is the scaled
                    // quad's own minimum corner.
                    QuadCoordinates nCropped = nSegmentation.shiftToOrigin();

                    // 1.1.2 find crop starting point
                    cropX = nSegmentation.minX() > 0 ? nSegmentation.minX() : 0;
                    // Negative minima clamp to 0, and maxima beyond the frame clamp to the frame's
                    // size, which keeps the crop inside the frame edges.
                    cropY = nSegmentation.minY() > 0 ? nSegmentation.minY() : 0;

                    maxX = nSegmentation.maxX() < frame.width ? nSegmentation.maxX() : frame.width;
                    maxY = nSegmentation.maxY() < frame.height ? nSegmentation.maxY() : frame.height;

                    BitmapHolder cropped = ((ImageProcessor) mImageProcessor).cropBitmap(bitmap,
                            cropX, cropY, maxX - cropX, maxY - cropY);

                    // Example: bounds from 100 to 1100 in x and from 50 to 680 in y give a
                    // 1000x630 crop.
                    int width = maxX - cropX;
                    int height = maxY - cropY;

                    // 2. prepare classification data
                    float ratio = (float) (width)/height;
                    // 2.1 scale max width
                    int resizedWidth = CLASSIFICATION_WIDTH, resizedHeight = CLASSIFICATION_WIDTH;

                    // Continuing the example, 1000x630 is wider than tall, so the width becomes
                    // 900 and the height round(900/1.587) = 567. A 630x1000 portrait crop would
                    // give 567x900.
                    if (width < height) {
                        resizedWidth = Math.round(ratio*resizedHeight);
                    }
                    else {
                        resizedHeight = Math.round(resizedWidth/ratio);
                    }

                    // Per-axis factors from the crop to the resized image, 900/1000 = 0.9 and
                    // 567/630 = 0.9 in the example. The shifted quad is scaled by them so its
                    // corners match the image sent.
                    float ox = (float)resizedWidth/(float)(maxX -cropX);
                    float oy = (float)resizedHeight/(float)(maxY -cropY);

                    // 3. Prepare a lower quality jpeg for classification
                    nCropped = nCropped.scaleXY(ox,oy);

                    cropped = ((ImageProcessor) mImageProcessor).resizeBitmap(cropped,resizedWidth, resizedHeight);

                    byte[] nc = ((ImageProcessor) mImageProcessor).compressJpeg(cropped, SdkConfig.getInstance().getImageQuality());
                    // Each automatic request gets a fresh bundle, so onResult pairs the response
                    // with this start's segmentation.
                    mClassificationResult = new ClassificationBundle();
                    mClassificationResult.segmentation = mSegmentationResult;
                    // The request id is stored in the bundle and reused for the request itself.
                    mClassificationResult.requestId = ((WebSocketConnection) mSender).nextRequestId();

                    WebSocketConnection networkMarker = (WebSocketConnection) mSender;
                    SessionState sState = currentState;

                    Corners border = nCropped.toCorners();

                    networkMarker.sendRequest(RequestFactory.createClassificationRequest(mClassificationResult.requestId, nc, networkMarker.sessionId, sState, border),
                            sState);

                }
            }
        }
    }
}
