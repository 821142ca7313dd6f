package de.valvidex.ai.websocket.otpauth;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

public class EnterOtpRequest extends WebSocketRequest<EnterOtpRequest.Data> {

    @JsonCreator
    public EnterOtpRequest(@JsonProperty("id") final int id,
            @JsonProperty("token") final String token,
            @JsonProperty("state") final SessionState state,
            @JsonProperty("data") final Data data) {
        super(id, Command.ENTER_OTP, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {

        @JsonProperty("operation")
        private final OtpAuthOperation operation;

        @JsonProperty("otp")
        private final String otp;

        @JsonCreator
        public Data(@JsonProperty("operation") final OtpAuthOperation operation,
                @JsonProperty("otp") final String otp) {
            this.operation = operation;
            this.otp = otp;
        }
    }
}
