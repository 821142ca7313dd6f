package com.jalvolia.sdk;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Timestamp tracker implementation.
 */
final class TimestampTracker {
    private static byte[] nameTable;
    private static int nameSeed;
    private static long cipherKey;
    private static HashMap<String, Long> timestamps;

    static {
        nameSeed = 0;
        initTables();
        initKey();
        timestamps = new HashMap<>();
    }

    public TimestampTracker() {
    }

    /**
     * <p>Record the start time for a given key and clear its end time.</p>
     *
     * @param key - key to use
     */
    public static void loadValue(String key) {
        try {
            timestamps.remove(startKey(key));
            timestamps.remove(endKey(key));
            String start = startKey(key);
            long now;
            try {
                int classSeed = 14070 - TextUtils.lastIndexOf("", '0', 0);
                Object[] className = new Object[1];
                decodeString("", classSeed, className);
                Class<?> clock = Class.forName((String) className[0]);
                int methodSeed = android.os.Process.getGidForName("") + 22532;
                Object[] methodName = new Object[1];
                decodeString("", methodSeed, methodName);
                now = (Long) clock.getMethod((String) methodName[0], (Class<?>[]) null).invoke(null, (Object[]) null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            timestamps.put(start, now);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * <p>Get the time between the start and end marks of a key, or between the start mark and now
     * if no end has been recorded.</p>
     *
     * @param key - key to use
     * @return the delta, or 0 if the key was never started.
     */
    public static long getDelta(String key) {
        try {
            long startTime, endTime;

            startTime = timestamps.containsKey(startKey(key)) ? (long) timestamps.get(startKey(key)) : -1;
            endTime = timestamps.containsKey(endKey(key)) ? (long) timestamps.get(endKey(key)) : -1;
            if (startTime == -1) return 0;
            if (endTime == -1) {
                long now;
                try {
                    int classSeed = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 14071;
                    Object[] className = new Object[1];
                    decodeString("", classSeed, className);
                    Class<?> clock = Class.forName((String) className[0]);
                    int methodSeed = 22531 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                    Object[] methodName = new Object[1];
                    decodeString("", methodSeed, methodName);
                    now = (Long) clock.getMethod((String) methodName[0], (Class<?>[]) null).invoke(null, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                return now - startTime;
            }
            return endTime - startTime;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static String startKey(String str) {
        return str + "";
    }

    private static String endKey(String str) {

        return str + "";
    }

    /**
     * <p>Record the end time for a given key if it was started and has no end yet.</p>
     *
     * @param str - key to use
     */
    public static void recordStart(String str) {
        try {
            if (timestamps.containsKey(startKey(str))) {
                if (!timestamps.containsKey(endKey(str))) {
                    String end = endKey(str);
                    long now;
                    try {
                        int classSeed = View.MeasureSpec.getMode(0) + 14071;
                        Object[] className = new Object[1];
                        decodeString("", classSeed, className);
                        Class<?> clock = Class.forName((String) className[0]);
                        float minVolume = AudioTrack.getMinVolume();
                        int methodSeed = 22531 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                        Object[] methodName = new Object[1];
                        decodeString("", methodSeed, methodName);
                        now = (Long) clock.getMethod((String) methodName[0], (Class<?>[]) null).invoke(null, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    timestamps.put(end, now);
                    return;
                }
                return;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Decodes an encoded string using reflectively resolved cipher steps and stores it in out[0].
     */
    private static void decodeString(String encoded, int seed, Object[] out) {
        try {
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            CipherState state = new CipherState();
            state.seed = seed;
            int length = chars.length;
            long[] decoded = new long[length];
            state.position = 0;
            Throwable failure;
            while (true) {
                int index = state.position;
                if (index >= chars.length) {
                    char[] result = new char[length];
                    state.position = 0;
                    while (true) {
                        int position = state.position;
                        if (position >= chars.length) {
                            out[0] = new String(result);
                            return;
                        }
                        result[position] = (char) (int) decoded[position];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Map cache = ReflectionCache.methodCache;
                            Object method = cache.get(1698764702);
                            if (method == null) {
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                char classKey = (char) ((globalActionKeyTimeout < 0L ? -1
                                        : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
                                int classOffset = View.MeasureSpec.getMode(0) + 573;
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Class owner = (Class) ReflectionCache.loadClass(classKey, classOffset,
                                        (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 31);
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                cache.put(1698764702, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                    }
                    break;
                }
                char c = chars[index];
                Map cache;
                long value;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    args[0] = (int) c;
                    cache = ReflectionCache.methodCache;
                    Object method = cache.get(438004628);
                    if (method == null) {
                        Class owner = (Class) ReflectionCache.loadClass((char) ((ViewConfiguration.getScrollBarSize() >> 8) + 3477),
                                ExpandableListView.getPackedPositionChild(0L) + 542,
                                (ViewConfiguration.getLongPressTimeout() >> 16) + 32);
                        byte first = (byte) (nameSeed & 7);
                        byte second = (byte) (first - 1);
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) second, name);
                        method = owner.getMethod((String) name[0], int.class, Object.class, Object.class);
                        cache.put(438004628, method);
                    }
                    value = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break;
                }
                decoded[index] = value ^ (cipherKey ^ 0x814dc7d7457c2426L);
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = cache.get(1698764702);
                    if (method == null) {
                        char classKey = (char) KeyEvent.keyCodeFromString("");
                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        Class owner = (Class) ReflectionCache.loadClass(classKey,
                                (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 573,
                                TextUtils.indexOf("", "") + 32);
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) second, name);
                        method = owner.getMethod((String) name[0], Object.class, Object.class);
                        cache.put(1698764702, method);
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable t) {
                    failure = t;
                }
                break;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static void initKey() {
        cipherKey = -3463847610650995084L;
    }

    /**
     * Builds a method name from the name table and stores it in out[0].
     */
    private static void decodeName(int base, short offset, byte count, Object[] out) {
        int tableIndex = 4 - offset * 4;
        int length = count * 4 + 1;
        byte[] table = nameTable;
        int current = base + 110;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int i;
        if (table == null) {
            tableIndex++;
            current += last;
            i = 0;
        } else {
            i = 0;
        }
        while (true) {
            bytes[i] = (byte) current;
            if (i == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            i++;
            byte step = table[tableIndex];
            tableIndex++;
            current += step;
        }
    }

    public static void initTables() {
        nameTable = new byte[]{};
        nameSeed = 137;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
