package de.valvidex.core.data.rest;

public class IDnowStartResponse {

    private String sessionKey;
    private String sessionType;
    private String phoneNumber;

    public String getSessionKey() {
        return sessionKey;
    }

    public String getSessionType() {
        return sessionType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
