/*
 * Defines the heartbeat request, a message that Jackson can build from just the id and token keys
 * of incoming JSON.
 */
package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

@DefaultState(state = SessionState.NONE)
public class HeartbeatRequest extends WebSocketRequest<DataPayload> {
    @JsonCreator
    public HeartbeatRequest(@JsonProperty("id") int id,
                            @JsonProperty("token") String token) {
        // No payload and no session state are passed, even though the class is annotated with
        // SessionState.NONE; the command is HEARTBEAT and the version comes from
        // Version.getCurrent() at construction.
        super(id, Command.HEARTBEAT, Version.getCurrent(), token, null, null);
    }
}
