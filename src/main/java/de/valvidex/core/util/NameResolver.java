/*
 * Looks up display names in a shared static key-to-text map. It falls back either to the part of
 * the key after its last dot or to a default the caller gives.
 */
package de.valvidex.core.util;

import java.util.HashMap;
import java.util.Map;

public class NameResolver {

    /**
     * Shared by every caller; whatever fills it affects all later lookups.
     */
    public static Map<String, String> messages = new HashMap<>();

    public static String resolveName(String key) {
        if (messages != null && !messages.isEmpty()) {
            if (messages.containsKey(key)) {
                return messages.get(key);
            }
        }
        // Text after the last dot: "a.b.Title" gives "Title". With no dot, lastIndexOf gives -1,
        // so the whole key is returned.
        return key.substring(key.lastIndexOf(".") + 1);
    }

    public static String resolveNameOrDefault(String key, String default_) {
        if (messages != null && !messages.isEmpty()) {
            if (messages.containsKey(key)) {
                return messages.get(key);
            }
        }
        // Returned whenever the map is null, empty or lacks the key.
        return default_;
    }

}
