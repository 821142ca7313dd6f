/*
 * Wraps a native image tracker behind a handle and feeds it frames from the data center along two
 * paths chosen by session state. Outside the front security-feature state, notifications take the
 * current front and back frames, record the front timestamp and run tryTrack. tryTrack drops
 * overlapping calls through a busy flag, tracks the back frame natively, removes the front frame
 * and notifies listeners. In the security-feature state, onSecurityFrameAvailable tracks the
 * supplied back frame directly. Nothing is tracked until setTarget succeeds, and each native call
 * catches a missing library and records an analytics event.
 */
package de.valvidex.core.processing;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.data.DataCenter;
import de.valvidex.core.data.DataCenterListener;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.SecurityFrameListener;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.QuadCoordinates;

import java.util.ArrayList;
import java.util.List;

/**
 * The <code>IDnowTracker</code> class represents an object that do image analysis on a
 * list of frames and return the position of the corners represented in the target frame.
 *
 * @see #setTarget(Frame, QuadCoordinates, int, int)
 */
public class IDnowTracker implements Runnable, IDnowTrackerInterface, SecurityFrameListener, DataCenterListener {
    private static final String TAG = "IDnowTracker";
    /**
     * Handle returned by newTracker and passed to every native call; it stays 0 if the library
     * could not be linked.
     */
    private long handle;
    private final List<IDnowOnTrackingListener> listeners;
    private final Object lockListeners;

    private static final int CV_8U = 0;

    private DataCenter mDataCenter;
    private boolean tracking = false;

    private int targetWidth;
    private int targetHeight;
    private final Object lock;
    private boolean busy = false;
    private SessionState currentState;
    private long mCurrentImageId;

    public IDnowTracker(DataCenter dataCenter) {
        this.mDataCenter = dataCenter;
        listeners = new ArrayList<>();
        lock = new Object();
        lockListeners = new Object();
        // Registers this object both for data-center notifications and as the security-frame
        // listener, so the data center drives both tracking paths.
        dataCenter.addListener(2, this);
        dataCenter.securityListener = this;
        try {
            handle = newTracker();
        } catch (UnsatisfiedLinkError e) {
            // A missing native library does not fail construction. Later native calls throw the
            // same error and catch it in the same way.
            Analytics.recordEvent(TAG + " - tracking SO library file not found - continue without tracking");
        }
    }


    private IDnowTrackingResult track(Frame previewFrame) {
        // Only the frame size and pixel bytes go to the native side, with CV_8U passed in the
        // bytesPerRow position.
        return track(handle, previewFrame.width, previewFrame.height, previewFrame.data, CV_8U);

    }

    /**
     * Concurrent calls are skipped, not queued. busy is claimed under lock in one block and
     * released in a second block after the native call, and a caller that finds it set returns at
     * once.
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
        // Holding lock during the native call makes isTracking, setTarget and stopTracking wait
        // until the current track finishes.
        synchronized (lock) {
            try {
                // Tracks backPreviews rather than previewFrame. If the library is missing, t stays
                // null and listeners receive null as the result.
                t = track(backPreviews);
            } catch (UnsatisfiedLinkError e) {
                Analytics.recordEvent(TAG + " - tracking SO library file not found - continue without tracking");
            }
            busy = false;
        }

        IDnowTrackingResult finalT = t;
        synchronized (lockListeners) {
            // The front frame keyed by the timestamp stored in dataCenterNotify is removed for
            // every outcome, before any listener runs.
            mDataCenter.removeFrontFrame(mCurrentImageId);
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onTracking(previewFrame, finalT);
                }
            }
        }
    }

    /**
     * Add an <code>IDnowOnTrackingListener</code> that will receive the event
     * related to the results of this tracker.
     *
     * @param onTrackingListener that will receive the results of this tracker component.
     */
    @Override
    public void addOnTrackingListener(IDnowOnTrackingListener onTrackingListener) {
        synchronized (lockListeners) {
            // There is no duplicate check, so a listener registered twice receives each result
            // twice.
            if (listeners != null)
                listeners.add(onTrackingListener);
        }
    }

