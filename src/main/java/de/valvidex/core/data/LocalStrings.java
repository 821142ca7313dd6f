package de.valvidex.core.data;

import java.util.HashMap;
import java.util.Map;

public class LocalStrings {

    public static Map<String, String> strings = new HashMap<>();

    public static String getString(String key) {

        if(strings != null && !strings.isEmpty() && strings.containsKey(key)) {
            return strings.get(key);
        }

        return "";
    }
}
