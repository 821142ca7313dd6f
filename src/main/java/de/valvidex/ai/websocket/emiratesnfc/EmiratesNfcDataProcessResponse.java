package de.valvidex.ai.websocket.emiratesnfc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

public class EmiratesNfcDataProcessResponse extends WebSocketResponse<DataPayload> {

    @JsonCreator
    public EmiratesNfcDataProcessResponse(@JsonProperty("id") final int id,
            @JsonProperty("token") final String token,
            @JsonProperty("next_state") final SessionState nextState) {
        super(id, Command.EMIRATES_NFC_DATA_PROCESS, Version.getCurrent(), token, null, nextState);
    }
}
