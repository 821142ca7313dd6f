// Stand-in for the vendor face-liveness SDK's internal class ResponseBody2 (its repackaged OkHttp response body).
package com.jalvolia.sdk;

import java.io.Closeable;
import java.io.IOException;

interface ResponseBody2 extends Closeable {
    @Override
    void close() throws IOException;
}
