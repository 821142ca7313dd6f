/*
 * Models the client message that confirms or denies tracking, deserialized from JSON into a
 * TRACKING_CONFIRMATION request. Unlike a request whose state is fixed, it takes the session state
 * from the client's "state" field. Its Data carries the single confirmed flag.
 */
package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

// ===== Tracking confirmed/denied

public class TrackingConfirmationRequest extends WebSocketRequest<TrackingConfirmationRequest.Data> {

    /**
     * Command and version are fixed here, while id, token, state and data come from the JSON
     * properties of the same names.
     */
    public TrackingConfirmationRequest(@JsonProperty("id") final int id,
                                       @JsonProperty("token") final String token,
                                       @JsonProperty("state") final SessionState state,
                                       @JsonProperty("data") final Data data) {
        super(id, Command.TRACKING_CONFIRMATION, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {
        /**
         * A primitive boolean, so with Jackson's default settings an absent "confirmed" arrives as
         * false, and a missing answer cannot be told apart from a denial.
         */
        @JsonProperty("confirmed")
        private final boolean confirmed;

        @JsonCreator public Data(@JsonProperty("confirmed") final boolean confirmed) {
            this.confirmed = confirmed;
        }

        public boolean isConfirmed() {
            return this.confirmed;
        }

        @Override public String toString() {
            return "Data{" +
                "confirmed=" + this.confirmed +
                '}';
        }
    }

}
