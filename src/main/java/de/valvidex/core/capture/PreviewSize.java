package de.valvidex.core.capture;

/**
 * Holder for the display rotation, the lens facing and the preview frame dimensions; -1 means the dimension is not known yet.
 */
public class PreviewSize {

    public int rotation;
    public int lensFacing;
    /**
     * Set once from the first camera frame; -1 keeps frame consumers idle.
     */
    public int frameWidth = -1;
    public int frameHeight = -1;

}
