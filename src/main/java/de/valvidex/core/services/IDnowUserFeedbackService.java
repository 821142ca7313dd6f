package de.valvidex.core.services;

import de.valvidex.ai.websocket.UserFeedbackResponse;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;

public class IDnowUserFeedbackService extends IdnowAbstractService<UserFeedbackResponse> {

    public IDnowUserFeedbackService(NetworkMarker sender) {
        super(sender);
    }

    @Override
    public void onStart(IDnowStartStateData data) {
        currentState = data.getState();
    }
}
