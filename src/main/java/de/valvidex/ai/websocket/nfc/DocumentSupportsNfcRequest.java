package de.valvidex.ai.websocket.nfc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

public class DocumentSupportsNfcRequest extends WebSocketRequest<DocumentSupportsNfcRequest.Data> {

    @JsonCreator
    public DocumentSupportsNfcRequest(@JsonProperty(FIELD_ID) final int id,
            @JsonProperty(FIELD_TOKEN) final String token,
            @JsonProperty(FIELD_STATE) final SessionState state,
            @JsonProperty(FIELD_DATA) final Data data) {
        super(id, Command.DOCUMENT_SUPPORTS_NFC, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {

        @JsonProperty("value")
        private final boolean value;

        @JsonCreator
        public Data(@JsonProperty("value") final boolean value) {
            this.value = value;
        }
    }
}
