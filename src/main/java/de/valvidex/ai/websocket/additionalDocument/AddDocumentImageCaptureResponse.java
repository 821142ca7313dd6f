/*
 * Builds the server's reply to an additional-document image capture, tagged
 * ADDITIONAL_DOCUMENT_IMAGE_CAPTURE and carrying the next session state. Its Data holds one image
 * id, serialized as "image_id". Data is mutable: it has a public field, a setter and a no-argument
 * constructor besides the value constructor.
 */
package de.valvidex.ai.websocket.additionalDocument;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

// ===== Add Additional Document



public class AddDocumentImageCaptureResponse extends WebSocketResponse<AddDocumentImageCaptureResponse.Data> {

    /**
     * The JSON property for the state is "next_state", which is passed to the superclass as the
     * state that follows this reply.
     */
    @JsonCreator public AddDocumentImageCaptureResponse(@JsonProperty("id") final int id,
                                                        @JsonProperty("token") final String token,
                                                        @JsonProperty("data") final Data data,
                                                        @JsonProperty("next_state") final SessionState nextState) {
        super(id, Command.ADDITIONAL_DOCUMENT_IMAGE_CAPTURE, Version.getCurrent(), token, data, nextState);
    }

    public static class Data implements DataPayload {

        /**
         * The field is public and also has a getter and setter, so it can be changed after the
         * response is built.
         */
        @JsonProperty("image_id")
        public int imageId;

        public Data(int imageId) {
            this.imageId = imageId;
        }
        public int getImageId() {
            return this.imageId;
        }

        public void setImageId(int imageId) {
            this.imageId = imageId;
        }

        /**
         * Leaves imageId at 0 until setImageId is called.
         */
        public Data() {}
    }

}
