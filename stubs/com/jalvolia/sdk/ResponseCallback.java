// Stand-in for the vendor face-liveness SDK's internal interface ResponseCallback (its repackaged OkHttp callback).
package com.jalvolia.sdk;

import java.io.IOException;

interface ResponseCallback {
    void onSuccess(ResponseBody2 response) throws IOException;

    void onFailure(IOException exception);
}
