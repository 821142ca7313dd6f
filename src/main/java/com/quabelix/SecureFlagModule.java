/*
 * Exposes two bridge methods to JavaScript: one turns the window's FLAG_SECURE on or off for the
 * current activity, the other resolves a promise with the verified-boot label computed by
 * UtilsVerifiedBoot.
 */
package com.quabelix;

import android.app.Activity;
import android.view.WindowManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SecureFlagModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "SecureFlagModule";

    public SecureFlagModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void setSecureFlag(final boolean enable) {
            // With no activity attached the call does nothing, and the requested flag is not kept
            // for a later activity.
            final Activity activity = getCurrentActivity();
            if (activity == null) {
                return;
            }
            // Window flags are changed on the UI thread, while bridge methods run off it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enable) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            });
    }

    @ReactMethod
    public void getVerifiedBootState(Promise promise) {
        // The key generation and certificate parsing run on the calling bridge thread, and
        // failures come back as the string "Unknown" rather than a rejection.
        promise.resolve(UtilsVerifiedBoot.generateKeyAndGetVerifiedBootState());
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
