package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

public class DocumentImageCaptureRequest extends WebSocketRequest<DocumentImageCaptureRequest.Data> {

    @JsonCreator
    public DocumentImageCaptureRequest(@JsonProperty("id") final int id,
            @JsonProperty("data") final Data data,
            @JsonProperty("token") final String token,
            @JsonProperty("state") final SessionState state) {
        super(id, Command.DOCUMENT_IMAGE_CAPTURE, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {

        @JsonProperty("image")
        private final byte[] image;

        @JsonProperty("corners")
        private final Corners corners;

        @JsonCreator
        public Data(@JsonProperty("image") final byte[] image,
                @JsonProperty("corners") final Corners corners) {
            this.image = image;
            this.corners = corners;
        }
    }
}
