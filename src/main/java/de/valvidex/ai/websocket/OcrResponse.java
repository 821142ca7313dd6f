/*
 * Defines the OCR reply, tagged with the OCR command alongside id, token and next_state. Its Data
 * payload reports whether OCR succeeded, gives a document number and lists the recognised field
 * results. The results list is exposed through an unmodifiable view.
 */
package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.DataPayload;
import de.valvidex.ai.websocket.core.Version;
import de.valvidex.ai.websocket.core.WebSocketResponse;

import java.util.Collections;
import java.util.List;

public class OcrResponse extends WebSocketResponse<OcrResponse.Data> {
    @JsonCreator
    public OcrResponse(@JsonProperty("id") int id,
                       @JsonProperty("token") String token,
                       @JsonProperty("next_state") SessionState state,
                       @JsonProperty("data") Data data) {
        super(id, Command.OCR, Version.getCurrent(), token, data, state);
    }

    public static class Data implements DataPayload {
        private static final String FIELD_DOCUMENT_NUMBER = "document_number";
        private static final String FIELD_OCR_RESULTS = "ocr_results";
        private static final String FIELD_OCR_SUCCESS = "ocr_success";

        @JsonProperty(FIELD_OCR_SUCCESS)
        private final boolean ocrSuccess;
        /**
         * documentNumber is a primitive int, so under Jackson's default settings an absent key
         * becomes 0.
         */
        @JsonProperty(FIELD_DOCUMENT_NUMBER)
        private final int documentNumber;
        @JsonProperty(FIELD_OCR_RESULTS)
        @SwiftType(type = "[OCRResult]")
        private final List<OcrResult> ocrResults;

        @JsonCreator
        public Data(@JsonProperty(FIELD_OCR_RESULTS) List<OcrResult> ocrResults,
                    @JsonProperty(FIELD_OCR_SUCCESS) boolean ocrSuccess,
                    @JsonProperty(FIELD_DOCUMENT_NUMBER) int documentNumber) {
            this.ocrSuccess = ocrSuccess;
            this.documentNumber = documentNumber;
            // A null list stays null instead of becoming empty, so callers of getOcrResults must
            // check for null. The wrapper is a view, not a copy, so later changes to the list that
            // was passed in still show through it.
            this.ocrResults = ocrResults == null ? null : Collections.unmodifiableList(ocrResults);
        }

        public int getDocumentNumber() {
            return documentNumber;
        }

        /**
         * Calling add or remove on the returned view throws UnsupportedOperationException.
         */
        public List<OcrResult> getOcrResults() {
            return ocrResults;
        }

        public boolean isOcrSuccess() {
            return ocrSuccess;
        }

        @Override
        public String toString() {
            // Uses a plain StringBuilder and lists the values in creator order: results, success
            // flag, then document number.
            StringBuilder builder = new StringBuilder("Data{");
            builder.append("ocrResults=");
            builder.append(ocrResults);
            builder.append(", ");
            builder.append("ocrSuccess=");
            builder.append(ocrSuccess);
            builder.append(", ");
            builder.append("documentNumber=");
            builder.append(documentNumber);
            return builder.append('}').toString();
        }
    }
}
