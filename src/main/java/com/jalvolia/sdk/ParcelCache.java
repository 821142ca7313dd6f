/*
 * Passes objects through a Parcel as int ids into a static map. A write stores the object and
 * writes its id, or 0 for null; a read takes the id back out, removing the entry. Each stored
 * object is also scheduled for removal after 5 minutes, and the shared timer is cancelled whenever
 * the map becomes empty.
 */
package com.jalvolia.sdk;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Timer;

/**
 * Provides a cache for parcel-able objects, and handles deletion after a timeout.
 */
final class ParcelCache {

    private static final HashMap<Integer, Object> cache = new HashMap<>();
    private static Timer expiryTimer = null;
    private static int nextId = 0;

    public ParcelCache() {}

    public static <T> void writeCachedObject(T obj, Parcel dest) {
        if (obj != null) {
            int objId = storeObject(obj);
            dest.writeInt(objId);
        } else {
            dest.writeInt(0);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T readCachedObject(Parcel src) {
        int srcId = src.readInt();
        return srcId != 0 ? (T) removeObject(srcId) : null;
    }

    private static synchronized int storeObject(Object obj) {
        // Zero is skipped because it encodes null, and ids still in the map are skipped, so the
        // counter can wrap past overflow without a clash.
        do {
            nextId++;
        } while (nextId == 0 || cache.containsKey(nextId));
        int id = nextId;
        if (expiryTimer == null) {
            expiryTimer = new Timer();
        }
        expiryTimer.schedule(new CacheExpiryTask(() -> removeObject(id)), 5 * 60 * 1000);
        cache.put(id, obj);
        return id;
    }

    private static synchronized Object removeObject(int id) {
        Object obj = cache.remove(id);
        // Cancelling drops the remaining expiry tasks, whose entries are already gone; the next
        // store creates a new Timer.
        if (expiryTimer != null && cache.isEmpty()) {
            expiryTimer.cancel();
            expiryTimer = null;
        }
        return obj;
    }
}
