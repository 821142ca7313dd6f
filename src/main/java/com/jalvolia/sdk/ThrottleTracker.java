/*
 * Keeps a list of run timestamps in memory, saves it as encrypted JSON in the app cache directory,
 * and reports whether runs are currently blocked. initialize must run first: it reads the package
 * name and Android ID, which the file name and file key are built from, and then loads any saved
 * state. The record, undo and setup methods change the list and hand the save to a background
 * task. isBlocked reaches prune through getBlockedUntil; prune drops runs older than the window
 * and turns a full window into a block. dispatch picks between the throttle check, the setup trim
 * and building the key from the sum of its first two int arguments.
 */
package com.jalvolia.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ThrottleTracker {
    /**
     * Source table for decodeBytes, which reads it directly; a null table gives decodeBytes a
     * different start value.
     */
    private static byte[] byteTable;
    private static int byteTableKey;
    /**
     * Wall-clock milliseconds of the newest run in the window that reached the limit. 0 means no
     * block was recorded, and getBlockedUntil then returns 0; the value is saved with the runs.
     */
    private static long lastBlockTime;
    /**
     * Passed as the third argument to the second reflective step of decodeString, for every
     * character it decodes.
     */
    private static long xorSeed;
    /**
     * Character table that decodeString reads at offset + index.
     */
    private static char[] emptyChars;
    /**
     * Run times in epoch milliseconds, kept oldest first so that peekFirst and peekLast give the
     * two ends of the window; only initialize creates the list.
     */
    private static LinkedList<Long> times;
    /**
     * Persisted flag; the setup branch of dispatch trims the list only while it is false.
     */
    private static boolean setupComplete;
    // Counters that drive the string decoder's control flow.
    private static int decodeCounter;
    private static int decodeToggle;
    // Counters that drive the control flow of the other methods.
    private static int controlState;
    private static int controlStep;
    /**
     * Set in initialize. Together with androidId it feeds both buildFileName and hashIdentity, so
     * the cache file name and the file key both depend on the app and the device.
     */
    private static String packageId;
    /**
     * Set at the end of initialize; undoRecord, recordNow and revertAndRecord return early while
     * it is false.
     */
    private static boolean didLoad;
    /**
     * True only when loadFromFile completed; recordCount adds runs only while it is false.
     */
    private static boolean loadedFromFile;
    private static String androidId;
    /**
     * When true, prune uses a ten-minute window and a limit of 16 runs instead of five minutes and
     * 14. It is read on every prune, so a change affects the next check.
     */
    public static boolean extendedWindow;

    static {
        // Sets the tables and seeds before any other code in the class can run, because
        // decodeString and decodeBytes read them.
        initByteTable();
        decodeCounter = 0;
        decodeToggle = 1;
        controlState = 0;
        controlStep = 1;
        initConstants();
        packageId = "";
        didLoad = false;
        loadedFromFile = false;
        androidId = "";
        extendedWindow = false;
        int next = controlStep + 105;
        controlState = next % 128;
        int parity = next % 2;
    }

    /** Loads the saved run times once; later calls do nothing. */
    public static void initialize(Context context) {
        int next = controlState + 65;
        int step = next % 128;
        controlStep = step;
        int parity = next % 2;
        // A second call returns here without touching the list, so state that was loaded once is
        // not overwritten.
        if (didLoad) {
            step += 63;
            controlState = step % 128;
            if (step % 2 == 0) {
                return;
            }
            throw null;
        }
        // A fresh empty list and a cleared block state are in place before load, so a missing or
        // unreadable file leaves the tracker empty rather than null.
        times = new LinkedList<>();
        lastBlockTime = 0L;
        setupComplete = false;
        // The package name and Android ID must be set before load, because buildFileName and
        // hashIdentity read them to find and decrypt the file.
        packageId = context.getPackageName();
        androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // load catches its own exceptions and returns false, so didLoad is set even on a first run
        // with no file.
        loadedFromFile = load(context);
        didLoad = true;
    }

    /** Removes the most recently recorded run and saves the change. */
    public static void undoRecord(Context context) {
        int next = controlState + 23;
        controlStep = next % 128;
        int parity = next % 2;
        // Returns quietly before initialize, when times does not exist yet.
        if (!didLoad) {
            return;
        }
        if (!times.isEmpty()) {
            int step = controlState + 49;
            controlStep = step % 128;
            int parity2 = step % 2;
            // Drops the tail entry, the one recordNow appended last. The isEmpty check is needed
            // because removeLast on an empty LinkedList throws NoSuchElementException.
            times.removeLast();
            saveStateAsync(context);
        }
    }

    /** Records a run at the current time and saves it. */
    public static void recordNow(Context context) {
        int next = controlState + 77;
        controlStep = next % 128;
        if (next % 2 == 0) {
            boolean loaded = didLoad;
            int ignored = 17 / 0;
            if (!loaded) {
                return;
            }
        } else if (!didLoad) {
            return;
        }
        // Uses wall-clock time from Date, the same clock that prune and dispatchIsThrottled
        // compare against. The save then runs off the calling thread.
        times.add(new Date().getTime());
        saveStateAsync(context);
        int step = controlStep + 35;
        controlState = step % 128;
        if (step % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * The bit expression for selector reduces to m1 + m2 in int arithmetic, whatever m3 is.
     * isBlocked passes 1692835633 and -1692835633, giving 0. The key requests pass -159012236 and
     * 159012237, giving 1. markSetupComplete passes 622581512 and -622581510, giving 2. Selector 1
     * returns the key bytes from hashIdentity, 2 runs the setup trim and returns null, and any
     * other value runs the throttle check.
     */
    public static Object dispatch(Object[] args, int m1, int m2, int m3) {
        int notM1 = ~m1;
        int notM3 = ~m3;
        int mixed = ~(~m2 | m1);
        // Working bit by bit, the three terms weighted 54, 54 and -108 cancel every m3 bit and
        // leave 108*m2 - 54*m1. Adding -107*m2 + 55*m1 then gives m1 + m2.
        int selector = (mixed | m3) * 54
                + ((~(m1 | notM3) | (~(notM1 | m3) | mixed)) * 54 + ((~(notM1 | m2) | ~(notM3 | m2)) * -108 + (m2 * -107 + m1 * 55)));
        Object result;
        if (selector != 1) {
            if (selector != 2) {
                result = dispatchIsThrottled(args);
            } else {
                // Setup branch: args[0] is the Context, used only for saving.
                Context context = (Context) args[0];
                int next = controlState + 89;
                int step = next % 128;
                controlStep = step;
                int parity = next % 2;
                if (!setupComplete) {
                    int flag = step + 119;
                    controlState = flag % 128;
                    if (flag % 2 != 0) {
                        setupComplete = false;
                    } else {
                        setupComplete = true;
                    }
                    step += 89;
                    controlState = step % 128;
                    int parity2 = step % 2;
                    // times is oldest first, so removeFirst keeps the newest three. For example,
                    // five stored runs become the last three.
                    while (times.size() > 3) {
                        times.removeFirst();
                    }
                    // Saves the trimmed list together with the setupComplete value set above.
                    saveStateAsync(context);
                }
                int done = controlStep + 73;
                controlState = done % 128;
                int parity3 = done % 2;
                result = null;
            }
        } else {
            // Selector 1: the key bytes passed to SecureFileStore.
            result = hashIdentity(args);
        }
        return result;
    }

    /** Replaces the most recently recorded run with one at the current time. */
    public static void revertAndRecord(Context context) {
        int state = controlState;
        int next = state + 21;
        controlStep = next % 128;
        int parity = next % 2;
        if (!didLoad) {
            state += 103;
            controlStep = state % 128;
            int parity2 = state % 2;
            return;
        }
        if (!times.isEmpty()) {
            // This removal is not saved on its own; recordNow appends the new time and saves both
            // changes in one write. recordNow checks didLoad again, and that check has already
            // passed here.
            times.removeLast();
        }
        recordNow(context);
    }

    /**
     * Hands the write to BackgroundRunner so the caller does not wait on file I/O. A null context
     * skips saving, and the change then exists only in memory.
     */
    private static void saveStateAsync(Context context) {
        int next = controlStep + 119;
        controlState = next % 128;
        int parity = next % 2;
        if (context == null) {
            return;
        }
        BackgroundRunner.execute(() -> {
            int writeStep = controlStep + 33;
            controlState = writeStep % 128;
            try {
                // writeToFile serialises times as it is when the task runs, not when it was
                // queued, so each queued save writes the list as it stands at that moment.
                writeToFile(context.getCacheDir());
            } catch (Exception e) {
                // Write failures are reported through ViewUtils.errorOrDefault and otherwise
                // dropped; the in-memory list is left as it was.
                ViewUtils.errorOrDefault(e.getMessage());
                return;
            }
            if (writeStep % 2 != 0) {
                try {
                    throw null;
                } catch (Exception e) {
                    ViewUtils.errorOrDefault(e.getMessage());
                    return;
                }
            }
            int doneStep = controlStep + 59;
            controlState = doneStep % 128;
            if (doneStep % 2 == 0) {
                return;
            }
            throw null;
        });
        int step = controlState + 9;
        controlStep = step % 128;
        if (step % 2 != 0) {
            return;
        }
        int ignored = 79 / 0;
    }

    /**
     * Returns whether saved state was read. A missing file is the normal first-run case and is not
     * reported. Any other failure, such as a JSON parse error, is reported and also yields false,
     * and initialize goes on with whatever loadFromFile left in times.
     */
    private static boolean load(Context context) {
        int next = controlStep + 39;
        controlState = next % 128;
        int parity = next % 2;
        boolean loaded;
        try {
            loadFromFile(context);
            loaded = true;
        } catch (FileNotFoundException e) {
            loaded = false;
        } catch (Exception e) {
            ViewUtils.errorOrDefault(e.getMessage());
            e.getStackTrace();
            loaded = false;
        }
        int step = controlState + 75;
        controlStep = step % 128;
        if (step % 2 != 0) {
            return loaded;
        }
        throw null;
    }

    /**
     * Returns true while runs are blocked. Reaching 14 runs within five minutes (16 within ten minutes
     * with the extended window) blocks further runs until five minutes after the last of them.
     */
    public static boolean isBlocked(Context context) {
        return (Boolean) dispatch(new Object[]{context}, 1692835633, -1692835633, (int) System.currentTimeMillis());
    }

    private static void prune(Context context) {
        // Does nothing on an empty list: lastBlockTime stays as it is and nothing is saved.
        if (!times.isEmpty()) {
            int next = controlStep + 21;
            controlState = next % 128;
            int parity = next % 2;
            long origSz = times.size();
            long newestKt = times.peekLast().longValue();
            // The window is measured back from the newest run, not from the current time. For
            // example, runs at 0, 100000 and 400000 ms give windowStart 100000 with the
            // five-minute window. The run at 0 is dropped, and the run at 100000 stays because the
            // test is strictly less than.
            long windowStart = newestKt - (extendedWindow ? 600000L : 300000L);
            while (!times.isEmpty() && times.peekFirst().longValue() < windowStart) {
                int step = controlState + 87;
                controlStep = step % 128;
                if (step % 2 == 0) {
                    times.removeFirst();
                    int ignored = 14 / 0;
                    continue;
                }
                times.removeFirst();
            }
            // If 14 or more runs remain in the window (16 when extended), the newest run becomes
            // the block time and the list is emptied, so counting starts again after the block.
            long limit = extendedWindow ? 16L : 14L;
            if (times.size() >= limit) {
                lastBlockTime = newestKt;
                times.clear();
            }
            // Saves only when the size changed, which covers both old runs dropped from the front
            // and a list cleared by a block.
            if (times.size() != origSz) {
                int step = controlStep + 35;
                controlState = step % 128;
                int parity2 = step % 2;
                saveStateAsync(context);
            }
        }
    }

    /** Returns the time five minutes after the last block, or 0 if no block was recorded. */
    public static long getBlockedUntil(Context context) {
        int next = controlStep + 103;
        controlState = next % 128;
        int parity = next % 2;
        // prune runs first, so a window that has just filled sets lastBlockTime before it is read
        // here.
        prune(context);
        long blockTime = lastBlockTime;
        if (blockTime == 0L) {
            int step = controlState + 89;
            controlStep = step % 128;
            int parity2 = step % 2;
            return 0L;
        }
        int step = controlState + 19;
        controlStep = step % 128;
        if (step % 2 != 0) {
            // For example, a block at 1000000 ms gives 1300000, five minutes later. The block time
            // is never reset to 0 here, so once that moment passes the returned value simply lies
            // in the past.
            return blockTime + 300000L;
        }
        return blockTime * 300000L;
    }

    /** Decodes length characters of the character table, starting at offset, into out[0]. */
    private static void decodeString(int offset, char key, int length, Object[] out) {
        try {
            // Fills decoded one entry per step. The table character becomes a long through the
            // reflective method cached under 758577109. That long is combined with the current
            // index, xorSeed and key by the method cached under 1588310333. The method cached
            // under 1610369988 is then called with holder. In both loops holder.index changes only
            // through that call, and each loop ends once the index reaches length.
            DecodeState holder = new DecodeState();
            // Intermediate values are longs; each is narrowed to a char only in the second pass.
            long[] decoded = new long[length];
            holder.index = 0;
            while (true) {
                int index = holder.index;
                Throwable failure;
                stage: {
                    if (index >= length) {
                        char[] chars = new char[length];
                        // The second pass resets the same holder to index 0 and advances it with
                        // the same call.
                        holder.index = 0;
                        while (true) {
                            int pos = holder.index;
                            if (pos >= length) {
                                out[0] = new String(chars);
                                return;
                            }
                            int step = decodeCounter + 35;
                            decodeToggle = step % 128;
                            if (step % 2 == 0) {
                                // The cast (char)(int) keeps the low 16 bits of each decoded long.
                                chars[pos] = (char) (int) decoded[pos];
                                try {
                                    Object[] callArgs = new Object[2];
                                    callArgs[1] = holder;
                                    callArgs[0] = holder;
                                    // Each method is looked up once and kept in
                                    // ReflectionCache.methodCache under a fixed integer id, so
                                    // later calls skip loadClass and getMethod.
                                    Map cache = ReflectionCache.methodCache;
                                    Object method = cache.get(1610369988);
                                    if (method == null) {
                                        method = ((Class) ReflectionCache.loadClass((char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                                26 - TextUtils.getOffsetBefore("", 0),
                                                (ViewConfiguration.getScrollBarSize() >> 8) + 26))
                                                .getMethod("", Object.class, Object.class);
                                        cache.put(1610369988, method);
                                    }
                                    ((Method) method).invoke(null, callArgs);
                                } catch (Throwable e) {
                                    // A failure leaves the inner loop and is handled after the
                                    // stage block.
                                    failure = e;
                                    break;
                                }
                                throw null;
                            }
                            chars[pos] = (char) (int) decoded[pos];
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = holder;
                                callArgs[0] = holder;
                                Map cache = ReflectionCache.methodCache;
                                Object method = cache.get(1610369988);
                                if (method == null) {
                                    char classKey = (char) KeyEvent.getDeadChar(0, 0);
                                    int classOffset = 26 - (ViewConfiguration.getScrollBarSize() >> 8);
                                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    method = ((Class) ReflectionCache.loadClass(classKey, classOffset,
                                            26 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)))
                                            .getMethod("", Object.class, Object.class);
                                    cache.put(1610369988, method);
                                }
                                ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                        }
                    } else {
                        int step = decodeToggle + 45;
                        decodeCounter = step % 128;
                        int parity = step % 2;
                        char encoded = emptyChars[offset + index];
                        Map cache;
                        long mixed;
                        try {
                            Object[] callArgs = {(int) encoded};
                            cache = ReflectionCache.methodCache;
                            Object method = cache.get(758577109);
                            if (method == null) {
                                char classKey = (char) (45169 - TextUtils.indexOf("", '0', 0));
                                float maxVolume = AudioTrack.getMaxVolume();
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Class loaded = (Class) ReflectionCache.loadClass(classKey, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 965,
                                        25 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                                byte zero = (byte) 0;
                                byte same = (byte) zero;
                                Object[] name = new Object[1];
                                // decodeBytes builds the method name that getMethod looks up
                                // below.
                                decodeBytes(zero, same, (byte) same, name);
                                method = loaded.getMethod((String) name[0], int.class);
                                cache.put(758577109, method);
                            }
                            // The reflective result comes back boxed and is unboxed to long here.
                            mixed = (Long) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break stage;
                        }
                        long position = holder.index;
                        long seed = xorSeed;
                        long value;
                        try {
                            Object[] callArgs = new Object[4];
                            // The first result, the current index, xorSeed and the caller's key
                            // are passed in that order as the four arguments.
                            callArgs[3] = (int) key;
                            callArgs[2] = seed;
                            callArgs[1] = position;
                            callArgs[0] = mixed;
                            Object method = cache.get(1588310333);
                            if (method == null) {
                                Class loaded = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getWindowTouchSlop() >> 8),
                                        1326 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                        23 - (ViewConfiguration.getEdgeSlop() >> 16));
                                byte zero = (byte) 0;
                                byte one = (byte) (zero + 1);
                                Object[] name = new Object[1];
                                decodeBytes(zero, one, (byte) (one - 1), name);
                                String methodName = (String) name[0];
                                Class[] types = new Class[4];
                                Class<Long> longType = long.class;
                                types[0] = longType;
                                types[1] = longType;
                                types[2] = longType;
                                types[3] = int.class;
                                method = loaded.getMethod(methodName, types);
                                cache.put(1588310333, method);
                            }
                            value = (Long) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break stage;
                        }
                        decoded[index] = value;
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = holder;
                            callArgs[0] = holder;
                            Object method = cache.get(1610369988);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass((char) (ViewConfiguration.getFadingEdgeLength() >> 16),
                                        KeyEvent.normalizeMetaState(0) + 26, View.resolveSizeAndState(0, 0, 0) + 26))
                                        .getMethod("", Object.class, Object.class);
                                cache.put(1610369988, method);
                            }
                            ((Method) method).invoke(null, callArgs);
                            continue;
                        } catch (Throwable e) {
                            failure = e;
                        }
                    }
                }
                // Method.invoke wraps exceptions thrown by the called method in
                // InvocationTargetException, so the cause is rethrown when present, which surfaces
                // the original error.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets checked throwables escape a method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    private static void loadFromFile(Context context) throws Exception {
        // The key comes from dispatch selector 1, the same source writeToFile uses, so reading
        // depends on the same packageId and androidId that were used for writing.
        byte[] xorKey = (byte[]) dispatch(new Object[0], -159012236, 159012237, (int) System.currentTimeMillis());
        // load treats a FileNotFoundException from here as no saved state.
        byte[] bytes = SecureFileStore.readDecrypted(new File(context.getCacheDir(), buildFileName()), xorKey);
        String text = new String(bytes, 0, bytes.length, StandardCharsets.UTF_8);
        JSONObject json = new JSONObject(text);
        // The list is cleared only after the JSON has parsed, so a failed read leaves times
        // untouched.
        times.clear();
        int timesOffset = ExpandableListView.getPackedPositionGroup(0L);
        char timesKey = (char) (45577 - Color.blue(0));
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int timesLength = 3 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
        Object[] timesName = new Object[1];
        decodeString(timesOffset, timesKey, timesLength, timesName);
        // optJSONArray returns null for a missing key, which leaves times empty.
        JSONArray array = json.optJSONArray(((String) timesName[0]).intern());
        if (array != null) {
            int next = controlStep + 85;
            controlState = next % 128;
            int parity = next % 2;
            for (int i = 0; i < array.length(); i++) {
                int step = controlStep + 77;
                controlState = step % 128;
                int parity2 = step % 2;
                times.add(array.getLong(i));
            }
            // Sorting restores oldest-first order, which prune and the setup trim rely on,
            // whatever order the file held.
            Collections.sort(times);
        }
        int blockOffset = 2 - View.MeasureSpec.getSize(0);
        char blockKey = (char) (View.MeasureSpec.getSize(0) + 65042);
        int blockLength = (ViewConfiguration.getScrollBarSize() >> 8) + 2;
        Object[] blockName = new Object[1];
        decodeString(blockOffset, blockKey, blockLength, blockName);
        // A missing block time reads as 0, meaning no block.
        lastBlockTime = json.optLong(((String) blockName[0]).intern(), 0L);
        int setupOffset = TextUtils.getOffsetAfter("", 0) + 4;
        char setupKey = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        int setupLength = 1 - android.os.Process.getGidForName("");
        Object[] setupName = new Object[1];
        decodeString(setupOffset, setupKey, setupLength, setupName);
        // A missing flag reads as false, which leaves the setup trim available.
        setupComplete = json.optBoolean(((String) setupName[0]).intern(), false);
        int done = controlStep + 23;
        controlState = done % 128;
        int parity3 = done % 2;
    }

    private static Object dispatchIsThrottled(Object[] args) {
        // Selector 0 path: args[0] is the Context.
        Context context = (Context) args[0];
        int state = controlState;
        int next = state + 115;
        controlStep = next % 128;
        if (next % 2 != 0) {
            // When SdkFlags.throttleDisabled is set, the result is false without pruning or
            // reading the block time.
            if (!SdkFlags.throttleDisabled) {
                long blockedUntil = getBlockedUntil(context);
                if (blockedUntil > 0L) {
                    // Blocked only while the current time is strictly before the end time. For
                    // example, a block ending at 1300000 ms reports false from 1300000 on.
                    if (new Date().getTime() < blockedUntil) {
                        return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
                }
                return Boolean.FALSE;
            }
            state += 95;
            controlStep = state % 128;
            if (state % 2 == 0) {
                return Boolean.FALSE;
            }
            return Boolean.FALSE;
        }
        throw null;
    }

    /** Adds count runs at the current time when no saved state was loaded. */
    public static void recordCount(Context context, int count) {
        int next = controlState + 97;
        controlStep = next % 128;
        int parity = next % 2;
        // Runs are added only when nothing was restored from the file, so this cannot add to saved
        // runs; a zero or negative count does nothing.
        if (!loadedFromFile && count > 0) {
            // All added runs share one timestamp, so they sit together at the newest end of the
            // window.
            long nowMs = new Date().getTime();
            int added = 0;
            while (added < count) {
                int step = controlState + 43;
                controlStep = step % 128;
                if (step % 2 != 0) {
                    times.add(nowMs);
                    added++;
                    continue;
                }
                times.add(nowMs);
                added += 80;
            }
            saveStateAsync(context);
        }
    }

    private static byte[] loadKey() throws Exception {
        // Gives the same key bytes that loadFromFile and writeToFile get through dispatch selector
        // 1.
        return (byte[]) dispatch(new Object[0], -159012236, 159012237, (int) System.currentTimeMillis());
    }

    public static void initConstants() {
        // Called from the static initializer before any decoding. It is public, so a later call
        // resets the table and the seed that decodeString uses.
        emptyChars = new char[]{};
        xorSeed = -6971692506834266040L;
    }

    private static void writeToFile(File storageDir) throws Exception {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        // Iterates the shared list as it stands when the background task runs.
        Iterator<Long> iter = times.iterator();
        int next = controlState + 41;
        controlStep = next % 128;
        int parity = next % 2;
        while (iter.hasNext()) {
            int step = controlState + 103;
            controlStep = step % 128;
            int parity2 = step % 2;
            array.put(iter.next().longValue());
        }
        // The three key names come from decodeString with the same offset, key and length
        // arithmetic as in loadFromFile, so each field is written under the name it is read from.
        int timesOffset = -16777216 - Color.rgb(0, 0, 0);
        char timesKey = (char) (45577 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
        int timesLength = 2 - TextUtils.indexOf("", "", 0);
        Object[] timesName = new Object[1];
        decodeString(timesOffset, timesKey, timesLength, timesName);
        json.put(((String) timesName[0]).intern(), array);
        int blockOffset = 2 - (ViewConfiguration.getLongPressTimeout() >> 16);
        char blockKey = (char) (TextUtils.getOffsetAfter("", 0) + 65042);
        int blockLength = KeyEvent.getDeadChar(0, 0) + 2;
        Object[] blockName = new Object[1];
        decodeString(blockOffset, blockKey, blockLength, blockName);
        json.put(((String) blockName[0]).intern(), lastBlockTime);
        int setupOffset = 3 - TextUtils.indexOf("", '0');
        char setupKey = (char) View.resolveSize(0, 0);
        int setupLength = 2 - Color.argb(0, 0, 0, 0);
        Object[] setupName = new Object[1];
        decodeString(setupOffset, setupKey, setupLength, setupName);
        json.put(((String) setupName[0]).intern(), setupComplete);
        int paddingOffset = (byte) KeyEvent.getModifierMetaStateMask() + 7;
        char paddingKey = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int paddingLength = scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1;
        Object[] paddingName = new Object[1];
        decodeString(paddingOffset, paddingKey, paddingLength, paddingName);
        // Adds a fourth entry whose value comes from ViewUtils.randomString(16, 128); loadFromFile
        // does not read it back.
        json.put(((String) paddingName[0]).intern(), ViewUtils.randomString(16, 128));
        byte[] xorKey = (byte[]) dispatch(new Object[0], -159012236, 159012237, (int) System.currentTimeMillis());
        // Writes into the directory passed in, under the name that loadFromFile opens in the cache
        // directory. saveStateAsync passes getCacheDir, so the two match.
        SecureFileStore.writeEncrypted(new File(storageDir, buildFileName()), xorKey, json.toString().getBytes(StandardCharsets.UTF_8));
        int done = controlStep + 33;
        controlState = done % 128;
        if (done % 2 == 0) {
            return;
        }
        int ignored = 80 / 0;
    }

    private static String buildFileName() throws Exception {
        // The name is packageId, androidId and a decoded suffix, joined and passed through
        // ByteEncoder.encodeToString, so it depends on the app and the device. hashIdentity joins
        // the same two values with its own decoded suffix for the key.
        StringBuilder builder = new StringBuilder().append(packageId).append(androidId);
        float length = PointF.length(0.0F, 0.0F);
        int suffixOffset = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 7;
        char suffixKey = (char) (48068 - TextUtils.indexOf("", ""));
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int suffixLength = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 20;
        Object[] suffix = new Object[1];
        decodeString(suffixOffset, suffixKey, suffixLength, suffix);
        String s = ByteEncoder.encodeToString(builder.append(((String) suffix[0]).intern()).toString());
        int step = controlState + 123;
        controlStep = step % 128;
        int parity = step % 2;
        return s;
    }

    private static Object hashIdentity(Object[] args) {
        try {
            // Key bytes for SecureFileStore: packageId, androidId and a decoded suffix, joined and
            // passed through ByteEncoder.encodeToBytes.
            StringBuilder builder = new StringBuilder().append(packageId).append(androidId);
            int suffixOffset = 28 - View.combineMeasuredStates(0, 0);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            char suffixKey = (char) (9775 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
            long uptimeMillis = SystemClock.uptimeMillis();
            int suffixLength = 12 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
            Object[] suffix = new Object[1];
            decodeString(suffixOffset, suffixKey, suffixLength, suffix);
            byte[] digest = ByteEncoder.encodeToBytes(builder.append(((String) suffix[0]).intern()).toString());
            int step = controlStep + 23;
            controlState = step % 128;
            if (step % 2 == 0) {
                return digest;
            }
            throw null;
        } catch (Throwable thrown) {
            // Rethrows any failure, checked or not, unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /** Marks setup as done once: keeps only the three most recent runs and saves. */
    public static void markSetupComplete(Context context) {
        dispatch(new Object[]{context}, 622581512, -622581510, (int) System.currentTimeMillis());
    }

    public static void initByteTable() {
        // Runs first in the static initializer; decodeBytes reads byteTable directly.
        byteTable = new byte[]{};
        byteTableKey = 233;
    }

    /** Builds a reflective method name from the byte table into out[0]. */
    private static void decodeBytes(int indexSeed, byte valueSeed, short lengthSeed, Object[] out) {
        byte[] table = byteTable;
        // Each seed is scaled into a starting point: value 104 - 2*valueSeed, table index 3 -
        // 4*indexSeed and length 1 - 3*lengthSeed. Both callers pass 0 for lengthSeed, so length
        // is 1 and the loop stores one byte and returns before it reads the table.
        int value = 104 - valueSeed * 2;
        int index = 3 - indexSeed * 4;
        int length = 1 - lengthSeed * 3;
        byte[] result = new byte[length];
        int pos;
        if (table == null) {
            value = index + length;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            // Each step writes the running value and then adds the next table byte, so output byte
            // k is the start value plus the sum of the k table entries after the start index.
            result[pos] = (byte) value;
            index++;
            if (++pos == length) {
                // The String(byte[], int) constructor uses 0 as the high byte here, so each char
                // equals its byte taken as an unsigned value from 0 to 255.
                out[0] = new String(result, 0);
                return;
            }
            value += table[index];
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown unchanged. The
     * RuntimeException return type only lets callers write throw sneakyThrow(...), so the compiler
     * sees that path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
