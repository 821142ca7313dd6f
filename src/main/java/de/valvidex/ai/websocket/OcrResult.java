/*
 * Holds one recognised OCR field: the plain text, a field type string, and whether the field came
 * from the MRZ. These three values are read from and written to JSON in a fixed key order. A
 * validity flag, a parsed date and an original field type exist only in memory and are never
 * serialized. The date and original type stay null until their setters are called. Objects built
 * from JSON are always marked valid; the four-argument constructor lets code mark a result
 * invalid.
 */
package de.valvidex.ai.websocket;

import com.jalvolia.sdk.c0;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Date;

/**
 * Fixes the JSON output order to plain_text, field_type, then mrz.
 */
@JsonPropertyOrder({OcrResult.FIELD_PLAIN_TEXT, OcrResult.FIELD_FIELD_TYPE, OcrResult.FIELD_MRZ})
public class OcrResult {
    public static final String FIELD_PLAIN_TEXT = "plain_text";
    public static final String FIELD_FIELD_TYPE = "field_type";
    public static final String FIELD_MRZ = "mrz";

    @JsonProperty(FIELD_PLAIN_TEXT)
    private final String plainText;

    @JsonProperty(FIELD_FIELD_TYPE)
    private final String fieldType;

    @JsonProperty(FIELD_MRZ)
    private final boolean mrz;

    // These three fields carry @JsonIgnore, so they are neither read from nor written to JSON.
    @JsonIgnore
    private boolean isValid;
    @JsonIgnore
    private Date dateValue;
    @JsonIgnore
    private String fieldTypeOriginal;

    @JsonCreator
    public OcrResult(@JsonProperty(FIELD_PLAIN_TEXT) String plainText,
                     @JsonProperty(FIELD_FIELD_TYPE) String fieldType,
                     @JsonProperty(FIELD_MRZ) boolean mrz) {
        this.plainText = plainText;
        this.fieldType = fieldType;
        this.mrz = mrz;
        // Results built from JSON start out valid. There is no setter for isValid, so only the
        // four-argument constructor can produce an invalid result.
        isValid = true;
    }

    public OcrResult(String plainText, String fieldType, boolean mrz, boolean isValid) {
        this.plainText = plainText;
        this.fieldType = fieldType;
        this.mrz = mrz;
        this.isValid = isValid;
    }

    @JsonIgnore
    public Date getDateValue() {
        return dateValue;
    }

    public String getFieldType() {
        return fieldType;
    }

    @JsonIgnore
    public String getFieldTypeOriginal() {
        return fieldTypeOriginal;
    }

    public String getPlainText() {
        return plainText;
    }

    public boolean isMrz() {
        return mrz;
    }

    @JsonIgnore
    public boolean isValid() {
        return isValid;
    }

    @JsonIgnore
    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
    }

    // Stores a second field type string next to fieldType, which is final and cannot change after
    // construction.
    @JsonIgnore
    public void setFieldTypeOriginal(String fieldTypeOriginal) {
        this.fieldTypeOriginal = fieldTypeOriginal;
    }

    @Override
    public String toString() {
        // Uses the JSON key constants as labels, so the text matches the serialized key names.
        return c0.a("{")
                .append(FIELD_PLAIN_TEXT).append("=").append(plainText)
                .append(", ").append(FIELD_FIELD_TYPE).append("=").append(fieldType)
                .append(", ").append(FIELD_MRZ).append("=").append(mrz)
                .append("}")
                .toString();
    }
}
