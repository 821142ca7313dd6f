package de.valvidex.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import de.valvidex.sdk.observer.ConnectionChangeDialogObservable;

public class Util_Connectivity {

    private static Context appContext;

    public Util_Connectivity(Context context) {
        synchronized (Util_Connectivity.class) {
            Context application = context.getApplicationContext();
            if (application == appContext) {
                return;
            }
            appContext = application;
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    ConnectionChangeDialogObservable.getInstance().updateValue(describe());
                }
            };
            ContextCompat.registerReceiver(appContext, receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    public static boolean isOnline() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    private static String describe() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "No internet is available";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "Wifi enabled" : "Mobile data enabled";
    }

    private static NetworkInfo activeNetwork() {
        Context context = appContext;
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
