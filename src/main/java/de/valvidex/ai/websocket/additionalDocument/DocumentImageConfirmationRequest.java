/*
 * Models the client message that accepts or rejects a captured document image, deserialized into a
 * DOCUMENT_IMAGE_CONFIRMATION request. The session state comes from the client's "state" field,
 * not a fixed value. Its Data pairs an image id with an accept flag, both public, mutable fields.
 */
package de.valvidex.ai.websocket.additionalDocument;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

public class DocumentImageConfirmationRequest extends WebSocketRequest<DocumentImageConfirmationRequest.Data> {

    /**
     * Command and version are fixed, while id, token, data and state are read from the JSON.
     */
    @JsonCreator public DocumentImageConfirmationRequest(@JsonProperty("id") final int id,
                                                         @JsonProperty("token") final String token,
                                                         @JsonProperty("data") final Data data,
                                                         @JsonProperty("state") final SessionState state) {
        super(id, Command.DOCUMENT_IMAGE_CONFIRMATION, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {
        /**
         * The image id is an int, so with Jackson's defaults an absent "image_id" arrives as 0.
         */
        @JsonProperty("image_id")
        public int imageId;

        /**
         * A primitive boolean, so with Jackson's defaults an absent "accept" reads as false, the
         * same as an explicit rejection.
         */
        @JsonProperty("accept")
        public boolean accept;


        public Data(int imageId, boolean accept) {
            this.imageId = imageId;
            this.accept = accept;
        }

        public int getImageId() {
            return this.imageId;
        }

        /**
         * The "is" prefix and the field both map to the JSON name "accept".
         */
        public boolean isAccept(){ return this.accept; }

        public void setAccept(boolean accept) {
            this.accept = accept;
        }

        public void setImageId(int imageId) {
            this.imageId = imageId;
        }

        /**
         * Leaves imageId at 0 and accept false until they are set.
         */
        public Data() {}
    }

}
