/*
 * Thin wrappers over android.util.Log that write only when SDK logging is enabled; each level
 * method forwards the tag and message, and one overload of e also passes a throwable.
 */
package de.valvidex.sdk.util;

import android.util.Log;

import de.valvidex.sdk.IDnowSDK;

/**
 * This class is used to write logs via logcat.
 *
 * @hide
 */
public class Util_Log {

    /**
     * Read once when the class is first loaded, so changing the SDK's logging setting afterwards
     * has no effect on these methods.
     */
    private static final boolean LOGGING_ENABLED = IDnowSDK.isLoggingEnabled();

    public static void i(String TAG, String message) {
        if (LOGGING_ENABLED)
            Log.i(TAG, message);
    }

    public static void e(String TAG, String message) {
        if (LOGGING_ENABLED)
            Log.e(TAG, message);
    }

    public static void e(String TAG, String message, Throwable tr) {
        if (LOGGING_ENABLED)
            Log.e(TAG, message, tr);
    }

    public static void d(String TAG, String message) {
        if (LOGGING_ENABLED)
            Log.d(TAG, message);
    }

    public static void v(String TAG, String message) {
        if (LOGGING_ENABLED)
            Log.v(TAG, message);
    }

    public static void w(String TAG, String message) {
        if (LOGGING_ENABLED)
            Log.w(TAG, message);
    }
}
