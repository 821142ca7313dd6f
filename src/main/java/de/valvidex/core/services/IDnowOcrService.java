/*
 * Runs OCR for the front or back of a document. With manual capture, onStart crops the frame
 * stored for the state with the saved quad and sends a single OCR request. Otherwise onStart arms
 * a tracking timeout and sets serviceStarted. The tracker's listener then sends at most one
 * cropped frame per SEND_INTERVAL_MS and cancels the timeout once the document is seen. onResult
 * stops sending, leaves the listener attached and stores the parsed OCR fields; if the timeout
 * fires first, a failed tracking confirmation is sent.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.ClassificationResult;
import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.OcrResponse;
import de.valvidex.ai.websocket.OcrResult;
import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.data.BitmapHolder;
import de.valvidex.core.data.DataCenter;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.data.ImageProcessor;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.ResultSnapshot;
import de.valvidex.core.data.ImageOperation;
import de.valvidex.core.data.OcrResultHolder;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.processing.IDnowOnTrackingListener;
import de.valvidex.core.processing.IDnowTrackerInterface;
import de.valvidex.core.processing.IDnowTrackingResult;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.Polygon;
import de.valvidex.core.util.QuadCoordinates;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class IDnowOcrService implements IDnowService {

    /**
     * Minimum gap in milliseconds between automatic OCR sends, compared in the listener against
     * lastOCRSentTimestamp. The field is public and mutable, so a change takes effect on the next
     * frame.
     */
    public static int SEND_INTERVAL_MS = 1000;
    /**
     * Delay after which onTrackingTimerFired reports failed tracking, unless a frame with a found
     * document cancels the task first.
     */
    public static int TRACKING_TIMEOUT_MS = 5000;
    private static String TAG = "IDNOW_OCR_SERVICE";
    /**
     * Held by onStart and reset while they change the start flags.
     */
    private final Object lock = new Object();
    /**
     * Gates the listener. It is true only between an automatic-mode onStart and the next reset,
     * stopServiceKeepTracking or onResult.
     */
    private boolean serviceStarted = false;
    /**
     * Time of the last automatic send. Zero makes the next eligible frame send at once, because
     * the current time minus zero always exceeds SEND_INTERVAL_MS.
     */
    private long lastOCRSentTimestamp;
    private IDnowTrackerInterface tracker;
    private IDnowOnTrackingListener trackingListener;
    /**
     * One java.util.Timer serves every timeout task of this service. Tasks run on its background
     * thread, so onTrackingTimerFired is not called on the thread that armed it.
     */
    private Timer trackingTimeoutTimer = new Timer();
    public TimerTask trackingTimeoutTask;
    private DataCenter dataCenter;
    private SessionState currentState;
    private NetworkMarker sender;
    private ImageOperation imageProcessor;
    /**
     * Replaced on every onResult. It holds an empty list unless the server reported success with
     * at least one result.
     */
    private OcrResultHolder ocrResult;

    /**
     * Registers the listener with the tracker at once, so frames reach it before onStart; they
     * neither send nor drop frames until serviceStarted is true.
     */
    public IDnowOcrService(DataCenter dataCenter, NetworkMarker sender, ImageOperation imageProcessor,
                           IDnowTrackerInterface tracker, int fieldId) {
        this.dataCenter = dataCenter;
        this.sender = sender;
        this.tracker = tracker;
        this.imageProcessor = imageProcessor;
        initTrackingListener();
        this.tracker.addOnTrackingListener(this.trackingListener);
    }

    /**
     * Cancelling a TimerTask only prevents its pending run; clearing the field marks that no
     * timeout is armed.
     */
    private void cancelTrackingTimeout() {
        if (trackingTimeoutTask != null) {
            trackingTimeoutTask.cancel();
            trackingTimeoutTask = null;
        }
    }

    private void initTrackingListener() {
        // Called for each tracked frame. A send needs the interval to have passed, the service to
        // be started and the socket to be open. Example: last send at 10000 ms and a frame at
        // 10800 ms gives 800 < 1000, so no send; a frame at 11000 ms gives 1000 and sends.
        trackingListener = (frame, result) -> {
            // Send OCR request
            if (System.currentTimeMillis() - lastOCRSentTimestamp >= SEND_INTERVAL_MS && serviceStarted &&
                    ((WebSocketConnection) sender).isOpen) {
                QuadCoordinates quadCoordinates = null;
                if (result != null) {
                    // If tracking failed or the result is null, quadCoordinates stays null and the
                    // whole frame is sent uncropped.
                    if (result.successful()) {
                        // Quad was retrieved successfully
                        // compute the quadrilateral and use it to crop bitmap
                        Polygon videoRect = Polygon.rectangle(tracker.getTargetWidth(), tracker.getTargetHeight());
                        Polygon docPoly = result.getHomography().transform(videoRect).normalize();
                        quadCoordinates = new QuadCoordinates(docPoly);
                    }
                }
                sendOcrRequest(frame, quadCoordinates);
            }

            // Document found: drop the frame and cancel the tracking timeout
            if (serviceStarted && (result == null || result.successful())) {
                this.dataCenter.removeFrontFrame(frame.timestamp);
                cancelTrackingTimeout();
            }
        };
    }

    /**
     * Converts the YUV frame to a bitmap and JPEG-compresses either the whole image or the quad's
     * bounding box. It then sends the JPEG with the classification results of the matching front
     * or back snapshot.
     */
    private void sendOcrRequest(Frame frame, QuadCoordinates quadCoordinates) {
        if (frame != null) {
            QuadCoordinates updatedCoordinates = null;
            byte[] jpegBytes = null;

            int width = frame.width;
            int height = frame.height;

            BitmapHolder bitmap = ((ImageProcessor) this.imageProcessor).yuvToBitmap(frame.data, width, height);

            if (quadCoordinates == null) {
                // Send complete bitmap
                jpegBytes = ((ImageProcessor) this.imageProcessor).compressJpeg(bitmap, SdkConfig.getInstance().getImageQuality());
            } else {
                // If quad coordinates are out of bounds, do not send OCR request
                if (!quadCoordinates.isOutsideBounds(0, 0, width, height)) {
                    // Send cropped bitmap
                    BitmapHolder croppedBitmap =
                            ((ImageProcessor) this.imageProcessor).cropBitmap(bitmap, quadCoordinates.minX(), quadCoordinates.minY(),
                                    quadCoordinates.width(), quadCoordinates.height());
                    jpegBytes = ((ImageProcessor) this.imageProcessor).compressJpeg(croppedBitmap, SdkConfig.getInstance().getImageQuality());
                    // Corners are sent relative to the cropped image, so the quad is shifted to
                    // the crop origin before it is turned into corners.
                    updatedCoordinates = quadCoordinates.shiftToOrigin();
                    updatedCoordinates.unpackValues();
                } else {
                    // Do not send request in this iteration
                    lastOCRSentTimestamp = 0;
                    return;
                }
            }

            if (jpegBytes != null) {
                SessionState sessionState = this.currentState;

                // Get classification result from the snapshot
                ResultSnapshot classificationSnapshot = null;
                // Only FRONT_OCR and BACK_OCR have a snapshot. In any other state nothing is sent
                // and the timestamp is left as it was, so the next frame tries again.
                if (sessionState != null && sessionState == SessionState.FRONT_OCR) {
                    classificationSnapshot = this.dataCenter.frontSnapshot;
                } else if (sessionState != null && sessionState == SessionState.BACK_OCR) {
                    classificationSnapshot = this.dataCenter.backSnapshot;
                }

                if (classificationSnapshot != null) {
                    Corners corners = updatedCoordinates != null ? updatedCoordinates.toCorners() : null;

                    List<ClassificationResult> classificationResults = classificationSnapshot.result.classifications;

                    // The language is fixed to "de" here and in the manual path of onStart.
                    String language = "de";

                    int requestId = ((WebSocketConnection) this.sender).nextRequestId();
                    WebSocketConnection webSocketConnection = (WebSocketConnection) sender;
                    webSocketConnection.sendRequest(
                            RequestFactory.createOcrRequest(requestId, jpegBytes, webSocketConnection.sessionId, sessionState, corners, classificationResults, language),
                            sessionState);
                    // Set only after a request has actually been handed to the connection, so
                    // skipped frames do not delay the next try.
                    lastOCRSentTimestamp = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public IDnowResponseWrapper onResult(WebSocketResponse wswr) {
        SessionState sessionState = this.currentState;
        // Send analytics
        String eventName = "";
        // States other than FRONT_OCR and BACK_OCR leave eventName empty, and that empty name is
        // still recorded.
        if (sessionState != null) {
            switch (sessionState) {
                case FRONT_OCR:
                    eventName = "Front OCR finished*";
                    break;
                case BACK_OCR:
                    eventName = "Back OCR finished*";
                    break;
            }
        }

        Analytics.recordEvent(eventName);

        // Received response from the server, stop sending OCR anymore
        // Keep the tracking active to check if the document is in the frame
        stopServiceKeepTracking();

        // Assumes the response data is OcrResponse.Data; any other payload makes this cast throw
        // ClassCastException.
        OcrResponse.Data ocrResponse = (OcrResponse.Data) wswr.getData();


        // Get result from the response
        List<OcrResult> ocrResults = ocrResponse.getOcrResults();
        boolean ocrSuccessful = ocrResponse.isOcrSuccess();

        this.ocrResult = new OcrResultHolder();
        this.ocrResult.ocrResults = new ArrayList<>();

        String.format("Ocr Success ? %B", ocrSuccessful);

        // Results are kept only if the server marked success and sent a non-empty list; otherwise
        // the holder created just above, with its empty list, remains.
        if (ocrSuccessful && (ocrResults != null) && !ocrResults.isEmpty()) {
            this.ocrResult = new OcrResultHolder();
            this.ocrResult.ocrResults = ocrResults;

            for (int i = 0; i < this.ocrResult.ocrResults.size(); i++) {
                OcrResult ocrResult = this.ocrResult.ocrResults.get(i);
                ocrResult.getFieldType();
                ocrResult.getPlainText();
            }
        }

        // Wraps the state stored by the last onStart.
        return new IDnowResponseWrapper(this.currentState, wswr);
    }

    @Override
    public void onStart(IDnowStartStateData startStateData) {
        synchronized (lock) {

            SessionState sessionState = startStateData.getState();
            this.currentState = sessionState;

            // Send analytics
            String eventName = "";
            if (sessionState != null) {
                switch (sessionState) {
                    case FRONT_OCR:
                        eventName = "Front OCR started*";
                        break;
                    case BACK_OCR:
                        eventName = "Back OCR started*";
                        break;
                }
            }

            Analytics.recordEvent(eventName);

            // Manual capture sends one request from the frame stored in SessionData for this
            // state. serviceStarted stays false and no timeout is armed, so the listener never
            // sends.
            if (SdkConfig.getInstance().isManualCaptureEnabled()) {
                Frame frame = SessionData.getInstance().getFrame(this.currentState);

                // getFrame has to return a frame for this state; a null frame throws
                // NullPointerException here.
                int width = frame.width;
                int height = frame.height;

                BitmapHolder bitmap = ((ImageProcessor) this.imageProcessor).yuvToBitmap(frame.data, width, height);
                byte[] jpegBytes = null;
                Corners corners = null;

                // Front states use the front quad, all others the back quad
                SessionData sessionData = SessionData.getInstance();
                QuadCoordinates quadCoordinates;
                // FRONT_OCR and FRONT_DOCUMENT_IMAGE_CAPTURE use frontMetadata, and every other
                // non-null state uses backMetadata. A null state, or a missing quad, sends the
                // whole frame with null corners.
                if (sessionState == null) {
                    quadCoordinates = null;
                } else if (sessionState != SessionState.FRONT_OCR
                        && sessionState != SessionState.FRONT_DOCUMENT_IMAGE_CAPTURE) {
                    quadCoordinates = sessionData.backMetadata;
                } else {
                    quadCoordinates = sessionData.frontMetadata;
                }
                if (quadCoordinates != null) {
                    BitmapHolder croppedBitmap =
                            ((ImageProcessor) this.imageProcessor).cropBitmap(bitmap, quadCoordinates.minX(), quadCoordinates.minY(),
                                    quadCoordinates.width(), quadCoordinates.height());
                    jpegBytes = ((ImageProcessor) this.imageProcessor).compressJpeg(croppedBitmap, SdkConfig.getInstance().getImageQuality());
                    quadCoordinates = quadCoordinates.shiftToOrigin();
                    quadCoordinates.unpackValues();
                    corners = quadCoordinates.toCorners();
                } else {
                    jpegBytes = ((ImageProcessor) this.imageProcessor).compressJpeg(bitmap, SdkConfig.getInstance().getImageQuality());
                }

                // Unlike the automatic path, there is no bounds check on the quad, no
                // classification results are passed and the socket is not checked for being open.
                int requestId = ((WebSocketConnection) sender).nextRequestId();

                WebSocketConnection webSocketConnection = (WebSocketConnection) sender;
                webSocketConnection.sendRequest(RequestFactory.createOcrRequest(requestId, jpegBytes, webSocketConnection.sessionId, sessionState, corners, null, "de"), sessionState);
            } else {
                // In automatic mode, zeroing the timestamp lets the first tracked frame be sent
                // immediately.
                serviceStarted = true;
                lastOCRSentTimestamp = 0;

                resetTrackingTimeout();
            }
        }
    }

    /**
     * Runs on the Timer thread. The false flag reports failed tracking for the state that is
     * current when the timer fires.
     */
    public void onTrackingTimerFired() {
        // Report a failed tracking if nothing is detected before the timeout
        SessionState sessionState = this.currentState;

        WebSocketConnection webSocketConnection = (WebSocketConnection) sender;
        webSocketConnection.sendRequest(
                RequestFactory.createTrackingConfirmationRequest(webSocketConnection.nextRequestId(), webSocketConnection.sessionId, sessionState, false),
                sessionState);
    }

    /**
     * Stops the listener from sending but leaves any armed timeout in place, so that timeout can
     * still fire after reset.
     */
    public void reset() {
        synchronized (lock) {
            serviceStarted = false;
            lastOCRSentTimestamp = 0;
        }
    }

    /**
     * Cancels any armed task first, so at most one timeout is pending. A TimerTask can be
     * scheduled only once, which is why a new one is made each time.
     */
    public void resetTrackingTimeout() {
        cancelTrackingTimeout();
        trackingTimeoutTask = new TimerTask() {
            @Override
            public void run() {
                IDnowOcrService.this.onTrackingTimerFired();
            }
        };
        trackingTimeoutTimer.schedule(trackingTimeoutTask, TRACKING_TIMEOUT_MS);

    }

    /**
     * Combines the effect of reset with cancelling the timeout, without taking the lock.
     */
    public void stopServiceKeepTracking() {
        serviceStarted = false;
        if (trackingTimeoutTask != null) {
            trackingTimeoutTask.cancel();
            trackingTimeoutTask = null;
        }
        lastOCRSentTimestamp = 0;
    }
}
