// Stand-in for the vendor face-liveness SDK's internal class OverlayFragment: the base of its overlay screens (deferred and delayed work on the main thread).
package com.jalvolia.sdk;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class OverlayFragment extends Fragment {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static void throttle(Runnable action, long delayMs) {
        mainHandler.postDelayed(action, delayMs);
    }

    final void runWhenReady(Runnable action) {
        View view = getView();
        if (view != null) {
            view.post(action);
        } else {
            mainHandler.post(() -> {
                if (getActivity() != null) {
                    action.run();
                }
            });
        }
    }

    final void runDelayed(Runnable action, long delayMs) {
        mainHandler.postDelayed(() -> {
            if (getActivity() != null) {
                action.run();
            }
        }, delayMs);
    }
}
