package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

public class ReconnectResponse extends WebSocketResponse<DataPayload> {

    @JsonCreator
    public ReconnectResponse(@JsonProperty("id") final int id,
            @JsonProperty("token") final String token) {
        super(id, Command.RECONNECT, Version.getCurrent(), token, null, SessionState.NONE);
    }
}
