/*
 * Requests a face comparison. The message has no payload, only id, token and session state, and
 * its command is fixed to COMPARISON.
 */
package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

public class FaceComparisonRequest extends WebSocketRequest<DataPayload> {

    @JsonCreator
    public FaceComparisonRequest(
        @JsonProperty("id") final int id,
        @JsonProperty("token") final String token,
        @JsonProperty("state") final SessionState state) {

        // Passes null as the data, so the type parameter is just the DataPayload interface.
        super(id, Command.COMPARISON, Version.getCurrent(), token, null, state);
    }
}
