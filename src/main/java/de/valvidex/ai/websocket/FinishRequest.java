/*
 * Ends the session with a payload-free request whose command is FINISH and whose state is always
 * SessionState.PROCESSING_DATA.
 */
package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

@DefaultState(state = SessionState.PROCESSING_DATA)
public class FinishRequest extends WebSocketRequest<DataPayload> {

    @JsonCreator
    public FinishRequest(
        @JsonProperty("id") final int id,
        @JsonProperty("token") final String token) {

        // The state is hard-coded instead of read from the JSON and matches the DefaultState
        // annotation on the class. The data is null.
        super(id, Command.FINISH, Version.getCurrent(), token, null, SessionState.PROCESSING_DATA);
    }
}
