// Stand-in for the vendor face-liveness SDK's internal interface BufferedSink (its repackaged Okio sink).
package com.jalvolia.sdk;

import java.io.IOException;

interface BufferedSink {
    void write(byte[] source, int offset, int byteCount) throws IOException;
}
