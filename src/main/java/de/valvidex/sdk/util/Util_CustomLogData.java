package de.valvidex.sdk.util;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.valvidex.sdk.network.Network_WebSocketService;

import java.util.ArrayList;
import java.util.List;

public class Util_CustomLogData {

    private static final List<String> entries = new ArrayList<>();
    private static String screen;

    public static synchronized void onStart(Activity activity) {
        screen = activity.getClass().getSimpleName();
    }

    public static synchronized void add(String type, String message) {
        if (screen != null) {
            entries.add(type + " " + screen + ": " + message);
        }
    }

    public static synchronized void onStop() {
        if (!entries.isEmpty()) {
            JsonArray array = new JsonArray();
            for (String entry : entries) {
                array.add(entry);
            }
            JsonObject message = new JsonObject();
            message.addProperty("command", "log");
            message.add("entries", array);
            if (Network_WebSocketService.getInstance().send(message)) {
                entries.clear();
            }
        }
        screen = null;
    }
}
