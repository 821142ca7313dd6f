package de.valvidex.ai.websocket.nfc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

public class NfcMrzScanningResponse extends WebSocketResponse<DataPayload> {

    @JsonCreator
    public NfcMrzScanningResponse(@JsonProperty("id") final int id,
            @JsonProperty("token") final String token,
            @JsonProperty("next_state") final SessionState nextState) {
        super(id, Command.NFC_MRZ_SCANNING, Version.getCurrent(), token, null, nextState);
    }
}
