package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

public class SecurityFeatureShowFrontInstructionResponse
        extends WebSocketResponse<SecurityFeatureShowFrontInstructionResponse.Data> {

    @JsonCreator
    public SecurityFeatureShowFrontInstructionResponse(@JsonProperty("id") final int id,
            @JsonProperty("token") final String token,
            @JsonProperty("data") final Data data,
            @JsonProperty("next_state") final SessionState state) {
        super(id, Command.SHOW_SECURITY_FEATURE_INSTRUCTION, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {

        private static final String TIME_LIMIT = "time_limit";

        @JsonProperty(TIME_LIMIT)
        private final int timeLimit;

        @JsonCreator
        public Data(@JsonProperty(TIME_LIMIT) final int timeLimit) {
            this.timeLimit = timeLimit;
        }
    }
}
