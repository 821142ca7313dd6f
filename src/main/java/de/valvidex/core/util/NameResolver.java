package de.valvidex.core.util;

import java.util.HashMap;
import java.util.Map;

public class NameResolver {

    public static Map<String, String> nameOverrides = new HashMap<>();

    public static String resolveName(String fullName) {
        if (nameOverrides != null && !nameOverrides.isEmpty()) {
            if (nameOverrides.containsKey(fullName)) {
                return nameOverrides.get(fullName);
            }
        }
        return fullName.substring(fullName.lastIndexOf(".") + 1);
    }

    public static String resolveNameOrDefault(String fullName, String default_) {
        if (nameOverrides != null && !nameOverrides.isEmpty()) {
            if (nameOverrides.containsKey(fullName)) {
                return nameOverrides.get(fullName);
            }
        }
        return default_;
    }

}
