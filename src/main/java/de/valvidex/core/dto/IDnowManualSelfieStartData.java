package de.valvidex.core.dto;

import de.valvidex.ai.websocket.SessionState;

public class IDnowManualSelfieStartData extends IDnowStartStateData<IDnowManualSelfieStartData.Data> {

    public IDnowManualSelfieStartData(SessionState state, boolean isManualSelfie) {
        super(state, new Data(isManualSelfie));
    }

    public static class Data implements IDnowDataPayload {
        private final boolean manualSelfie;

        public Data(boolean manualSelfie) {
            this.manualSelfie = manualSelfie;
        }

        public boolean isManualSelfie() {
            return manualSelfie;
        }
    }
}
