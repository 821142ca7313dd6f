package de.valvidex.core.data.rest;

public class IDnowStartResponse {

    private String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }
}
