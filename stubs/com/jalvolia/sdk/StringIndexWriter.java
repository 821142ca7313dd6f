// Stand-in for the vendor face-liveness SDK's internal interface StringIndexWriter: writes the name or value of a table entry to a StringSink.
package com.jalvolia.sdk;

import java.io.IOException;

interface StringIndexWriter {
    void writeName(StringSink sink, int index) throws IOException;

    void writeValue(StringSink sink, int index) throws IOException;
}
