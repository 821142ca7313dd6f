/*
 * Contract for a tracker: set a target to start tracking, query or stop it, read the target size,
 * pass in session state, and register or release result listeners.
 */
package de.valvidex.core.processing;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.data.Frame;
import de.valvidex.core.util.QuadCoordinates;

public interface IDnowTrackerInterface {
    boolean setTarget( Frame frame, QuadCoordinates nQuad, int targetWidth, int targetHeight);

    boolean isTracking();

    void stopTracking();

    int getTargetWidth();

    int getTargetHeight();

    void releaseListener();

    void releaseLockedThread();

    void setCurrentState(SessionState state);

    void addOnTrackingListener(IDnowOnTrackingListener onTrackingListener);
}
