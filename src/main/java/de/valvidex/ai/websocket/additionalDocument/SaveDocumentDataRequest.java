/*
 * Models the client message that submits the values a user typed for a document, deserialized into
 * a SUBMIT_DOCUMENT_DATA_INPUT request. The session state comes from the client's "state" field.
 * Its Data wraps the list of field results read from "user_input_results".
 */
package de.valvidex.ai.websocket.additionalDocument;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.SwiftType;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

import java.util.List;

public class SaveDocumentDataRequest extends WebSocketRequest<SaveDocumentDataRequest.Data> {

    @JsonCreator
    public SaveDocumentDataRequest(@JsonProperty("id") final int id,
                                         @JsonProperty("token") final String token,
                                         @JsonProperty("data") final Data data,
                                         @JsonProperty("state") final SessionState state) {
        // Command and version are fixed here and never taken from the message.
        super(id, Command.SUBMIT_DOCUMENT_DATA_INPUT, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {

        /**
         * The list is public and stored as given, with no copy, so it may be null when the
         * property is absent and can hold duplicate field types.
         */
        @JsonProperty("user_input_results")
        @SwiftType(type = "[UserInputResult]")
        public List<UserInputResult> results;

        /**
         * Jackson builds Data through this creator from "user_input_results".
         */
        @JsonCreator public Data(@JsonProperty("user_input_results") List<UserInputResult> results) {
            this.results = results;
        }

        public List<UserInputResult> getResults() {
            return this.results;
        }

        public void setResults(List<UserInputResult> results) {
            this.results = results;
        }

        /**
         * Leaves results null until setResults is called.
         */
        public Data() {}



    }

}
