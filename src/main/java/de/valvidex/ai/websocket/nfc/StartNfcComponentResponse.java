package de.valvidex.ai.websocket.nfc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

public class StartNfcComponentResponse extends WebSocketResponse<StartNfcComponentResponse.Data> {

    @JsonCreator
    public StartNfcComponentResponse(@JsonProperty(FIELD_ID) final int id,
            @JsonProperty(FIELD_TOKEN) final String token,
            @JsonProperty(FIELD_NEXT_STATE) final SessionState state,
            @JsonProperty(FIELD_DATA) final Data data) {
        super(id, Command.START_NFC_COMPONENT, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {

        @JsonProperty("documentNumber")
        private final String documentNumber;

        @JsonProperty("birthDate")
        private final String birthDate;

        @JsonProperty("expiryDate")
        private final String expiryDate;

        @JsonProperty("supportedDataGroups")
        private final String supportedDataGroups;

        @JsonProperty("data")
        private final String data;

        @JsonProperty("type")
        private final String type;

        @JsonProperty("finishCommand")
        private final String finishCommand;

        @JsonCreator
        public Data(@JsonProperty("documentNumber") final String documentNumber,
                @JsonProperty("birthDate") final String birthDate,
                @JsonProperty("expiryDate") final String expiryDate,
                @JsonProperty("supportedDataGroups") final String supportedDataGroups,
                @JsonProperty("data") final String data,
                @JsonProperty("type") final String type,
                @JsonProperty("finishCommand") final String finishCommand) {
            this.documentNumber = documentNumber;
            this.birthDate = birthDate;
            this.expiryDate = expiryDate;
            this.supportedDataGroups = supportedDataGroups;
            this.data = data;
            this.type = type;
            this.finishCommand = finishCommand;
        }
    }
}
