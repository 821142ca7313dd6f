package de.valvidex.sdk.util;

import de.valvidex.sdk.IDnowSDK;

import java.util.EnumSet;
import java.util.Set;

public class Util_IdentSessionAssistant {

    private static Util_IdentSessionAssistant instance;

    private final Set<IDnowSDK.SessionType> running = EnumSet.noneOf(IDnowSDK.SessionType.class);

    public static synchronized Util_IdentSessionAssistant getInstance() {
        if (instance == null) {
            instance = new Util_IdentSessionAssistant();
        }
        return instance;
    }

    public synchronized void indicateSessionStarted(IDnowSDK.SessionType type) {
        running.add(type);
    }

    public synchronized void indicateSessionStopped(IDnowSDK.SessionType type) {
        running.remove(type);
    }
}
