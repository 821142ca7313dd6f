/*
 * Reports the verification of a frontal face image as a boolean result plus a message, built from
 * the JSON keys id, token, next_state and data. The command is fixed to
 * FRONTAL_IMAGE_VERIFICATION, and Data has the same shape as the payload of the document image
 * verification response.
 */
package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

public class FrontalFaceImageVerificationResponse
    extends WebSocketResponse<FrontalFaceImageVerificationResponse.Data> {

    @JsonCreator
    public FrontalFaceImageVerificationResponse(
        @JsonProperty("id") final int id,
        @JsonProperty("token") final String token,
        @JsonProperty("next_state") final SessionState state,
        @JsonProperty("data") final Data data) {

        // The version comes from Version.getCurrent() when the object is built, not from the
        // incoming JSON.
        super(id, Command.FRONTAL_IMAGE_VERIFICATION, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {

        @JsonProperty("result")
        private final boolean result;
        @JsonProperty("message")
        private final String message;

        @JsonCreator
        public Data(
            @JsonProperty("result") final boolean result,
            @JsonProperty("message") final String message) {

            this.result = result;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Returns false when the result key was absent, because the field is primitive and Jackson
         * gives it its default value.
         */
        public boolean getResult() {
            return result;
        }

        @Override
        public String toString() {
            return "FrontalFaceImageVerificationResponse{" +
                "result=" + result +
                ", message=" + message +
                "}";
        }
    }
}
