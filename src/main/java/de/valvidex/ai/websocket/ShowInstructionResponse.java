package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

public class ShowInstructionResponse extends WebSocketResponse<DataPayload> {

    @JsonCreator
    public ShowInstructionResponse(@JsonProperty("id") final int id,
            @JsonProperty("token") final String token,
            @JsonProperty("next_state") final SessionState nextState) {
        super(id, Command.SHOW_INSTRUCTION, Version.getCurrent(), token, null, nextState);
    }
}
