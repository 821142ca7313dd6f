// Stand-in for the Insights analytics SDK (not served here): the members the SDK calls; never initialised, so each use throws IllegalStateException.
package de.valvidex.insights;

import android.app.Activity;

import java.util.Map;

public class Insights {
    private static final Insights instance = new Insights();

    public static Insights sharedInstance() {
        return instance;
    }

    public void onStart(Activity activity) {
        throw notInitialised();
    }

    public void onStop() {
        throw notInitialised();
    }

    public Events events() {
        throw notInitialised();
    }

    public Sessions sessions() {
        throw notInitialised();
    }

    private static IllegalStateException notInitialised() {
        return new IllegalStateException("Insights is not initialised");
    }

    public interface Events {
        void recordEvent(String key);

        void recordEvent(String key, Map<String, Object> segmentation);

        void startEvent(String key);

        void endEvent(String key);
    }

    public interface Sessions {
        void endSession();

        void updateSession();
    }
}
