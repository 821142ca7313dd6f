/*
 * Builds a fixed table of thirteen strings in the static initializer by running two decoding
 * routines over static character data, then hands entries out by index to a StringSink through the
 * StringIndexWriter methods. Static setup order matters: initByteKey and initFields must run
 * before any decode, because decodeChars reads charTable and seedValue, decodeString reads
 * cacheChars and xorKey, and decodeBytes reads byteKey. Each decoder puts its result in a
 * one-element Object array rather than returning it. Many per-character steps call methods found
 * by reflection and memoized in ReflectionCache.methodCache under integer keys, and any failure is
 * unwrapped to its cause and rethrown unchecked.
 */
package com.jalvolia.sdk;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

// Holds a table of encoded strings that are decoded once when the class is loaded.
public final class StringTable implements StringIndexWriter {

    /**
     * Step table for decodeBytes. The null here is replaced by initByteKey at the start of the
     * static block, which runs after these field initializers.
     */
    private static byte[] byteKey = null;
    private static int magic = 0;
    /**
     * Source characters for decodeChars, read at offset plus position; set by initFields.
     */
    private static char[] charTable;
    /**
     * Passed through the reflected character converter in decodeString, and the result is used as
     * the row width of the substitution table.
     */
    private static char xorKey;
    /**
     * Square substitution table for decodeString; each entry goes through the reflected converter
     * into a fresh array, so this array itself is left as it is.
     */
    private static char[] cacheChars;
    /**
     * Passed as the third long argument to the reflected mixing call for every character in
     * decodeChars.
     */
    private static long seedValue;
    /**
     * Assigned once, at the end of the static block, so writeName and writeValue only see a fully
     * filled table.
     */
    private static final String[] strings;

