package de.valvidex.core.util;

public class EmptyTimerCallbacks implements TimerCallbacks {
    public EmptyTimerCallbacks() {

    }
}
