package de.valvidex.core.dto;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.otpauth.OtpAuthOperation;

public class IDnowEnterOtpData extends IDnowStartStateData<IDnowEnterOtpData.Data> {

    public IDnowEnterOtpData(SessionState state, OtpAuthOperation otpAuthOperation, String otpCode) {
        super(state, new Data(otpAuthOperation, otpCode));
    }

    public static class Data implements IDnowDataPayload {
        private final OtpAuthOperation otpAuthOperation;
        private final String otpCode;

        public Data(OtpAuthOperation otpAuthOperation, String otpCode) {
            this.otpAuthOperation = otpAuthOperation;
            this.otpCode = otpCode;
        }

        public OtpAuthOperation getOtpAuthOperation() {
            return otpAuthOperation;
        }

        public String getOtpCode() {
            return otpCode;
        }
    }
}
