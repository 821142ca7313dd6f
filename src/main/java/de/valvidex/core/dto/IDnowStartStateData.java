/*
 * Holds a session state together with an optional payload whose type is bound to IDnowDataPayload.
 * Both fields are final and are set once in a constructor.
 */
package de.valvidex.core.dto;

import de.valvidex.ai.websocket.SessionState;

public class IDnowStartStateData<T extends IDnowDataPayload> {

    private final SessionState state;
    private final T data;

    /**
     * The single-argument form leaves data null, so callers of getData must handle null.
     */
    public IDnowStartStateData(SessionState state) {
        this(state, null);
    }

    public IDnowStartStateData(SessionState state, T data) {
        this.state = state;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public SessionState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "IDnowStartStateData{" +
                "state=" + state +
                ", data=" + data +
                '}';
    }
}
