/*
 * Periodically checks whether the device can reach the current server API host and reports each
 * result to a listener on the main thread. A Timer runs the check on a background thread; each run
 * asks ConnectivityManager for an active network and, if there is one, opens a TCP connection to
 * the host to confirm reachability. The latest result is cached for isConnected(). Start and stop
 * pair through isChecking, and stop replaces the cancelled Timer so a later start can schedule
 * again.
 */
package de.valvidex.sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import de.valvidex.sdk.Config;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class InternetConnectivityChecker {

    private final OnConnectivityChangeListener listener;
    private final Handler mainHandler;
    private Timer timer;
    private boolean isChecking;
    private boolean isConnected;
    /**
     * Connect timeout for the reachability probe, 15 seconds; a probe against an unreachable host
     * can hold one timer run this long.
     */
    private static final int connectTimeoutMS = 15 * 1000;
    public boolean isConnected(){
        return this.isConnected;
    }

    public InternetConnectivityChecker(OnConnectivityChangeListener listener) {
        this.listener = listener;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.timer = new Timer();
        this.isChecking = false;
        this.isConnected = false;
    }

    /**
     * The first check runs at once, then repeats with fixed delay, so a run held up by a slow
     * probe pushes the later runs back. intervalMillis must be positive, or Timer.schedule throws
     * IllegalArgumentException.
     */
    public void startCheckingInternetConnectivity(long intervalMillis, Context context) {
        if(isChecking) {
            stopCheckingInternetConnectivity();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread, so the blocking socket probe stays off the main
                // thread.
                boolean connected = isInternetConnected(context);
                notifyConnectivityChange(connected);
            }
        }, 0, intervalMillis);

        isChecking = true;
    }

    public void stopCheckingInternetConnectivity() {
        timer.cancel();
        // A cancelled Timer cannot be rescheduled, so keep a fresh one for the next start
        timer = new Timer();
        isChecking = false;
    }

    private boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // From API 23 the active network must report both internet capability and validation;
            // older versions only need a connected NetworkInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null &&
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    return isPingSuccessful(Config.GET_CURRENT_SERVER_API_HOST(), connectTimeoutMS);
                }
            } else {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    return isPingSuccessful(Config.GET_CURRENT_SERVER_API_HOST(), connectTimeoutMS);
                }
            }
        }
        return false;
    }

    private boolean isPingSuccessful(String host, int timeout) {
        try {
            String hostName = host.replace("https://", "");
            try (Socket socket = new Socket()) {
                // Port 80 is dialled whatever the scheme, and success only means a TCP connection
                // opened; nothing is sent.
                socket.connect(new InetSocketAddress(hostName, 80), timeout);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void notifyConnectivityChange(boolean isConnected) {
        // Cached on the timer thread before posting, so isConnected() can show the new value
        // before the listener hears of it.
        this.isConnected = isConnected;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no listener, only the cached flag is updated.
                if (listener != null) {
                    listener.onConnectivityChange(isConnected);
                }
            }
        });
    }

    public interface OnConnectivityChangeListener {
        void onConnectivityChange(boolean isConnected);
    }
}
