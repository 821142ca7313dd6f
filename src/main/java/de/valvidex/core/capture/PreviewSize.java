package de.valvidex.core.capture;

/**
 * Holder for the preview frame dimensions and crop offsets; -1 means the dimension is not known yet.
 */
public class PreviewSize {

    public int cropX;
    public int cropY;
    public int frameWidth = -1;
    public int frameHeight = -1;

}
