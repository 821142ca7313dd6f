package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.TrackingConfirmationResponse;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.processing.IDnowTrackerInterface;
import de.valvidex.core.util.QuadCoordinates;

public class IDnowTrackingConfirmationService extends IdnowAbstractService<TrackingConfirmationResponse> {

    private final IDnowTrackerInterface tracker;

    public IDnowTrackingConfirmationService(NetworkMarker sender, IDnowTrackerInterface tracker) {
        super(sender);
        this.tracker = tracker;
    }

    @Override
    public void onStart(IDnowStartStateData data) {
        currentState = data.getState();
        SessionData sessionData = SessionData.getInstance();
        boolean front = currentState != SessionState.BACK_TRACKING_CONFIRMATION;
        Frame frame = front ? sessionData.frontFrame : sessionData.backFrame;
        QuadCoordinates quad = front ? sessionData.frontMetadata : sessionData.backMetadata;
        boolean confirmation = false;
        if (frame != null && quad != null) {
            confirmation = tracker.setTarget(frame, quad, quad.width(), quad.height());
        }
        WebSocketConnection connection = (WebSocketConnection) sender;
        connection.sendRequest(RequestFactory.createTrackingConfirmationRequest(connection.nextRequestId(), connection.sessionId,
                currentState, confirmation), currentState);
    }
}
