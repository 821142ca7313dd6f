package de.valvidex.core;

import android.app.Activity;
import android.app.Application;

public class ActivityLifecycleTracker {
    public Application application;
    public Activity currentActivity;

    public void attach(Application application) {
        this.application = application;
    }
}
