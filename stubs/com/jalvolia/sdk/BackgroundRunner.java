// Stand-in for the vendor face-liveness SDK's internal class BackgroundRunner: runs tasks one after another on a background thread.
package com.jalvolia.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class BackgroundRunner {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "jalvolia-background");
        thread.setDaemon(true);
        return thread;
    });

    private BackgroundRunner() {
    }

    static void execute(Runnable task) {
        executor.execute(task);
    }
}
