/*
 * Defines the OCR request. It sends a document image with its corner positions, candidate
 * classifications and a language under the OCR command. getBestClassification reads the candidate
 * list through the base class's getData() and picks the entry with the highest probability.
 */
package de.valvidex.ai.websocket;

import com.jalvolia.sdk.c0;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

import java.util.ArrayList;
import java.util.List;

public class OcrRequest extends WebSocketRequest<OcrRequest.Data> {
    @JsonCreator
    public OcrRequest(@JsonProperty("id") int id,
                      @JsonProperty("data") Data data,
                      @JsonProperty("token") String token,
                      @JsonProperty("state") SessionState state) {
        super(id, Command.OCR, Version.getCurrent(), token, data, state);
    }

    @JsonIgnore
    public ClassificationResult getBestClassification() {
        // A null classifications list is replaced by an empty one. The loop then does not run, and
        // the method returns null.
        List<ClassificationResult> classificationResults =
                getData().getClassifications() != null
                        ? getData().getClassifications()
                        : new ArrayList<>();
        ClassificationResult classification = null;
        for (ClassificationResult classificationResult : classificationResults) {
            // The first element seeds the search. It is then compared with itself, which passes
            // and leaves the choice unchanged.
            if (classification == null) {
                classification = classificationResult;
            }
            // Using <= means ties go to the later element. For probabilities 0.4, 0.9, 0.9, the
            // third entry is returned.
            if (classification.getProbability() <= classificationResult.getProbability()) {
                classification = classificationResult;
            }
        }
        return classification;
    }

    public static class Data implements DataPayload {
        public static final String FIELD_LANGUAGE = "language";

        @JsonProperty("image")
        private final byte[] image;
        @JsonProperty("corners")
        private final Corners corners;
        @JsonProperty("classifications")
        @SwiftType(type = "[ClassificationResult]")
        private List<ClassificationResult> classifications;
        @JsonProperty(FIELD_LANGUAGE)
        private final String language;

        @JsonCreator
        public Data(@JsonProperty("image") byte[] image,
                    @JsonProperty("corners") Corners corners,
                    @JsonProperty("classifications") List<ClassificationResult> classifications,
                    @JsonProperty(FIELD_LANGUAGE) String language) {
            this.image = image;
            this.corners = corners;
            this.classifications = classifications;
            this.language = language;
        }

        public List<ClassificationResult> getClassifications() {
            return classifications;
        }

        public Corners getCorners() {
            return corners;
        }

        public byte[] getImage() {
            return image;
        }

        public String getLanguage() {
            return language;
        }

        @Override
        public String toString() {
            // The image bytes are left out of this text; only the corners, the classifications and
            // the quoted language are shown.
            return c0.a("OcrRequestData{")
                    .append("corners=").append(corners)
                    .append(", ")
                    .append("classifications=").append(classifications)
                    .append(", ")
                    .append("language=").append('\'').append(language).append('\'')
                    .append('}')
                    .toString();
        }
    }
}
