package de.valvidex.sdk.util;

public class Util_VideoSessionConfig {

    private static String sessionId;
    private static String token;

    public static synchronized void set(String sessionId, String token) {
        Util_VideoSessionConfig.sessionId = sessionId;
        Util_VideoSessionConfig.token = token;
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }

    public static synchronized String getToken() {
        return token;
    }
}
