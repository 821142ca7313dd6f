/*
 * Default TimerCallbacks that builds a real, not yet started CountDownTimerWrapper for each
 * request.
 */
package de.valvidex.core.util;

public class EmptyTimerCallbacks implements TimerCallbacks {
    public EmptyTimerCallbacks() {

    }

    @Override
    public TimerControl createCountDownTimer(int timeout, int interval, TimerListener listener) {
        return new CountDownTimerWrapper(timeout, interval, listener);
    }
}
