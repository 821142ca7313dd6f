package de.valvidex.core.data.rest;

public class IDnowRecording {

    private boolean enabled;
    private int minWidth;
    private int minHeight;
    private int minFps;

    public boolean isEnabled() {
        return enabled;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinFps() {
        return minFps;
    }
}
