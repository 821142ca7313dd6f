/*
 * Holds one session's points, names, counts, nested point groups and five detection statuses, and
 * turns them into a JSONObject. toJson first converts each collection to JSON: points one by one
 * through Point2.toJson, nested lists through IntListUtil. It then stores each result as a string
 * value under a key that decodeString or decodeStringReversed builds at run time. Both decoders
 * map characters through static methods found by reflection and memoized in
 * ReflectionCache.methodCache, and buildDecodedString supplies those methods' names. The static
 * block runs initKeys at class initialization, so keyBytes is set before any decoder can run.
 */
package com.jalvolia.sdk;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One record per session: the instance lists and statuses are mutable and public or private state,
 * while the key material and counters are static and shared by every instance.
 */
final class SessionRecord {
    /**
     * Static counters updated with modulo-128 arithmetic throughout toJson and the decoders; after
     * each update they stay within 0..127, and they are shared by all threads with no
     * synchronization.
     */
    private static int counterA = 0;
    private static int counterB = 1;
    private static int indexA = 0;
    private static int indexB = 1;
    /**
     * Starts null, then is replaced by initKeys, because the static block below runs after the
     * static field initializers in textual order.
     */
    private static byte[] keyBytes = null;
    private static int keySeed;
    /**
     * decodeString remaps this table element by element into a fresh array before indexing it, so
     * the array itself is never modified.
     */
    private static char[] keyChars = new char[]{};
    /**
     * decodeString passes this through the same reflective mapping to get key, the row width used
     * to turn (row, column) pairs into table indices.
     */
    private static char keyChar = '\u15cb';
    /**
     * decodeStringReversed passes this, unchanged, as the second argument to its per-character
     * mapping method.
     */
    private static int keyInt = -1703325718;
    /**
     * Serialized one element at a time in toJson; names and counts below are stored as their
     * List.toString text instead.
     */
    public List<Point2> items = new ArrayList<>();
    public List<String> names = new ArrayList<>();
    public List<List<Integer>> counts = new ArrayList<>();
    private List<List<Point2>> groupsA = new ArrayList<>();
    private List<List<Point2>> groupsB = new ArrayList<>();
    public List<List<List<Point2>>> nestedD = new ArrayList<>();
    public List<List<List<Point2>>> nestedE = new ArrayList<>();
    public List<List<List<Point2>>> nestedH = new ArrayList<>();
    /**
     * All five statuses start at NOT_RAN: secondStatus copies firstStatus and the rest copy
     * secondStatus, which works because instance field initializers run in declaration order.
     */
    private DetectionStatus firstStatus = DetectionStatus.NOT_RAN;
    private DetectionStatus secondStatus = firstStatus;
    public DetectionStatus thirdStatus = secondStatus;
    public DetectionStatus fourthStatus = secondStatus;
    public DetectionStatus fifthStatus = secondStatus;
    private Tracker tracker = new Tracker();

    static {
        // Runs once, when the class is initialized, so every static helper sees the keyBytes array
        // assigned here rather than the null initializer.
        initKeys();
    }

    public SessionRecord() {}

