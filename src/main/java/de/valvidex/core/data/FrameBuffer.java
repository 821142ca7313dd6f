/*
 * Keeps the newest camera frames in two rows of capacity slots each. push fills the active row
 * from left to right, then switches rows and overwrites starting at slot 0. getLatestFrame reads
 * the slot written last and can record that frame in recentFrames, where getFrameById and
 * removeFrameById find it by timestamp. Only recentFrames is guarded by the internal lock; the
 * rows and indices are not.
 */
package de.valvidex.core.data;

import java.util.ArrayList;
import java.util.List;

public class FrameBuffer {
    public int columnIndex;
    public int activeRow;
    public Frame[][] frames;
    public int capacity;
    public Object lock;
    public List<Frame> recentFrames;

    public FrameBuffer(int aCapacity) {
        frames = new Frame[2][aCapacity];
        recentFrames = new ArrayList<>();
        columnIndex = 0;
        capacity = aCapacity;
        activeRow = 0;
        lock = new Object();
    }

    /**
     * Example with capacity 3: after three pushes columnIndex is 3. The fourth push flips
     * activeRow to 1, stores the frame at [1][0] and sets columnIndex to 1. Older frames in the
     * new row remain until they are overwritten.
     */
    public void push(Frame aFrame) {
        if (columnIndex < capacity) {
            frames[activeRow][columnIndex] = aFrame;
            columnIndex++;
        } else {
            columnIndex = 0;
            activeRow = activeRow == 0 ? 1 : 0;
            frames[activeRow][0] = aFrame;
            columnIndex = 1;
        }
    }

    /**
     * Removes only the first entry with that timestamp, then returns.
     */
    public void removeFrameById(long aTimestamp) {
        synchronized (lock) {
            for (int i = 0; i < recentFrames.size(); i++) {
                if (recentFrames.get(i).timestamp == aTimestamp) {
                    recentFrames.remove(i);
                    return;
                }
            }
        }
    }


    public Frame getLatestFrame(boolean aRemember) {
        Frame frame;

        // columnIndex is 0 only before the first push, since push always leaves it at 1 or more.
        // In that case this reads the other row's last slot, which is still null, so the method
        // returns null.
        if (columnIndex == 0) {
            int otherRow = activeRow == 0 ? 1 : 0;
            frame = frames[otherRow][capacity - 1];
        } else {
            frame = frames[activeRow][columnIndex - 1];
        }
        if (frame == null) return null;

        synchronized (lock) {
            if (aRemember) recentFrames.add(frame);
            // Once more than 50 frames are remembered, the oldest half is dropped; at 51 entries
            // the first 25 are removed, leaving 26. The same frame can be remembered more than
            // once.
            if (recentFrames.size() > 50) {
                recentFrames.subList(0, recentFrames.size() / 2).clear();
            }
        }
        return frame;
    }

    /**
     * Searches linearly from the oldest entry and returns the first timestamp match, or null.
     */
    public Frame getFrameById(long aId) {
        Frame frame = null;
        synchronized (lock) {
            for (int i = 0; i < recentFrames.size(); i++) {
                if (recentFrames.get(i).timestamp == aId) {
                    frame = recentFrames.get(i);
                    break;
                }
            }
        }
        return frame;
    }

}
