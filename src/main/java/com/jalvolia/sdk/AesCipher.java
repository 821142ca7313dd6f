/*
 * Holds a secret key and encrypts or decrypts byte arrays with javax.crypto, getting the cipher
 * transformation and key algorithm names at runtime from decodeName instead of from literals. The
 * static initializer fills the name tables and counters before any instance exists, so every
 * constructor, encrypt and decrypt call finds them ready. Helper methods are found by reflection
 * through ReflectionCache, with class and method names from decodeClassName and buildMethodName,
 * and each Method is cached under a fixed integer key so the lookup runs once per process. Encrypt
 * builds an IV-plus-ciphertext buffer through two reflective calls and turns exceptions into a
 * null return, while decrypt rethrows them. Reflection failures are unwrapped to their cause and
 * rethrown unchecked via sneakyThrow.
 */
package com.jalvolia.sdk;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Cipher whose algorithm and helper names are decoded at runtime.
final class AesCipher extends CipherUtil {
    /**
     * Byte table read by buildMethodName as a series of deltas summed into method-name bytes; set
     * by initNameBytes.
     */
    private static byte[] nameBytes = null;
    private static int nameByteBase = 0;
    /**
     * Passed through a reflective int-to-int helper in decodeName; the result is the shift
     * subtracted from every decoded character.
     */
    private static int nameKey;
    /**
     * When decodeBytes is false, this picks the input decodeName reads: true reads the text chars,
     * false reads the int codes array.
     */
    private static boolean decodeChars;
    /**
     * Checked first in decodeName; when true the byteText bytes are decoded and decodeChars is not
     * consulted.
     */
    private static boolean decodeBytes;
    /**
     * Lookup table for decodeName; each entry is remapped through a reflective char helper into a
     * local copy before indexing, so this array itself is never rewritten.
     */
    private static char[] nameAlphabet;
    /**
     * Grid for decodeClassName, read row by row with row length equal to the remapped classKey.
     */
    private static char[] classAlphabet;
    /**
     * Remapped through the same char helper as the alphabet entries; the result is the grid width
     * used in every row * width + column index.
     */
    private static char classKey;
    /**
     * decodeState and decodeSeed are updated in turn as (other + constant) % 128, so both stay in
     * 0..127 for non-negative inputs.
     */
    private static int decodeState;
    private static int decodeSeed;
    /**
     * branchState and branchSeed follow the same +constant % 128 pattern in the static
     * initializer, encrypt and decrypt; branchSeed is written only in the static initializer.
     */
    private static int branchState;
    private static int branchSeed;
    /**
     * Built once in the constructor and shared by every encrypt and decrypt call on this instance.
     */
    private final SecretKeySpec key;

    static {
        // The three init calls must run before any decodeName, decodeClassName or buildMethodName
        // call, since those read the tables and keys set here; a static initializer guarantees
        // that.
        initNameBytes();
        decodeState = 0;
        decodeSeed = 1;
        branchState = 0;
        branchSeed = 1;
        initClassAlphabet();
        initNameAlphabet();
        Color.alpha(0);
        // With branchSeed set to 1 just above, step is 32 and branchState becomes 32 % 128 = 32.
        int step = branchSeed + 31;
        branchState = step % 128;
        int parity = step % 2;
    }

    public AesCipher(byte[] keyBytes) throws Exception {
        // nameLength becomes decodeName's offset, which is added to or subtracted from each
        // encoded unit before it indexes the alphabet.
        int nameLength = TextUtils.getTrimmedLength("") + 127;
        Object[] result = new Object[1];
        // With text and codes both null, only the byte path of decodeName can produce a result, so
        // this call depends on decodeBytes being true as initNameAlphabet sets it.
        decodeName(null, nameLength, null, "", result);
        // intern returns the canonical pooled instance of the decoded name, which becomes the
        // algorithm name given to SecretKeySpec.
        String algorithm = ((String) result[0]).intern();
        // SecretKeySpec rejects a null or empty keyBytes with IllegalArgumentException, which
        // leaves the constructor uncaught.
        key = new SecretKeySpec(keyBytes, algorithm);
    }

