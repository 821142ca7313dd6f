package de.valvidex.core.util;

/*
 * An interface that defines callbacks to timer-related events.
 * Allows interception of events from timers.
 */
public interface TimerCallbacks {

    /**
     * The shown default returns an unstarted timer, so callers must call startTimer.
     */
    TimerControl createCountDownTimer(int timeout, int interval, TimerListener listener);

    public interface TimerListener {
        public void onFinish();
        public void onTick(long millisUntilFinished);
    }
}
