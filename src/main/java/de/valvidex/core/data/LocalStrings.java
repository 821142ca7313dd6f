/*
 * Static lookup of animation strings by key from a shared, publicly replaceable map.
 */
package de.valvidex.core.data;

import java.util.HashMap;
import java.util.Map;

public class LocalStrings {

    public static Map<String, String> animations = new HashMap<>();

    /**
     * Returns an empty string instead of null when the map is null, empty or lacks the key. A key
     * that is mapped to null still returns null.
     */
    public static String getAnimation(String key) {

        if(animations != null && !animations.isEmpty() && animations.containsKey(key)) {
            return animations.get(key);
        }

        return "";
    }
}