    /**
     * Makes a new JSONObject with fourteen put calls: the point array, names, counts, two nested
     * groups, three triple-nested lists, five status codes and an empty object. Every value is a
     * String, so consumers get JSON text inside string values, not nested arrays. JSONObject.put
     * replaces an existing mapping, so two equal decoded keys would keep only the later value.
     */
    public final JSONObject toJson() {
        List<Point2> _items = this.items;
        JSONArray jsonItems = new JSONArray();
        // Each point adds its own JSON form, so the array has the same length and order as items;
        // an empty list gives "[]".
        for (int i = 0; i < _items.size(); i++) {
            indexA = (indexB + 105) % 128;
            jsonItems.put(_items.get(i).toJson());
        }
        // The nested lists are converted before the try block; only the puts and the key decoding
        // below can end the object early.
        JSONArray jsonGroupsA = IntListUtil.nestedToJson(this.groupsA);
        JSONArray jsonGroupsB = IntListUtil.nestedToJson(this.groupsB);
        JSONArray jsonNestedD = IntListUtil.tripleToJson(this.nestedD);
        JSONArray jsonNestedE = IntListUtil.tripleToJson(this.nestedE);
        JSONArray jsonNestedH = IntListUtil.tripleToJson(this.nestedH);
        JSONObject jsonObject = new JSONObject();
        try {
            Object[] objArr1 = new Object[1];
            // Each key's decode arguments are built from platform calls with fixed inputs; here
            // View.MeasureSpec.getSize(0) and Color.blue(0) both give 0, so the length is 3 and
            // the offset byte is 82.
            decodeString("", 3 - View.MeasureSpec.getSize(0), (byte) (82 - Color.blue(0)), objArr1);
            // intern returns the canonical String instance for the decoded key; the value is the
            // text of the points array.
            jsonObject.put(((String) objArr1[0]).intern(), jsonItems.toString());

            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            Object[] objArr2 = new Object[1];
            // The ternary sign patterns map a runtime value to -1, 0 or 1, so each argument stays
            // within one of its base constant whatever the value's size; complexToFraction(0, 0,
            // 0) is 0, giving length 3.
            decodeString("", 3 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                    (byte) (View.MeasureSpec.makeMeasureSpec(0, 0) + 90), objArr2);
            jsonObject.put(((String) objArr2[0]).intern(), this.names.toString());

            float pointLength = PointF.length(0.0F, 0.0F);
            Object[] objArr3 = new Object[1];
            decodeString("", 2 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                    (byte) (106 - (ViewConfiguration.getEdgeSlop() >> 16)), objArr3);
            jsonObject.put(((String) objArr3[0]).intern(), this.counts.toString());

            long uptime = SystemClock.uptimeMillis();
            Object[] objArr4 = new Object[1];
            // The boolean first argument picks whether the decoded characters are reversed after
            // rotation; the third and fourth arguments are the output length and rotation amount.
            decodeStringReversed(true, "", 5 - TextUtils.getTrimmedLength(""),
                    4 - (ViewConfiguration.getScrollBarSize() >> 8),
                    159 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1), objArr4);
            jsonObject.put(((String) objArr4[0]).intern(), jsonGroupsA.toString());

            long elapsed = SystemClock.elapsedRealtime();
            float scrollFriction = ViewConfiguration.getScrollFriction();
            Object[] objArr5 = new Object[1];
            decodeString("", (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1) + 4,
                    (byte) (115 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)), objArr5);
            jsonObject.put(((String) objArr5[0]).intern(), jsonGroupsB.toString());

