package de.valvidex.ai.websocket.esigning;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

public class EsigningSigningSubmittedResponse extends WebSocketResponse<DataPayload> {

    @JsonCreator
    public EsigningSigningSubmittedResponse(@JsonProperty("id") final int id,
            @JsonProperty("token") final String token,
            @JsonProperty("next_state") final SessionState nextState) {
        super(id, Command.ESIGNING_SIGNING_SUBMITTED, Version.getCurrent(), token, null, nextState);
    }
}
