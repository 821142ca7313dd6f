package de.valvidex.core.dto;

import de.valvidex.ai.websocket.SessionState;

public class IDnowStartDocumentConfirmStateData extends IDnowStartStateData<IDnowStartDocumentConfirmStateData.Data> {

    public IDnowStartDocumentConfirmStateData(SessionState state, boolean confirm, int imageId) {
        super(state, new Data(confirm, imageId));
    }

    public static class Data implements IDnowDataPayload {
        private final boolean confirm;
        private final int imageId;

        public Data(boolean confirm, int imageId) {
            this.confirm = confirm;
            this.imageId = imageId;
        }

        public boolean isConfirm() {
            return confirm;
        }

        public int getImageId() {
            return imageId;
        }
    }
}
