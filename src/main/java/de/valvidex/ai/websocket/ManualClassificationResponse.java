/*
 * Defines the reply to a manual classification request. It carries id, token, next_state and a
 * Data payload holding one ClassificationResult, tagged MANUAL_CLASSIFICATION with the current
 * version.
 */
package de.valvidex.ai.websocket;

import com.jalvolia.sdk.c0;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

public class ManualClassificationResponse extends WebSocketResponse<ManualClassificationResponse.Data> {
    @JsonCreator
    public ManualClassificationResponse(@JsonProperty("id") int id,
                                        @JsonProperty("token") String token,
                                        @JsonProperty("next_state") SessionState state,
                                        @JsonProperty("data") Data data) {
        // This reply uses the same command constant as ManualClassificationRequest.
        super(id, Command.MANUAL_CLASSIFICATION, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {
        /**
         * This key constant is private, unlike the public constants in the request class. The
         * classification key is therefore named only inside this class.
         */
        private static final String FIELD_CLASSIFICATION = "classification";

        /**
         * The ClassificationResult is stored as received and may be null if the key is missing
         * from the JSON.
         */
        @JsonProperty(FIELD_CLASSIFICATION)
        private final ClassificationResult classification;

        @JsonCreator
        public Data(@JsonProperty(FIELD_CLASSIFICATION) ClassificationResult classification) {
            this.classification = classification;
        }

        public ClassificationResult getClassification() {
            return classification;
        }

        @Override
        public String toString() {
            return c0.a("Data{")
                    .append("classification=").append(classification)
                    .append('}')
                    .toString();
        }
    }
}
