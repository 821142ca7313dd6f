/*
 * Describes one document option as a country code plus a list of DocumentType values, read and
 * written under the keys country_code and document_types. The toString output reuses those key
 * names as labels.
 */
package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DocumentOption {

    public static final String FIELD_DOCUMENT_TYPE = "document_types";
    public static final String FIELD_COUNTRY_CODE = "country_code";

    @JsonProperty(FIELD_COUNTRY_CODE)
    private String countryCode;

    /**
     * The list is stored as passed in, with no copy and no null check, so the caller shares it and
     * a missing key leaves it null.
     */
    @JsonProperty(FIELD_DOCUMENT_TYPE)
    public List<DocumentType> documentTypes;

    @JsonCreator
    public DocumentOption(
        @JsonProperty(FIELD_COUNTRY_CODE) final String countryCode,
        @JsonProperty(FIELD_DOCUMENT_TYPE) final List<DocumentType> documentTypes
        ) {
        this.countryCode = countryCode;
        this.documentTypes = documentTypes;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public List<DocumentType> getDocumentTypes() {
        return documentTypes;
    }

    @Override
    public String toString() {
        // Produces output like {country_code=DE, document_types=[...]}, using the list's own
        // toString for the second part.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(FIELD_COUNTRY_CODE);
        sb.append("=");
        sb.append(countryCode);
        sb.append(", ");
        sb.append(FIELD_DOCUMENT_TYPE);
        sb.append("=");
        sb.append(documentTypes);
        sb.append("}");
        return sb.toString();
    }
}
