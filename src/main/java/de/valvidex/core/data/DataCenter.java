/*
 * Central holder for front and back camera frames and for four listener groups. Each side has a
 * FrameBuffer of capacity 3 with its own lock object, and each getter and remover here takes that
 * side's lock around the buffer call. notifyListeners wakes group 1 under frontLock and group 2
 * under backLock. addListener and notifyGroup map group numbers 1 to 4 onto four separate listener
 * lists.
 */
package de.valvidex.core.data;

import de.valvidex.core.util.ElapsedTimer;

import java.util.ArrayList;
import java.util.List;

public class DataCenter implements Runnable {
    public FrameBuffer backFrames;
    public FrameBuffer frontFrames;
    public Object backLock;
    public Object frontLock;
    public List<DataCenterListener> cameraListeners = new ArrayList<>();
    public List<DataCenterListener> ocrListeners = new ArrayList<>();
    public List<DataCenterListener> docListeners = new ArrayList<>();
    public List<DataCenterListener> securityListeners = new ArrayList<>();

    public ResultSnapshot backSnapshot;
    public ResultSnapshot frontSnapshot;
    public SecurityFrameListener securityListener;

    public DataCenter() {
        ElapsedTimer elapsedTimer = new ElapsedTimer();
        elapsedTimer.reset();
        elapsedTimer.updateElapsed();
        // Separate lock objects for front and back let work on one side proceed without waiting on
        // the other.
        frontFrames = new FrameBuffer(3);
        backFrames = new FrameBuffer(3);
        frontLock = new Object();
        backLock = new Object();
    }

    @Override
    public void run() {
    }

    /**
     * Listener callbacks run while the corresponding lock is held, and groups 3 and 4 are never
     * notified from here.
     */
    public void notifyListeners() {
        synchronized (frontLock) {
            notifyGroup(1);
        }
        synchronized (backLock) {
            notifyGroup(2);
        }
    }

    /**
     * With aRemember true the frame is also recorded in the back buffer's recent list, which is
     * what later lets getBackFrameById find it by timestamp.
     */
    public Frame getBackFrame(boolean aRemember) {
        Frame frame = null;
        synchronized (backLock) {
            frame = backFrames.getLatestFrame(aRemember);
        }
        return frame;
    }

    /**
     * The id is a frame timestamp. The result is null unless that frame was fetched with aRemember
     * true and has not since been trimmed or removed.
     */
    public Frame getBackFrameById(long aId) {
        Frame frame;
        synchronized (backLock) {
            frame = backFrames.getFrameById(aId);
        }
        return frame;
    }

    public Frame getFrontFrameById(long aId) {
        Frame frame;
        synchronized (frontLock) {
            frame = frontFrames.getFrameById(aId);
        }
        return frame;
    }

    public Frame getFrontFrame(boolean aRemember) {
        Frame frame;
        synchronized (frontLock) {
            frame = frontFrames.getLatestFrame(aRemember);
        }
        return frame;
    }

    /**
     * Only drops the entry from the front buffer's recent list. The ring slots themselves are not
     * touched, so getFrontFrame can still return that frame.
     */
    public void removeFrontFrame(long aFrameTimestamp) {
        synchronized (frontLock) {
            frontFrames.removeFrameById(aFrameTimestamp);
        }
    }

    // Groups: 1 camera, 2 camera back, 3 OCR, 4 security feature
    public void addListener(int aGroup, DataCenterListener aListener) {
        // Any group number outside 1 to 4 is ignored without error, and adding the same listener
        // twice makes it get notified twice.
        switch (aGroup) {
            case 1:
                cameraListeners.add(aListener);
                break;
            case 2:
                docListeners.add(aListener);
                break;
            case 3:
                ocrListeners.add(aListener);
                break;
            case 4:
                securityListeners.add(aListener);
                break;
        }
    }

    /**
     * Calls dataCenterNotify on each listener of the group in the order they were added, and does
     * nothing for unknown groups. Because the lists are plain ArrayLists, adding to the same group
     * from inside a callback throws ConcurrentModificationException.
     */
    public final void notifyGroup(int aGroup) {
        switch (aGroup) {
            case 1:
                for (DataCenterListener listener : cameraListeners) {
                    listener.dataCenterNotify();
                }
                break;
            case 2:
                for (DataCenterListener listener : docListeners) {
                    listener.dataCenterNotify();
                }
                break;
            case 3:
                for (DataCenterListener listener : ocrListeners) {
                    listener.dataCenterNotify();
                }
                break;
            case 4:
                for (DataCenterListener listener : securityListeners) {
                    listener.dataCenterNotify();
                }
                break;
        }
    }
}
