package de.valvidex.core.dto;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;

public class IDnowResponseWrapper<T extends WebSocketResponse> {

    private final SessionState state;
    private final T response;

    @SuppressWarnings("unchecked")
    public IDnowResponseWrapper(SessionState state, WebSocketResponse response) {
        this.state = state;
        this.response = (T) response;
    }

    public SessionState getState() {
        return state;
    }

    public T getResponse() {
        return response;
    }
}
