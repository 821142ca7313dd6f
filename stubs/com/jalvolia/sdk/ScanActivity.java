// Stand-in for the vendor face-liveness SDK's internal class ScanActivity: the scan session's state and its end.
package com.jalvolia.sdk;

import android.view.View;

public abstract class ScanActivity extends SessionActivityBase {

    boolean nfcActive;
    boolean retriesDisabled;
    boolean sessionEnded;
    boolean shutdownRequested;
    boolean nfcDisabled;
    int retryCount;
    View cancelButton;
    NfcHelper.NfcConfig nfcConfig;
    String pendingNfcText;

    void finishAndReport(boolean success) {
        sessionEnded = true;
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    void onSessionEnded() {
        finishAndReport(false);
    }

    void finishScan() {
        finishAndReport(true);
    }

    void startFaceFeedback() {
    }

    void prepareOverlay() {
    }
}
