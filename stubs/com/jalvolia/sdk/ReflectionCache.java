// Stand-in for the vendor face-liveness SDK's internal class ReflectionCache: the obfuscator's class loader and method cache (its class-name table is not part of the first commit).
package com.jalvolia.sdk;

import java.util.HashMap;
import java.util.Map;

final class ReflectionCache {

    static final Map<Object, Object> methodCache = new HashMap<>();

    private ReflectionCache() {
    }

    static Object loadClass(char key, int offset, int length) throws ClassNotFoundException {
        throw new ClassNotFoundException("Obfuscated class #" + (int) key + "/" + offset + "/" + length + ": the vendor's class-name table is not available.");
    }
}
