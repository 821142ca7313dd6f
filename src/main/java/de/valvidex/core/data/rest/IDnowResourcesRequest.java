package de.valvidex.core.data.rest;

public class IDnowResourcesRequest {

    private final String bindingKey;
    private final String language;

    public IDnowResourcesRequest(String bindingKey, String language) {
        this.bindingKey = bindingKey;
        this.language = language;
    }
}
