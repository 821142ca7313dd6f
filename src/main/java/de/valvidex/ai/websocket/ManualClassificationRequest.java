/*
 * Defines the request in which the user supplies the document classification by hand. Country
 * code, document type, expiry date and orientation travel in a Data payload, together with the id,
 * token and session state, under MANUAL_CLASSIFICATION. The JSON key names are held in public
 * constants, so the field annotations and the creator parameters share one spelling.
 */
package de.valvidex.ai.websocket;

import com.jalvolia.sdk.c0;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketRequest;

public class ManualClassificationRequest extends WebSocketRequest<ManualClassificationRequest.Data> {
    @JsonCreator
    public ManualClassificationRequest(@JsonProperty("id") int id,
                                       @JsonProperty("token") String token,
                                       @JsonProperty("state") SessionState state,
                                       @JsonProperty("data") Data data) {
        // All four payload values reach the base class untouched. Nothing here checks that data or
        // any of its members is present.
        super(id, Command.MANUAL_CLASSIFICATION, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {
        /**
         * These constants are public so other code can refer to the same JSON keys. Changing one
         * renames that key for both reading and writing, because the field and the creator
         * parameter use the same constant.
         */
        public static final String FIELD_COUNTRY = "document_country_code";
        public static final String FIELD_DOCUMENT_TYPE = "document_type";
        public static final String FIELD_EXPIRE_DATE = "document_expire_date";
        public static final String FIELD_DOCUMENT_ORIENTATION = "document_orientation";

        /**
         * The country code is kept as plain text, with no length or format check.
         */
        @JsonProperty(FIELD_COUNTRY)
        private final String documentCountryCode;
        @JsonProperty(FIELD_DOCUMENT_TYPE)
        private final DocumentType documentType;
        /**
         * The expiry date also stays a raw string; no date format is checked or parsed here.
         */
        @JsonProperty(FIELD_EXPIRE_DATE)
        private final String documentExpireDate;
        @JsonProperty(FIELD_DOCUMENT_ORIENTATION)
        private final DocumentOrientation documentOrientation;

        @JsonCreator
        public Data(@JsonProperty(FIELD_COUNTRY) String documentCountryCode,
                    @JsonProperty(FIELD_DOCUMENT_TYPE) DocumentType documentType,
                    @JsonProperty(FIELD_EXPIRE_DATE) String documentExpireDate,
                    @JsonProperty(FIELD_DOCUMENT_ORIENTATION) DocumentOrientation documentOrientation) {
            this.documentCountryCode = documentCountryCode;
            this.documentType = documentType;
            this.documentExpireDate = documentExpireDate;
            this.documentOrientation = documentOrientation;
        }

        public String getDocumentCountryCode() {
            return documentCountryCode;
        }

        public String getDocumentExpireDate() {
            return documentExpireDate;
        }

        public DocumentOrientation getDocumentOrientation() {
            return documentOrientation;
        }

        public DocumentType getDocumentType() {
            return documentType;
        }

        @Override
        public String toString() {
            // The labels in this text are shorter than the JSON keys; for example, documentCountry
            // is used instead of document_country_code.
            return c0.a("Data{")
                    .append("documentCountry=").append(documentCountryCode)
                    .append(", ").append("documentType=").append(documentType)
                    .append(", ").append("documentExpire=").append(documentExpireDate)
                    .append(", ").append("documentOrientation=").append(documentOrientation.toString())
                    .append('}')
                    .toString();
        }
    }
}
