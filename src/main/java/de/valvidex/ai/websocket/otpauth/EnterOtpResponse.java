package de.valvidex.ai.websocket.otpauth;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

public class EnterOtpResponse extends WebSocketResponse<EnterOtpResponse.Data> {

    @JsonCreator
    public EnterOtpResponse(@JsonProperty("id") final int id,
            @JsonProperty("token") final String token,
            @JsonProperty("data") final Data data,
            @JsonProperty("next_state") final SessionState state) {
        super(id, Command.ENTER_OTP, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {

        @JsonProperty("result")
        private final OtpAuthResult otpAuthResult;

        @JsonCreator
        public Data(@JsonProperty("result") final OtpAuthResult otpAuthResult) {
            this.otpAuthResult = otpAuthResult;
        }

        public OtpAuthResult getOtpAuthResult() {
            return otpAuthResult;
        }
    }
}
