// Stand-in for the vendor face-liveness SDK's internal interface KeyReader: reads the next name or value.
package com.jalvolia.sdk;

import java.io.IOException;

interface KeyReader {
    String readName() throws IOException;

    String readValue() throws IOException;
}
