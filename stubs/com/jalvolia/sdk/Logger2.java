// Stand-in for the vendor face-liveness SDK's internal class Logger2: its error and timing log, written to the Android log only.
package com.jalvolia.sdk;

import android.content.Context;
import android.util.Log;

final class Logger2 {

    private static final String TAG = "JalvoLiaLog";

    private Logger2() {
    }

    static void log(Context context, NfcErrorCode error, String message) {
        Log.w(TAG, "NFC " + error + ": " + message);
    }

    static void log(Context context, AnalyticsEvent event, String value, Object extra) {
        Analytics.logEvent(context, event, value, extra);
    }
}
