package de.valvidex.ai.websocket.additionalDocument;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

public class AddDocumentImageCaptureRequest extends WebSocketRequest<AddDocumentImageCaptureRequest.Data> {

    @JsonCreator
    public AddDocumentImageCaptureRequest(@JsonProperty("id") final int id,
            @JsonProperty("token") final String token,
            @JsonProperty("data") final Data data,
            @JsonProperty("state") final SessionState state) {
        super(id, Command.ADDITIONAL_DOCUMENT_IMAGE_CAPTURE, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {

        @JsonProperty("image")
        private final byte[] image;

        @JsonCreator
        public Data(@JsonProperty("image") final byte[] image) {
            this.image = image;
        }
    }
}
