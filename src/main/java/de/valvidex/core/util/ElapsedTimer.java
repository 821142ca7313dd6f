/*
 * Measures wall-clock milliseconds between calls. Each updateElapsed takes the time since
 * startTime and then moves startTime to now; reset sets it back to 0.
 */
package de.valvidex.core.util;

public class ElapsedTimer {
    public long startTime;

    public void reset() {
        startTime = 0;
    }

    public void updateElapsed() {
        long now = System.currentTimeMillis();
        long diff = now - startTime;
        startTime = now;
        int seconds = (int) (diff / 1000L);
        int minutes = seconds / 60;
    }

}
