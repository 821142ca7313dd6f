// Stand-in for the vendor face-liveness SDK's internal class ThrottledAction: a Runnable that ignores calls within 500 ms of the last run.
package com.jalvolia.sdk;

import android.os.SystemClock;

final class ThrottledAction implements Runnable {

    private static final long INTERVAL_MS = 500L;

    private final Runnable action;
    private long lastRun = -INTERVAL_MS;

    ThrottledAction(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastRun < INTERVAL_MS) {
            return;
        }
        lastRun = now;
        action.run();
    }
}