    @Override
    public void dataCenterNotify() {
        // This path is skipped in the front security-feature state, where onSecurityFrameAvailable
        // does the tracking instead.
        if (isTracking() &&
                currentState != SessionState.FRONT_SECURITY_FEATURE
                ) {
            Frame backFrame = mDataCenter.getBackFrame(false);
            Frame front = mDataCenter.getFrontFrame(true);

            if (front != null) {
                // tryTrack reads mCurrentImageId from the field rather than a parameter, so the
                // field must be set before the call.
                mCurrentImageId = front.timestamp;
                tryTrack(front, backFrame);
            }
        }
    }

    @Override
    public int getTargetHeight() {
        return targetHeight;
    }

    @Override
    public int getTargetWidth() {
        return targetWidth;
    }

    @Override
    public boolean isTracking() {
        synchronized (lock) {
            return tracking;
        }
    }

    @Override
    public void onSecurityFrameAvailable(Frame previewFrame, Frame backPreviews) {
        if (!isTracking()) return;

        // This guard is the opposite of the one in dataCenterNotify, so the two paths never both
        // track under the same state.
        if (currentState != SessionState.FRONT_SECURITY_FEATURE) return;

        if (previewFrame == null) return;
        // This path stores the timestamp but removes no front frame and uses no busy flag, so it
        // waits on lock instead of dropping frames.
        mCurrentImageId = previewFrame.timestamp;

        IDnowTrackingResult t = null;
        synchronized (lock) {
            try {
                t = track(backPreviews);
            } catch (UnsatisfiedLinkError e) {
                Analytics.recordEvent(TAG + " - tracking SO library file not found - continue without tracking");
            }

        }

        IDnowTrackingResult finalT = t;
        synchronized (lockListeners) {
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onTracking(previewFrame, finalT);
                }
            }
        }

    }

    @Override
    public void releaseListener() {
        synchronized (lockListeners) {
            // Removes every listener; later results reach nobody until a new listener is added.
            listeners.clear();
        }
    }

    @Override
    public void releaseLockedThread() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void run() {}

    /**
     * Set a target image for the tracking component to start tracking.
     *
     * @param targetFrame Frame that will be used as the target for the tracking.
     * @param nQuad Array representing the Quadrilateral (or polygon aligned to the borders)
     *              detected inside the target Frame.
     * @param targetWidth Width associated to the target frame.
     * @param targetHeight Height associated to the target frame.
     *
     * @return true if the target is set successfully or false otherwise.
     */
    @Override
    public boolean setTarget(Frame targetFrame, QuadCoordinates nQuad, int targetWidth, int targetHeight) {
        boolean result = false;
        synchronized (lock) {
            try {
                // nQuad.values is handed over as the target border, and the bytesPerRow argument
                // is 0 here.
                result = setTarget(handle, targetFrame.width, targetFrame.height, targetFrame.data, 0, nQuad.values, targetWidth, targetHeight);
            } catch (UnsatisfiedLinkError e) {
                Analytics.recordEvent(TAG + " - tracking SO library file not found - continue without tracking");
                // A missing library counts as success, so tracking still switches on and listeners
                // then receive null results.
                result = true;
            }

            // Target size and the tracking flag change only on success; a false native result
            // leaves any earlier target and flag as they were.
            if (result) {
                this.targetWidth = targetWidth;
                this.targetHeight = targetHeight;

                this.tracking = true;
            }
        }

        return result;
    }

    @Override
    public void stopTracking() {
        synchronized (lock) {
            this.tracking = false;
        }
    }

    @Override
    public void setCurrentState(SessionState state) {
        // Decides which of the two tracking paths handles later frames.
        this.currentState  = state;
    }

    private native IDnowTrackingResult track(long handle, int width, int height, byte[] pixel, int bytesPerRow);
    private native boolean setTarget(long handle, int width, int height, byte[] pixel, int bytesPerRow, float[] targetBorder, int swidth, int sheight);
    private native long newTracker();
}
