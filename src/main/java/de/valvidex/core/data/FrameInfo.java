/*
 * Plain record of a frame's id, timestamp, width, height and QuadCoordinates metadata.
 */
package de.valvidex.core.data;

import de.valvidex.core.util.QuadCoordinates;

public class FrameInfo {
    public int id;
    public long timestamp;
    public int width;
    public int height;
    public QuadCoordinates metadata;

    /**
     * Leaves timestamp, width and height at 0 and metadata null.
     */
    public FrameInfo() {
        id = 0;
    }

    public FrameInfo(int aId, long aTimestamp, int aWidth, int aHeight, QuadCoordinates aMetadata) {
        id = aId;
        timestamp = aTimestamp;
        width = aWidth;
        height = aHeight;
        metadata = aMetadata;
    }
}
