// Stand-in for the vendor face-liveness SDK's internal class FlagStore: boolean flags keyed by enum constant.
package com.jalvolia.sdk;

import java.util.HashMap;
import java.util.Map;

final class FlagStore {

    private static final Map<Enum<?>, Boolean> flags = new HashMap<>();

    private FlagStore() {
    }

    static synchronized void setFlag(Enum<?> key, boolean value) {
        flags.put(key, value);
    }
}
