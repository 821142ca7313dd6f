package com.jalvolia.sdk;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Objects;

import javax.annotation.Nullable;

public abstract class RequestBody2 {
    private static byte[] altTable = null;
    private static int altSeed = 0;
    private static int tableKey;
    private static byte[] table;
    private static int storedFirst;
    private static int storedSecond;

    @Nullable
    public abstract MediaType contentType();

    public long contentLength() throws IOException {
        return -1L;
    }

    public abstract void writeTo(BufferedSink sink) throws IOException;

    /**
     * Splits a decoded program into opcodes and runs them one by one on a new {@link DecodeState2}.
     */
    public static synchronized void interpret(long firstSeed, long secondSeed) {
        try {
            DecodeState2 state = new DecodeState2(firstSeed, secondSeed);
            byte[] table = RequestBody2.table;
            short programSize = (short) table[52];
            Object[] programOut = new Object[1];
            decodeString(programSize, (byte) (programSize | 0x49), (short) 490, programOut);
            String program = (String) programOut[0];
            byte separatorKey = (byte) 74;
            Object[] separatorOut = new Object[1];
            decodeString((short) 342, separatorKey, (short) (separatorKey << 1), separatorOut);
            String separator = (String) separatorOut[0];
            Throwable failure;
            decoding: {
                short nameSize;
                short namePosition;
                Object[] parts;
                try {
                    Object[] splitArgs = {separator};
                    nameSize = (short) 327;
                    byte classKey = (byte) table[27];
                    namePosition = (short) 148;
                    Object[] classOut = new Object[1];
                    decodeString(nameSize, classKey, namePosition, classOut);
                    Class<?> programClass = Class.forName((String) classOut[0]);
                    byte methodKey = (byte) table[70];
                    Object[] methodOut = new Object[1];
                    decodeString((short) 338, methodKey, (short) 133, methodOut);
                    String splitName = (String) methodOut[0];
                    Class[] paramTypes = new Class[1];
                    byte paramKey = (byte) table[27];
                    Object[] paramOut = new Object[1];
                    decodeString(nameSize, paramKey, namePosition, paramOut);
                    paramTypes[0] = Class.forName((String) paramOut[0]);
                    parts = (Object[]) programClass.getMethod(splitName, paramTypes).invoke(program, splitArgs);
                } catch (Throwable caught) {
                    failure = caught;
                    break decoding;
                }
                int[] opcodes = new int[parts.length];
                int index = 0;
                while (true) {
                    if (index < parts.length) {
                        Object part = parts[index];
                        int value;
                        try {
                            Object[] parseArgs = {part};
                            short parserSize = (short) 326;
                            byte[] bytes = RequestBody2.table;
                            byte parserKey = (byte) bytes[27];
                            short parserPosition = (short) 129;
                            Object[] parserOut = new Object[1];
                            decodeString(parserSize, parserKey, parserPosition, parserOut);
                            Class<?> parserClass = Class.forName((String) parserOut[0]);
                            byte parseNameKey = (byte) bytes[52];
                            Object[] parseNameOut = new Object[1];
                            decodeString((short) 336, parseNameKey, (short) (parseNameKey | 0x71), parseNameOut);
                            String parseName = (String) parseNameOut[0];
                            Class[] paramTypes = new Class[1];
                            byte paramKey = (byte) bytes[27];
                            Object[] paramOut = new Object[1];
                            decodeString(nameSize, paramKey, namePosition, paramOut);
                            paramTypes[0] = Class.forName((String) paramOut[0]);
                            Object boxed = parserClass.getMethod(parseName, paramTypes).invoke(null, parseArgs);
                            byte boxedKey = (byte) bytes[27];
                            Object[] boxedOut = new Object[1];
                            decodeString(parserSize, boxedKey, parserPosition, boxedOut);
                            Class<?> boxedClass = Class.forName((String) boxedOut[0]);
                            byte unboxKey = (byte) bytes[45];
                            Object[] unboxOut = new Object[1];
                            decodeString((short) 335, unboxKey, (short) 107, unboxOut);
                            value = (Integer) boxedClass.getMethod((String) unboxOut[0], null).invoke(boxed, null);
                        } catch (Throwable caught) {
                            failure = caught;
                            break;
                        }
                        opcodes[index] = value;
                        index++;
                        continue;
                    }
                    int pc = 0;
                    while (true) {
                        int nextPc = pc + 1;
                        step: {
                            Throwable error;
                            handleError: {
                                handleErrorInner: {
                                    resultStored: {
                                        Object result;
                                        haveResult: {
                                            readStaticField: {
                                                Throwable thrown;
                                                rethrowThrown: {
                                                    Throwable cause;
                                                    rethrowCause: {
                                                        Object target;
                                                        Object firstArg;
                                                        Object secondArg;
                                                        invokeTwoArgs: {
                                                            try {
                                                                int opcode = state.execute(opcodes[pc]);
                                                                pushRegister: {
                                                                    int registerValue;
                                                                    setRegister: {
                                                                        int intResult;
                                                                        switch (opcode) {
                                                                            case -36:
                                                                                pc = 101;
                                                                                continue;
                                                                            case -35:
                                                                                {
                                                                                    state.execute(31);
                                                                                    int flag = state.intValue;
                                                                                    if (flag != 83 && flag == 98) {
                                                                                        pc = 78;
                                                                                        continue;
                                                                                    }
                                                                                    pc = 1;
                                                                                    continue;
                                                                                }
                                                                            case -34:
                                                                                pc = 96;
                                                                                continue;
                                                                            case -33:
                                                                                {
                                                                                    state.execute(31);
                                                                                    int flag = state.intValue;
                                                                                    if (flag != 0 && flag == 1) {
                                                                                        pc = 56;
                                                                                        continue;
                                                                                    }
                                                                                    pc = 28;
                                                                                    continue;
                                                                                }
                                                                            case -32:
                                                                                pc = 102;
                                                                                continue;
                                                                            case -31:
                                                                                pc = 104;
                                                                                continue;
                                                                            case -30:
                                                                                {
                                                                                    state.execute(27);
                                                                                    if (state.intValue == 0) {
                                                                                        pc = 76;
                                                                                        continue;
                                                                                    }
                                                                                    break step;
                                                                                }
                                                                            case -29:
                                                                                {
                                                                                    state.intRegister = 1;
                                                                                    state.execute(2);
                                                                                    state.execute(9);
                                                                                    RequestBody2.storedFirst = state.intValue;
                                                                                    break step;
                                                                                }
                                                                            case -28:
                                                                                registerValue = RequestBody2.storedSecond;
                                                                                break setRegister;
                                                                            case -27:
                                                                                {
                                                                                    state.intRegister = 1;
                                                                                    state.execute(2);
                                                                                    state.execute(3);
                                                                                    registerValue = state.objectValue.hashCode();
                                                                                    break setRegister;
                                                                                }
                                                                            case -26:
                                                                                pc = 97;
                                                                                continue;
                                                                            case -25:
                                                                                pc = 99;
                                                                                continue;
                                                                            case -24:
                                                                                {
                                                                                    state.execute(24);
                                                                                    if (state.intValue == 0) {
                                                                                        pc = 54;
                                                                                        continue;
                                                                                    }
                                                                                    break step;
                                                                                }
                                                                            case -23:
                                                                                {
                                                                                    state.intRegister = 1;
                                                                                    state.execute(2);
                                                                                    state.execute(9);
                                                                                    RequestBody2.storedSecond = state.intValue;
                                                                                    break step;
                                                                                }
                                                                            case -22:
                                                                                state.intRegister = RequestBody2.storedFirst;
                                                                                break pushRegister;
                                                                            case -21:
                                                                                pc = 44;
                                                                                continue;
                                                                            case -20:
                                                                                pc = 69;
                                                                                continue;
                                                                            case -19:
                                                                                return;
                                                                            case -18:
                                                                                {
                                                                                    state.intRegister = 3;
                                                                                    state.execute(2);
                                                                                    state.execute(3);
                                                                                    target = state.objectValue;
                                                                                    state.execute(3);
                                                                                    firstArg = state.objectValue;
                                                                                    state.execute(3);
                                                                                    secondArg = state.objectValue;
                                                                                    break invokeTwoArgs;
                                                                                }
                                                                            case -17:
                                                                                {
                                                                                    state.intRegister = 3;
                                                                                    state.execute(2);
                                                                                    state.execute(3);
                                                                                    Class ownerClass = (Class) state.objectValue;
                                                                                    state.execute(3);
                                                                                    String name = (String) state.objectValue;
                                                                                    state.execute(3);
                                                                                    result = ownerClass.getDeclaredMethod(name,
                                                                                            (Class[]) state.objectValue);
                                                                                    break haveResult;
                                                                                }
                                                                            case -16:
                                                                                {
                                                                                    byte altKey = (byte) -altTable[9];
                                                                                    byte altKeyCopy = (byte) altKey;
                                                                                    Object[] altOut = new Object[1];
                                                                                    decodeAltString(altKey, altKeyCopy, (byte) (altKeyCopy - 1), altOut);
                                                                                    Object decoded;
                                                                                    try {
                                                                                        decoded = altOut[0];
                                                                                    } catch (Throwable caught) {
                                                                                        error = caught;
                                                                                        break handleError;
                                                                                    }
                                                                                    result = (String) decoded;
                                                                                    break haveResult;
                                                                                }
                                                                            case -15:
                                                                                {
                                                                                    state.execute(13);
                                                                                    throw (Throwable) state.objectValue;
                                                                                }
                                                                            case -14:
                                                                                pc = 26;
                                                                                continue;
                                                                            case -13:
                                                                                pc = 24;
                                                                                continue;
                                                                            case -12:
                                                                                {
                                                                                    state.execute(11);
                                                                                    if (state.intValue == 0) {
                                                                                        pc = 23;
                                                                                        continue;
                                                                                    }
                                                                                    break step;
                                                                                }
                                                                            case -11:
                                                                                {
                                                                                    state.intRegister = 1;
                                                                                    state.execute(2);
                                                                                    state.execute(3);
                                                                                    Object receiver = state.objectValue;
                                                                                    short classSize = (short) 324;
                                                                                    try {
                                                                                        byte[] bytes = RequestBody2.table;
                                                                                        byte classKey = (byte) bytes[27];
                                                                                        Object[] classOut = new Object[1];
                                                                                        decodeString(classSize, classKey, (short) 53, classOut);
                                                                                        Class<?> ownerClass = Class.forName((String) classOut[0]);
                                                                                        byte nameKey = (byte) -bytes[384];
                                                                                        short namePos = (short) (RequestBody2.tableKey + 4);
                                                                                        Object[] nameOut = new Object[1];
                                                                                        decodeString((short) 335, nameKey, namePos, nameOut);
                                                                                        result = ownerClass.getMethod((String) nameOut[0],
                                                                                                null).invoke(receiver, null);
                                                                                        break haveResult;
                                                                                    } catch (Throwable caught) {
                                                                                        thrown = caught;
                                                                                        cause = thrown.getCause();
                                                                                        if (cause != null) {
                                                                                            break rethrowCause;
                                                                                        }
                                                                                        break rethrowThrown;
                                                                                    }
                                                                                }
                                                                            case -10:
                                                                                pc = 41;
                                                                                continue;
                                                                            case -9:
                                                                                {
                                                                                    state.intRegister = 3;
                                                                                    state.execute(2);
                                                                                    state.execute(3);
                                                                                    Object receiver = state.objectValue;
                                                                                    state.execute(3);
                                                                                    Object argument = state.objectValue;
                                                                                    state.execute(9);
                                                                                    int intArgument = state.intValue;
                                                                                    try {
                                                                                        Object[] args = new Object[2];
                                                                                        args[1] = intArgument;
                                                                                        args[0] = argument;
                                                                                        byte[] bytes = RequestBody2.table;
                                                                                        byte classKey = (byte) bytes[27];
                                                                                        Object[] classOut = new Object[1];
                                                                                        decodeString((short) 320, classKey, (short) 100, classOut);
                                                                                        Class<?> ownerClass = Class.forName((String) classOut[0]);
                                                                                        byte methodKey = (byte) bytes[70];
                                                                                        Object[] methodOut = new Object[1];
                                                                                        decodeString((short) 337, methodKey, (short) 58, methodOut);
                                                                                        String methodName = (String) methodOut[0];
                                                                                        Class[] paramTypes = new Class[2];
                                                                                        byte paramKey = (byte) bytes[27];
                                                                                        Object[] paramOut = new Object[1];
                                                                                        decodeString(nameSize, paramKey, (short) 73, paramOut);
                                                                                        paramTypes[0] = Class.forName((String) paramOut[0]);
                                                                                        paramTypes[1] = int.class;
                                                                                        ownerClass.getMethod(methodName, paramTypes).invoke(receiver, args);
                                                                                        break step;
                                                                                    } catch (Throwable caught) {
                                                                                        thrown = caught;
                                                                                        cause = thrown.getCause();
                                                                                        if (cause != null) {
                                                                                            break rethrowCause;
                                                                                        }
                                                                                        break rethrowThrown;
                                                                                    }
                                                                                }
                                                                            case -8:
                                                                                {
                                                                                    state.intRegister = 1;
                                                                                    state.execute(2);
                                                                                    state.execute(3);
                                                                                    Object receiver = state.objectValue;
                                                                                    char lookupKey = (char) TextUtils.getTrimmedLength("");
                                                                                    int lookupLength = 52 - TextUtils.indexOf("", "");
                                                                                    int blue;
                                                                                    try {
                                                                                        blue = Color.blue(0);
                                                                                    } catch (Throwable caught) {
                                                                                        error = caught;
                                                                                        break handleError;
                                                                                    }
                                                                                    intResult = ((Class) ReflectionCache.loadClass(lookupKey, lookupLength, blue + 26))
                                                                                            .getField("").getInt(receiver);
                                                                                    break;
                                                                                }
                                                                            case -7:
                                                                                break readStaticField;
                                                                            case -6:
                                                                                {
                                                                                    state.intRegister = 2;
                                                                                    state.execute(2);
                                                                                    state.execute(3);
                                                                                    Object receiver = state.objectValue;
                                                                                    state.execute(3);
                                                                                    Object argument = state.objectValue;
                                                                                    try {
                                                                                        Object[] args = {argument};
                                                                                        byte[] bytes = RequestBody2.table;
                                                                                        byte classKey = (byte) bytes[27];
                                                                                        Object[] classOut = new Object[1];
                                                                                        decodeString((short) 320, classKey, (short) 100, classOut);
                                                                                        Class<?> ownerClass = Class.forName((String) classOut[0]);
                                                                                        byte methodKey = (byte) -bytes[384];
                                                                                        Object[] methodOut = new Object[1];
                                                                                        decodeString((short) 337, methodKey, (short) 78, methodOut);
                                                                                        String methodName = (String) methodOut[0];
                                                                                        Class[] paramTypes = new Class[1];
                                                                                        byte paramKey = (byte) bytes[27];
                                                                                        Object[] paramOut = new Object[1];
                                                                                        decodeString(nameSize, paramKey, (short) 73, paramOut);
                                                                                        paramTypes[0] = Class.forName((String) paramOut[0]);
                                                                                        intResult = (Integer) ownerClass.getMethod(methodName, paramTypes)
                                                                                                .invoke(receiver, args);
                                                                                        break;
                                                                                    } catch (Throwable caught) {
                                                                                        thrown = caught;
                                                                                        cause = thrown.getCause();
                                                                                        if (cause != null) {
                                                                                            break rethrowCause;
                                                                                        }
                                                                                        break rethrowThrown;
                                                                                    }
                                                                                }
                                                                            case -5:
                                                                                {
                                                                                    state.intRegister = 2;
                                                                                    state.execute(2);
                                                                                    state.execute(3);
                                                                                    Class ownerClass = (Class) state.objectValue;
                                                                                    state.execute(3);
                                                                                    result = ownerClass.getDeclaredField((String) state.objectValue);
                                                                                    break haveResult;
                                                                                }
                                                                            case -4:
                                                                                result = "";
                                                                                break haveResult;
                                                                            case -3:
                                                                                {
                                                                                    state.intRegister = 1;
                                                                                    state.execute(2);
                                                                                    state.execute(3);
                                                                                    result = Class.forName((String) state.objectValue);
                                                                                    break haveResult;
                                                                                }
                                                                            case -2:
                                                                                {
                                                                                    byte[] alt = altTable;
                                                                                    byte altKey = (byte) (alt[9] + 1);
                                                                                    byte altFirst = (byte) -alt[9];
                                                                                    Object[] altOut = new Object[1];
                                                                                    decodeAltString(altKey, (byte) altKey, altFirst, altOut);
                                                                                    Object decoded;
                                                                                    try {
                                                                                        decoded = altOut[0];
                                                                                    } catch (Throwable caught) {
                                                                                        error = caught;
                                                                                        break handleError;
                                                                                    }
                                                                                    result = (String) decoded;
                                                                                    break haveResult;
                                                                                }
                                                                            case -1:
                                                                                pc = 37;
                                                                                continue;
                                                                            default:
                                                                                break step;
                                                                        }
                                                                        state.intRegister = intResult;
                                                                        break pushRegister;
                                                                    }
                                                                    state.intRegister = registerValue;
                                                                }
                                                                state.execute(5);
                                                                break step;
                                                            } catch (Throwable caught) {
                                                                error = caught;
                                                                break handleErrorInner;
                                                            }
                                                        }
                                                        Object invoked;
                                                        try {
                                                            Object[] args = new Object[2];
                                                            args[1] = secondArg;
                                                            args[0] = firstArg;
                                                            int keyValue = RequestBody2.tableKey;
                                                            byte[] bytes = RequestBody2.table;
                                                            byte classKey = (byte) bytes[27];
                                                            short classPosition = (short) bytes[374];
                                                            Object[] classOut = new Object[1];
                                                            decodeString((short) (keyValue | 0x120), classKey, classPosition, classOut);
                                                            Class<?> ownerClass = Class.forName((String) classOut[0]);
                                                            byte methodKey = (byte) bytes[45];
                                                            short methodPosition = (short) bytes[4];
                                                            Object[] methodOut = new Object[1];
                                                            decodeString((short) 337, methodKey, methodPosition, methodOut);
                                                            String methodName = (String) methodOut[0];
                                                            Class[] paramTypes = new Class[2];
                                                            byte paramKey = (byte) bytes[27];
                                                            Object[] paramOut = new Object[1];
                                                            decodeString(nameSize, paramKey, (short) 73, paramOut);
                                                            paramTypes[0] = Class.forName((String) paramOut[0]);
                                                            short secondParamPosition = (short) bytes[52];
                                                            Object[] secondParamOut = new Object[1];
                                                            decodeString((short) 324, (byte) (keyValue - 4), secondParamPosition, secondParamOut);
                                                            paramTypes[1] = Class.forName((String) secondParamOut[0]);
                                                            invoked = ownerClass.getMethod(methodName, paramTypes).invoke(target, args);
                                                        } catch (Throwable caught) {
                                                            thrown = caught;
                                                            try {
                                                                cause = thrown.getCause();
                                                                if (cause != null) {
                                                                    break rethrowCause;
                                                                }
                                                                break rethrowThrown;
                                                            } catch (Throwable nested) {
                                                                error = nested;
                                                                break handleErrorInner;
                                                            }
                                                        }
                                                        try {
                                                            state.objectRegister = invoked;
                                                            break resultStored;
                                                        } catch (Throwable caught) {
                                                            error = caught;
                                                            break handleErrorInner;
                                                        }
                                                    }
                                                    try {
                                                        throw cause;
                                                    } catch (Throwable caught) {
                                                        error = caught;
                                                        break handleErrorInner;
                                                    }
                                                }
                                                try {
                                                    throw thrown;
                                                } catch (Throwable caught) {
                                                    error = caught;
                                                    break handleErrorInner;
                                                }
                                            }
                                            int alpha;
                                            try {
                                                alpha = Color.alpha(0);
                                            } catch (Throwable caught) {
                                                error = caught;
                                                break handleError;
                                            }
                                            try {
                                                result = ((Class) ReflectionCache.loadClass((char) alpha,
                                                        52 - KeyEvent.keyCodeFromString(""),
                                                        (ViewConfiguration.getScrollBarSize() >> 8) + 26)).getField("")
                                                        .get(null);
                                            } catch (Throwable caught) {
                                                error = caught;
                                                break handleErrorInner;
                                            }
                                        }
                                        try {
                                            state.objectRegister = result;
                                        } catch (Throwable caught) {
                                            error = caught;
                                            break handleErrorInner;
                                        }
                                    }
                                    try {
                                        state.execute(1);
                                        break step;
                                    } catch (Throwable caught) {
                                        error = caught;
                                    }
                                }
                            }
                            // Program counters inside guarded ranges jump to their error handler; others rethrow.
                            if (nextPc >= 28 && nextPc <= 37 || nextPc >= 56 && nextPc <= 69) {
                                nextPc = 18;
                            } else if (nextPc >= 65 && nextPc <= 69) {
                                nextPc = 55;
                            } else {
                                if (nextPc < 93 || nextPc > 96) {
                                    throw error;
                                }
                                nextPc = 77;
                            }
                            state.objectRegister = error;
                            state.execute(36);
                        }
                        pc = nextPc;
                    }
                }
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

    public static RequestBody2 fromString(@Nullable MediaType contentType, String content) {
        Charset charset = Util.UTF_8;
        if (contentType != null) {
            Charset contentTypeCharset = contentType.charset();
            if (contentTypeCharset == null) {
                contentType = MediaType.parse(new StringBuilder().append(contentType).append("; charset=utf-8").toString());
            } else {
                charset = contentTypeCharset;
            }
        }
        return fromBytes(contentType, content.getBytes(charset));
    }

    public static RequestBody2 fromBytes(@Nullable MediaType contentType, byte[] content) {
        return fromBytesWithLength(contentType, content, content.length);
    }

    static {
        tableKey = 0;
        table = null;
        initAltTable();
        loadTable();
        storedFirst = 0;
        storedSecond = 1;
    }

    /**
     * Decodes a string of (343 - lengthCode) characters from the byte table as running sums of deltas.
     */
    private static void decodeString(short lengthCode, short firstCode, short positionCode, Object[] out) {
        int length = 343 - lengthCode;
        byte[] table = RequestBody2.table;
        int current = 118 - firstCode;
        int position = 494 - positionCode;
        byte[] decoded = new byte[length];
        int last = length - 1;
        int index;
        if (table == null) {
            int nextPosition = position;
            nextPosition++;
            current = last + position - 1;
            position = nextPosition;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            decoded[index] = (byte) current;
            if (index == last) {
                out[0] = new String(decoded, 0);
                return;
            }
            index++;
            byte delta = table[position];
            position++;
            current = current + delta - 1;
        }
    }

    /**
     * Decodes a string from the alternate byte table as running sums of deltas.
     */
    private static void decodeAltString(int lengthCode, int positionCode, short firstCode, Object[] out) {
        int position = positionCode * 17 + 4;
        int first = firstCode + 98;
        byte[] alt = altTable;
        int current = 18 - lengthCode * 17;
        byte[] decoded = new byte[current];
        done: {
            int delta;
            int count;
            int total;
            if (alt == null) {
                delta = first;
                count = 0;
                total = current;
            } else {
                int slot = 0;
                count = slot + 1;
                decoded[slot] = (byte) first;
                if (count == current) {
                    break done;
                }
                delta = alt[position];
                total = current;
                current = first;
            }
            while (true) {
                position++;
                int slot = count;
                current = current + delta + 3;
                count = slot + 1;
                decoded[slot] = (byte) current;
                if (count == total) {
                    break;
                }
                delta = alt[position];
            }
        }
        out[0] = new String(decoded, 0);
    }

    private static RequestBody2 fromBytesWithLength(@Nullable MediaType contentType, byte[] content, int length) {
        Objects.requireNonNull(content, "content == null");
        Util.checkRange(content.length, length);
        return new RequestBody2() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content, 0, length);
            }
        };
    }

    public static void loadTable() {
        try {
            byte[] bytes = new byte[512];
            System.arraycopy(""
                    .getBytes("ISO-8859-1"), 0, bytes, 0, 512);
            table = bytes;
            tableKey = 31;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static void initAltTable() {
        altTable = new byte[]{};
        altSeed = 13;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
