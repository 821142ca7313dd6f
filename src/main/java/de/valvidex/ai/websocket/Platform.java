package de.valvidex.ai.websocket;

public enum Platform {
    ANDROID_SDK,
    ANDROID_IDNOW
}
