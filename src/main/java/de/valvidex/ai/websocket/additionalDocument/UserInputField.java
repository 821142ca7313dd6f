package de.valvidex.ai.websocket.additionalDocument;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class UserInputField {

    @JsonProperty("field_type")
    private String fieldType;

    @JsonProperty("field_label")
    private String fieldLabel;

    @JsonProperty("dropdown")
    private boolean dropdown;

    @JsonProperty("options")
    private List<Option> options;

    public String getFieldType() {
        return this.fieldType;
    }

    public String getFieldLabel() {
        return this.fieldLabel;
    }

    public boolean isDropdown() {
        return this.dropdown;
    }

    public List<Option> getOptions() {
        return this.options;
    }

    public static class Option {

        @JsonProperty("label")
        private String label;

        @JsonProperty("value")
        private String value;

        public String getLabel() {
            return this.label;
        }

        public String getValue() {
            return this.value;
        }
    }
}
