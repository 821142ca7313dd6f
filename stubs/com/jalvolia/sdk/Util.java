// Stand-in for the vendor face-liveness SDK's internal class Util (its repackaged OkHttp utilities).
package com.jalvolia.sdk;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

final class Util {

    static final Charset UTF_8 = StandardCharsets.UTF_8;

    private Util() {
    }

    static void checkRange(int size, int count) {
        if (count < 0 || count > size) {
            throw new ArrayIndexOutOfBoundsException("count " + count + " outside 0.." + size);
        }
    }
}
