package de.valvidex.ai.websocket.nfc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

public class GenerateOauthTokenResponse extends WebSocketResponse<GenerateOauthTokenResponse.Data> {

    @JsonCreator
    public GenerateOauthTokenResponse(@JsonProperty(FIELD_ID) final int id,
            @JsonProperty(FIELD_TOKEN) final String token,
            @JsonProperty(FIELD_NEXT_STATE) final SessionState state,
            @JsonProperty(FIELD_DATA) final Data data) {
        super(id, Command.GENERATE_OAUTH_TOKEN, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {

        @JsonProperty("oauthToken")
        private final String oauthToken;

        @JsonCreator
        public Data(@JsonProperty("oauthToken") final String oauthToken) {
            this.oauthToken = oauthToken;
        }
    }
}
