package de.valvidex.core.dto;

import de.valvidex.ai.websocket.SessionState;

public class IDnowOcrConfirmStartData extends IDnowStartStateData<IDnowOcrConfirmStartData.Data> {

    public IDnowOcrConfirmStartData(SessionState state, boolean confirm) {
        super(state, new Data(confirm));
    }

    public static class Data implements IDnowDataPayload {
        private final boolean confirm;

        public Data(boolean confirm) {
            this.confirm = confirm;
        }

        public boolean isConfirm() {
            return confirm;
        }
    }
}
