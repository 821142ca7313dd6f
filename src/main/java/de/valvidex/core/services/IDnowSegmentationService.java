/*
 * Runs websocket document segmentation on camera frames. While started, each data-center
 * notification that arrives more than SEND_INTERVAL_MS after the last send turns the newest front
 * frame into a scaled JPEG, records it in the pending list under a fresh request id, and sends it.
 * onResult matches the response id against that list: without corners the frames of that request
 * are dropped; with corners sending stops, both buffers are cut down to the matched frame, and the
 * frame plus rescaled corners go into SessionData as front or back data. onStart must run first,
 * since it sets the state and enables sending.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SegmentationResponse;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.data.BitmapHolder;
import de.valvidex.core.data.DataCenter;
import de.valvidex.core.data.DataCenterListener;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.FrameBuffer;
import de.valvidex.core.data.FrameInfo;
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

import java.util.ArrayList;
import java.util.List;

public class IDnowSegmentationService implements IDnowService, DataCenterListener {

    /**
     * Public and mutable. The check uses a strict greater-than, so a notification exactly 500 ms
     * after the last send is skipped.
     */
    public int SEND_INTERVAL_MS = 500;
    /**
     * Set at construction, so the first request waits at least one interval after the service is
     * built.
     */
    private long mLastSegmentation;
    /**
     * Held by onStart and stop while they change the started flag and state.
     */
    private Object mLock = new Object();
    private boolean mServiceStarted = false;
    private DataCenter mDataCenter;
    private NetworkMarker mSender;
    private ImageOperation mImageProcessor;
    /**
     * One entry per request sent from dataCenterNotify. Entries are matched by id in onResult and
     * cleared on success or reset.
     */
    private List<FrameInfo> mResults;
    /**
     * Null until the first response with corners.
     */
    private FrameInfo mResult;
    private SessionState mCurrentState;
    private SessionData storageManager;

    public IDnowSegmentationService(DataCenter dataCenter, NetworkMarker sender, ImageOperation imageProcessor) {

        this.mDataCenter = dataCenter;
        this.mSender = sender;
        this.mImageProcessor = imageProcessor;
        mDataCenter.addListener(1, this);
        mResults = new ArrayList<>();
        mLastSegmentation = System.currentTimeMillis();
        storageManager = SessionData.getInstance();
    }

    @Override
    public void dataCenterNotify() {

        // All three must hold: sending was enabled by onStart, the interval has passed, and the
        // socket is open.
        if (mServiceStarted &&
                System.currentTimeMillis() - mLastSegmentation > SEND_INTERVAL_MS
                && ((WebSocketConnection) mSender).isOpen) {
            Frame bFrame = mDataCenter.getBackFrame(true);
            Frame fFrame = mDataCenter.getFrontFrame(true);

            // Only the front frame is encoded, but a back frame must also exist before anything is
            // sent.
            if (bFrame != null && fFrame != null) {

                int bitmapWidth = fFrame.width;
                int bitmapHeight = fFrame.height;

                // scale the shorter side to 352 px, keeping the aspect ratio
                int widthHeight = 352;
                int scaledBitmapWidth = widthHeight;
                int scaledBitmapHeight = widthHeight;
                // Example: a 1280x720 frame keeps height 352 and gets width 352/720*1280 = 625.8,
                // truncated to 625. A 720x1280 frame becomes 352x625.
                if (bitmapWidth < bitmapHeight) {
                    scaledBitmapHeight = (int) ((float) widthHeight / bitmapWidth * bitmapHeight);
                } else {
                    scaledBitmapWidth = (int) ((float) widthHeight / bitmapHeight * bitmapWidth);
                }


                BitmapHolder bitmapData = ((ImageProcessor) mImageProcessor).yuvToBitmap(fFrame.data, bitmapWidth, bitmapHeight);
                bitmapData = ((ImageProcessor) mImageProcessor).resizeBitmap(bitmapData, scaledBitmapWidth, scaledBitmapHeight);
                int quality = SdkConfig.getInstance().getImageQuality();
                byte[] buffer = ((ImageProcessor) mImageProcessor).compressJpeg(bitmapData, quality);

                FrameInfo result = new FrameInfo();
                // The timestamp later serves as the frame key in both buffers.
                result.timestamp = fFrame.timestamp;
                result.width = scaledBitmapWidth;
                result.height = scaledBitmapHeight;
                result.id = ((WebSocketConnection) mSender).nextRequestId();
                // Added before sending so the response id can always be matched.
                mResults.add(result);
                ((WebSocketConnection) mSender).sendRequest(RequestFactory.createSegmentationRequest(
                        result.id, buffer,
                        ((WebSocketConnection) mSender).sessionId,
                        mCurrentState, false, false), mCurrentState);
                // Updated only after a real send. Skipped notifications do not restart the
                // interval.
                mLastSegmentation = System.currentTimeMillis();
            }

        }
    }

    public FrameInfo getResult() {
        // Never returns null. Before any success, callers get an empty FrameInfo.
        return mResult != null ? mResult : new FrameInfo();
    }

    @Override
    public IDnowResponseWrapper onResult(WebSocketResponse response) {
        Analytics.recordEvent(
                mCurrentState == null? "" :
                        (mCurrentState == SessionState.FRONT_SEGMENTATION ?
                                "Front Segmentation finished*" :
                                (mCurrentState == SessionState.BACK_SEGMENTATION ?
                                        "Back Segmentation finished*" :
                                        "")
                        )
        );

        SegmentationResponse resp = (SegmentationResponse) response;
        Corners rect = resp.getData().getCorners();
        // With manual capture, the raw unscaled corners are stored right away: as front data for
        // FRONT_SEGMENTATION, otherwise as back data, including when the state is null.
        if (rect != null && SdkConfig.getInstance().isManualCaptureEnabled()) {

            if (mCurrentState != null && mCurrentState == SessionState.FRONT_SEGMENTATION){
                storageManager.frontMetadata = QuadCoordinates.fromCorners(rect);
            } else {
                storageManager.backMetadata = QuadCoordinates.fromCorners(rect);
            }
        }

        int id = resp.getId();
        // A response whose id is not pending, such as the single request sent by onStart in manual
        // capture, matches nothing here and is only wrapped.
        for (int i = 0; i < mResults.size(); i++) {
            FrameInfo info = mResults.get(i);
            if (info.id != id) {
                continue;
            }

            if (rect == null) {
                // no corners found: drop the frames of this request
                mDataCenter.removeFrontFrame(info.timestamp);
                synchronized (mDataCenter.backLock) {
                    mDataCenter.backFrames.removeFrameById(info.timestamp);
                }
                // Breaking right after removal avoids walking the list from a shifted index.
                mResults.remove(i);
                break;
            }

            // Stopping first means no further requests are sent once a frame has corners.
            stop();
            info.metadata = QuadCoordinates.fromCorners(rect);
            info.metadata.unpackValues();
            // keep only the segmented frame in both buffers
            synchronized (mDataCenter.frontLock) {
                FrameBuffer frontBuffer = mDataCenter.frontFrames;
                Frame frame = frontBuffer.getFrameById(info.timestamp);
                if (frame != null) {
                    // The buffer ends up holding only the segmented frame. If that frame has
                    // already left the buffer, the buffer is left untouched.
                    frontBuffer.recentFrames.clear();
                    frontBuffer.recentFrames.add(frame);
                }
            }
            synchronized (mDataCenter.backLock) {
                FrameBuffer backBuffer = mDataCenter.backFrames;
                Frame frame = backBuffer.getFrameById(info.timestamp);
                if (frame != null) {
                    backBuffer.recentFrames.clear();
                    backBuffer.recentFrames.add(frame);
                }
            }
            mResult = info;


            Frame fFrame = mDataCenter.getFrontFrameById(mResult.timestamp);
            Frame bFrame = mDataCenter.getBackFrameById(mResult.timestamp);
            if (fFrame != null) {
                // scale coordinates from the sent image size to the frame size
                float scale = (float) fFrame.width / mResult.width;

                // For any other state nothing is stored, although sending has stopped and the
                // buffers were already trimmed.
                if (null != mCurrentState && mCurrentState == SessionState.FRONT_SEGMENTATION){
                    storageManager.frontFrame = fFrame;
                    storageManager.frontCaptureFrame = bFrame;
                    storageManager.frontMetadata = mResult.metadata.scale(scale);
                } else if (null != mCurrentState && mCurrentState == SessionState.BACK_SEGMENTATION){
                    storageManager.backFrame = fFrame;
                    storageManager.backCaptureFrame = bFrame;
                    storageManager.backMetadata = mResult.metadata.scale(scale);
                }
            }
            // Other pending requests are discarded, so their late responses no longer match.
            mResults.clear();
            break;
        }
        // Returned on every path, whatever the outcome.
        return new IDnowResponseWrapper<>(mCurrentState, response);
    }

    @Override
    public void onStart(IDnowStartStateData data) {
        synchronized (mLock) {
            // The state is replaced even when already running, so a repeated start redirects later
            // results.
            mCurrentState = data.getState();

            Analytics.recordEvent(
                    mCurrentState == null? "" :
                            (mCurrentState == SessionState.FRONT_SEGMENTATION ? "Front Segmentation started*" :
                                    (mCurrentState == SessionState.BACK_SEGMENTATION ? "Back Segmentation started*" :
                                            "")
                            )
            );

            if (mServiceStarted) {
                // ignore subsequent start calls while the service is running
                return;
            }
            // reset buffered frames
            synchronized (mDataCenter.backLock) {
                mDataCenter.backFrames.recentFrames.clear();
            }
            synchronized (mDataCenter.frontLock) {
                mDataCenter.frontFrames.recentFrames.clear();
            }

            if (SdkConfig.getInstance().isManualCaptureEnabled()) {
                // Manual capture sends one stored image and adds no pending entry, and the started
                // flag stays false. Its corners are stored only by the manual-capture branch of
                // onResult.
                byte[] image = SessionData.getInstance().getProcessedImage(mCurrentState, 30);
                int requestId = ((WebSocketConnection) mSender).nextRequestId();
                ((WebSocketConnection) mSender).sendRequest(RequestFactory.createSegmentationRequest(
                        requestId,
                        image,
                        ((WebSocketConnection) mSender).sessionId,
                        mCurrentState, false, false), mCurrentState);
            } else {
                mServiceStarted = true;
            }
        }
    }

    /**
     * Clears the pending list without the lock and leaves the last result in place.
     */
    public void reset() {
        mServiceStarted = false;
        mResults.clear();
    }

    /**
     * The pending list is kept, so in-flight responses can still be matched.
     */
    public void stop() {
        synchronized (mLock) {
            mServiceStarted = false;
        }
    }
}
