package de.valvidex.core.data.rest;

public class IDnowCancelReason {

    private final String code;
    private final String label;
    private final String confirmationMessage;
    private final String ackMessage;

    public IDnowCancelReason(String code, String label, String confirmationMessage, String ackMessage) {
        this.code = code;
        this.label = label;
        this.confirmationMessage = confirmationMessage;
        this.ackMessage = ackMessage;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getConfirmationMessage() {
        return confirmationMessage;
    }

    public String getAckMessage() {
        return ackMessage;
    }
}
