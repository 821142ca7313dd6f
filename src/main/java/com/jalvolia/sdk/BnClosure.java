/*
 * Handles the still picture returned by the camera. The frame bytes go to CameraUtil with the
 * shared preview size and mirror flag from Tag. The time since the capture request is then
 * measured and logged as an analytics event, and the controller is told the picture arrived once
 * it is ready. The current time comes from a static no-argument method found by reflection, whose
 * class and method names are built at run time by decryptChars. decryptChars resolves its
 * per-character helpers through ReflectionCache, and decryptBytes produces the names of two of
 * those helpers; checked exceptions from any step escape undeclared through rethrow.
 */
package com.jalvolia.sdk;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Created per capture with the controller, the request start time and a flag that is passed on
 * unchanged to notifyPictureTaken.
 */
final class BnClosure implements Camera.PictureCallback {

    private CameraController cameraController;
    /**
     * The logged elapsed time is currentTime minus this value, so it only means a duration if both
     * come from the same clock.
     */
    private long startTime;
    private boolean flag;

    public BnClosure(CameraController cameraController, long startTime, boolean flag) {
        super();
        this.cameraController = cameraController;
        this.startTime = startTime;
        this.flag = flag;
    }

    @Override
    public final void onPictureTaken(byte[] data, final Camera camera) {
        try {
            // Processing happens before the clock is read, so the logged duration includes the
            // time spent in processPicture.
            CameraUtil.processPicture(data, false, Tag.previewSize.width, Tag.previewSize.height, Tag.mirror, true);

            long currentTime;
            try {
                // Seed, offset and length for the class name are computed from platform calls and
                // handed to decryptChars, which writes the name into className[0].
                char classSeed = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
                int classOffset = ViewConfiguration.getMaximumFlingVelocity() >> 16;
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                int classLength = 16 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                Object[] className = new Object[1];
                decryptChars(classSeed, classOffset, classLength, className);
                Class<?> reflectedClass = Class.forName((String) className[0]);
                // The method name is built the same way, with its own seed, offset and length.
                char methodSeed = (char) ((android.os.Process.myPid() >> 22) + 14867);
                int methodOffset = 16 - Gravity.getAbsoluteGravity(0, 0);
                int methodLength = 16 - TextUtils.indexOf("", '0', 0, 0);
                Object[] methodName = new Object[1];
                decryptChars(methodSeed, methodOffset, methodLength, methodName);
                // Null parameter types and null arguments look up and call a static method with no
                // parameters; its boxed result is unboxed as the current time.
                currentTime = (Long) reflectedClass.getMethod((String) methodName[0], (Class<?>[]) null)
                        .invoke(null, (Object[]) null);
            } catch (Throwable e) {
                // Method.invoke wraps whatever the target throws in InvocationTargetException, so
                // the real cause is rethrown; lookup errors have no cause and are rethrown as they
                // are.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            long elapsedTime = currentTime - startTime;

            // The elapsed time is sent as a decimal string: a start of 1250 and a current time of
            // 1490 are logged as "240".
            Logger2.log(
              cameraController.context,
              AnalyticsEvent.ID_SCAN_BACK_CAMERA_TAKEPHOTO_API_ELAPSED_TIME,
              Long.toString(elapsedTime),
              null
            );

            // Notification waits until the controller runs the lambda, and flag is forwarded
            // exactly as given at construction.
            cameraController.runWhenReady(() -> CameraController.notifyPictureTaken(cameraController, flag));
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions leave onPictureTaken, which cannot declare them,
            // without wrapping.
            throw rethrow(undeclared);
        }
    }

    private static byte[] encodedBytes = null;
    private static int encodedOffset = 0;
    private static char[] chars;
    private static long key;

    static {
        // initStatics runs first and fills the byte table used by decryptBytes; chars and key,
        // which decryptChars reads, are set afterwards.
        initStatics();
        chars = new char[]{};
        key = 4553581072720235242L;
    }

    // Decodes an obfuscated name from encodedBytes into out[0].
    private static void decryptBytes(byte seedByte, short lengthBase, int indexBase, Object[] out) {
        // The result length is 1 - 4 * seedByte and the first byte is 104 - 2 * lengthBase; each
        // later byte adds the next entry of encodedBytes to the previous byte, reading from just
        // after index 3 - 4 * indexBase.
        int value = 104 - lengthBase * 2;
        int index = 3 - indexBase * 4;
        int length = 1 - seedByte * 4;
        byte[] source = encodedBytes;
        byte[] result = new byte[length];
        int position = -1;
        int last = length - 1;
        // When encodedBytes is null, the starting index is folded into the first byte value.
        if (source == null) {
            value += index;
            position = -1;
        }

        while (true) {
            position++;
            result[position] = (byte) value;
            if (position == last) {
                // new String(bytes, hibyte) with hibyte 0 maps each byte directly to a char whose
                // high byte is zero.
                out[0] = new String(result, 0);
                return;
            }

            index++;
            value = source[index] + value;
        }
    }

    /**
     * Resets encodedBytes and encodedOffset; the static initializer calls it before chars and key
     * are assigned.
     */
    public static void initStatics() {
        encodedBytes = new byte[]{};
        encodedOffset = 102;
    }

    // Decodes an obfuscated string from chars into out[0], using reflectively resolved helpers.
    private static void decryptChars(char seed, int offset, int length, Object[] out) {
        // Makes two passes over length characters taken from chars starting at offset. The first
        // pass turns each character into a long through one cached helper, mixes it with its
        // position, key and seed through a second, and stores the result. The second pass narrows
        // each long to a char and builds the String.
        try {
            DecodeState state = new DecodeState();
            long[] decoded = new long[length];
            // state.index is the loop counter, but nothing here increments it: each pass depends
            // on the helper invoked with state as both arguments to advance it.
            state.index = 0;
            Throwable failure;
            while (true) {
                int index = state.index;
                if (index >= length) {
                    char[] result = new char[length];
                    state.index = 0;
                    while (true) {
                        int resultIndex = state.index;
                        if (resultIndex >= length) {
                            out[0] = new String(result);
                            return;
                        }
                        result[resultIndex] = (char) (int) decoded[resultIndex];
                        try {
                            Object[] advanceArgs = new Object[2];
                            advanceArgs[1] = state;
                            advanceArgs[0] = state;
                            Map cache = ReflectionCache.methodCache;
                            // Resolved helpers are kept in ReflectionCache.methodCache under fixed
                            // integer keys, so each is looked up once and reused by later calls.
                            Object method = cache.get(1610369988);
                            if (method == null) {
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                method = ((Class) ReflectionCache.loadClass(
                                        (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1),
                                        27 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                        25 - TextUtils.lastIndexOf("", '0'))).getMethod("", Object.class, Object.class);
                                cache.put(1610369988, method);
                            }
                            ((Method) method).invoke(null, advanceArgs);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    break;
                }
                // offset selects which stretch of chars is decoded; index counts from zero within
                // it.
                char encodedChar = chars[offset + index];
                Map cache;
                long decodedChar;
                try {
                    Object[] charArgs = {(int) encodedChar};
                    cache = ReflectionCache.methodCache;
                    Object method = cache.get(758577109);
                    if (method == null) {
                        char classSeed = (char) (ImageFormat.getBitsPerPixel(0) + 45171);
                        int classOffset = TextUtils.getTrimmedLength("") + 966;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Class targetClass = (Class) ReflectionCache.loadClass(classSeed, classOffset,
                                25 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] methodName = new Object[1];
                        decryptBytes(zero, zeroCopy, (byte) zeroCopy, methodName);
                        method = targetClass.getMethod((String) methodName[0], int.class);
                        cache.put(758577109, method);
                    }
                    decodedChar = (Long) ((Method) method).invoke(null, charArgs);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                // The mixing arguments are ordered decoded value, position, key, seed, matching
                // the long, long, long, int parameter list looked up below.
                long position = state.index;
                long seedKey = key;
                long mixed;
                try {
                    Object[] mixArgs = new Object[4];
                    mixArgs[3] = (int) seed;
                    mixArgs[2] = seedKey;
                    mixArgs[1] = position;
                    mixArgs[0] = decodedChar;
                    Object method = cache.get(1588310333);
                    if (method == null) {
                        Class targetClass = (Class) ReflectionCache.loadClass((char) Gravity.getAbsoluteGravity(0, 0),
                                1326 - (KeyEvent.getMaxKeyCode() >> 16),
                                22 - (byte) KeyEvent.getModifierMetaStateMask());
                        byte zero = (byte) 0;
                        byte one = (byte) (zero + 1);
                        Object[] methodName = new Object[1];
                        decryptBytes(zero, one, (byte) (one - 1), methodName);
                        String name = (String) methodName[0];
                        Class[] parameterTypes = new Class[4];
                        Class<Long> longType = long.class;
                        parameterTypes[0] = longType;
                        parameterTypes[1] = longType;
                        parameterTypes[2] = longType;
                        parameterTypes[3] = int.class;
                        method = targetClass.getMethod(name, parameterTypes);
                        cache.put(1588310333, method);
                    }
                    mixed = (Long) ((Method) method).invoke(null, mixArgs);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                decoded[index] = mixed;
                try {
                    Object[] advanceArgs = new Object[2];
                    advanceArgs[1] = state;
                    advanceArgs[0] = state;
                    Object method = cache.get(1610369988);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass((char) (-1 - TextUtils.indexOf("", '0', 0)),
                                26 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                26 - (ViewConfiguration.getLongPressTimeout() >> 16)))
                                .getMethod("", Object.class, Object.class);
                        cache.put(1610369988, method);
                    }
                    ((Method) method).invoke(null, advanceArgs);
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // A failure in any helper breaks out of both loops to this point; the cause is
            // unwrapped so the caller sees the helper's own exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without a throws clause, and the
     * RuntimeException return type lets callers write throw rethrow(e) so the statement visibly
     * ends the branch.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
