package de.valvidex.core.services;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.dto.IDnowResponseWrapper;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.NetworkMarker;

public abstract class IdnowAbstractService<T extends WebSocketResponse> implements IDnowService {

    protected NetworkMarker sender;
    protected SessionState currentState;

    public IdnowAbstractService(NetworkMarker sender) {
        this.sender = sender;
    }

    @Override
    public abstract void onStart(IDnowStartStateData data);

    @Override
    public IDnowResponseWrapper<T> onResult(WebSocketResponse response) {
        return new IDnowResponseWrapper<>(currentState, response);
    }
}