    static {
        // These two calls must come first: every decode below reads fields that they assign.
        initByteKey();
        initFields();
        // Thirteen slots, filled in a scattered order; each index from 0 to 12 is written exactly
        // once below.
        String[] table = new String[13];
        // A fresh one-element holder for each decode; the decoder stores its string in slot 0.
        Object[] out = new Object[1];
        // The three computed values go to decodeChars as offset into charTable, XOR key and
        // length, in that order.
        decodeChars(ExpandableListView.getPackedPositionGroup(0L),
                (char) (android.os.Process.myPid() >> 22),
                3 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                out);
        table[10] = (String) out[0];
        out = new Object[1];
        decodeChars((ViewConfiguration.getFadingEdgeLength() >> 16) + 3,
                (char) TextUtils.getOffsetBefore("", 0),
                (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 3,
                out);
        table[2] = (String) out[0];
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        out = new Object[1];
        // Here the computed values are the length and the per-character shift used by
        // decodeString.
        decodeString("",
                12 - (ViewConfiguration.getTapTimeout() >> 16),
                (byte) (101 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1)),
                out);
        table[11] = (String) out[0];
        float pointLength = PointF.length(0.0F, 0.0F);
        out = new Object[1];
        decodeChars(MotionEvent.axisFromString("") + 7,
                (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                18 - MotionEvent.axisFromString(""),
                out);
        table[7] = (String) out[0];
        out = new Object[1];
        decodeChars(25 - View.MeasureSpec.getSize(0),
                (char) View.combineMeasuredStates(0, 0),
                21 - Long.compare(ExpandableListView.getPackedPositionForGroup(0), 0L),
                out);
        table[3] = (String) out[0];
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        out = new Object[1];
        decodeString("",
                2 - View.MeasureSpec.getMode(0),
                (byte) ((fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 108),
                out);
        table[4] = (String) out[0];
        out = new Object[1];
        decodeString("",
                5 - Long.compare(SystemClock.elapsedRealtimeNanos(), 0L),
                (byte) (70 - TextUtils.getCapsMode("", 0, 0)),
                out);
        table[0] = (String) out[0];
        out = new Object[1];
        decodeChars(45 - android.os.Process.getGidForName(""),
                (char) (51495 - android.os.Process.getGidForName("")),
                13 - TextUtils.lastIndexOf("", '0', 0),
                out);
        table[12] = (String) out[0];
        out = new Object[1];
        decodeString("",
                (android.os.Process.myPid() >> 22) + 18,
                (byte) (75 - KeyEvent.normalizeMetaState(0)),
                out);
        table[9] = (String) out[0];
        out = new Object[1];
        decodeString("",
                ExpandableListView.getPackedPositionType(0L) + 26,
                (byte) (113 - View.getDefaultSize(0, 0)),
                out);
        table[5] = (String) out[0];
        out = new Object[1];
        decodeChars(60 - KeyEvent.getDeadChar(0, 0),
                (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 9316),
                View.resolveSizeAndState(0, 0, 0) + 19,
                out);
        table[6] = (String) out[0];
        out = new Object[1];
        decodeString("",
                12 - Color.green(0),
                (byte) (116 - (ViewConfiguration.getScrollBarSize() >> 8)),
                out);
        table[1] = (String) out[0];
        out = new Object[1];
        decodeString("",
                4 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                (byte) (125 - KeyEvent.normalizeMetaState(0)),
                out);
        table[8] = (String) out[0];
        // If any decode above throws, the exception escapes the static initializer and the class
        // fails to initialize, so strings is never left half filled.
        strings = table;
    }

    /**
     * Public, so calling it again later resets the decoder inputs, though strings has already been
     * built by then.
     */
    public static void initFields() {
        charTable = new char[]{};
        seedValue = 6284478061634517604L;
        cacheChars = new char[]{};
        xorKey = '\u15ca';
    }

    /**
     * Works in two passes over a DecodeState counter. The first pass reads length characters from
     * charTable starting at offset, turns each into a long with one reflected call, mixes it with
     * its position, seedValue and key with a second call, and stores the result. The second pass
     * narrows each stored value to a char and builds the string into out[0]. The counter is
     * advanced only by a reflected two-argument call, never directly.
     */
    private static void decodeChars(int offset, char key, int length, Object[] out) {
        try {
            DecodeState counter = new DecodeState();
            // One mixed value per output character, written in the first pass and read at the same
            // index in the second.
            long[] values = new long[length];
            counter.index = 0;
            Throwable failure;
            while (true) {
                int index = counter.index;
                if (index >= length) {
                    char[] chars = new char[length];
                    // The same counter serves both passes, so it is reset before narrowing starts.
                    counter.index = 0;
                    while (true) {
                        int charIndex = counter.index;
                        if (charIndex >= length) {
                            out[0] = new String(chars);
                            return;
                        }
                        // The cast keeps only the low 16 bits; a stored value of 0x10041 becomes
                        // 0x41.
                        chars[charIndex] = (char) (int) values[charIndex];
                        try {
                            // Both arguments are the same counter; this call is the only thing
                            // that moves counter.index in this pass, so the loop ends only when it
                            // raises the index to length.
                            Object[] args = new Object[2];
                            args[1] = counter;
                            args[0] = counter;
                            Map methods = ReflectionCache.methodCache;
                            // Resolved once under this key and then reused, including by the first
                            // pass further down, which looks up the same key.
                            Object method = methods.get(1610369988);
                            if (method == null) {
                                float minVolume = AudioTrack.getMinVolume();
                                method = ((Class) ReflectionCache.loadClass(
                                        (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                        26 - View.combineMeasuredStates(0, 0),
                                        26 - View.resolveSizeAndState(0, 0, 0)))
                                        .getMethod("", Object.class, Object.class);
                                methods.put(1610369988, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            // Leaves the inner loop; the break after it then leaves the outer
                            // loop, so control reaches the rethrow with failure set.
                            break;
                        }
                    }
                    // Reached only after a failure, because a finished second pass returns
                    // directly.
                    break;
                }
                // offset plus index must stay inside charTable, or ArrayIndexOutOfBoundsException
                // is thrown outside the reflection try blocks.
                char encoded = charTable[offset + index];
                Map methods;
                long value;
                try {
                    // The char is boxed as an Integer so it matches the int parameter given to
                    // getMethod.
                    Object[] args = {(int) encoded};
                    methods = ReflectionCache.methodCache;
                    Object method = methods.get(758577109);
                    if (method == null) {
                        float minVolume = AudioTrack.getMinVolume();
                        Class type = (Class) ReflectionCache.loadClass(
                                (char) (45170 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                                966 - Drawable.resolveOpacity(0, 0), 24 - Color.red(0));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        // The method name comes from decodeBytes rather than from a literal.
                        decodeBytes(zero, (byte) (zero | 0xc), zero, name);
                        method = type.getMethod((String) name[0], int.class);
                        methods.put(758577109, method);
                    }
                    // The result must be a Long; any other type throws ClassCastException inside
                    // the try and is handled like any other failure.
                    value = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break;
                }
                long position = counter.index;
                long seed = seedValue;
                long mixed;
                try {
                    // The argument order (value, position, seed, key) must match the long, long,
                    // long, int parameter list given to getMethod below.
                    Object[] args = new Object[4];
                    args[3] = (int) key;
                    args[2] = seed;
                    args[1] = position;
                    args[0] = value;
                    // methods is the same cache map fetched for the first reflected call.
                    Object method = methods.get(1588310333);
                    if (method == null) {
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        Class type = (Class) ReflectionCache.loadClass((char) (packedPositionForGroup < 0L ? -1
                                : packedPositionForGroup == 0L ? 0 : 1), View.MeasureSpec.getSize(0) + 1326,
                                Color.green(0) + 23);
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeBytes(zero, (byte) (zero | 0xe), zero, name);
                        String methodName = (String) name[0];
                        Class[] parameterTypes = new Class[4];
                        Class<Long> longType = long.class;
                        parameterTypes[0] = longType;
                        parameterTypes[1] = longType;
                        parameterTypes[2] = longType;
                        parameterTypes[3] = int.class;
                        method = type.getMethod(methodName, parameterTypes);
                        methods.put(1588310333, method);
                    }
                    mixed = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break;
                }
                // Stored at the position read before the counter is advanced.
                values[index] = mixed;
                try {
                    Object[] args = new Object[2];
                    args[1] = counter;
                    args[0] = counter;
                    Object method = methods.get(1610369988);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass((char) View.combineMeasuredStates(0, 0),
                                Color.blue(0) + 26, TextUtils.indexOf("", '0', 0) + 27))
                                .getMethod("", Object.class, Object.class);
                        methods.put(1610369988, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Success continues the loop; the break below runs only after a caught
                    // failure.
                    continue;
                } catch (Throwable t) {
                    failure = t;
                }
                break;
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // the cause is rethrown when present; failures with no cause, such as
            // NoSuchMethodException, are rethrown as they are.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables leave a method that declares none, without wrapping
            // them.
            throw rethrow(undeclared);
        }
    }

    // Decodes character pairs by substitution through a square table, then applies a fixed XOR mask.
    private static void decodeString(String source, int length, byte shift, Object[] out) {
        // A null source gives a null input array, which fails with NullPointerException as soon as
        // any character is read.
        try {
            char[] input = source != null ? source.toCharArray() : null;
            DecodeCursor state = new DecodeCursor();
            char[] table = cacheChars;
            Throwable failure;
            // Every failure below leaves this block with break decode and reaches the rethrow at
            // its end; success returns from inside.
            decode:
            {
                if (table != null) {
                    int tableLength = table.length;
                    char[] decodedTable = new char[tableLength];
                    for (int i = 0; i < tableLength; i++) {
                        char entry = table[i];
                        char decodedEntry;
                        try {
                            Object[] args = {(int) entry};
                            Map methods = ReflectionCache.methodCache;
                            Object method = methods.get(-845791258);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(
                                        (char) (57844 - ExpandableListView.getPackedPositionGroup(0L)),
                                        398 - View.resolveSizeAndState(0, 0, 0),
                                        24 - ExpandableListView.getPackedPositionGroup(0L));
                                byte zero = (byte) 0;
                                Object[] name = new Object[1];
                                decodeBytes(zero, (byte) (zero | 7), zero, name);
                                method = type.getMethod((String) name[0], int.class);
                                methods.put(-845791258, method);
                            }
                            decodedEntry = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        decodedTable[i] = decodedEntry;
                    }
                    table = decodedTable;
                }
                // The table width comes from the same reflected converter and cache key as the
                // table entries; positions are indexed as row times width plus column.
                char key = xorKey;
                char width;
                try {
                    Object[] args = {(int) key};
                    Map methods = ReflectionCache.methodCache;
                    Object method = methods.get(-845791258);
                    if (method == null) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Class type = (Class) ReflectionCache.loadClass(
                                (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 57843),
                                (ViewConfiguration.getEdgeSlop() >> 16) + 398,
                                23 - ExpandableListView.getPackedPositionChild(0L));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeBytes(zero, (byte) (zero | 7), zero, name);
                        method = type.getMethod((String) name[0], int.class);
                        methods.put(-845791258, method);
                    }
                    width = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }
                char[] result = new char[length];
                int pairLength;
                // An odd length leaves the last character without a partner, so it is only
                // shifted; with length 5 the pairs are at 0-1 and 2-3 and input[4] minus shift
                // goes to result[4].
                if (length % 2 != 0) {
                    pairLength = length - 1;
                    result[pairLength] = (char) (input[pairLength] - shift);
                } else {
                    pairLength = length;
                }
                // A length of 0 or 1 skips the pair loop.
                if (pairLength > 1) {
                    state.position = 0;
                    while (true) {
                        int position = state.position;
                        if (position >= pairLength) {
                            break;
                        }
                        char first = input[position];
                        state.first = first;
                        int next = position + 1;
                        char second = input[next];
                        state.second = second;
                        // Equal pairs skip the table: both characters are only shifted, so 0x64
                        // and 0x64 with shift 1 give 0x63 and 0x63.
                        if (first == second) {
                            result[position] = (char) (first - shift);
                            result[next] = (char) (second - shift);
                        } else {
                            Map methods;
                            int computedColumn;
                            try {
                                // The same state object appears in every Object slot and the width
                                // in every int slot. The row and column fields read after this
                                // call are not assigned anywhere in this method, so they come from
                                // state as this call leaves it.
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) width;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) width;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) width;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) width;
                                args[1] = state;
                                args[0] = state;
                                methods = ReflectionCache.methodCache;
                                Object method = methods.get(-1410935051);
                                if (method == null) {
                                    char classKey = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class type = (Class) ReflectionCache.loadClass(classKey,
                                            (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 1137,
                                            23 - View.MeasureSpec.getMode(0));
                                    byte zero = (byte) 0;
                                    byte nameKey = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeBytes(zero, nameKey, (byte) nameKey, name);
                                    String methodName = (String) name[0];
                                    Class[] parameterTypes = new Class[13];
                                    parameterTypes[0] = Object.class;
                                    parameterTypes[1] = Object.class;
                                    Class<Integer> intType = int.class;
                                    parameterTypes[2] = intType;
                                    parameterTypes[3] = Object.class;
                                    parameterTypes[4] = Object.class;
                                    parameterTypes[5] = intType;
                                    parameterTypes[6] = Object.class;
                                    parameterTypes[7] = Object.class;
                                    parameterTypes[8] = intType;
                                    parameterTypes[9] = Object.class;
                                    parameterTypes[10] = Object.class;
                                    parameterTypes[11] = intType;
                                    parameterTypes[12] = Object.class;
                                    method = type.getMethod(methodName, parameterTypes);
                                    methods.put(-1410935051, method);
                                }
                                computedColumn = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            // Three cases follow: the returned column equals firstColumn, both
                            // characters share a row, or neither holds.
                            int firstColumn = state.firstColumn;
                            if (computedColumn == firstColumn) {
                                int tableIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) width;
                                    args[8] = state;
                                    args[7] = (int) width;
                                    args[6] = (int) width;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) width;
                                    args[2] = (int) width;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = methods.get(-1959296307);
                                    if (method == null) {
                                        float minVolume = AudioTrack.getMinVolume();
                                        Class type = (Class) ReflectionCache.loadClass((char) (56117
                                                - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                                                TextUtils.lastIndexOf("", '0') + 1633,
                                                (ViewConfiguration.getEdgeSlop() >> 16) + 24);
                                        byte zero = (byte) 0;
                                        byte nameKey = (byte) (zero + 2);
                                        Object[] name = new Object[1];
                                        decodeBytes(zero, nameKey, (byte) (nameKey - 2), name);
                                        String methodName = (String) name[0];
                                        Class[] parameterTypes = new Class[11];
                                        parameterTypes[0] = Object.class;
                                        parameterTypes[1] = Object.class;
                                        Class<Integer> intType = int.class;
                                        parameterTypes[2] = intType;
                                        parameterTypes[3] = intType;
                                        parameterTypes[4] = Object.class;
                                        parameterTypes[5] = Object.class;
                                        parameterTypes[6] = intType;
                                        parameterTypes[7] = intType;
                                        parameterTypes[8] = Object.class;
                                        parameterTypes[9] = intType;
                                        parameterTypes[10] = Object.class;
                                        method = type.getMethod(methodName, parameterTypes);
                                        methods.put(-1959296307, method);
                                    }
                                    tableIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decode;
                                }
                                // Rereads state.firstColumn after the second reflected call, so
                                // any change that call made to it is used here.
                                int secondIndex = state.secondRow * width + state.firstColumn;
                                int current = state.position;
                                // The first character comes from the index returned by the
                                // reflected call, not from a row and column computed here.
                                result[current] = table[tableIndex];
                                result[current + 1] = table[secondIndex];
                            } else {
                                int firstRow = state.firstRow;
                                int secondRow = state.secondRow;
                                if (firstRow == secondRow) {
                                    // Both columns are written back into state as well as used
                                    // here, and the first column starts from the value read before
                                    // the column test.
                                    int secondColumn = state.secondColumn =
                                            ModularArithmetic.wrapIndex(state.secondColumn, width, 1, width);
                                    int wrappedColumn = state.firstColumn =
                                            ModularArithmetic.wrapIndex(firstColumn, width, 1, width);
                                    int current = state.position;
                                    // With width 5 and row 2, a new second column of 3 reads
                                    // table[13].
                                    result[current] = table[firstRow * width + secondColumn];
                                    result[current + 1] = table[secondRow * width + wrappedColumn];
                                } else {
                                    // Rows and columns both differ: each character is taken from
                                    // its own row and column, so with width 5, row 1 and column 3
                                    // the first reads table[8].
                                    int secondIndex = secondRow * width + state.secondColumn;
                                    int current = state.position;
                                    result[current] = table[firstRow * width + firstColumn];
                                    result[current + 1] = table[secondIndex];
                                }
                            }
                        }
                        // Steps by pair; pairLength is always even, so the loop stops exactly at
                        // pairLength.
                        state.position += 2;
                    }
                }
                // The mask is applied to every character, including an odd trailing one, after all
                // pair lookups.
                for (int i = 0; i < length; i++) {
                    result[i] ^= 0x359a;
                }
                out[0] = new String(result);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public final void writeName(StringSink sink, int index) throws IOException {
        // The index must be between 0 and 12, or ArrayIndexOutOfBoundsException is thrown.
        sink.writeName(strings[index]);
    }

    @Override
    public final void writeValue(StringSink sink, int index) throws IOException {
        // Reads the same table as writeName; only the sink method called differs.
        sink.writeValue(strings[index]);
    }

    /**
     * Builds a byte array whose first byte is 116 minus base and whose length is 1 minus twice
     * lengthKey, then gets each next byte by subtracting the next step from byteKey. With
     * lengthKey 0 the length is 1 and the loop returns after writing one byte, without reading
     * byteKey; with lengthKey -1 the length is 3 and two steps are read.
     */
    private static void decodeBytes(int offset, byte base, byte lengthKey, Object[] out) {
        int current = 116 - base;
        // A lengthKey of 1 or more gives a negative length and throws NegativeArraySizeException.
        int length = 1 - lengthKey * 2;
        byte[] key = byteKey;
        // Steps start at 4 minus four times offset: offset 0 starts at index 4, offset 1 at index
        // 0.
        int keyIndex = 4 - offset * 4;
        byte[] result = new byte[length];
        int lastIndex = length - 1;
        int i;
        // When byteKey is null the start value becomes keyIndex minus current and keyIndex moves
        // up by one; keyIndex 4 and current 10 give -6, with keyIndex then 5.
        if (key == null) {
            i = 0;
            int nextKeyIndex = keyIndex;
            nextKeyIndex++;
            current = keyIndex + -current;
            keyIndex = nextKeyIndex;
        } else {
            i = 0;
        }
        while (true) {
            // The cast keeps only the low 8 bits of the running value.
            result[i] = (byte) current;
            if (i == lastIndex) {
                // This String constructor builds each char from the high byte given (here 0) and
                // the low 8 bits of each byte, so every char falls between 0 and 255.
                out[0] = new String(result, 0);
                return;
            }
            i++;
            byte step = key[keyIndex];
            keyIndex++;
            current += -step;
        }
    }

    /**
     * Runs first in the static block, before any decodeBytes call reads byteKey.
     */
    public static void initByteKey() {
        byteKey = new byte[]{};
        magic = 90;
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged; the RuntimeException
     * return type only lets callers write throw rethrow(...) so the compiler sees that branch end,
     * and the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