            Object[] objArr6 = new Object[1];
            decodeString("", 5 - Color.blue(0),
                    (byte) (82 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)), objArr6);
            jsonObject.put(((String) objArr6[0]).intern(), jsonNestedD.toString());

            // The length here depends on what getGidForName returns for an empty name, not on a
            // constant alone.
            int nestedELength = android.os.Process.getGidForName("") + 6;
            float pointLength1 = PointF.length(0.0F, 0.0F);
            Object[] objArr7 = new Object[1];
            decodeString("", nestedELength,
                    (byte) ((pointLength1 > 0.0F ? 1 : pointLength1 == 0.0F ? 0 : -1) + 54), objArr7);
            jsonObject.put(((String) objArr7[0]).intern(), jsonNestedE.toString());

            Object[] objArr8 = new Object[1];
            decodeStringReversed(true, "", (ViewConfiguration.getScrollDefaultDelay() >> 16) + 5,
                    Gravity.getAbsoluteGravity(0, 0) + 2, Color.argb(0, 0, 0, 0) + 152, objArr8);
            jsonObject.put(((String) objArr8[0]).intern(), jsonNestedH.toString());

            float fraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int firstLength = (fraction1 > 0.0F ? 1 : fraction1 == 0.0F ? 0 : -1) + 5;
            int firstShift = 3 - Color.red(0);
            long elapsedNanos = SystemClock.elapsedRealtimeNanos();
            Object[] objArr9 = new Object[1];
            decodeStringReversed(true, "", firstLength, firstShift,
                    (elapsedNanos < 0L ? -1 : elapsedNanos == 0L ? 0 : 1) + 159, objArr9);
            // Statuses are stored as the decimal text of their numeric code field, not as enum
            // names.
            jsonObject.put(((String) objArr9[0]).intern(), String.valueOf(this.firstStatus.code));

            Object[] objArr10 = new Object[1];
            decodeString("", 5 - (ViewConfiguration.getTapTimeout() >> 16),
                    (byte) (110 - (ViewConfiguration.getLongPressTimeout() >> 16)), objArr10);
            jsonObject.put(((String) objArr10[0]).intern(), String.valueOf(this.secondStatus.code));

            Object[] objArr11 = new Object[1];
            decodeString("", 5 - KeyEvent.normalizeMetaState(0),
                    (byte) ((android.os.Process.myPid() >> 22) + 84), objArr11);
            jsonObject.put(((String) objArr11[0]).intern(), String.valueOf(this.thirdStatus.code));

            int fourthLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 5;
            float pointLength2 = PointF.length(0.0F, 0.0F);
            int fourthShift = 5 - (pointLength2 > 0.0F ? 1 : pointLength2 == 0.0F ? 0 : -1);
            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
            Object[] objArr12 = new Object[1];
            decodeStringReversed(true, "", fourthLength, fourthShift,
                    153 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), objArr12);
            jsonObject.put(((String) objArr12[0]).intern(), String.valueOf(this.fourthStatus.code));

            Object[] objArr13 = new Object[1];
            // This is the only call in the file with reverse set to false, so its key skips the
            // reversal pass and keeps the rotated order.
            decodeStringReversed(false, "", 5 - View.MeasureSpec.getSize(0),
                    3 - KeyEvent.normalizeMetaState(0), Color.green(0) + 154, objArr13);
            jsonObject.put(((String) objArr13[0]).intern(), String.valueOf(this.fifthStatus.code));

            Object[] objArr14 = new Object[1];
            decodeStringReversed(true, "", TextUtils.lastIndexOf("", '0', 0, 0) + 6,
                    3 - TextUtils.getCapsMode("", 0, 0),
                    ExpandableListView.getPackedPositionChild(0L) + 148, objArr14);
            // The last key holds the text of an empty JSONObject, "{}".
            jsonObject.put(((String) objArr14[0]).intern(), new JSONObject().toString());
        } catch (JSONException unused) {
        }
        indexA = (indexB + 75) % 128;
        // Returned even when a JSONException stopped the try block partway, so callers may get an
        // object holding only the keys inserted before the failure.
        return jsonObject;
    }

    // Decodes an obfuscated string pairwise through a character table that is remapped via reflection.
    private static void decodeString(String str, int length, byte offset, Object[] out) {
        // Works in three phases. It remaps every keyChars entry and keyChar through one
        // reflectively found static method that takes an int. It decodes the input two characters
        // at a time, using cursor state and table lookups. It then XORs every output character
        // with 0x359a. Any reflective failure leaves the labelled block and is rethrown below.
        try {
            char[] charArray;
            if (str != null) {
                counterA = (counterB + 87) % 128;
                charArray = str.toCharArray();
            } else {
                charArray = null;
            }
            // The cursor carries the pair index, both raw characters and four row and column
            // fields, and it is passed as an argument to the reflective helpers.
            DecodeCursor cursor = new DecodeCursor();
            char[] table = keyChars;
            Throwable failure;
            // break decode jumps past the success path with failure assigned, so the code after
            // this block runs only on error and always has a non-null failure.
            decode: {
                if (table != null) {
                    int tableLength = table.length;
                    char[] mapped = new char[tableLength];
                    for (int n = 0; n < tableLength; n++) {
                        char mappedChar;
                        try {
                            Object[] args = {(int) table[n]};
                            Map cache = ReflectionCache.methodCache;
                            // Filled on the first miss and then reused, so the class load and
                            // getMethod happen once per cache entry; keyChar's lookup below uses
                            // the same cache key and shares the method.
                            Object method = cache.get(-845791258);
                            if (method == null) {
                                char classKey = (char) (TextUtils.indexOf("", '0', 0, 0) + 57845);
                                long packed = ExpandableListView.getPackedPositionForGroup(0);
                                Class cls = (Class) ReflectionCache.loadClass(classKey,
                                        (packed < 0L ? -1 : packed == 0L ? 0 : 1) + 398,
                                        24 - TextUtils.indexOf("", "", 0));
                                Object[] name = new Object[1];
                                buildDecodedString(0, (byte) 0, 7, name);
                                method = cls.getMethod((String) name[0], int.class);
                                cache.put(-845791258, method);
                            }
                            // The method is static (null receiver); a result that is not a
                            // Character fails at the cast and is caught as a Throwable like any
                            // reflective error.
                            mappedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        mapped[n] = mappedChar;
                    }
                    table = mapped;
                }
                char key;
                try {
                    Object[] args = {(int) keyChar};
                    Map cache = ReflectionCache.methodCache;
                    Object method = cache.get(-845791258);
                    if (method == null) {
                        long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Class cls = (Class) ReflectionCache.loadClass(
                                (char) ((timeout < 0L ? -1 : timeout == 0L ? 0 : 1) + 57843),
                                (ViewConfiguration.getEdgeSlop() >> 16) + 398,
                                24 - ExpandableListView.getPackedPositionGroup(0L));
                        Object[] name = new Object[1];
                        buildDecodedString(0, (byte) 0, 7, name);
                        method = cls.getMethod((String) name[0], int.class);
                        cache.put(-845791258, method);
                    }
                    key = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                // For an odd length, the last character is decoded by subtracting offset alone and
                // the pair loop stops before it; for example, length 5 gives pairEnd 4, pairs
                // (0,1) and (2,3), and decoded[4] = charArray[4] - offset.
                char[] decoded = new char[length];
                int pairEnd;
                if (length % 2 != 0) {
                    counterA = (counterB + 121) % 128;
                    pairEnd = length - 1;
                    decoded[pairEnd] = (char) (charArray[pairEnd] - offset);
                } else {
                    pairEnd = length;
                }
                if (pairEnd > 1) {
                    cursor.index = 0;
                    while (cursor.index < pairEnd) {
                        int index = cursor.index;
                        char first = charArray[index];
                        cursor.charA = first;
                        char second = charArray[index + 1];
                        cursor.charB = second;
                        // A pair of two equal characters skips the table and is only shifted down
                        // by offset.
                        if (first == second) {
                            decoded[index] = (char) (first - offset);
                            decoded[index + 1] = (char) (second - offset);
                        } else {
                            Map cache;
                            int position;
                            try {
                                // The shown code assigns none of the cursor's posA, posB, offA or
                                // offB before this call; the branches below read them afterwards,
                                // together with the returned position.
                                Object[] args = {cursor, cursor, (int) key, cursor, cursor, (int) key, cursor,
                                        cursor, (int) key, cursor, cursor, (int) key, cursor};
                                cache = ReflectionCache.methodCache;
                                Object method = cache.get(-1410935051);
                                if (method == null) {
                                    Class cls = (Class) ReflectionCache.loadClass(
                                            (char) (-1 - MotionEvent.axisFromString("")),
                                            1136 - TextUtils.indexOf("", '0', 0),
                                            23 - TextUtils.getTrimmedLength(""));
                                    Object[] name = new Object[1];
                                    buildDecodedString(0, (byte) 0, 0, name);
                                    method = cls.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    cache.put(-1410935051, method);
                                }
                                position = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            int offB = cursor.offB;
                            // There are three cases. If position equals offB, a second reflective
                            // call gives the first index. If posA equals offA, both columns are
                            // advanced. Otherwise the columns are swapped between the two
                            // characters.
                            if (position == offB) {
                                counterA = (counterB + 107) % 128;
                                int firstIndex;
                                try {
                                    Object[] args = {cursor, cursor, (int) key, (int) key, cursor, cursor,
                                            (int) key, (int) key, cursor, (int) key, cursor};
                                    Object method = cache.get(-1959296307);
                                    if (method == null) {
                                        Class cls = (Class) ReflectionCache.loadClass(
                                                (char) (56117 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)),
                                                TextUtils.lastIndexOf("", '0', 0) + 1633,
                                                android.os.Process.getGidForName("") + 25);
                                        Object[] name = new Object[1];
                                        buildDecodedString(0, (byte) 0, 2, name);
                                        method = cls.getMethod((String) name[0], Object.class, Object.class,
                                                int.class, int.class, Object.class, Object.class, int.class,
                                                int.class, Object.class, int.class, Object.class);
                                        cache.put(-1959296307, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                // Table indices are row * key + column; for example, with key 16,
                                // row 2 and column 3, the index is 35.
                                int secondIndex = cursor.offA * key + cursor.offB;
                                int pos = cursor.index;
                                decoded[pos] = table[firstIndex];
                                decoded[pos + 1] = table[secondIndex];
                            } else {
                                int posA = cursor.posA;
                                int offA = cursor.offA;
                                if (posA == offA) {
                                    counterA = (counterB + 9) % 128;
                                    // Both column values go through ModularArithmetic.wrapIndex
                                    // with key and 1 before use, and the results are written back
                                    // to the cursor, so later pairs see the updated columns.
                                    int posB = cursor.posB = ModularArithmetic.wrapIndex(cursor.posB, key, 1, key);
                                    int newOffB = cursor.offB = ModularArithmetic.wrapIndex(offB, key, 1, key);
                                    int pos = cursor.index;
                                    decoded[pos] = table[posA * key + posB];
                                    decoded[pos + 1] = table[offA * key + newOffB];
                                } else {
                                    // Here each character takes its row from its own position
                                    // field but the column from the other one: the first uses posA
                                    // with offB, and the second uses offA with posB.
                                    int secondIndex = offA * key + cursor.posB;
                                    int pos = cursor.index;
                                    decoded[pos] = table[posA * key + offB];
                                    decoded[pos + 1] = table[secondIndex];
                                }
                            }
                        }
                        // Moves to the next pair; the loop runs while index is below pairEnd, so
                        // an odd tail decoded earlier is not touched again.
                        cursor.index += 2;
                    }
                }
                // The XOR covers every output position, including an odd tail character that was
                // only offset-shifted.
                for (int n = 0; n < length; n++) {
                    decoded[n] ^= 0x359a;
                }
                out[0] = new String(decoded);
                return;
            }
            // Reflective failures surface their underlying cause.
            Throwable cause = failure.getCause();
            // A Throwable with no cause, such as a ClassCastException from unboxing, is rethrown
            // as it is.
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Everything thrown in the try, including the cause rethrown above, ends up here and
            // leaves through sneakyThrow unchanged, so callers see the original exception type
            // even though the method declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes an obfuscated string by per-character remapping, an optional rotation and an optional reversal.
    private static void decodeStringReversed(boolean reverse, String str, int length, int shift, int offset,
            Object[] out) {
        // For each character, it adds offset to the input, maps the sum and keyInt through a
        // reflective (int, int) method, and stores the returned char. A second reflective call on
        // shiftState then advances the index. After length characters, the result is rotated left
        // by shift and, if requested, reversed.
        try {
            char[] charArray;
            if (str != null) {
                counterA = (counterB + 19) % 128;
                charArray = str.toCharArray();
            } else {
                charArray = null;
            }
            ShiftState shiftState = new ShiftState();
            char[] decoded = new char[length];
            shiftState.index = 0;
            Throwable failure;
            // index is read back from shiftState on every pass; the loop never increments it
            // itself, so progress depends on the reflective advance call at the bottom of the
            // loop.
            decode: while (true) {
                int index = shiftState.index;
                if (index >= length) {
                    // Rotates left by shift: with length 5 and shift 2, "abcde" becomes "cdeab". A
                    // shift greater than length makes System.arraycopy throw
                    // IndexOutOfBoundsException, and zero or negative values skip the rotation.
                    if (shift > 0) {
                        counterB = (counterA + 77) % 128;
                        shiftState.shift = shift;
                        // A snapshot is needed because both segments move within the same array,
                        // and copying one in place would overwrite data the other still needs.
                        char[] copy = new char[length];
                        System.arraycopy(decoded, 0, copy, 0, length);
                        System.arraycopy(copy, 0, decoded, length - shiftState.shift, shiftState.shift);
                        System.arraycopy(copy, shiftState.shift, decoded, 0, length - shiftState.shift);
                    }
                    if (reverse) {
                        // Mirrors the array, so "cdeab" becomes "baedc"; index is reset first
                        // because the main loop left it at length, and the same reflective call
                        // advances it here.
                        char[] reversed = new char[length];
                        shiftState.index = 0;
                        counterA = (counterB + 19) % 128;
                        while (true) {
                            int pos = shiftState.index;
                            if (pos >= length) {
                                decoded = reversed;
                                break;
                            }
                            reversed[pos] = decoded[length - pos - 1];
                            try {
                                Object[] args = {shiftState, shiftState};
                                Map cache = ReflectionCache.methodCache;
                                Object method = cache.get(-1399953152);
                                if (method == null) {
                                    Class cls = (Class) ReflectionCache.loadClass(
                                            (char) (41486 - View.MeasureSpec.getSize(0)),
                                            KeyEvent.keyCodeFromString("") + 350,
                                            (ViewConfiguration.getFadingEdgeLength() >> 16) + 24);
                                    Object[] name = new Object[1];
                                    buildDecodedString(0, (byte) 0, 1, name);
                                    method = cls.getMethod((String) name[0], Object.class, Object.class);
                                    cache.put(-1399953152, method);
                                }
                                // Advances the cursor.
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                        }
                    }
                    out[0] = new String(decoded);
                    return;
                }
                // shiftState.current keeps the raw input character; the stored value is that
                // character plus offset, with the int sum truncated to 16 bits by the char cast.
                decoded[index] = (char) (offset + (shiftState.current = charArray[index]));
                char current = decoded[index];
                int seed = keyInt;
                Map cache;
                char mapped;
                try {
                    Object[] args = {(int) current, seed};
                    cache = ReflectionCache.methodCache;
                    Object method = cache.get(-2022801);
                    if (method == null) {
                        Class cls = (Class) ReflectionCache.loadClass(
                                (char) (ViewConfiguration.getLongPressTimeout() >> 16),
                                700 - Color.blue(0), 24 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                        Object[] name = new Object[1];
                        // The third argument here is keyBytes.length cast to a byte rather than a
                        // constant like the other name lookups.
                        buildDecodedString(0, (byte) 0, (byte) keyBytes.length, name);
                        method = cls.getMethod((String) name[0], int.class, int.class);
                        cache.put(-2022801, method);
                    }
                    mapped = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                // The mapped result replaces the offset-shifted character at the same position
                // before the cursor advances.
                decoded[index] = mapped;
                try {
                    Object[] args = {shiftState, shiftState};
                    Object method = cache.get(-1399953152);
                    if (method == null) {
                        long elapsedNanos = SystemClock.elapsedRealtimeNanos();
                        Class cls = (Class) ReflectionCache.loadClass(
                                (char) ((elapsedNanos < 0L ? -1 : elapsedNanos == 0L ? 0 : 1) + 41485),
                                (ViewConfiguration.getTapTimeout() >> 16) + 350,
                                23 - TextUtils.lastIndexOf("", '0', 0, 0));
                        Object[] name = new Object[1];
                        buildDecodedString(0, (byte) 0, 1, name);
                        method = cls.getMethod((String) name[0], Object.class, Object.class);
                        cache.put(-1399953152, method);
                    }
                    // Advances the cursor.
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
            }
            // Reflective failures surface their underlying cause.
            Throwable cause = failure.getCause();
            // The same unwrap-and-rethrow path as in decodeString, which ends in sneakyThrow.
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Public and able to run again; each call assigns keyBytes a new array and resets keySeed to
     * 164.
     */
    public static void initKeys() {
        keyBytes = new byte[]{};
        keySeed = 164;
    }

    // Builds a short string from the key bytes; used for reflective method names.
    private static void buildDecodedString(int indexSeed, byte lengthSeed, int valueSeed, Object[] out) {
        // Every shown call passes lengthSeed 0, so length is 1 and the loop stores the single byte
        // 116 - valueSeed and returns before reading source.
        int length = 1 - lengthSeed * 4;
        int sourceIndex = 3 - indexSeed * 2;
        byte[] source = keyBytes;
        int value = 116 - valueSeed;
        byte[] result = new byte[length];
        int position = 0;
        // With a null source, the first byte becomes sourceIndex minus value instead of value.
        if (source == null) {
            value = sourceIndex + -value;
        }
        while (true) {
            int next = position + 1;
            result[position] = (byte) value;
            if (next == length) {
                // The String(byte[], int hibyte) constructor makes each char (hibyte << 8) | (b &
                // 0xff); with hibyte 0, every char is its byte's unsigned value.
                out[0] = new String(result, 0);
                return;
            }
            sourceIndex++;
            // Reached only when length exceeds 1: sourceIndex is incremented before each read, so
            // with indexSeed 0 the first byte read is source[4], and each output byte subtracts
            // one source byte from the running value.
            value += -source[sourceIndex];
            position = next;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, and T is inferred as RuntimeException at
        // call sites, so checked throwables pass through without a throws clause; the
        // RuntimeException return type lets callers write "throw sneakyThrow(...)" to satisfy flow
        // analysis.
        throw (T) thrown;
    }
}
