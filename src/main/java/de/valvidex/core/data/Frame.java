/*
 * One camera image: its raw bytes, size, orientation and a millisecond timestamp that doubles as
 * its id in FrameBuffer lookups.
 */
package de.valvidex.core.data;

public class Frame {
    public byte[] data;
    public int width;
    public int height;
    public int orientation;
    public long timestamp;

    /**
     * The format argument is accepted but not stored. The timestamp comes from the wall clock, so
     * two frames built in the same millisecond share an id.
     */
    public Frame(byte[] data,
              int width,
              int height,
              int format,
              int orientation) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        timestamp = System.currentTimeMillis();
    }

    /**
     * Keeps the caller's timestamp instead of reading the clock, which matters because lookups by
     * id compare timestamps.
     */
    public Frame(byte[] data,
              int width,
              int height,
              int format,
              int orientation,
              long timestamp) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.timestamp = timestamp;
    }
}
