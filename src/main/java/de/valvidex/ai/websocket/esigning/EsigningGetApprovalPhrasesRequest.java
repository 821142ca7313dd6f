package de.valvidex.ai.websocket.esigning;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

public class EsigningGetApprovalPhrasesRequest extends WebSocketRequest<DataPayload> {

    @JsonCreator
    public EsigningGetApprovalPhrasesRequest(@JsonProperty("id") final int id,
            @JsonProperty("token") final String token,
            @JsonProperty("state") final SessionState state) {
        super(id, Command.ESIGNING_GET_APPROVAL_PHRASES, Version.getCurrent(), token, null, state);
    }
}
