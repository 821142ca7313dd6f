/*
 * Carries a classification request: image bytes, a Corners value and an integer under the key top,
 * wrapped with id, token and session state in a WebSocketRequest whose command is fixed to
 * CLASSIFICATION. Jackson creates both the outer request and its Data through the annotated
 * constructors and matches JSON keys to parameters by name, not by position.
 */
package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

public class ClassificationRequest extends WebSocketRequest<ClassificationRequest.Data> {

    @JsonCreator
    public ClassificationRequest(
        @JsonProperty("id") final int id,
        @JsonProperty("token") final String token,
        @JsonProperty("state") final SessionState state,
        @JsonProperty("data") final Data data) {

        // The version comes from Version.getCurrent() when the object is built, not from the
        // incoming JSON.
        super(id, Command.CLASSIFICATION, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {

        /**
         * Public, so other code can refer to the JSON key top without repeating the literal.
         */
        public static final String FIELD_TOP = "top";
        @JsonProperty("corners")
        private final Corners corners;
        @JsonProperty(FIELD_TOP)
        private final int top;
        /**
         * By default Jackson reads and writes a byte[] as a Base64 string in JSON.
         */
        @JsonProperty("image")
        private final byte[] image;

        @JsonCreator
        public Data(
            @JsonProperty("corners") final Corners corners,
            @JsonProperty(FIELD_TOP) final int top,
            @JsonProperty("image") final byte[] image) {

            this.corners = corners;
            this.top = top;
            this.image = image;
        }

        public Corners getCorners() {
            return corners;
        }

        public byte[] getImage() {
            return image;
        }

        public int getTop() {
            return top;
        }

        @Override
        public String toString() {
            // Leaves out the image bytes, so the string stays short whatever the image size.
            return "Data{"
                + "corners=" + corners
                + ", top=" + top
                + '}';
        }
    }
}