    /**
     * Writes into out[0] a string decoded from one of three sources (the bytes of byteText, the
     * chars of text, or the codes array), each unit shifted by offset, looked up in the remapped
     * nameAlphabet and reduced by a shift derived from nameKey. The source is read from its last
     * element back to its first, so output position 0 comes from the final input unit.
     */
    private static void decodeName(String text, int offset, int[] codes, String byteText, Object[] out) {
        try {
            Object rawBytes = byteText;
            // Counter update: decodeState = (decodeSeed + 1) % 128; for example a decodeSeed of
            // 127 gives 0.
            int step = decodeSeed + 1;
            int state = step % 128;
            decodeState = state;
            int parity = step % 2;
            // byteText is turned into bytes with String.getBytes using the named charset; with a
            // null byteText, rawBytes stays null.
            if (byteText != null) {
                state += 87;
                decodeSeed = state % 128;
                // The test is true only when state is even, since an odd state selects 25.
                if ((state % 2 == 0 ? 82 : 25) != 25) {
                    rawBytes = byteText.getBytes("");
                    try {
                        int trap = 84 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    rawBytes = byteText.getBytes("");
                }
            }
            // When decodeBytes is true, bytes must be non-null here because the byte path reads
            // bytes.length.
            byte[] bytes = (byte[]) rawBytes;
            Object rawChars;
            // text is copied to a char array only when present; the counter pair is stepped again
            // along the way.
            if (text != null) {
                int charStep = decodeState + 67;
                decodeSeed = charStep % 128;
                int charParity = charStep % 2;
                rawChars = text.toCharArray();
                int nextStep = decodeSeed + 123;
                decodeState = nextStep % 128;
                int nextParity = nextStep % 2;
            } else {
                rawChars = text;
            }
            char[] chars = (char[]) rawChars;
            // cursor holds the output position and length; in two of the three paths it is passed
            // to a reflective helper after each character, and only that helper moves
            // cursor.position forward.
            IndexCursor cursor = new IndexCursor();
            char[] alphabet = AesCipher.nameAlphabet;
            Throwable failure;
            decode: {
                // Builds a remapped copy of the alphabet by passing each char, as an int, to a
                // reflective static helper that returns a Character; an empty alphabet yields an
                // empty copy.
                if ((alphabet != null ? 1 : 0) == 1) {
                    int alphabetLength = alphabet.length;
                    char[] mapped = new char[alphabetLength];
                    for (int index = 0; index < alphabetLength; index++) {
                        char original = alphabet[index];
                        char charValue;
                        try {
                            Object[] args = {(int) original};
                            Map cache = ReflectionCache.methodCache;
                            // The Method is cached under key 1360176384, so the class load, name
                            // build and getMethod below run only on the first miss.
                            Object method = cache.get(1360176384);
                            if (method == null) {
                                // The three loadClass arguments are built from platform calls; the
                                // class is loaded through ReflectionCache, not named here.
                                Class owner = (Class) ReflectionCache.loadClass((char) (KeyEvent.getDeadChar(0, 0) + 22280),
                                        KeyEvent.keyCodeFromString("") + 872,
                                        24 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                buildMethodName(zero, zeroCopy, (byte) (zeroCopy | 0x39), name);
                                // getMethod finds a public method taking one int; invoke below
                                // passes null as the receiver, so it must be static.
                                method = owner.getMethod((String) name[0], int.class);
                                cache.put(1360176384, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        mapped[index] = charValue;
                    }
                    alphabet = mapped;
                }
                // shift comes from passing nameKey to another reflective int-to-int helper cached
                // under key -888819442.
                int seed = AesCipher.nameKey;
                int shift;
                try {
                    Object[] args = {seed};
                    Map cache = ReflectionCache.methodCache;
                    Object method = cache.get(-888819442);
                    if (method == null) {
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Class owner = (Class) ReflectionCache.loadClass((char) (46775
                                - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
                                -16776492 - Color.rgb(0, 0, 0), 31 - View.combineMeasuredStates(0, 0));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] name = new Object[1];
                        buildMethodName(zero, zeroCopy, (byte) zeroCopy, name);
                        method = owner.getMethod((String) name[0], int.class);
                        cache.put(-888819442, method);
                    }
                    shift = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }
                // Byte path: output length equals the number of input bytes, and the loop ends
                // only when cursor.position reaches that length.
                if (decodeBytes) {
                    int byteStep = decodeState + 25;
                    decodeSeed = byteStep % 128;
                    char[] decoded;
                    // Both parity arms allocate the same array and reset the cursor the same way.
                    if (byteStep % 2 == 0) {
                        decoded = new char[cursor.length = bytes.length];
                        cursor.position = 0;
                    } else {
                        decoded = new char[cursor.length = bytes.length];
                        cursor.position = 0;
                    }
                    // Termination depends on the helper at key -813980795 moving cursor.position
                    // forward, since this loop never increments it.
                    while (true) {
                        int position = cursor.position;
                        int end = cursor.length;
                        if (position >= end) {
                            out[0] = new String(decoded);
                            return;
                        }
                        // Counter step chooses the arm below by the parity of decodeState + 27.
                        int loopStep = decodeState + 27;
                        decodeSeed = loopStep % 128;
                        if (loopStep % 2 == 0) {
                            decoded[position] = (char) (alphabet[bytes[(end >>> 0) + position] % offset] >>> shift);
                            try {
                                // The helper gets the same cursor in both argument slots; its
                                // Method is cached under key -813980795 and shared by the char
                                // path.
                                Object[] args = new Object[2];
                                args[1] = cursor;
                                args[0] = cursor;
                                Map cache = ReflectionCache.methodCache;
                                Object method = cache.get(-813980795);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.loadClass((char) (ImageFormat.getBitsPerPixel(0) + 1),
                                            (ViewConfiguration.getTapTimeout() >> 16) + 1349,
                                            TextUtils.lastIndexOf("", '0') + 25);
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Object[] name = new Object[1];
                                    buildMethodName(zero, zeroCopy, (byte) (zeroCopy + 3), name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class);
                                    cache.put(-813980795, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break;
                            }
                        } else {
                            // end is decremented so end - position reads backwards: for 3 bytes,
                            // position 0 reads bytes[2], position 1 reads bytes[1], position 2
                            // reads bytes[0].
                            end--;
                            // Java bytes are signed, so a byte of -5 with offset 127 gives
                            // alphabet index 122; subtracting shift and casting to char keeps the
                            // low 16 bits.
                            decoded[position] = (char) (alphabet[bytes[end - position] + offset] - shift);
                            try {
                                Object[] args = new Object[2];
                                args[1] = cursor;
                                args[0] = cursor;
                                Map cache = ReflectionCache.methodCache;
                                Object method = cache.get(-813980795);
                                if (method == null) {
                                    char classKind = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                    float length = PointF.length(0.0F, 0.0F);
                                    Class owner = (Class) ReflectionCache.loadClass(classKind,
                                            1349 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                                            23 - ExpandableListView.getPackedPositionChild(0L));
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Object[] name = new Object[1];
                                    buildMethodName(zero, zeroCopy, (byte) (zeroCopy + 3), name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class);
                                    cache.put(-813980795, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break;
                            }
                        }
                    }
                } else {
                    // Codes path: unlike the other two paths, this loop advances cursor.position
                    // itself and makes no reflective call per element.
                    if (!AesCipher.decodeChars) {
                        char[] decoded = new char[cursor.length = codes.length];
                        cursor.position = 0;
                        while (true) {
                            int position = cursor.position;
                            int end = cursor.length;
                            if ((position < end ? 1 : 0) != 1) {
                                out[0] = new String(decoded);
                                return;
                            }
                            int loopStep = decodeState + 45;
                            decodeSeed = loopStep % 128;
                            int loopParity = loopStep % 2;
                            end--;
                            // Reverse read with offset subtracted: for codes {130, 131} and offset
                            // 127, position 0 reads 131 and uses index 4, position 1 reads 130 and
                            // uses index 3.
                            decoded[position] = (char) (alphabet[codes[end - position] - offset] - shift);
                            position++;
                            cursor.position = position;
                        }
                    }
                    // Char path: reads chars from the end with offset subtracted, as the codes
                    // path does, but moves forward through the reflective cursor helper.
                    char[] decoded = new char[cursor.length = chars.length];
                    cursor.position = 0;
                    while (true) {
                        int position = cursor.position;
                        int end = cursor.length;
                        if (position >= end) {
                            out[0] = new String(decoded);
                            return;
                        }
                        end--;
                        decoded[position] = (char) (alphabet[chars[end - position] - offset] - shift);
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Map cache = ReflectionCache.methodCache;
                            Object method = cache.get(-813980795);
                            if (method == null) {
                                // The loadClass arguments differ in form from the byte path, but
                                // the Method is taken from and stored under the same cache key.
                                char classKind = (char) (-1 - TextUtils.indexOf("", '0', 0, 0));
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class owner = (Class) ReflectionCache.loadClass(classKind,
                                        1350 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        24 - KeyEvent.getDeadChar(0, 0));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                buildMethodName(zero, zeroCopy, (byte) (zeroCopy + 3), name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                cache.put(-813980795, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                    }
                }
            }
            // Reached only after a break out of the decode block; Method.invoke wraps a helper's
            // own exception in InvocationTargetException, so its cause is thrown when there is
            // one.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked exceptions leave this method unchanged without a throws
            // clause.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes character pairs through a substitution grid built from classAlphabet.
    private static void decodeClassName(int length, String text, byte delta, Object[] out) {
        // The trailing lone character, identical pairs and same-row pairs are decoded directly;
        // other pairs use the grid positions that reflective helpers put into the DecodeCursor,
        // and every output char is finally XORed with 0x359a.
        try {
            // A null text gives null chars, so callers must pass text with at least length
            // characters whenever length is above zero.
            char[] chars = (char[]) (text != null ? text.toCharArray() : text);
            // pair carries the current position, the two chars, and row and column fields that the
            // branches below read.
            DecodeCursor pair = new DecodeCursor();
            char[] alphabet = AesCipher.classAlphabet;
            Throwable failure;
            decode: {
                // Same remapping as in decodeName, but through a helper cached under key
                // -845791258; the copy is local and classAlphabet is unchanged.
                if (alphabet != null) {
                    int alphabetLength = alphabet.length;
                    char[] mapped = new char[alphabetLength];
                    for (int index = 0; index < alphabetLength; index++) {
                        char original = alphabet[index];
                        char charValue;
                        try {
                            Object[] args = {(int) original};
                            Map cache = ReflectionCache.methodCache;
                            Object method = cache.get(-845791258);
                            if (method == null) {
                                long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
                                char classKind = (char) ((groupPosition < 0L ? -1
                                        : groupPosition == 0L ? 0 : 1) + 57844);
                                int classIndex = 397 - TextUtils.indexOf("", '0', 0);
                                long childPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class owner = (Class) ReflectionCache.loadClass(classKind, classIndex,
                                        (childPosition < 0L ? -1 : childPosition == 0L ? 0 : 1) + 25);
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                buildMethodName(zero, zeroCopy, (byte) (zeroCopy | 0x2c), name);
                                method = owner.getMethod((String) name[0], int.class);
                                cache.put(-845791258, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        mapped[index] = charValue;
                    }
                    alphabet = mapped;
                }
                // The remapped classKey becomes keyChar, the grid row length; the lookup reuses
                // the Method cached under -845791258.
                char rawKey = AesCipher.classKey;
                char keyChar;
                try {
                    Object[] args = {(int) rawKey};
                    Map cache = ReflectionCache.methodCache;
                    Object method = cache.get(-845791258);
                    if (method == null) {
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class owner = (Class) ReflectionCache.loadClass((char) ((degrees > 0.0 ? 1
                                : degrees == 0.0 ? 0 : -1) + 57844),
                                398 - TextUtils.getOffsetBefore("", 0), KeyEvent.keyCodeFromString("") + 24);
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] name = new Object[1];
                        buildMethodName(zero, zeroCopy, (byte) (zeroCopy | 0x2c), name);
                        method = owner.getMethod((String) name[0], int.class);
                        cache.put(-845791258, method);
                    }
                    keyChar = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }
                // For odd length the last char is decoded alone as chars[last] - delta; for length
                // 5, pairEnd is 4, decoded[4] comes from chars[4], and the pairs are (0,1) and
                // (2,3).
                char[] decoded = new char[length];
                int pairEnd;
                if (length % 2 != 0) {
                    pairEnd = length - 1;
                    decoded[pairEnd] = (char) (chars[pairEnd] - delta);
                } else {
                    pairEnd = length;
                }
                // A length below 2 has no full pair, so only the odd trailing char (if any) and
                // the XOR pass apply.
                if (pairEnd > 1) {
                    pair.position = 0;
                    while (true) {
                        int position = pair.position;
                        if (position >= pairEnd) {
                            break;
                        }
                        char first = chars[position];
                        pair.first = first;
                        int next = position + 1;
                        char second = chars[next];
                        pair.second = second;
                        // Identical characters skip the grid: each is reduced by delta alone.
                        if (first == second) {
                            decoded[position] = (char) (first - delta);
                            decoded[next] = (char) (second - delta);
                        } else {
                            Map cache;
                            int matchedColumn;
                            try {
                                // The 13 arguments alternate the cursor and keyChar to match the
                                // parameter types built on a miss; the returned int is compared
                                // with pair.secondColumn to choose the case, and the branches then
                                // read pair's row and column fields.
                                Object[] args = new Object[13];
                                args[12] = pair;
                                args[11] = (int) keyChar;
                                args[10] = pair;
                                args[9] = pair;
                                args[8] = (int) keyChar;
                                args[7] = pair;
                                args[6] = pair;
                                args[5] = (int) keyChar;
                                args[4] = pair;
                                args[3] = pair;
                                args[2] = (int) keyChar;
                                args[1] = pair;
                                args[0] = pair;
                                cache = ReflectionCache.methodCache;
                                Object method = cache.get(-1410935051);
                                if (method == null) {
                                    long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    char classKind = (char) ((actionKeyTimeout < 0L ? -1
                                            : actionKeyTimeout == 0L ? 0 : 1) - 1);
                                    int classIndex = 1137 - TextUtils.getCapsMode("", 0, 0);
                                    long childPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                    Class owner = (Class) ReflectionCache.loadClass(classKind, classIndex,
                                            (childPosition < 0L ? -1 : childPosition == 0L ? 0 : 1)
                                            + 24);
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Object[] name = new Object[1];
                                    buildMethodName(zero, zeroCopy, (byte) (zeroCopy | 0x33), name);
                                    String methodName = (String) name[0];
                                    Class[] types = new Class[13];
                                    types[0] = Object.class;
                                    types[1] = Object.class;
                                    Class<Integer> intType = int.class;
                                    types[2] = intType;
                                    types[3] = Object.class;
                                    types[4] = Object.class;
                                    types[5] = intType;
                                    types[6] = Object.class;
                                    types[7] = Object.class;
                                    types[8] = intType;
                                    types[9] = Object.class;
                                    types[10] = Object.class;
                                    types[11] = intType;
                                    types[12] = Object.class;
                                    // getMethod needs the exact parameter list, so types mirrors
                                    // args slot for slot: Object at 0, 1, 3, 4, 6, 7, 9, 10, 12
                                    // and int at 2, 5, 8, 11.
                                    method = owner.getMethod(methodName, types);
                                    cache.put(-1410935051, method);
                                }
                                matchedColumn = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            int secondColumn = pair.secondColumn;
                            // Column match: a second reflective helper, cached under -1959296307,
                            // supplies the first char's grid index, while the second index is
                            // computed directly.
                            if (matchedColumn == secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = pair;
                                    args[9] = (int) keyChar;
                                    args[8] = pair;
                                    args[7] = (int) keyChar;
                                    args[6] = (int) keyChar;
                                    args[5] = pair;
                                    args[4] = pair;
                                    args[3] = (int) keyChar;
                                    args[2] = (int) keyChar;
                                    args[1] = pair;
                                    args[0] = pair;
                                    Object method = cache.get(-1959296307);
                                    if (method == null) {
                                        char classKind = (char) (56117 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                        Class owner = (Class) ReflectionCache.loadClass(classKind,
                                                1633 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                                24 - (android.os.Process.myPid() >> 22));
                                        byte zero = (byte) 0;
                                        byte zeroCopy = (byte) zero;
                                        Object[] name = new Object[1];
                                        buildMethodName(zero, zeroCopy, (byte) (zeroCopy | 0x31), name);
                                        String methodName = (String) name[0];
                                        Class[] types = new Class[11];
                                        types[0] = Object.class;
                                        types[1] = Object.class;
                                        Class<Integer> intType = int.class;
                                        types[2] = intType;
                                        types[3] = intType;
                                        types[4] = Object.class;
                                        types[5] = Object.class;
                                        types[6] = intType;
                                        types[7] = intType;
                                        types[8] = Object.class;
                                        types[9] = intType;
                                        types[10] = Object.class;
                                        method = owner.getMethod(methodName, types);
                                        cache.put(-1959296307, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break decode;
                                }
                                // Grid index is row * keyChar + column; with keyChar 5, row 2 and
                                // column 3 the index is 13.
                                int secondIndex = pair.secondRow * keyChar + pair.secondColumn;
                                int target = pair.position;
                                decoded[target] = alphabet[firstIndex];
                                decoded[target + 1] = alphabet[secondIndex];
                            } else {
                                int firstRow = pair.firstRow;
                                int secondRow = pair.secondRow;
                                // Same row: both columns are moved by ModularArithmetic.wrapIndex
                                // with keyChar and 1, written back into pair, and then used with
                                // the unchanged row.
                                if (firstRow == secondRow) {
                                    int shiftedFirst = pair.firstColumn = ModularArithmetic.wrapIndex(pair.firstColumn, keyChar, 1, keyChar);
                                    int shiftedSecond = pair.secondColumn = ModularArithmetic.wrapIndex(secondColumn, keyChar, 1, keyChar);
                                    int target = pair.position;
                                    decoded[target] = alphabet[firstRow * keyChar + shiftedFirst];
                                    decoded[target + 1] = alphabet[secondRow * keyChar + shiftedSecond];
                                } else {
                                    // Different rows and columns: each char keeps its own row and
                                    // takes the other's column; with keyChar 5, first at (1,0) and
                                    // second at (3,4), the outputs are alphabet[9] and
                                    // alphabet[15].
                                    int secondIndex = secondRow * keyChar + pair.firstColumn;
                                    int target = pair.position;
                                    decoded[target] = alphabet[firstRow * keyChar + secondColumn];
                                    decoded[target + 1] = alphabet[secondIndex];
                                }
                            }
                        }
                        // Advances by two so the next pass reads the following pair; the loop
                        // stops once position reaches pairEnd.
                        pair.position += 2;
                    }
                }
                // The XOR runs over all length chars, including the lone trailing char and
                // identical pairs, so every path above yields only an intermediate value.
                for (int index = 0; index < length; index++) {
                    decoded[index] ^= 0x359a;
                }
                out[0] = new String(decoded);
                return;
            }
            // Same unwrapping as in decodeName: the helper's own exception is thrown when present,
            // else the reflection failure itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Returns a buffer holding the IV followed by the ciphertext, or null on failure.
    @Override
    public final byte[] encrypt(byte[] plain) {
        // Exceptions in the steps below become a null return; only non-Exception throwables reach
        // the outer catch and are rethrown unchecked.
        try {
            byte[] iv;
            byte[] cipherText;
            byte[] output;
            int ivLength;
            try {
                // A new IV is taken from CipherUtil on every call, so two encryptions of the same
                // plaintext need not match.
                iv = CipherUtil.getIv();
                IvParameterSpec spec = new IvParameterSpec(iv);
                // The transformation name is decoded again on each call instead of being stored;
                // nameLength is again the decodeName offset.
                int nameLength = TextUtils.lastIndexOf("", '0') + 128;
                Object[] result = new Object[1];
                decodeName(null, nameLength, null,
                        "",
                        result);
                // Cipher.getInstance throws NoSuchAlgorithmException or NoSuchPaddingException for
                // an unknown name; both are caught below and give null.
                Cipher instance = Cipher.getInstance(((String) result[0]).intern());
                // Mode 1 is Cipher.ENCRYPT_MODE.
                instance.init(1, this.key, spec);
                cipherText = CipherUtil.finishEncryption(instance, plain);
                // output is sized for both parts: a 16-byte IV and 32 bytes of ciphertext give 48
                // bytes.
                output = new byte[cipherText.length + iv.length];
                ivLength = iv.length;
            } catch (Exception e) {
                return null;
            }
            // Counter updates only; they do not change the bytes produced.
            int seed = AesCipher.branchSeed;
            int step = seed + 7;
            AesCipher.branchState = step % 128;
            int parity = step % 2;
            int nextStep = seed + 125;
            AesCipher.branchState = nextStep % 128;
            int nextParity = nextStep % 2;
            Class<Integer> intType;
            Exception failure;
            try {
                // The first reflective call receives iv, 0, output, 0 and the IV length, in that
                // order; its class and method names come from decodeClassName with lengths and
                // shifts taken from platform calls.
                Object[] args = new Object[5];
                args[4] = ivLength;
                args[3] = 0;
                args[2] = output;
                args[1] = 0;
                args[0] = iv;
                int classNameLength = 16 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                byte classShift = (byte) (TextUtils.getOffsetBefore("", 0) + 80);
                Object[] className = new Object[1];
                decodeClassName(classNameLength, "", classShift, className);
                Class<?> owner = Class.forName((String) className[0]);
                int methodNameLength = 9 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                byte methodShift = (byte) (ImageFormat.getBitsPerPixel(0) + 119);
                Object[] methodName = new Object[1];
                decodeClassName(methodNameLength, "", methodShift, methodName);
                String name = (String) methodName[0];
                Class[] types = new Class[5];
                types[0] = Object.class;
                intType = int.class;
                types[1] = intType;
                types[2] = Object.class;
                types[3] = intType;
                types[4] = intType;
                owner.getMethod(name, types).invoke(null, args);
            } catch (Throwable t) {
                // The InvocationTargetException cause is rethrown so an Exception from the helper
                // maps to null, while an Error escapes to the outer handler.
                try {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                } catch (Exception e) {
                    failure = e;
                    return null;
                }
            }
            int ivSize;
            int cipherSize;
            try {
                ivSize = iv.length;
                cipherSize = cipherText.length;
            } catch (Exception e) {
                failure = e;
                return null;
            }
            int copyStep = AesCipher.branchSeed + 123;
            AesCipher.branchState = copyStep % 128;
            int copyParity = copyStep % 2;
            try {
                // The second call receives cipherText, 0, output, ivSize and cipherSize, giving
                // ivSize as the output offset so the ciphertext follows the IV region.
                Object[] args = new Object[5];
                args[4] = cipherSize;
                args[3] = ivSize;
                args[2] = output;
                args[1] = 0;
                args[0] = cipherText;
                int classNameLength = (ViewConfiguration.getTouchSlop() >> 8) + 16;
                byte classShift = (byte) (View.resolveSizeAndState(0, 0, 0) + 80);
                Object[] className = new Object[1];
                decodeClassName(classNameLength, "", classShift, className);
                Class<?> owner = Class.forName((String) className[0]);
                int methodNameLength = 8 - android.os.Process.getGidForName("");
                float pointLength = PointF.length(0.0F, 0.0F);
                byte methodShift = (byte) ((pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 118);
                Object[] methodName = new Object[1];
                decodeClassName(methodNameLength, "", methodShift, methodName);
                // intType was assigned before the first reflective call; that call succeeded to
                // reach this point, so the value is set.
                owner.getMethod((String) methodName[0], Object.class, intType, Object.class, intType, intType).invoke(null, args);
                // output is returned only when both reflective calls complete without an
                // exception.
                return output;
            } catch (Throwable t) {
                try {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                } catch (Exception e) {
                    failure = e;
                }
            }
            // Reached when the second reflective call fails with an Exception.
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // The first 16 bytes of the input are the IV.
    @Override
    public final byte[] decrypt(byte[] data) throws Exception {
        // zero is the alternative value in the parity test below.
        int zero = 0;
        byte[] plain;
        try {
            // copyOfRange pads with zeros past the end, but the body copy throws
            // IllegalArgumentException when data is shorter than 16 bytes, since its start would
            // exceed its end; a null data throws NullPointerException.
            byte[] iv = Arrays.copyOfRange(data, 0, 16);
            byte[] body = Arrays.copyOfRange(data, 16, data.length);
            IvParameterSpec spec = new IvParameterSpec(iv);
            int nameLength = Color.alpha(0) + 127;
            Object[] result = new Object[1];
            decodeName(null, nameLength, null,
                    "",
                    result);
            Cipher instance = Cipher.getInstance(((String) result[0]).intern());
            // Mode 2 is Cipher.DECRYPT_MODE; the IV must match the one used at encryption.
            instance.init(2, key, spec);
            // CipherUtil.finishDecryption produces the plaintext from the prepared cipher and the
            // body after the IV.
            plain = CipherUtil.finishDecryption(instance, body);
        } catch (Exception e) {
            // Unlike encrypt, failures here are rethrown as-is to the caller, matching the throws
            // clause.
            throw e;
        }
        // plain is returned when step is even; with branchSeed 1, step is 22 and branchState
        // becomes 22.
        int step = branchSeed + 21;
        AesCipher.branchState = step % 128;
        if ((step % 2 != 0 ? 1 : zero) != 1) {
            return plain;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public static void initClassAlphabet() {
        // Sets the grid and its key char together; decodeClassName uses both in the same call.
        classAlphabet = new char[]{};
        classKey = '\u15ca';
    }

    public static void initNameAlphabet() {
        nameAlphabet = new char[]{};
        // nameKey is not used directly; decodeName passes it through a reflective helper to get
        // the shift.
        nameKey = -2058191027;
        decodeChars = true;
        // With decodeBytes true, decodeName takes the byteText path and does not look at
        // decodeChars.
        decodeBytes = true;
    }

    public static void initNameBytes() {
        // buildMethodName reads this table from index 4 onward when asked for more than one byte.
        nameBytes = new byte[]{};
        nameByteBase = 108;
    }

    // Builds a method name from running sums over nameBytes.
    private static void buildMethodName(short position, byte size, byte start, Object[] out) {
        // length = size * 3 + 1, so the size 0 every caller passes gives one byte, and the loop
        // returns before reading source.
        int length = size * 3 + 1;
        int index = 4 - position * 3;
        byte[] source = nameBytes;
        // The first byte is start + 65, kept as the low 8 bits when stored.
        int value = start + 65;
        byte[] result = new byte[length];
        int last = length - 1;
        int written;
        if (source == null) {
            value = last + index;
            index++;
            written = 0;
        } else {
            written = 0;
        }
        while (true) {
            result[written] = (byte) value;
            if (written == last) {
                // String(byte[], int hibyte) builds each char with high byte 0 and the array byte
                // as the low byte.
                out[0] = new String(result, 0);
                return;
            }
            written++;
            // Each later byte is the running sum of source deltas, truncated to a byte when
            // stored.
            value += source[index];
            index++;
        }
    }

    /**
     * The cast to the type parameter is unchecked and erased, so the original Throwable is thrown
     * unchanged while the compiler sees no checked exception; callers write throw sneakyThrow(x)
     * so the statement counts as ending the method.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
