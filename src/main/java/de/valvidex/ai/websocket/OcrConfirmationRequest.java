/*
 * Defines the request that says whether the OCR results were confirmed. It carries an id, a token,
 * a session state and a Data payload with a single confirmed flag, sent under OCR_CONFIRMATION.
 */
package de.valvidex.ai.websocket;

import com.jalvolia.sdk.c0;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

public class OcrConfirmationRequest extends WebSocketRequest<OcrConfirmationRequest.Data> {
    public OcrConfirmationRequest(@JsonProperty("id") int id,
                                  @JsonProperty("token") String token,
                                  @JsonProperty("state") SessionState state,
                                  @JsonProperty("data") Data data) {
        // The data object is stored as is; a null data means the request has no payload.
        super(id, Command.OCR_CONFIRMATION, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {
        /**
         * One private constant holds the key, so the field annotation and the creator parameter
         * cannot drift apart.
         */
        private static final String FIELD_CONFIRMED = "confirmed";

        /**
         * Under Jackson's default settings, a missing confirmed key yields false, which is the
         * same value as an explicit refusal.
         */
        @JsonProperty(FIELD_CONFIRMED)
        private final boolean confirmed;

        @JsonCreator
        public Data(@JsonProperty(FIELD_CONFIRMED) boolean confirmed) {
            this.confirmed = confirmed;
        }

        public boolean isConfirmed() {
            return confirmed;
        }

        @Override
        public String toString() {
            return c0.a("Data{")
                    .append("confirmed=").append(confirmed)
                    .append('}')
                    .toString();
        }
    }
}
