/*
 * Builds the server's reply that starts a document component, tagged START_DOCUMENT_COMPONENT and
 * carrying the next session state. Its Data describes the document to capture: a type string, a
 * height and a width ratio as two whole numbers, and the list of input fields the user must fill.
 * The JSON names are snake_case, and the field list goes out as "input_configs", not under its
 * Java name.
 */
package de.valvidex.ai.websocket.additionalDocument;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.SwiftType;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

import java.util.List;

public class StartDocumentComponentResponse extends WebSocketResponse<StartDocumentComponentResponse.Data> {

    @JsonCreator
    public StartDocumentComponentResponse(@JsonProperty("id") final int id,
                                        @JsonProperty("token") final String token,
                                        @JsonProperty("data") final Data data,
                                        @JsonProperty("next_state") final SessionState nextState) {
        // The JSON property "next_state" is handed to the superclass as the session state after
        // this reply.
        super(id, Command.START_DOCUMENT_COMPONENT, Version.getCurrent(), token, data, nextState);
    }

    public static class Data implements DataPayload {

        /**
         * Passed through as an unchecked String; no set of allowed types is enforced here.
         */
        @JsonProperty("document_type")
        private String documentType;

        /**
         * The two ratio fields are plain ints with no range check, so zero or negative values pass
         * through unchanged.
         */
        @JsonProperty("height_ratio")
        private int heightRatio;

        @JsonProperty("width_ratio")
        private int widthRatio;

        /**
         * The only public field here; the other three are private with getters and setters.
         */
        @JsonProperty("input_configs")
        @SwiftType(type = "[UserInputField]")
        public List<UserInputField> userInputFields;

        /**
         * The argument order is height before width. For example, Data("x", 3, 4, fields) sets
         * heightRatio 3 and widthRatio 4, so swapping the arguments swaps the shape silently.
         */
        public Data(String documentType, int heightRatio, int widthRatio, List<UserInputField> userInputFields) {
            this.documentType = documentType;
            this.heightRatio = heightRatio;
            this.widthRatio = widthRatio;
            this.userInputFields = userInputFields;
        }

        public String getDocumentType() {
            return this.documentType;
        }

        public int getHeightRatio() {
            return this.heightRatio;
        }

        public List<UserInputField> getUserInputFields() {
            return this.userInputFields;
        }

        public int getWidthRatio() {
            return this.widthRatio;
        }


        public void setDocumentType(String documentType) {
            this.documentType = documentType;
        }

        public void setHeightRatio(int heightRatio) {
            this.heightRatio = heightRatio;
        }

        public void setUserInputFields(List<UserInputField> userInputFields) {
            this.userInputFields = userInputFields;
        }

        public void setWidthRatio(int widthRatio) {
            this.widthRatio = widthRatio;
        }

        /**
         * Leaves documentType and userInputFields null and both ratios 0 until the setters are
         * called.
         */
        public Data() {
        }
    }
}
