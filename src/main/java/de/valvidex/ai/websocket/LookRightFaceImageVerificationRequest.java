package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

public class LookRightFaceImageVerificationRequest extends WebSocketRequest<LookRightFaceImageVerificationRequest.Data> {

    @JsonCreator
    public LookRightFaceImageVerificationRequest(@JsonProperty("id") final int id,
            @JsonProperty("data") final Data data,
            @JsonProperty("token") final String token,
            @JsonProperty("state") final SessionState state) {
        super(id, Command.LOOKRIGHT_IMAGE_VERIFICATION, Version.getCurrent(), token, data, state);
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
