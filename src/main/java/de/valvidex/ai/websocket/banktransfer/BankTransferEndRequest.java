/*
 * Models the client message that ends a bank transfer, deserialized into a BANKTRANSFER_END
 * request. The session state comes from the client's "state" field. Its Data reports whether the
 * payment succeeded. Unknown JSON fields are skipped on both the request and Data.
 */
package de.valvidex.ai.websocket.banktransfer;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

// ===== Bank Transfer End

@JsonIgnoreProperties(ignoreUnknown = true)
public class BankTransferEndRequest extends WebSocketRequest<BankTransferEndRequest.Data> {

    @JsonCreator
    public BankTransferEndRequest(@JsonProperty("id") final int id,
                               @JsonProperty("token") final String token,
                               @JsonProperty("state") final SessionState state,
                               @JsonProperty("data") final Data data) {
        // Command and version are fixed, while id, token, state and data are read from the JSON.
        super(id, Command.BANKTRANSFER_END, Version.getCurrent(), token, data, state);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements DataPayload {

        /**
         * A boxed Boolean, so an absent or null "paymentSuccessful" stays null instead of becoming
         * false; code that unboxes it must handle null or it throws a NullPointerException.
         */
        @JsonProperty("paymentSuccessful")
        private final Boolean paymentSuccessful;

        @JsonCreator
        public Data(
            @JsonProperty("paymentSuccessful") final Boolean paymentSuccessful) {
            this.paymentSuccessful = paymentSuccessful;
        }

        /**
         * Returns the stored value, which may be null.
         */
        public Boolean getPaymentSuccessful() {
            return paymentSuccessful;
        }

        @Override
        public String toString() {
            // A null flag prints as "paymentSuccessful=null".
            return "Data{" +
                "paymentSuccessful=" + this.paymentSuccessful +
                '}';
        }
    }
}
