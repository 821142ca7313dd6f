// Stand-in for the vendor face-liveness SDK's internal class NfcHelper: the device's NFC adapter for foreground dispatch (the vendor's chip reading is not here).
package com.jalvolia.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.nfc.NfcAdapter;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

final class NfcHelper {

    interface NfcCallbacks {
        void onSuccess(NfcResult result);

        void onError(NfcErrorCode error, String message);
    }

    static final class NfcResult {
        final JSONObject data;

        NfcResult(JSONObject data) {
            this.data = data;
        }
    }

    static final class NfcConfig {
        NfcCallbacks callbacks;
    }

    final WeakReference<Activity> activityRef;
    final NfcAdapter nfcAdapter;
    final NfcConfig config;
    String nfcText;

    private NfcHelper(Activity activity, NfcAdapter nfcAdapter, NfcConfig config) {
        this.activityRef = new WeakReference<>(activity);
        this.nfcAdapter = nfcAdapter;
        this.config = config;
    }

    static NfcHelper create(Activity activity, NfcConfig config) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        return adapter == null ? null : new NfcHelper(activity, adapter, config);
    }

    static int getPendingIntentFlags() {
        return PendingIntent.FLAG_MUTABLE;
    }

    static boolean isNfcAvailable(Context context) {
        return NfcAdapter.getDefaultAdapter(context) != null;
    }

    static boolean isNfcEnabled(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    void release() {
        Activity activity = activityRef.get();
        if (activity != null) {
            nfcAdapter.disableForegroundDispatch(activity);
        }
    }
}
