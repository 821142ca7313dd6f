/*
 * Sends a document image with its Corners for verification. The outer request fixes the command to
 * DOCUMENT_IMAGE_VERIFICATION and takes id, token and state from the JSON, while the nested Data
 * holds the image bytes under the key document_image.
 */
package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

public class DocumentImageVerificationRequest
    extends WebSocketRequest<DocumentImageVerificationRequest.Data> {

    /**
     * Here data comes before token in the parameter list, but Jackson matches by the JsonProperty
     * names, so neither parameter order nor JSON key order matters.
     */
    @JsonCreator
    public DocumentImageVerificationRequest(
        @JsonProperty("id") final int id,
        @JsonProperty("data") final Data data,
        @JsonProperty("token") final String token,
        @JsonProperty("state") final SessionState state) {

        // Only the command and the version are set locally. id, token, data and state pass through
        // as received.
        super(id, Command.DOCUMENT_IMAGE_VERIFICATION, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {

        private static final String FIELD_DOCUMENT_IMAGE = "document_image";

        @JsonProperty("corners")
        private final Corners corners;
        @JsonProperty(FIELD_DOCUMENT_IMAGE)
        private final byte[] documentImage;

        @JsonCreator
        public Data(
            @JsonProperty("corners") final Corners corners,
            @JsonProperty(FIELD_DOCUMENT_IMAGE) final byte[] documentImage) {

            this.corners = corners;
            this.documentImage = documentImage;
        }

        public Corners getCorners() {
            return corners;
        }

        public byte[] getDocumentImage() {
            return documentImage;
        }

        @Override
        public String toString() {
            // Prints only the corners and leaves the image bytes out of the string form.
            return "DocumentImageVerificationRequestData{" +
                "corners=" + corners +
                '}';
        }
    }
}
