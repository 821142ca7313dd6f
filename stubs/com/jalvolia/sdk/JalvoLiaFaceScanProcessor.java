// Stand-in for the vendor 3-D liveness SDK's face-scan processor interface.
package com.jalvolia.sdk;

public interface JalvoLiaFaceScanProcessor {
    void processSessionWhileJalvoLiaSDKWaits(JalvoLiaSessionResult sessionResult, JalvoLiaFaceScanResultCallback faceScanResultCallback);
}
