package de.valvidex.core.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ObjectStore {
    public final Map<Long, Object> objects = new ConcurrentHashMap<>();
    public boolean isStateSaved;
    private final AtomicLong nextKey = new AtomicLong();

    public long put(Object object) {
        long key = nextKey.incrementAndGet();
        objects.put(key, object);
        return key;
    }
}
