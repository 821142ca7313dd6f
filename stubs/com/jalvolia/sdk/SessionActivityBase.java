// Stand-in for the vendor face-liveness SDK's internal class SessionActivityBase: the session screen's retry hooks.
package com.jalvolia.sdk;

import android.app.Activity;

public abstract class SessionActivityBase extends Activity {

    int retrySessions;

    void onRetryTimeout() {
        finish();
    }

    void leaveRetryScreen() {
        getFragmentManager().popBackStack();
    }

    void prepareRetrySession() {
        retrySessions++;
    }
}
