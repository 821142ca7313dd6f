/*
 * The Android timer is built once, in the constructor, and passes each tick and the finish event
 * straight to the listener. Nothing runs until startTimer is called, and cancelTimer stops it.
 */
package de.valvidex.core.util;

import android.os.CountDownTimer;

/*
 * Wraps an Android CountDownTimer and forwards its events to a listener.
*/
public class CountDownTimerWrapper implements TimerControl {
    public CountDownTimer timer;

    /**
     * The listener is captured by the anonymous timer and called from it, so it must be non-null
     * by the first tick. The int arguments widen to the timer's long parameters.
     */
    public CountDownTimerWrapper(int millisInFuture, int countDownInterval, final TimerCallbacks.TimerListener listener) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onFinish() {
                listener.onFinish();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }
        };
    }

    /**
     * Returns this so creation and start can be chained, as in
     * createCountDownTimer(...).startTimer().
     */
    public TimerControl startTimer() {
        // timer is a public field that other code can replace or set to null, hence the check.
        if (timer != null) {
            timer.start();
        }
        return this;
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
