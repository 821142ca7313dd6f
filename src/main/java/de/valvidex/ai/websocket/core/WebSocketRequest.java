/*
 * Outgoing-to-server message that adds the client's current session state to the common message
 * fields. It is serialized with a fixed key order, and the state is written under the key state.
 */
package de.valvidex.ai.websocket.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import de.valvidex.ai.websocket.SessionState;

/**
 * Fixes the JSON key order so the state always follows the data payload.
 */
@JsonPropertyOrder({WebSocketRequest.FIELD_ID, WebSocketRequest.FIELD_COMMAND, WebSocketRequest.FIELD_VERSION,
        WebSocketRequest.FIELD_TOKEN, WebSocketRequest.FIELD_DATA, WebSocketRequest.FIELD_STATE})
public class WebSocketRequest<T extends DataPayload> extends AbstractWebSocketMessage<T> {

    public static final String FIELD_STATE = "state";

    /**
     * the session state sent with the request
     */
    @JsonProperty(FIELD_STATE)
    private final SessionState state;

    public WebSocketRequest(int id, Command command, String version, String token, T data, SessionState state) {
        super(id, command, version, token, data);
        this.state = state;
    }

    public SessionState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "WebSocketRequest{" +
                "state=" + state +
                "} " + super.toString();
    }
}
