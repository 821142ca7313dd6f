/*
 * Tears down and restores the orchestrator's network session as the app moves between background
 * and foreground. Going to the background stops services, releases the tracker's locked thread if
 * a tracker exists, then disconnects the socket; coming back only reconnects it.
 */
package de.valvidex.core.ui.presenters;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.processing.IDnowTrackerInterface;

public class HandleAppInBackgroundPresenter {
    private final String TAG = HandleAppInBackgroundPresenter.class.getSimpleName();

    public void puttingInBackground() {
        // The client reference is captured before stopServices runs, so the later disconnect acts
        // on the client held at that moment.
        NetworkMarker net = IDnowOrchestrator.getInstance().networkClient;
        IDnowOrchestrator.getInstance().stopServices();
        IDnowTrackerInterface tracker = IDnowOrchestrator.getInstance().tracker;
        if (tracker != null) {
            tracker.releaseLockedThread();
        }
        if (net != null) {
            ((WebSocketConnection) net).disconnect();
        }
    }

    public void comingToForeground() {

        NetworkMarker net = IDnowOrchestrator.getInstance().networkClient;
        if (net != null) {
            ((WebSocketConnection) net).connect();
        }
    }
}
