/*
 * Holds one field type paired with the value entered for it, both as Strings, with a value
 * constructor, setters and a no-argument constructor for Jackson.
 */
package de.valvidex.ai.websocket.additionalDocument;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserInputResult {

    @JsonProperty("field_type")
    private String fieldType;

    @JsonProperty("value")
    private String value;

    public UserInputResult(String fieldType, String value) {
        this.fieldType = fieldType;
        this.value = value;
    }

    public String getFieldType() {
        return this.fieldType;
    }

    public String getValue() {
        return this.value;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Leaves both fields null until set.
     */
    public UserInputResult() {
    }
}
