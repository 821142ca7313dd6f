// Stand-in for the vendor face-liveness SDK's internal class CacheExpiryTask: a timer task that runs the given action.
package com.jalvolia.sdk;

import java.util.TimerTask;

final class CacheExpiryTask extends TimerTask {

    private final Runnable action;

    CacheExpiryTask(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.run();
    }
}
