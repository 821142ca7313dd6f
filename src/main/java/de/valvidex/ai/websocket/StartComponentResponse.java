package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

public class StartComponentResponse extends WebSocketResponse<DataPayload> {

    @JsonCreator
    public StartComponentResponse(@JsonProperty("id") final int id,
            @JsonProperty("token") final String token,
            @JsonProperty("next_state") final SessionState nextState) {
        super(id, Command.START_COMPONENT, Version.getCurrent(), token, null, nextState);
    }
}
