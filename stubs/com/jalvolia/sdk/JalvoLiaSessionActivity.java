// Stand-in for the vendor 3-D liveness SDK's session screen: without an accepted licence a launched session ends as not initialized.
package com.jalvolia.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JalvoLiaSessionActivity extends ScanActivity {

    public static void createAndLaunchSession(Context context, JalvoLiaFaceScanProcessor processor, String sessionToken) {
        new Handler(Looper.getMainLooper()).post(() -> processor.processSessionWhileJalvoLiaSDKWaits(
                new JalvoLiaSessionResult(JalvoLiaSessionStatus.INITIALIZATION_NOT_COMPLETED, null, null, null),
                new JalvoLiaFaceScanResultCallback() {
                    @Override
                    public void proceedToNextStep(String scanResultBlob) {
                    }

                    @Override
                    public void cancel() {
                    }
                }));
    }
}
