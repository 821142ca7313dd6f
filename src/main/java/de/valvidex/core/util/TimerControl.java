package de.valvidex.core.util;

/*
 * Marker type for timer wrappers.
 */
public interface TimerControl {

    /**
     * Returns the same control so creation and start can be chained.
     */
    TimerControl startTimer();

    void cancelTimer();
}
