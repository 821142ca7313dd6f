package de.valvidex.core.data.rest;

public class IDnowCancelRequest {

    private final String reason;

    public IDnowCancelRequest(String reason) {
        this.reason = reason;
    }
}
