/*
 * Defines the reply to an OCR confirmation. It carries only an id, a token and next_state, with no
 * data payload.
 */
package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

public class OcrConfirmationResponse extends WebSocketResponse<DataPayload> {
    public OcrConfirmationResponse(@JsonProperty("id") int id,
                                  @JsonProperty("token") String token,
                                  @JsonProperty("next_state") SessionState state) {
        // The payload is fixed to null; no constructor parameter takes a data value from the JSON.
        super(id, Command.OCR_CONFIRMATION, Version.getCurrent(), token, null, state);
    }
}
