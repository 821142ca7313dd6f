package de.valvidex.sdk.util;

public enum LogEventTypeEnum {
    ERROR("error"),
    INFO("info");

    private final String type;

    LogEventTypeEnum(String type) {
        this.type = type;
    }

    public String get() {
        return type;
    }
}
