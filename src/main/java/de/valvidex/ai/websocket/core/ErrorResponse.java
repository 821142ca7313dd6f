package de.valvidex.ai.websocket.core;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ErrorResponse {

    public static final String FIELD_ERROR = "error";

    @JsonProperty(FIELD_ERROR)
    private final String error;

    @JsonCreator
    public ErrorResponse(@JsonProperty(FIELD_ERROR) final String error) {
        this.error = error;
    }
}
