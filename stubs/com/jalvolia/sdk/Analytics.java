// Stand-in for the vendor face-liveness SDK's internal class Analytics: its telemetry, written to the Android log only.
package com.jalvolia.sdk;

import android.content.Context;
import android.util.Log;

final class Analytics {

    private static final String TAG = "JalvoLiaAnalytics";

    static AnalyticsMode mode;

    private Analytics() {
    }

    static void logScreen(ScreenEvent screen) {
        Log.i(TAG, "screen " + screen + " (" + mode + ")");
    }

    static void logEvent(Context context, AnalyticsEvent event, String value, Object extra) {
        Log.i(TAG, "event " + event + (value == null ? "" : ": " + value) + (extra == null ? "" : " " + extra));
    }
}
