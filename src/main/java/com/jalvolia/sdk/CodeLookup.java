package com.jalvolia.sdk;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class CodeLookup implements CodeResolver {
    private static final Map<String, Integer> codesByName;
    private static char[] charTable;
    private static long longKey;
    private static char[] keyChars;
    private static char charKey;
    private static byte[] encodedBytes;
    private static int seed;

    private static void decodeWideChars(int offset, char base, int count, Object[] out) {
        try {
            DecodeState decodeState = new DecodeState();
            long[] longs = new long[count];
            decodeState.index = 0;
            Throwable failure;
            while (true) {
                int i = decodeState.index;
                if (i >= count) {
                    // Second pass: narrow the computed values to characters
                    char[] chars = new char[count];
                    decodeState.index = 0;
                    while (true) {
                        int j = decodeState.index;
                        if (j >= count) {
                            out[0] = new String(chars);
                            return;
                        }
                        chars[j] = (char) (int) longs[j];
                        try {
                            Object[] args = new Object[2];
                            args[1] = decodeState;
                            args[0] = decodeState;
                            Map methodCache = ReflectionCache.methodCache;
                            Object m = methodCache.get(1610369988);
                            if (m == null) {
                                float zeroLength = PointF.length(0.0F, 0.0F);
                                char classKey = (char) (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1);
                                int classOffset = 26 - TextUtils.indexOf("", "", 0);
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                m = ((Class) ReflectionCache.loadClass(classKey, classOffset,
                                        (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 25))
                                        .getMethod("", Object.class, Object.class);
                                methodCache.put(1610369988, m);
                            }
                            ((Method) m).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                    }
                    break;
                }
                char c = charTable[offset + i];
                Map methodCache;
                long l;
                try {
                    Object[] args = {(int) c};
                    methodCache = ReflectionCache.methodCache;
                    Object m = methodCache.get(758577109);
                    if (m == null) {
                        char classKey = (char) (45170 - Color.blue(0));
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        Class owner = (Class) ReflectionCache.loadClass(classKey,
                                967 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                24 - (ViewConfiguration.getPressedStateDuration() >> 16));
                        byte nameIndex = (byte) 0;
                        byte nameLength = (byte) nameIndex;
                        Object[] name = new Object[1];
                        decodeBytes(nameIndex, nameLength, (byte) (nameLength | 0xc), name);
                        m = owner.getMethod((String) name[0], int.class);
                        methodCache.put(758577109, m);
                    }
                    l = (Long) ((Method) m).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break;
                }
                long position = decodeState.index;
                long key = longKey;
                long decoded;
                try {
                    Object[] args = new Object[4];
                    args[3] = (int) base;
                    args[2] = key;
                    args[1] = position;
                    args[0] = l;
                    Object m = methodCache.get(1588310333);
                    if (m == null) {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Class owner = (Class) ReflectionCache.loadClass(
                                (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1),
                                1325 - android.os.Process.getGidForName(""),
                                (ViewConfiguration.getKeyRepeatDelay() >> 16) + 23);
                        byte nameIndex = (byte) 0;
                        byte nameLength = (byte) nameIndex;
                        Object[] name = new Object[1];
                        decodeBytes(nameIndex, nameLength, (byte) (nameLength | 0xe), name);
                        Class[] parameterTypes = new Class[4];
                        parameterTypes[0] = long.class;
                        parameterTypes[1] = long.class;
                        parameterTypes[2] = long.class;
                        parameterTypes[3] = int.class;
                        m = owner.getMethod((String) name[0], parameterTypes);
                        methodCache.put(1588310333, m);
                    }
                    decoded = (Long) ((Method) m).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break;
                }
                longs[i] = decoded;
                try {
                    Object[] args = new Object[2];
                    args[1] = decodeState;
                    args[0] = decodeState;
                    Object m = methodCache.get(1610369988);
                    if (m == null) {
                        m = ((Class) ReflectionCache.loadClass((char) TextUtils.indexOf("", "", 0),
                                (ViewConfiguration.getWindowTouchSlop() >> 8) + 26, View.MeasureSpec.getMode(0) + 26))
                                .getMethod("", Object.class, Object.class);
                        methodCache.put(1610369988, m);
                    }
                    ((Method) m).invoke(null, args);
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
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static void decodeChars(String encoded, int length, byte key, Object[] out) {
        try {
            char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
            CipherState cipherState = new CipherState();
            char[] charTable = keyChars;
            Throwable failure;
            decode:
            {
                if (charTable != null) {
                    int size = charTable.length;
                    char[] workingCopy = new char[size];
                    for (int idx = 0; idx < size; ++idx) {
                        char keyChar = charTable[idx];
                        char mappedChar;
                        try {
                            Object[] args = {(int) keyChar};
                            Map methodCache = ReflectionCache.methodCache;
                            Object m = methodCache.get(-845791258);
                            if (m == null) {
                                Class owner = (Class) ReflectionCache.loadClass((char) (View.getDefaultSize(0, 0) + 57844),
                                        (ViewConfiguration.getJumpTapTimeout() >> 16) + 398,
                                        24 - Gravity.getAbsoluteGravity(0, 0));
                                byte nameIndex = (byte) 0;
                                byte nameLength = (byte) nameIndex;
                                Object[] name = new Object[1];
                                decodeBytes(nameIndex, nameLength, (byte) (nameLength | 7), name);
                                m = owner.getMethod((String) name[0], int.class);
                                methodCache.put(-845791258, m);
                            }
                            mappedChar = (Character) ((Method) m).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        workingCopy[idx] = mappedChar;
                    }
                    charTable = workingCopy;
                }

                char charKey = CodeLookup.charKey;
                char tableWidth;
                try {
                    Object[] args = {(int) charKey};
                    Map methodCache = ReflectionCache.methodCache;
                    Object m = methodCache.get(-845791258);
                    if (m == null) {
                        Class owner = (Class) ReflectionCache.loadClass((char) (TextUtils.getOffsetBefore("", 0) + 57844),
                                Color.argb(0, 0, 0, 0) + 398, TextUtils.indexOf("", "", 0) + 24);
                        byte nameIndex = (byte) 0;
                        byte nameLength = (byte) nameIndex;
                        Object[] name = new Object[1];
                        decodeBytes(nameIndex, nameLength, (byte) (nameLength | 7), name);
                        m = owner.getMethod((String) name[0], int.class);
                        methodCache.put(-845791258, m);
                    }
                    tableWidth = (Character) ((Method) m).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }

                char[] decodedChars = new char[length];
                int lastIndex;
                if (length % 2 != 0) {
                    lastIndex = length - 1;
                    decodedChars[lastIndex] = (char) (encodedChars[lastIndex] - key);
                } else {
                    lastIndex = length;
                }

                // Characters are substituted pairwise through the key table
                if (lastIndex > 1) {
                    cipherState.index = 0;
                    while (true) {
                        int pairIdx = cipherState.index;
                        if (pairIdx >= lastIndex) {
                            break;
                        }
                        char first = encodedChars[pairIdx];
                        cipherState.first = first;
                        int nextIdx = pairIdx + 1;
                        char second = encodedChars[nextIdx];
                        cipherState.second = second;
                        if (first == second) {
                            decodedChars[pairIdx] = (char) (first - key);
                            decodedChars[nextIdx] = (char) (second - key);
                        } else {
                            Map methodCache;
                            int firstResult;
                            try {
                                Object[] args = new Object[13];
                                args[12] = cipherState;
                                args[11] = (int) tableWidth;
                                args[10] = cipherState;
                                args[9] = cipherState;
                                args[8] = (int) tableWidth;
                                args[7] = cipherState;
                                args[6] = cipherState;
                                args[5] = (int) tableWidth;
                                args[4] = cipherState;
                                args[3] = cipherState;
                                args[2] = (int) tableWidth;
                                args[1] = cipherState;
                                args[0] = cipherState;
                                methodCache = ReflectionCache.methodCache;
                                Object m = methodCache.get(-1410935051);
                                if (m == null) {
                                    Class owner = (Class) ReflectionCache.loadClass((char) Color.green(0),
                                            1137 - ExpandableListView.getPackedPositionType(0L),
                                            22 - (byte) KeyEvent.getModifierMetaStateMask());
                                    byte nameIndex = (byte) 0;
                                    byte nameLength = (byte) nameIndex;
                                    Object[] name = new Object[1];
                                    decodeBytes(nameIndex, nameLength, (byte) nameLength, name);
                                    Class[] parameterTypes = new Class[13];
                                    parameterTypes[0] = Object.class;
                                    parameterTypes[1] = Object.class;
                                    parameterTypes[2] = int.class;
                                    parameterTypes[3] = Object.class;
                                    parameterTypes[4] = Object.class;
                                    parameterTypes[5] = int.class;
                                    parameterTypes[6] = Object.class;
                                    parameterTypes[7] = Object.class;
                                    parameterTypes[8] = int.class;
                                    parameterTypes[9] = Object.class;
                                    parameterTypes[10] = Object.class;
                                    parameterTypes[11] = int.class;
                                    parameterTypes[12] = Object.class;
                                    m = owner.getMethod((String) name[0], parameterTypes);
                                    methodCache.put(-1410935051, m);
                                }
                                firstResult = (Integer) ((Method) m).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            int columnA = cipherState.columnA;
                            if (firstResult == columnA) {
                                int secondResult;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = cipherState;
                                    args[9] = (int) tableWidth;
                                    args[8] = cipherState;
                                    args[7] = (int) tableWidth;
                                    args[6] = (int) tableWidth;
                                    args[5] = cipherState;
                                    args[4] = cipherState;
                                    args[3] = (int) tableWidth;
                                    args[2] = (int) tableWidth;
                                    args[1] = cipherState;
                                    args[0] = cipherState;
                                    Object m = methodCache.get(-1959296307);
                                    if (m == null) {
                                        float scrollFriction = ViewConfiguration.getScrollFriction();
                                        Class owner = (Class) ReflectionCache.loadClass((char) ((scrollFriction > 0.0F ? 1
                                                        : scrollFriction == 0.0F ? 0 : -1) + 56116),
                                                ExpandableListView.getPackedPositionGroup(0L) + 1632,
                                                MotionEvent.axisFromString("") + 25);
                                        byte nameIndex = (byte) 0;
                                        byte nameLength = (byte) nameIndex;
                                        Object[] name = new Object[1];
                                        decodeBytes(nameIndex, nameLength, (byte) (nameLength + 2), name);
                                        Class[] parameterTypes = new Class[11];
                                        parameterTypes[0] = Object.class;
                                        parameterTypes[1] = Object.class;
                                        parameterTypes[2] = int.class;
                                        parameterTypes[3] = int.class;
                                        parameterTypes[4] = Object.class;
                                        parameterTypes[5] = Object.class;
                                        parameterTypes[6] = int.class;
                                        parameterTypes[7] = int.class;
                                        parameterTypes[8] = Object.class;
                                        parameterTypes[9] = int.class;
                                        parameterTypes[10] = Object.class;
                                        m = owner.getMethod((String) name[0], parameterTypes);
                                        methodCache.put(-1959296307, m);
                                    }
                                    secondResult = (Integer) ((Method) m).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decode;
                                }
                                int scaledIndex = cipherState.rowB * tableWidth + cipherState.columnA;
                                int pos = cipherState.index;
                                decodedChars[pos] = charTable[secondResult];
                                decodedChars[pos + 1] = charTable[scaledIndex];
                            } else {
                                int rowA = cipherState.rowA;
                                int rowB = cipherState.rowB;
                                if (rowA == rowB) {
                                    int columnB = cipherState.columnB = ModularArithmetic.wrapIndex(cipherState.columnB, tableWidth, 1, tableWidth);
                                    int wrappedColumnA = cipherState.columnA = ModularArithmetic.wrapIndex(columnA, tableWidth, 1, tableWidth);
                                    int pos = cipherState.index;
                                    decodedChars[pos] = charTable[rowA * tableWidth + columnB];
                                    decodedChars[pos + 1] = charTable[rowB * tableWidth + wrappedColumnA];
                                } else {
                                    int index1 = rowB * tableWidth + cipherState.columnB;
                                    int pos = cipherState.index;
                                    decodedChars[pos] = charTable[rowA * tableWidth + columnA];
                                    decodedChars[pos + 1] = charTable[index1];
                                }
                            }
                        }
                        cipherState.index += 2;
                    }
                }

                for (int i = 0; i < length; i++) {
                    decodedChars[i] ^= 0x359a;
                }

                out[0] = new String(decodedChars);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final int codeForName(KeyReader reader) throws IOException {
        String i = reader.readName();
        Integer integer = codesByName.get(i);
        return integer == null ? -1 : integer.intValue();
    }

    @Override
    public final int codeForValue(KeyReader reader) throws IOException {
        String j = reader.readValue();
        Integer integer = codesByName.get(j);
        return integer == null ? -1 : integer.intValue();
    }

    public static void initStatics() {
        keyChars = new char[]{};
        charKey = 5578;
        charTable = new char[]{};
        longKey = -823614727303468601L;
    }

    private static void decodeBytes(int idx, int length, short key, Object[] out) {
        int value = 116 - key;
        byte[] encoded = encodedBytes;
        int decodedLength = (length * 2) + 1;
        int currentIdx = 3 - (idx * 4);
        byte[] decodedBytes = new byte[decodedLength];
        int outIdx;
        if (encoded == null) {
            outIdx = 0;
            value = decodedLength + -value;
        } else {
            outIdx = 0;
        }
        while (true) {
            int nextIdx = outIdx + 1;
            decodedBytes[outIdx] = (byte) value;
            if (nextIdx == decodedLength) {
                out[0] = new String(decodedBytes, 0);
                return;
            }
            currentIdx++;
            byte step = encoded[currentIdx];
            outIdx = nextIdx;
            value += -step;
        }
    }

    public static void initEncodedBytes() {
        byte[] encBytes = new byte[]{};
        CodeLookup.encodedBytes = encBytes;
        seed = 26;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        initEncodedBytes();
        initStatics();
        Map<String, Integer> map = new HashMap<>();

        float zeroLength = PointF.length(0.0F, 0.0F);
        int length9 = (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1) + 3;
        byte key9 = (byte) (TextUtils.indexOf("", "", 0) + 31);
        Object[] name9 = new Object[1];
        decodeChars("", length9, key9, name9);
        map.put((String) name9[0], Integer.valueOf(9));

        int length5 = 2 - (byte) KeyEvent.getModifierMetaStateMask();
        byte key5 = (byte) ((ViewConfiguration.getTapTimeout() >> 16) + 88);
        Object[] name5 = new Object[1];
        decodeChars("", length5, key5, name5);
        map.put((String) name5[0], Integer.valueOf(5));

        int length3 = (KeyEvent.getMaxKeyCode() >> 16) + 12;
        byte key3 = (byte) (ViewConfiguration.getKeyRepeatDelay() >> 16);
        Object[] name3 = new Object[1];
        decodeChars("", length3, key3, name3);
        map.put((String) name3[0], Integer.valueOf(3));

        int length12 = 19 - View.getDefaultSize(0, 0);
        byte key12 = (byte) (122 - ExpandableListView.getPackedPositionChild(0L));
        Object[] name12 = new Object[1];
        decodeChars("", length12, key12, name12);
        map.put((String) name12[0], Integer.valueOf(12));

        int length11 = -16777195 - Color.rgb(0, 0, 0);
        byte key11 = (byte) (95 - (ViewConfiguration.getWindowTouchSlop() >> 8));
        Object[] name11 = new Object[1];
        decodeChars("", length11, key11, name11);
        map.put((String) name11[0], Integer.valueOf(11));

        float zeroLength4 = PointF.length(0.0F, 0.0F);
        int offset4 = zeroLength4 > 0.0F ? 1 : zeroLength4 == 0.0F ? 0 : -1;
        char base4 = (char) KeyEvent.getDeadChar(0, 0);
        int count4 = 2 - (ViewConfiguration.getTouchSlop() >> 8);
        Object[] name4 = new Object[1];
        decodeWideChars(offset4, base4, count4, name4);
        map.put((String) name4[0], Integer.valueOf(4));

        int offset7 = View.combineMeasuredStates(0, 0) + 2;
        char base7 = (char) (30144 - MotionEvent.axisFromString(""));
        int count7 = 4 - (ViewConfiguration.getTouchSlop() >> 8);
        Object[] name7 = new Object[1];
        decodeWideChars(offset7, base7, count7, name7);
        map.put((String) name7[0], Integer.valueOf(7));

        int length10 = (ViewConfiguration.getScrollBarSize() >> 8) + 14;
        byte key10 = (byte) ((android.os.Process.myPid() >> 22) + 38);
        Object[] name10 = new Object[1];
        decodeChars("", length10, key10, name10);
        map.put((String) name10[0], Integer.valueOf(10));

        long elapsedRealtime = SystemClock.elapsedRealtime();
        int offset8 = 7 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        char base8 = (char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int count8 = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 17;
        Object[] name8 = new Object[1];
        decodeWideChars(offset8, base8, count8, name8);
        map.put((String) name8[0], Integer.valueOf(8));

        int offset0 = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 24;
        char base0 = (char) (5687 - TextUtils.lastIndexOf("", '0', 0, 0));
        int count0 = (ViewConfiguration.getTouchSlop() >> 8) + 26;
        Object[] name0 = new Object[1];
        decodeWideChars(offset0, base0, count0, name0);
        map.put((String) name0[0], Integer.valueOf(0));

        float minVolume = AudioTrack.getMinVolume();
        int offset6 = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 50;
        char base6 = (char) Drawable.resolveOpacity(0, 0);
        int count6 = 19 - Drawable.resolveOpacity(0, 0);
        Object[] name6 = new Object[1];
        decodeWideChars(offset6, base6, count6, name6);
        map.put((String) name6[0], Integer.valueOf(6));

        int offset2 = 69 - (ViewConfiguration.getTouchSlop() >> 8);
        char base2 = (char) (ExpandableListView.getPackedPositionGroup(0L) + 27532);
        int count2 = (ViewConfiguration.getLongPressTimeout() >> 16) + 12;
        Object[] name2 = new Object[1];
        decodeWideChars(offset2, base2, count2, name2);
        map.put((String) name2[0], Integer.valueOf(2));

        int length1 = Color.rgb(0, 0, 0) + 16777220;
        byte key1 = (byte) (View.resolveSize(0, 0) + 76);
        Object[] name1 = new Object[1];
        decodeChars("", length1, key1, name1);
        map.put((String) name1[0], Integer.valueOf(1));

        codesByName = map;
    }
}
