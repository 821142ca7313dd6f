// Stand-in for the vendor 3-D liveness SDK's face-scan result callback.
package com.jalvolia.sdk;

public interface JalvoLiaFaceScanResultCallback {
    void proceedToNextStep(String scanResultBlob);

    void cancel();
}
