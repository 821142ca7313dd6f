package de.valvidex.core.dto;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.additionalDocument.UserInputResult;

import java.util.List;

public class IDnowSubmitDocumentDataInputStartData extends IDnowStartStateData<IDnowSubmitDocumentDataInputStartData.Data> {

    public IDnowSubmitDocumentDataInputStartData(SessionState state, List<UserInputResult> userInputResults) {
        super(state, new Data(userInputResults));
    }

    public static class Data implements IDnowDataPayload {
        private final List<UserInputResult> userInputResults;

        public Data(List<UserInputResult> userInputResults) {
            this.userInputResults = userInputResults;
        }

        public List<UserInputResult> getUserInputResults() {
            return userInputResults;
        }
    }
}
