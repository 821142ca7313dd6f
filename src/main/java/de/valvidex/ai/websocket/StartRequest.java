/*
 * Models the client's opening START message as Jackson turns it from JSON into a request whose
 * command, protocol version and session state are fixed to START; only id, token and data come
 * from the message. Its nested Data carries the client's platform and the list of device features
 * it supports. Unknown JSON fields are skipped on both the request and Data, so extra properties
 * sent by a client do not fail parsing.
 */
package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

import java.util.List;

// ===== Start =====

@JsonIgnoreProperties(ignoreUnknown = true)
@DefaultState(state = SessionState.START)
public class StartRequest extends WebSocketRequest<StartRequest.Data> {

    /**
     * Jackson calls this creator with the three named JSON properties; any "state" sent by the
     * client is ignored, because the state passed up is always START.
     */
    @JsonCreator public StartRequest(@JsonProperty("id") final int id,
                                     @JsonProperty("token") final String token,
                                     @JsonProperty("data") final Data data) {
        // The version is read from Version.getCurrent() at construction, not from the incoming
        // message.
        super(id, Command.START, Version.getCurrent(), token, data, SessionState.START);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements DataPayload {

        /**
         * Holds the client's Platform exactly as deserialized; it is not checked here and can be
         * null when absent.
         */
        @JsonProperty("platform")
        private final Platform platform;

        /**
         * The list is stored as given, with no copy and no null or duplicate check.
         */
        @JsonProperty("supportedFeatures")
        @SwiftType(type = "[DeviceFeature]")
        private final List<DeviceFeature> supportedFeatures;

        /**
         * Both arguments are assigned unchanged, so Data is immutable only as far as the passed
         * list and Platform are.
         */
        @JsonCreator public Data(@JsonProperty("platform") final Platform platform,
                                 @JsonProperty("supportedFeatures") final List<DeviceFeature> supportedFeatures) {
            this.platform = platform;
            this.supportedFeatures = supportedFeatures;
        }

        public Platform getPlatform() {
            return this.platform;
        }

        public List<DeviceFeature> getSupportedFeatures() {
            return this.supportedFeatures;
        }

        /**
         * Prints supportedFeatures before platform, the reverse of field order.
         */
        @Override public String toString() {
            return "Data{" +
                "supportedFeatures=" + this.supportedFeatures +
                ", platform=" + this.platform +
                '}';
        }
    }


}
