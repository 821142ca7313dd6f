/*
 * Stands in for the native tracker by returning a fixed tracking result instead of analysing
 * images. Once setTarget switches tracking on, each data-center notification takes the current
 * front frame, records its timestamp and hands the frame to tryTrack. tryTrack builds the canned
 * result and passes it to every registered listener. A busy flag guarded by lock makes overlapping
 * notifications drop their frame instead of waiting, and lockListeners serialises delivery to
 * listeners.
 */
package de.valvidex.core.processing;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.data.DataCenter;
import de.valvidex.core.data.DataCenterListener;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.SecurityFrameListener;
import de.valvidex.core.util.QuadCoordinates;

import java.util.ArrayList;
import java.util.List;

public class IDnowFakeTracker implements IDnowTrackerInterface, SecurityFrameListener, DataCenterListener {
    private DataCenter mDataCenter;
    private long mCurrentImageId;
    private List<IDnowOnTrackingListener> listeners = new ArrayList<>();
    private boolean isTracking = false;
    private boolean busy = false;
    private final Object lock;
    private final Object lockListeners;

    public IDnowFakeTracker(DataCenter dataCenter) {
        mDataCenter = dataCenter;
        lock = new Object();
        lockListeners = new Object();
    }


    /**
     * Uses one array of nine values as both the homography and its inverse, with algorithm LK;
     * because the array is non-null, the result reports success.
     */
    private IDnowTrackingResult generateTrackingResult() {
        System.currentTimeMillis();

        float h[] = new float [] {10, 100, 100, 10, 10, 100, 100, 10, 100};
        return new IDnowTrackingResult(h, h, "LK");
    }

    /**
     * Concurrent calls are skipped, not queued. busy is claimed under lock in one block and
     * cleared in a second block, and a caller that finds it set returns at once.
     */
    private void tryTrack(Frame previewFrame, Frame backPreviews) {
        synchronized (lock) {
            if (!busy) {
                busy = true;

            } else {
                return;
            }
        }
        IDnowTrackingResult t = null;
        synchronized (lock) {
            t = generateTrackingResult();
            busy = false;
        }

        IDnowTrackingResult finalT = t;
        synchronized (lockListeners) {
            // The frame removed is the one keyed by mCurrentImageId, the field dataCenterNotify
            // sets just before calling this method, and removal happens only for an unsuccessful
            // result.
            if (!finalT.successful()) {
                mDataCenter.removeFrontFrame(mCurrentImageId);
            }
            // Each listener receives the front frame passed in, together with the same result
            // object.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onTracking(previewFrame, finalT);
            }
        }
    }

    @Override
    public void addOnTrackingListener(IDnowOnTrackingListener onTrackingListener) {
        // A listener that is already registered, judged by equals, is not added a second time.
        if (!listeners.contains(onTrackingListener))
            listeners.add(onTrackingListener);
    }

    @Override
    public void dataCenterNotify() {
        if (isTracking()) {
            Frame back = mDataCenter.getBackFrame(false);
            // Both frames are fetched, but only a null front frame stops this step.
            Frame front = mDataCenter.getFrontFrame(true);

            if (front != null) {
                mCurrentImageId = front.timestamp;
                tryTrack(front, back);
            }
        }
    }

    @Override
    public boolean isTracking() {
        return isTracking;
    }

    @Override
    public void releaseLockedThread() {
        synchronized (lock) {
            // Wakes every thread waiting on the lock monitor; notifyAll requires holding that
            // monitor, hence the synchronized block.
            lock.notifyAll();
        }
    }

    @Override
    public boolean setTarget(Frame targetFrame, QuadCoordinates nQuad, int targetWidth, int targetHeight) {
        // Ignores the frame, quad and size arguments, only switches the tracking flag on, and
        // always reports success; the target size stays at the fixed 100 returned by the getters.
        isTracking = true;
        return true;
    }

    @Override
    public void onSecurityFrameAvailable(Frame previewFrame, Frame backFrame) {

    }

    @Override
    public void stopTracking() {
        isTracking = false;
    }

    @Override
    public void setCurrentState(SessionState state) {

    }

    @Override
    public int getTargetWidth() {
        return 100;
    }

    @Override
    public int getTargetHeight() {
        return 100;
    }

    @Override
    public void releaseListener() {

    }
}
