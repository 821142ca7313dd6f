package de.valvidex.core.dto;

import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.ai.websocket.SessionState;

public class IDnowManualClassificationStartData extends IDnowStartStateData<IDnowManualClassificationStartData.Data> {

    public IDnowManualClassificationStartData(SessionState state, String countryCode, DocumentType type) {
        super(state, new Data(countryCode, type));
    }

    public static class Data implements IDnowDataPayload {
        private final String countryCode;
        private final DocumentType type;

        public Data(String countryCode, DocumentType type) {
            this.countryCode = countryCode;
            this.type = type;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public DocumentType getType() {
            return type;
        }
    }
}
