/*
 * Streams camera frames for the security-feature check to the server. The tracker calls a listener
 * for each frame, and the listener dispatches at most one frame every 65 ms. Each dispatched frame
 * goes to its own Worker thread, which converts it from YUV, JPEG-compresses it and sends it
 * either whole or cropped to the tracked corners. A countdown started in onStart sends a stored
 * fallback image if no frame has been sent by the time it runs out. A server reply ends sending
 * but keeps the tracker running, while stop() also halts the tracker. Start and stop state changes
 * are guarded by lock; image count and the stopped flag are atomics.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.SecurityFeatureResponse;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.data.BitmapHolder;
import de.valvidex.core.data.DataCenter;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.ImageOperation;
import de.valvidex.core.data.ImageProcessor;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.processing.IDnowOnTrackingListener;
import de.valvidex.core.processing.IDnowTrackerInterface;
import de.valvidex.core.processing.IDnowTrackingResult;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.CountDownTimerWrapper;
import de.valvidex.core.util.ElapsedTimer;
import de.valvidex.core.util.Polygon;
import de.valvidex.core.util.QuadCoordinates;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.core.util.TimerCallbacks;
import de.valvidex.core.util.TimerControl;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class IDnowSecurityService implements IDnowService {

    private static String TAG = "IDnowSecurityService";
    /**
     * Minimum gap between dispatched frames, checked against lastSFSentTimestamp.
     */
    private final int DELAY_SEND_FRAME = 65;//in ms
    /**
     * Number of frames actually sent since onStart. Zero means the next sent frame sets
     * firstSentTimestamp.
     */
    private final AtomicInteger imageCount = new AtomicInteger(0);
    /**
     * Checked by every Worker before doing any work, so stop() stops new conversions and sends.
     */
    private final AtomicBoolean isServiceStopped = new AtomicBoolean(false);
    private final Object lock = new Object();
    private IDnowOnTrackingListener trackingListener;
    private IDnowTrackerInterface tracker;
    private NetworkMarker sender;
    private ImageOperation imageProcessor;
    private DataCenter dataCenter;
    /**
     * The server's security verdict from the last reply.
     */
    private Boolean result;
    private ElapsedTimer ocrTimer;
    /**
     * Both in milliseconds. Zero means nothing has been sent since the last start or stop.
     */
    private long firstSentTimestamp, lastSFSentTimestamp;
    private boolean isLogSubmited;
    private boolean isFullFrame;//Whether whole frames are sent instead of only the cropped region of interest.
    private boolean serviceStarted = false;
    private TimerControl countDownTimer;
    /**
     * Set by a Worker once a frame is sent, which keeps the fallback timer from sending.
     */
    private boolean isActiveTracking;
    private SessionData storageManager;
    private TimerCallbacks countDownTimerFactory;
    /**
     * Evaluated once, when the class is loaded, from SessionData's timeout in seconds. For
     * example, 30 gives 30000 ms; later changes to the timeout are not picked up.
     */
    private static final int ACTIVE_BACKEND_SECURITYFETURE_TIMEOUT = SessionData.getInstance().getTimeoutSeconds() * 1000;
    private SessionState currentState;

    /**
     * The listener is registered with the tracker here, once. It stays inactive until onStart sets
     * serviceStarted.
     */
    public IDnowSecurityService(final DataCenter dataCenter, NetworkMarker sender, IDnowTrackerInterface tracker, ImageOperation imageProcessor, TimerCallbacks countDownTimerFactory) {
        this.dataCenter = dataCenter;
        this.sender = sender;
        this.imageProcessor = imageProcessor;
        this.tracker = tracker;
        this.initTrackingListener();
        this.tracker.addOnTrackingListener(trackingListener);
        this.ocrTimer = new ElapsedTimer();
        this.ocrTimer.reset();
        this.ocrTimer.updateElapsed();
        this.storageManager = SessionData.getInstance();
        this.countDownTimerFactory = countDownTimerFactory;
    }

    private void cancelTimerCheckImageAvailable() {
        // The reference is cleared, so calling this again, or after the timer was never started,
        // does nothing.
        if (countDownTimer != null) {
            ((CountDownTimerWrapper) countDownTimer).cancelTimer();
            countDownTimer = null;
        }
    }

    private void initTrackingListener() {
        this.trackingListener = (frame, result) -> {

            // Drops frames before onStart, after either stop method, or while the socket is
            // closed.
            if (!serviceStarted || !((WebSocketConnection) sender).isOpen) {
                return;
            }

            // send at most one frame per DELAY_SEND_FRAME ms
            if (System.currentTimeMillis() - lastSFSentTimestamp >= DELAY_SEND_FRAME) {
                QuadCoordinates corn = null;
                // Corners exist only for a successful tracking result: the target rectangle of the
                // tracker's width and height is mapped through the homography and normalized.
                // Otherwise the frame goes out without corners.
                if (result != null && result.successful()) {
                    Polygon homographySourcePolygon = Polygon.rectangle(tracker.getTargetWidth(), tracker.getTargetHeight());
                    corn = new QuadCoordinates(result.getHomography().transform(homographySourcePolygon).normalize());
                }
                try {
                    // The frame's own timestamp becomes the image ID sent with it.
                    Thread worker = new Thread(new Worker(frame, frame.timestamp, corn));
                    worker.start();
                    // Measured from dispatch, not from the actual send. For example, with a frame
                    // dispatched at 1000 ms, one at 1050 is dropped (gap 50) and one at 1070 is
                    // accepted.
                    lastSFSentTimestamp = System.currentTimeMillis();

                    workerSubmitLog();

                } catch (Exception e) {
                    e.getMessage();
                }
            }
        };
    }

    private void startTimerCheckImageAvailable() {
        TimerCallbacks.TimerListener timerListener = new TimerCallbacks.TimerListener() {

            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // The fallback runs only if no Worker has sent a frame and the service is still
                // started with an open socket.
                if (!isActiveTracking && serviceStarted && ((WebSocketConnection) sender).isOpen) {
                    // In manual capture mode, the stored processed image for this state is sent
                    // directly, with front corners when front metadata exists.
                    if (SdkConfig.getInstance().isManualCaptureEnabled()) {

                        ((WebSocketConnection) sender).sendSecurityFeature(currentState,
                                storageManager.getProcessedImage(currentState, 30), storageManager.frontMetadata != null ? storageManager.frontMetadata.toCorners() : null, ((WebSocketConnection) sender).nextRequestId(), System.currentTimeMillis());

                    } else {
                        // Otherwise, the stored front capture frame goes through a Worker. Here
                        // the request ID fills the image ID slot.
                        Worker worker = new Worker(storageManager.getFrontCaptureFrame(), ((WebSocketConnection) sender).nextRequestId(), storageManager.frontMetadata);
                        Thread workerThread = new Thread(worker);
                        workerThread.start();
                    }
                }
            }
        };
        // Duration and interval are both the timeout, so onFinish runs once after
        // ACTIVE_BACKEND_SECURITYFETURE_TIMEOUT ms.
        countDownTimer = new CountDownTimerWrapper(ACTIVE_BACKEND_SECURITYFETURE_TIMEOUT, ACTIVE_BACKEND_SECURITYFETURE_TIMEOUT, timerListener).startTimer();
    }

    private void workerSubmitLog() {
        if (!isLogSubmited) {
            this.isLogSubmited = true;
        }
    }

    /**
     * Returns -1 until a first frame is sent; otherwise it returns last dispatch time minus first
     * send time. For example, 1000 and 4000 give 3000.
     */
    public int getTimeElapsed() {
        if (firstSentTimestamp == 0) {//No image sent yet
            return -1;
        } else {
            long elapsedTime = this.lastSFSentTimestamp - firstSentTimestamp;
            return (int) elapsedTime;
        }
    }

    public boolean isTimeOutReached() {
        long elapsedTime = getTimeElapsed();
        // The -1 sentinel never counts. For example, with a 30000 ms timeout, an elapsed time of
        // 30000 returns true.
        if ((elapsedTime != -1) && elapsedTime >= ACTIVE_BACKEND_SECURITYFETURE_TIMEOUT) {
            imageCount.get();
            return true;
        }
        return false;
    }

    @Override
    public IDnowResponseWrapper onResult(WebSocketResponse response) {
        Analytics.recordEvent("Security Feature finished*");
        Analytics.endEvent("TS_Security feature step");
        // Only sending stops; the tracker keeps running and its state is untouched.
        this.stopServiceKeepTracking();
        IDnowResponseWrapper<SecurityFeatureResponse> wrapper = new IDnowResponseWrapper(this.currentState, response);

        // The reply's data must hold a security value; this reads it without a null check.
        result = wrapper.getResponse().getData().getSecurity();

        return wrapper;
    }

    @Override
    public void onStart(IDnowStartStateData startStateData) {
        synchronized (lock) {
            Analytics.recordEvent("Security Feature started*");
            Analytics.startEvent("TS_Security feature step");

            // A repeated start first does a full stop, cancelling the old timer and halting the
            // tracker before state is reset.
            if (serviceStarted) {
                stop();
            }

            this.lastSFSentTimestamp = 0;
            this.firstSentTimestamp = 0;
            this.isActiveTracking = false;
            this.currentState = startStateData.getState();
            this.serviceStarted = true;
            this.isFullFrame = SdkConfig.getInstance().isFullFrameForSecurityFeature();
            this.isLogSubmited = false;
            tracker.setCurrentState(currentState);
            // The fallback countdown begins at start, whether or not frames arrive.
            startTimerCheckImageAvailable();
            this.imageCount.set(0);
            this.isServiceStopped.set(false);
        }
    }

    public void stop() {
        synchronized (lock) {
            // Set first so Workers that check the flag after this point skip their send.
            this.isServiceStopped.set(true);
            cancelTimerCheckImageAvailable();
            this.lastSFSentTimestamp = 0;
            this.firstSentTimestamp = 0;
            this.serviceStarted = false;
            // Unlike stopServiceKeepTracking, this also resets the tracker's state and stops it.
            tracker.setCurrentState(SessionState.NONE);
            tracker.stopTracking();
        }
    }

    /**
     * isServiceStopped stays false here. The listener stops dispatching through serviceStarted,
     * but Workers already running still send.
     */
    public void stopServiceKeepTracking() {
        synchronized (lock) {
            cancelTimerCheckImageAvailable();
            this.lastSFSentTimestamp = 0;
            this.firstSentTimestamp = 0;
            this.serviceStarted = false;
        }
    }

    /**
     * Handles one frame on its own thread. It holds the frame, the image ID and optional corners
     * in frame coordinates.
     */
    public class Worker implements Runnable {

        private final long imageID;
        private final QuadCoordinates corners;
        private final Frame imageBuffer;

        public Worker(Frame imageBuffer, long imageID, QuadCoordinates corners) {
            this.corners = corners;
            this.imageBuffer = imageBuffer;
            this.imageID = imageID;
        }

        private void sendImageNullCorners() {

            if (isServiceStopped.get()) {
                return;
            }

            // Whole frame, JPEG quality 60, sent with null corners.
            BitmapHolder processedImage = ((ImageProcessor) imageProcessor).yuvToBitmap(imageBuffer.data, imageBuffer.width, imageBuffer.height);
            byte[] bytesForMark = ((ImageProcessor) imageProcessor).compressJpeg(processedImage, 60);
            ((WebSocketConnection) sender).sendSecurityFeature(currentState, bytesForMark, null, ((WebSocketConnection) sender).nextRequestId(), imageID);
        }

        private void sendSecurityFeautureRequestWithCorners() {

            if (isServiceStopped.get()) {
                return;
            }

            // Corners moved so the crop's top-left becomes the origin, matching the cropped image.
            QuadCoordinates shiftedCorners = corners.shiftToOrigin();
            BitmapHolder processedImage = ((ImageProcessor) imageProcessor).yuvToBitmap(imageBuffer.data, imageBuffer.width, imageBuffer.height);
            BitmapHolder croppedImage = ((ImageProcessor) imageProcessor).cropBitmap(processedImage, corners.minX(), corners.minY(), corners.width(), corners.height());

            // Full-frame mode sends the whole image with the original corners. Otherwise, only the
            // crop is sent with the shifted corners.
            if (isFullFrame) {
                byte[] bytesForMark = ((ImageProcessor) imageProcessor).compressJpeg(processedImage, 60);
                ((WebSocketConnection) sender).sendSecurityFeature(currentState, bytesForMark, corners.toCorners(), ((WebSocketConnection) sender).nextRequestId(), imageID);
            } else {
                byte[] bytesForMark = ((ImageProcessor) imageProcessor).compressJpeg(croppedImage, 60);
                ((WebSocketConnection) sender).sendSecurityFeature(currentState, bytesForMark, shiftedCorners.toCorners(), ((WebSocketConnection) sender).nextRequestId(), imageID);
            }
        }

        @Override
        public void run() {

            // A null frame, such as a missing stored front capture, or a stopped service sends
            // nothing.
            if (this.imageBuffer == null || isServiceStopped.get()) {
                return;
            }

            // Full-frame mode sends every frame, with or without corners. The first one sets
            // firstSentTimestamp, and each one marks active tracking and cancels the fallback
            // timer.
            if (isFullFrame) {
                if (imageCount.get() == 0) {
                    firstSentTimestamp = System.currentTimeMillis();
                }
                imageCount.incrementAndGet();
                isActiveTracking = true;
                cancelTimerCheckImageAvailable();
                if (this.corners != null) {
                    sendSecurityFeautureRequestWithCorners();
                } else {
                    sendImageNullCorners();
                }
            } else {
                // Cropped mode sends only when corners exist and lie within the frame. Other
                // frames are dropped without being counted or cancelling the timer.
                if ((corners != null) && !(corners.isOutsideBounds(0, 0, imageBuffer.width, imageBuffer.height))) {
                    if (imageCount.get() == 0) {
                        firstSentTimestamp = System.currentTimeMillis();
                    }
                    imageCount.incrementAndGet();
                    isActiveTracking = true;
                    cancelTimerCheckImageAvailable();
                    sendSecurityFeautureRequestWithCorners();
                } else {
                    String tag = IDnowSecurityService.TAG;
                }
            }

        }
    }

}
