// Stand-in for the vendor face-liveness SDK's internal interface StringSink: receives names and values.
package com.jalvolia.sdk;

import java.io.IOException;

interface StringSink {
    void writeName(String name) throws IOException;

    void writeValue(String value) throws IOException;
}
