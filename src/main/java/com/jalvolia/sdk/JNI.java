package com.jalvolia.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

final class JNI {
    private static final Map<Object, String> typeNames = new HashMap<>();
    private static int savedA = 0;
    private static int savedB = 1;
    private static byte[] data = null;
    private static int seed = 0;

    static {
        loadTable();
        typeNames.put(Boolean.TYPE, "");
        typeNames.put(Byte.TYPE, "");
        typeNames.put(Character.TYPE, "");
        typeNames.put(Double.TYPE, "");
        typeNames.put(Float.TYPE, "");
        typeNames.put(Integer.TYPE, "");
        typeNames.put(Long.TYPE, "");
        typeNames.put(Short.TYPE, "");
        typeNames.put(Void.TYPE, "");
    }

    public JNI() {}

    private static native void fnm(Class<NativeTarget> target, Class<NativeContext> context);

    private static native void rnm(long handle, String name, String value);

    public static Object invokeWithArgs(
            final Object[] args,
            final int execLen, final int callerHash, final int localHash
    ) {
        return interpret(args);
    }

    public static void loadTable() {
        try {
            final byte[] tmp = new byte[1129];
            final byte[] src = "".getBytes("ISO-8859-1");
            System.arraycopy(src, 0, tmp, 0, 1129);
            data = tmp;
            seed = 'Ê';
        } catch (final Throwable e) {
            throw rethrow(e);
        }
    }

    public static String describeMethod(final Method method) {
        try {
            StackMachine vm = new StackMachine(method);
            short programLength = (short) 260;
            byte[] table = JNI.data;
            byte programKey = (byte) (table[0] + 1);
            Object[] programOut = new Object[1];
            decodeString(programLength, (short) (programLength | 0x89), programKey, programOut);
            String program = (String) programOut[0];
            short argumentLength = (short) table[34];
            byte argumentKey = (byte) (seed & 0x17f);
            Object[] argumentOut = new Object[1];
            decodeString(argumentLength, (short) (argumentLength | 0x5d), argumentKey, argumentOut);
            String argument = (String) argumentOut[0];
            Throwable failure;
            decode: {
                short typeOffset;
                Object[] parts;
                try {
                    Object[] splitArgs = {argument};
                    short classLength = (short) table[392];
                    typeOffset = (short) 93;
                    byte classKey = (byte) table[20];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, typeOffset, classKey, classOut);
                    Class<?> receiverClass = Class.forName((String) classOut[0]);
                    short nameLength = (short) table[4];
                    byte nameKey = (byte) table[89];
                    Object[] nameOut = new Object[1];
                    decodeString(nameLength, (short) (nameLength | 0x68), nameKey, nameOut);
                    String methodName = (String) nameOut[0];
                    Class[] parameterTypes = new Class[1];
                    short typeLength = (short) table[392];
                    byte typeKey = (byte) table[20];
                    Object[] typeOut = new Object[1];
                    decodeString(typeLength, typeOffset, typeKey, typeOut);
                    parameterTypes[0] = Class.forName((String) typeOut[0]);
                    parts = (Object[]) receiverClass.getMethod(methodName, parameterTypes).invoke(program, splitArgs);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }
                // Each part of the decoded program becomes one opcode.
                int[] opcodes = new int[parts.length];
                int index = 0;
                while (true) {
                    if (index < parts.length) {
                        Object part = parts[index];
                        int intValue;
                        try {
                            Object[] parseArgs = {part};
                            byte[] lookup = JNI.data;
                            short parserLength = (short) -lookup[136];
                            byte parserKey = (byte) lookup[20];
                            Object[] parserOut = new Object[1];
                            decodeString(parserLength, (short) (parserLength | 0x60), parserKey, parserOut);
                            Class<?> parserClass = Class.forName((String) parserOut[0]);
                            short parseLength = (short) lookup[8];
                            short parseOffset = (short) (seed & 0x3a0);
                            byte parseKey = (byte) lookup[34];
                            Object[] parseOut = new Object[1];
                            decodeString(parseLength, parseOffset, parseKey, parseOut);
                            String parseName = (String) parseOut[0];
                            Class[] parameterTypes = new Class[1];
                            short typeLength = (short) lookup[392];
                            byte typeKey = (byte) lookup[20];
                            Object[] typeOut = new Object[1];
                            decodeString(typeLength, typeOffset, typeKey, typeOut);
                            parameterTypes[0] = Class.forName((String) typeOut[0]);
                            Object parsed = parserClass.getMethod(parseName, parameterTypes).invoke(null, parseArgs);
                            short valueClassLength = (short) -lookup[136];
                            byte valueClassKey = (byte) lookup[20];
                            Object[] valueClassOut = new Object[1];
                            decodeString(valueClassLength, (short) (valueClassLength | 0x60), valueClassKey, valueClassOut);
                            Class<?> valueClass = Class.forName((String) valueClassOut[0]);
                            short valueLength = (short) lookup[23];
                            byte valueKey = (byte) lookup[25];
                            Object[] valueOut = new Object[1];
                            decodeString(valueLength, (short) 134, valueKey, valueOut);
                            intValue = (Integer) valueClass.getMethod((String) valueOut[0], null).invoke(parsed, null);
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                        opcodes[index] = intValue;
                        index++;
                        continue;
                    }
                    // Runs the opcodes on the stack machine.
                    int pc = 0;
                    while (true) {
                        int next = pc + 1;
                        instruction: {
                            Throwable fault;
                            faultOutside: {
                                faultInside: {
                                    pushed: {
                                        Object value;
                                        storeValue: {
                                            Throwable error;
                                            throwError: {
                                                Throwable cause;
                                                throwCause: {
                                                    callSecondAccessor: {
                                                        Object result;
                                                        storeResult: {
                                                            callFirstAccessor: {
                                                                try {
                                                                    Object pushValue;
                                                                    switch (vm.execute(opcodes[pc])) {
                                                                        case -30:
                                                                            pc = 76;
                                                                            continue;
                                                                        case -29:
                                                                            {
                                                                                vm.execute(37);
                                                                                if (vm.condition != 21) {
                                                                                    pc = 37;
                                                                                    continue;
                                                                                }
                                                                                pc = 65;
                                                                                continue;
                                                                            }
                                                                        case -28:
                                                                            pc = 71;
                                                                            continue;
                                                                        case -27:
                                                                            {
                                                                                vm.execute(37);
                                                                                if (vm.condition != 8) {
                                                                                    pc = 24;
                                                                                    continue;
                                                                                }
                                                                                pc = 14;
                                                                                continue;
                                                                            }
                                                                        case -26:
                                                                            {
                                                                                vm.execute(35);
                                                                                throw (Throwable) vm.result;
                                                                            }
                                                                        case -25:
                                                                            pc = 77;
                                                                            continue;
                                                                        case -24:
                                                                            pc = 79;
                                                                            continue;
                                                                        case -23:
                                                                            {
                                                                                vm.execute(16);
                                                                                if (vm.condition == 0) {
                                                                                    pc = 63;
                                                                                    continue;
                                                                                }
                                                                                break instruction;
                                                                            }
                                                                        case -22:
                                                                            pc = 39;
                                                                            continue;
                                                                        case -21:
                                                                            pc = 54;
                                                                            continue;
                                                                        case -20:
                                                                            {
                                                                                vm.execute(16);
                                                                                if (vm.condition == 0) {
                                                                                    pc = 53;
                                                                                    continue;
                                                                                }
                                                                                break instruction;
                                                                            }
                                                                        case -19:
                                                                            {
                                                                                vm.operand = 1;
                                                                                vm.execute(3);
                                                                                vm.execute(14);
                                                                                savedA = vm.condition;
                                                                                break instruction;
                                                                            }
                                                                        case -18:
                                                                            {
                                                                                vm.operand = JNI.savedB;
                                                                                vm.execute(10);
                                                                                break instruction;
                                                                            }
                                                                        case -17:
                                                                            {
                                                                                vm.execute(35);
                                                                                return (String) vm.result;
                                                                            }
                                                                        case -16:
                                                                            pc = 1;
                                                                            continue;
                                                                        case -15:
                                                                            pc = 55;
                                                                            continue;
                                                                        case -14:
                                                                            {
                                                                                vm.operand = 1;
                                                                                vm.execute(3);
                                                                                vm.execute(5);
                                                                                value = vm.result.toString();
                                                                                break storeValue;
                                                                            }
                                                                        case -13:
                                                                            break callSecondAccessor;
                                                                        case -12:
                                                                            {
                                                                                vm.operand = 2;
                                                                                vm.execute(3);
                                                                                vm.execute(5);
                                                                                Object target = vm.result;
                                                                                vm.execute(14);
                                                                                char ch = (char) vm.condition;
                                                                                try {
                                                                                    Object[] callArgs = {ch};
                                                                                    byte[] lookup = JNI.data;
                                                                                    short ownerLength = (short) -lookup[137];
                                                                                    byte ownerKey = (byte) lookup[20];
                                                                                    Object[] ownerOut = new Object[1];
                                                                                    decodeString(ownerLength, (short) 657, ownerKey, ownerOut);
                                                                                    Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                                    short nameLength = (short) lookup[6];
                                                                                    byte nameKey = (byte) lookup[99];
                                                                                    Object[] nameOut = new Object[1];
                                                                                    decodeString(nameLength, (short) (nameLength | 0x2b2), nameKey, nameOut);
                                                                                    result = ownerClass.getMethod((String) nameOut[0], char.class)
                                                                                            .invoke(target, callArgs);
                                                                                    break storeResult;
                                                                                } catch (Throwable t) {
                                                                                    error = t;
                                                                                    cause = error.getCause();
                                                                                    if (cause != null) {
                                                                                        break throwCause;
                                                                                    }
                                                                                    break throwError;
                                                                                }
                                                                            }
                                                                        case -11:
                                                                            pc = 43;
                                                                            continue;
                                                                        case -10:
                                                                            {
                                                                                vm.operand = 2;
                                                                                vm.execute(3);
                                                                                vm.execute(5);
                                                                                Object target = vm.result;
                                                                                vm.execute(5);
                                                                                Object argumentValue = vm.result;
                                                                                try {
                                                                                    Object[] callArgs = {argumentValue};
                                                                                    byte[] lookup = JNI.data;
                                                                                    short ownerLength = (short) -lookup[137];
                                                                                    byte ownerKey = (byte) lookup[20];
                                                                                    Object[] ownerOut = new Object[1];
                                                                                    decodeString(ownerLength, (short) 657, ownerKey, ownerOut);
                                                                                    Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                                    short nameLength = (short) lookup[6];
                                                                                    byte nameKey = (byte) lookup[99];
                                                                                    Object[] nameOut = new Object[1];
                                                                                    decodeString(nameLength, (short) (nameLength | 0x2b2), nameKey, nameOut);
                                                                                    String methodName = (String) nameOut[0];
                                                                                    Class[] parameterTypes = new Class[1];
                                                                                    short typeLength = (short) lookup[392];
                                                                                    byte typeKey = (byte) lookup[20];
                                                                                    Object[] typeOut = new Object[1];
                                                                                    decodeString(typeLength, typeOffset, typeKey, typeOut);
                                                                                    parameterTypes[0] = Class.forName((String) typeOut[0]);
                                                                                    result = ownerClass.getMethod(methodName, parameterTypes).invoke(target, callArgs);
                                                                                    break storeResult;
                                                                                } catch (Throwable t) {
                                                                                    error = t;
                                                                                    cause = error.getCause();
                                                                                    if (cause != null) {
                                                                                        break throwCause;
                                                                                    }
                                                                                    break throwError;
                                                                                }
                                                                            }
                                                                        case -9:
                                                                            {
                                                                                vm.operand = 1;
                                                                                vm.execute(3);
                                                                                vm.execute(5);
                                                                                result = (String) invokeWithArgs(new Object[]{(Class) vm.result},
                                                                                        202783572, -202783572,
                                                                                        (int) System.currentTimeMillis());
                                                                                break storeResult;
                                                                            }
                                                                        case -8:
                                                                            pc = 72;
                                                                            continue;
                                                                        case -7:
                                                                            pc = 74;
                                                                            continue;
                                                                        case -6:
                                                                            {
                                                                                vm.execute(46);
                                                                                if (vm.condition == 0) {
                                                                                    pc = 13;
                                                                                    continue;
                                                                                }
                                                                                break instruction;
                                                                            }
                                                                        case -5:
                                                                            pc = 9;
                                                                            continue;
                                                                        case -4:
                                                                            break callFirstAccessor;
                                                                        case -3:
                                                                            {
                                                                                vm.operand = 1;
                                                                                vm.execute(3);
                                                                                vm.execute(5);
                                                                                Object target = vm.result;
                                                                                try {
                                                                                    Object[] callArgs = {target};
                                                                                    byte[] lookup = JNI.data;
                                                                                    short ownerLength = (short) -lookup[137];
                                                                                    byte ownerKey = (byte) lookup[20];
                                                                                    Object[] ownerOut = new Object[1];
                                                                                    decodeString(ownerLength, (short) 657, ownerKey, ownerOut);
                                                                                    Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                                    Class[] parameterTypes = new Class[1];
                                                                                    short typeLength = (short) lookup[392];
                                                                                    byte typeKey = (byte) lookup[20];
                                                                                    Object[] typeOut = new Object[1];
                                                                                    decodeString(typeLength, typeOffset, typeKey, typeOut);
                                                                                    parameterTypes[0] = Class.forName((String) typeOut[0]);
                                                                                    pushValue = ownerClass.getDeclaredConstructor(parameterTypes)
                                                                                            .newInstance(callArgs);
                                                                                    break;
                                                                                } catch (Throwable t) {
                                                                                    error = t;
                                                                                    cause = error.getCause();
                                                                                    if (cause != null) {
                                                                                        break throwCause;
                                                                                    }
                                                                                    break throwError;
                                                                                }
                                                                            }
                                                                        case -2:
                                                                            pushValue = "(";
                                                                            break;
                                                                        case -1:
                                                                            pc = 33;
                                                                            continue;
                                                                        default:
                                                                            break instruction;
                                                                    }
                                                                    vm.input = pushValue;
                                                                    break pushed;
                                                                } catch (Throwable t) {
                                                                    fault = t;
                                                                    break faultInside;
                                                                }
                                                            }
                                                            Object target;
                                                            try {
                                                                vm.operand = 1;
                                                                vm.execute(3);
                                                                vm.execute(5);
                                                                target = vm.result;
                                                            } catch (Throwable t) {
                                                                fault = t;
                                                                break faultOutside;
                                                            }
                                                            try {
                                                                byte[] lookup = JNI.data;
                                                                short ownerLength = (short) lookup[138];
                                                                byte ownerKey = (byte) lookup[20];
                                                                Object[] ownerOut = new Object[1];
                                                                decodeString(ownerLength, (short) 368, ownerKey, ownerOut);
                                                                Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                short nameLength = (short) -lookup[136];
                                                                byte nameKey = (byte) lookup[392];
                                                                Object[] nameOut = new Object[1];
                                                                decodeString(nameLength, (short) 679, nameKey, nameOut);
                                                                result = ownerClass.getMethod((String) nameOut[0], null).invoke(target, null);
                                                            } catch (Throwable t) {
                                                                error = t;
                                                                try {
                                                                    cause = error.getCause();
                                                                    if (cause != null) {
                                                                        break throwCause;
                                                                    }
                                                                    break throwError;
                                                                } catch (Throwable inner) {
                                                                    fault = inner;
                                                                    break faultInside;
                                                                }
                                                            }
                                                        }
                                                        try {
                                                            vm.input = result;
                                                            break pushed;
                                                        } catch (Throwable t) {
                                                            fault = t;
                                                            break faultInside;
                                                        }
                                                    }
                                                    Object target;
                                                    try {
                                                        vm.operand = 1;
                                                        vm.execute(3);
                                                        vm.execute(5);
                                                        target = vm.result;
                                                    } catch (Throwable t) {
                                                        fault = t;
                                                        break faultOutside;
                                                    }
                                                    try {
                                                        byte[] lookup = JNI.data;
                                                        short ownerLength = (short) lookup[138];
                                                        byte ownerKey = (byte) lookup[20];
                                                        Object[] ownerOut = new Object[1];
                                                        decodeString(ownerLength, (short) 368, ownerKey, ownerOut);
                                                        Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                        short nameLength = (short) lookup[20];
                                                        byte nameKey = (byte) lookup[392];
                                                        Object[] nameOut = new Object[1];
                                                        decodeString(nameLength, (short) (nameLength | 0x2b0), nameKey, nameOut);
                                                        value = ownerClass.getMethod((String) nameOut[0], null).invoke(target, null);
                                                        break storeValue;
                                                    } catch (Throwable t) {
                                                        error = t;
                                                        try {
                                                            cause = error.getCause();
                                                            if (cause == null) {
                                                                break throwError;
                                                            }
                                                        } catch (Throwable inner) {
                                                            fault = inner;
                                                            break faultInside;
                                                        }
                                                    }
                                                }
                                                try {
                                                    throw cause;
                                                } catch (Throwable t) {
                                                    fault = t;
                                                    break faultInside;
                                                }
                                            }
                                            try {
                                                throw error;
                                            } catch (Throwable t) {
                                                fault = t;
                                                break faultInside;
                                            }
                                        }
                                        try {
                                            vm.input = value;
                                        } catch (Throwable t) {
                                            fault = t;
                                            break faultInside;
                                        }
                                    }
                                    try {
                                        vm.execute(29);
                                        break instruction;
                                    } catch (Throwable t) {
                                        fault = t;
                                    }
                                }
                            }
                            if (next < 66 || next > 71) {
                                throw fault;
                            }
                            next = 64;
                            vm.input = fault;
                            vm.execute(40);
                        }
                        pc = next;
                    }
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a string of {@code length + 1} characters from the table, starting at {@code offset},
     * and stores it in {@code out[0]}.
     */
    private static void decodeString(short length, int offset, int key, Object[] out) {
        byte[] table = JNI.data;
        int current = 118 - key;
        int size = length + 1;
        int position = offset + 4;
        byte[] bytes = new byte[size];
        int last = size - 1;
        int index;
        if (table == null) {
            index = 0;
            current = last + current;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) current;
            if (index == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            byte step = table[position];
            index++;
            current += step;
        }
    }

    private static Object interpret(Object[] args) {
        try {
            Class type = (Class) args[0];
            StackMachine vm = new StackMachine(type);
            byte[] table = JNI.data;
            byte programKey = (byte) (table[0] + 1);
            Object[] programOut = new Object[1];
            decodeString((short) 377, (short) 712, programKey, programOut);
            String program = (String) programOut[0];
            short argumentLength = (short) table[34];
            byte argumentKey = (byte) (seed & 0x17f);
            Object[] argumentOut = new Object[1];
            decodeString(argumentLength, (short) (argumentLength | 0x5d), argumentKey, argumentOut);
            String argument = (String) argumentOut[0];
            Throwable failure;
            decode: {
                short typeOffset;
                Object[] parts;
                try {
                    Object[] splitArgs = {argument};
                    short classLength = (short) table[392];
                    typeOffset = (short) 93;
                    byte classKey = (byte) table[20];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, typeOffset, classKey, classOut);
                    Class<?> receiverClass = Class.forName((String) classOut[0]);
                    short nameLength = (short) table[4];
                    byte nameKey = (byte) table[89];
                    Object[] nameOut = new Object[1];
                    decodeString(nameLength, (short) (nameLength | 0x68), nameKey, nameOut);
                    String methodName = (String) nameOut[0];
                    Class[] parameterTypes = new Class[1];
                    short typeLength = (short) table[392];
                    byte typeKey = (byte) table[20];
                    Object[] typeOut = new Object[1];
                    decodeString(typeLength, typeOffset, typeKey, typeOut);
                    parameterTypes[0] = Class.forName((String) typeOut[0]);
                    parts = (Object[]) receiverClass.getMethod(methodName, parameterTypes).invoke(program, splitArgs);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }
                // Each part of the decoded program becomes one opcode.
                int[] opcodes = new int[parts.length];
                int index = 0;
                while (true) {
                    if (index < parts.length) {
                        Object part = parts[index];
                        int intValue;
                        try {
                            Object[] parseArgs = {part};
                            byte[] lookup = JNI.data;
                            short parserLength = (short) -lookup[136];
                            byte parserKey = (byte) lookup[20];
                            Object[] parserOut = new Object[1];
                            decodeString(parserLength, (short) (parserLength | 0x60), parserKey, parserOut);
                            Class<?> parserClass = Class.forName((String) parserOut[0]);
                            short parseLength = (short) lookup[8];
                            short parseOffset = (short) (seed & 0x3a0);
                            byte parseKey = (byte) lookup[34];
                            Object[] parseOut = new Object[1];
                            decodeString(parseLength, parseOffset, parseKey, parseOut);
                            String parseName = (String) parseOut[0];
                            Class[] parameterTypes = new Class[1];
                            short typeLength = (short) lookup[392];
                            byte typeKey = (byte) lookup[20];
                            Object[] typeOut = new Object[1];
                            decodeString(typeLength, typeOffset, typeKey, typeOut);
                            parameterTypes[0] = Class.forName((String) typeOut[0]);
                            Object parsed = parserClass.getMethod(parseName, parameterTypes).invoke(null, parseArgs);
                            short valueClassLength = (short) -lookup[136];
                            byte valueClassKey = (byte) lookup[20];
                            Object[] valueClassOut = new Object[1];
                            decodeString(valueClassLength, (short) (valueClassLength | 0x60), valueClassKey, valueClassOut);
                            Class<?> valueClass = Class.forName((String) valueClassOut[0]);
                            short valueLength = (short) lookup[23];
                            byte valueKey = (byte) lookup[25];
                            Object[] valueOut = new Object[1];
                            decodeString(valueLength, (short) 134, valueKey, valueOut);
                            intValue = (Integer) valueClass.getMethod((String) valueOut[0], null).invoke(parsed, null);
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                        opcodes[index] = intValue;
                        index++;
                        continue;
                    }
                    // Runs the opcodes on the stack machine.
                    int pc = 0;
                    while (true) {
                        int next = pc + 1;
                        instruction: {
                            Throwable fault;
                            faultOutside: {
                                faultInside: {
                                    pushed: {
                                        Throwable error;
                                        throwError: {
                                            Throwable cause;
                                            throwCause: {
                                                callWithChar: {
                                                    Object value;
                                                    storeValue: {
                                                        faultAfterCall: {
                                                            callWithObject: {
                                                                Object result;
                                                                storeResult: {
                                                                    loadTypeNames: {
                                                                        jumpForward: {
                                                                            jumpEnd: {
                                                                                branchIfZero: {
                                                                                    pushInt: {
                                                                                        checkPrimitive: {
                                                                                            returnResult: {
                                                                                                toText: {
                                                                                                Object target;
                                                                                                Object argumentValue;
                                                                                                callWithArgument: {
                                                                                                try {
                                                                                                Object pushValue;
                                                                                                int number;
                                                                                                switch (vm.execute(opcodes[pc])) {
                                                                                                case -46:
                                                                                                pc = 107;
                                                                                                continue;
                                                                                                case -45:
                                                                                                {
                                                                                                vm.execute(37);
                                                                                                if (vm.condition != 4) {
                                                                                                pc = 26;
                                                                                                continue;
                                                                                                }
                                                                                                pc = 59;
                                                                                                continue;
                                                                                                }
                                                                                                case -44:
                                                                                                pc = 102;
                                                                                                continue;
                                                                                                case -43:
                                                                                                {
                                                                                                vm.execute(37);
                                                                                                if (vm.condition != 0) {
                                                                                                pc = 43;
                                                                                                continue;
                                                                                                }
                                                                                                pc = 54;
                                                                                                continue;
                                                                                                }
                                                                                                case -42:
                                                                                                pc = 97;
                                                                                                continue;
                                                                                                case -41:
                                                                                                {
                                                                                                vm.execute(37);
                                                                                                if (vm.condition != 0) {
                                                                                                pc = 1;
                                                                                                continue;
                                                                                                }
                                                                                                pc = 90;
                                                                                                continue;
                                                                                                }
                                                                                                case -40:
                                                                                                {
                                                                                                vm.execute(16);
                                                                                                if (vm.condition == 0) {
                                                                                                pc = 96;
                                                                                                continue;
                                                                                                }
                                                                                                break instruction;
                                                                                                }
                                                                                                case -39:
                                                                                                pc = 98;
                                                                                                continue;
                                                                                                case -38:
                                                                                                pc = 100;
                                                                                                continue;
                                                                                                case -37:
                                                                                                {
                                                                                                vm.execute(19);
                                                                                                if (vm.condition == 0) {
                                                                                                pc = 88;
                                                                                                continue;
                                                                                                }
                                                                                                break instruction;
                                                                                                }
                                                                                                case -36:
                                                                                                pc = 21;
                                                                                                continue;
                                                                                                case -35:
                                                                                                pc = 70;
                                                                                                continue;
                                                                                                case -34:
                                                                                                {
                                                                                                vm.execute(19);
                                                                                                if (vm.condition == 0) {
                                                                                                pc = 68;
                                                                                                continue;
                                                                                                }
                                                                                                break instruction;
                                                                                                }
                                                                                                case -33:
                                                                                                {
                                                                                                vm.operand = 1;
                                                                                                vm.execute(3);
                                                                                                vm.execute(5);
                                                                                                number = vm.result.hashCode();
                                                                                                vm.operand = number;
                                                                                                break pushInt;
                                                                                                }
                                                                                                case -32:
                                                                                                {
                                                                                                vm.execute(35);
                                                                                                throw (Throwable) vm.result;
                                                                                                }
                                                                                                case -31:
                                                                                                pc = 103;
                                                                                                continue;
                                                                                                case -30:
                                                                                                pc = 105;
                                                                                                continue;
                                                                                                case -29:
                                                                                                {
                                                                                                vm.execute(19);
                                                                                                if (vm.condition == 0) {
                                                                                                pc = 52;
                                                                                                continue;
                                                                                                }
                                                                                                break instruction;
                                                                                                }
                                                                                                case -28:
                                                                                                {
                                                                                                vm.operand = 1;
                                                                                                vm.execute(3);
                                                                                                vm.execute(14);
                                                                                                JNI.savedB = vm.condition;
                                                                                                break instruction;
                                                                                                }
                                                                                                case -27:
                                                                                                number = savedA;
                                                                                                vm.operand = number;
                                                                                                break pushInt;
                                                                                                case -26:
                                                                                                pc = 79;
                                                                                                continue;
                                                                                                case -25:
                                                                                                pc = 45;
                                                                                                continue;
                                                                                                case -24:
                                                                                                break callWithChar;
                                                                                                case -23:
                                                                                                {
                                                                                                vm.operand = 3;
                                                                                                vm.execute(3);
                                                                                                vm.execute(5);
                                                                                                Object receiver = vm.result;
                                                                                                vm.execute(14);
                                                                                                char first = (char) vm.condition;
                                                                                                vm.execute(14);
                                                                                                char second = (char) vm.condition;
                                                                                                try {
                                                                                                Object[] callArgs = new Object[2];
                                                                                                callArgs[1] = second;
                                                                                                callArgs[0] = first;
                                                                                                byte[] lookup = JNI.data;
                                                                                                short ownerLength = (short) lookup[392];
                                                                                                byte ownerKey = (byte) lookup[20];
                                                                                                Object[] ownerOut = new Object[1];
                                                                                                decodeString(ownerLength, typeOffset, ownerKey, ownerOut);
                                                                                                Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                                                short nameLength = (short) lookup[8];
                                                                                                byte nameKey = (byte) lookup[4];
                                                                                                Object[] nameOut = new Object[1];
                                                                                                decodeString(nameLength, (short) (nameLength | 0x458), nameKey, nameOut);
                                                                                                String methodName = (String) nameOut[0];
                                                                                                Class[] parameterTypes = new Class[2];
                                                                                                parameterTypes[1] = parameterTypes[0] = char.class;
                                                                                                value = ownerClass.getMethod(methodName, parameterTypes).invoke(receiver, callArgs);
                                                                                                break storeValue;
                                                                                                } catch (Throwable t) {
                                                                                                error = t;
                                                                                                cause = error.getCause();
                                                                                                if (cause != null) {
                                                                                                break throwCause;
                                                                                                }
                                                                                                break throwError;
                                                                                                }
                                                                                                }
                                                                                                case -22:
                                                                                                {
                                                                                                vm.operand = 1;
                                                                                                vm.execute(3);
                                                                                                vm.execute(5);
                                                                                                value = ((Class) vm.result).getName();
                                                                                                break storeValue;
                                                                                                }
                                                                                                case -21:
                                                                                                value = "";
                                                                                                break storeValue;
                                                                                                case -20:
                                                                                                pc = 41;
                                                                                                continue;
                                                                                                case -19:
                                                                                                {
                                                                                                vm.operand = 1;
                                                                                                vm.execute(3);
                                                                                                vm.execute(5);
                                                                                                value = vm.result;
                                                                                                break storeValue;
                                                                                                }
                                                                                                case -18:
                                                                                                break callWithObject;
                                                                                                case -17:
                                                                                                break loadTypeNames;
                                                                                                case -16:
                                                                                                break jumpForward;
                                                                                                case -15:
                                                                                                break jumpEnd;
                                                                                                case -14:
                                                                                                break branchIfZero;
                                                                                                case -13:
                                                                                                break checkPrimitive;
                                                                                                case -12:
                                                                                                break returnResult;
                                                                                                case -11:
                                                                                                break toText;
                                                                                                case -10:
                                                                                                {
                                                                                                vm.operand = 2;
                                                                                                vm.execute(3);
                                                                                                vm.execute(5);
                                                                                                target = vm.result;
                                                                                                vm.execute(5);
                                                                                                argumentValue = vm.result;
                                                                                                break callWithArgument;
                                                                                                }
                                                                                                case -9:
                                                                                                {
                                                                                                vm.operand = 1;
                                                                                                vm.execute(3);
                                                                                                vm.execute(5);
                                                                                                pushValue = (String) invokeWithArgs(new Object[]{(Class) vm.result},
                                                                                                        202783572, -202783572,
                                                                                                        (int) System.currentTimeMillis());
                                                                                                break;
                                                                                                }
                                                                                                case -8:
                                                                                                {
                                                                                                vm.operand = 1;
                                                                                                vm.execute(3);
                                                                                                vm.execute(5);
                                                                                                Object receiver = vm.result;
                                                                                                try {
                                                                                                Object[] callArgs = {receiver};
                                                                                                byte[] lookup = JNI.data;
                                                                                                short ownerLength = (short) -lookup[137];
                                                                                                byte ownerKey = (byte) lookup[20];
                                                                                                Object[] ownerOut = new Object[1];
                                                                                                decodeString(ownerLength, (short) 657, ownerKey, ownerOut);
                                                                                                Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                                                Class[] parameterTypes = new Class[1];
                                                                                                short typeLength = (short) lookup[392];
                                                                                                byte typeKey = (byte) lookup[20];
                                                                                                Object[] typeOut = new Object[1];
                                                                                                decodeString(typeLength, typeOffset, typeKey, typeOut);
                                                                                                parameterTypes[0] = Class.forName((String) typeOut[0]);
                                                                                                pushValue = ownerClass.getDeclaredConstructor(parameterTypes)
                                                                                                        .newInstance(callArgs);
                                                                                                break;
                                                                                                } catch (Throwable t) {
                                                                                                error = t;
                                                                                                cause = error.getCause();
                                                                                                if (cause != null) {
                                                                                                break throwCause;
                                                                                                }
                                                                                                break throwError;
                                                                                                }
                                                                                                }
                                                                                                case -7:
                                                                                                pushValue = "[";
                                                                                                break;
                                                                                                case -6:
                                                                                                {
                                                                                                vm.operand = 1;
                                                                                                vm.execute(3);
                                                                                                vm.execute(5);
                                                                                                pushValue = ((Class) vm.result).getComponentType();
                                                                                                break;
                                                                                                }
                                                                                                case -5:
                                                                                                pc = 16;
                                                                                                continue;
                                                                                                case -4:
                                                                                                pc = 6;
                                                                                                continue;
                                                                                                case -3:
                                                                                                {
                                                                                                vm.execute(16);
                                                                                                if (vm.condition == 0) {
                                                                                                pc = 5;
                                                                                                continue;
                                                                                                }
                                                                                                break instruction;
                                                                                                }
                                                                                                case -2:
                                                                                                {
                                                                                                vm.operand = 1;
                                                                                                vm.execute(3);
                                                                                                vm.execute(5);
                                                                                                vm.operand = ((Class) vm.result).isArray() ? 1 : 0;
                                                                                                break pushInt;
                                                                                                }
                                                                                                case -1:
                                                                                                pc = 37;
                                                                                                continue;
                                                                                                default:
                                                                                                break instruction;
                                                                                                }
                                                                                                vm.input = pushValue;
                                                                                                break pushed;
                                                                                                } catch (Throwable t) {
                                                                                                fault = t;
                                                                                                break faultInside;
                                                                                                }
                                                                                                }
                                                                                                try {
                                                                                                Object[] callArgs = {argumentValue};
                                                                                                byte[] lookup = JNI.data;
                                                                                                short ownerLength = (short) -lookup[137];
                                                                                                byte ownerKey = (byte) lookup[20];
                                                                                                Object[] ownerOut = new Object[1];
                                                                                                decodeString(ownerLength, (short) 657, ownerKey, ownerOut);
                                                                                                Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                                                short nameLength = (short) lookup[6];
                                                                                                byte nameKey = (byte) lookup[99];
                                                                                                Object[] nameOut = new Object[1];
                                                                                                decodeString(nameLength, (short) (nameLength | 0x2b2), nameKey, nameOut);
                                                                                                String methodName = (String) nameOut[0];
                                                                                                Class[] parameterTypes = new Class[1];
                                                                                                short typeLength = (short) lookup[392];
                                                                                                byte typeKey = (byte) lookup[20];
                                                                                                Object[] typeOut = new Object[1];
                                                                                                decodeString(typeLength, typeOffset, typeKey, typeOut);
                                                                                                parameterTypes[0] = Class.forName((String) typeOut[0]);
                                                                                                result = ownerClass.getMethod(methodName, parameterTypes).invoke(target, callArgs);
                                                                                                break storeResult;
                                                                                                } catch (Throwable t) {
                                                                                                error = t;
                                                                                                try {
                                                                                                cause = error.getCause();
                                                                                                if (cause != null) {
                                                                                                break throwCause;
                                                                                                }
                                                                                                break throwError;
                                                                                                } catch (Throwable inner) {
                                                                                                fault = inner;
                                                                                                break faultAfterCall;
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                try {
                                                                                                vm.operand = 1;
                                                                                                vm.execute(3);
                                                                                                vm.execute(5);
                                                                                                result = vm.result.toString();
                                                                                                break storeResult;
                                                                                                } catch (Throwable t) {
                                                                                                fault = t;
                                                                                                break faultAfterCall;
                                                                                                }
                                                                                            }
                                                                                            try {
                                                                                                vm.execute(35);
                                                                                                return (String) vm.result;
                                                                                            } catch (Throwable t) {
                                                                                                fault = t;
                                                                                                break faultAfterCall;
                                                                                            }
                                                                                        }
                                                                                        try {
                                                                                            vm.operand = 1;
                                                                                            vm.execute(3);
                                                                                            vm.execute(5);
                                                                                            vm.operand = ((Class) vm.result).isPrimitive() ? 1 : 0;
                                                                                        } catch (Throwable t) {
                                                                                            fault = t;
                                                                                            break faultAfterCall;
                                                                                        }
                                                                                    }
                                                                                    try {
                                                                                        vm.execute(10);
                                                                                        break instruction;
                                                                                    } catch (Throwable t) {
                                                                                        fault = t;
                                                                                        break faultInside;
                                                                                    }
                                                                                }
                                                                                try {
                                                                                    vm.execute(16);
                                                                                } catch (Throwable t) {
                                                                                    fault = t;
                                                                                    break faultOutside;
                                                                                }
                                                                                try {
                                                                                    if (vm.condition == 0) {
                                                                                        pc = 20;
                                                                                        continue;
                                                                                    }
                                                                                    break instruction;
                                                                                } catch (Throwable t) {
                                                                                    fault = t;
                                                                                    break faultAfterCall;
                                                                                }
                                                                            }
                                                                            try {
                                                                                pc = 110;
                                                                                continue;
                                                                            } catch (Throwable t) {
                                                                                fault = t;
                                                                                break faultAfterCall;
                                                                            }
                                                                        }
                                                                        try {
                                                                            pc = 108;
                                                                            continue;
                                                                        } catch (Throwable t) {
                                                                            fault = t;
                                                                            break faultAfterCall;
                                                                        }
                                                                    }
                                                                    try {
                                                                        result = typeNames;
                                                                    } catch (Throwable t) {
                                                                        fault = t;
                                                                        break faultAfterCall;
                                                                    }
                                                                }
                                                                try {
                                                                    vm.input = result;
                                                                    break pushed;
                                                                } catch (Throwable t) {
                                                                    fault = t;
                                                                    break faultAfterCall;
                                                                }
                                                            }
                                                            Object target;
                                                            Object argumentValue;
                                                            try {
                                                                vm.operand = 2;
                                                                vm.execute(3);
                                                                vm.execute(5);
                                                                target = vm.result;
                                                                vm.execute(5);
                                                                argumentValue = vm.result;
                                                            } catch (Throwable t) {
                                                                fault = t;
                                                                break faultAfterCall;
                                                            }
                                                            try {
                                                                Object[] callArgs = {argumentValue};
                                                                byte[] lookup = JNI.data;
                                                                short ownerLength = (short) lookup[20];
                                                                byte ownerKey = (byte) lookup[20];
                                                                Object[] ownerOut = new Object[1];
                                                                decodeString(ownerLength, (short) 1089, ownerKey, ownerOut);
                                                                Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                short nameLength = (short) lookup[40];
                                                                byte nameKey = (byte) lookup[392];
                                                                Object[] nameOut = new Object[1];
                                                                decodeString(nameLength, (short) 1101, nameKey, nameOut);
                                                                String methodName = (String) nameOut[0];
                                                                Class[] parameterTypes = new Class[1];
                                                                short typeLength = (short) lookup[392];
                                                                byte typeKey = (byte) lookup[20];
                                                                Object[] typeOut = new Object[1];
                                                                decodeString(typeLength, (short) (typeLength | 0x440), typeKey, typeOut);
                                                                parameterTypes[0] = Class.forName((String) typeOut[0]);
                                                                value = ownerClass.getMethod(methodName, parameterTypes).invoke(target, callArgs);
                                                                break storeValue;
                                                            } catch (Throwable t) {
                                                                error = t;
                                                                try {
                                                                    cause = error.getCause();
                                                                    if (cause != null) {
                                                                        break throwCause;
                                                                    }
                                                                    break throwError;
                                                                } catch (Throwable inner) {
                                                                    fault = inner;
                                                                }
                                                            }
                                                        }
                                                        break faultOutside;
                                                    }
                                                    try {
                                                        vm.input = value;
                                                        break pushed;
                                                    } catch (Throwable t) {
                                                        fault = t;
                                                        break faultInside;
                                                    }
                                                }
                                                Object target;
                                                char ch;
                                                try {
                                                    vm.operand = 2;
                                                    vm.execute(3);
                                                    vm.execute(5);
                                                    target = vm.result;
                                                    vm.execute(14);
                                                    ch = (char) vm.condition;
                                                } catch (Throwable t) {
                                                    fault = t;
                                                    break faultOutside;
                                                }
                                                Object value;
                                                try {
                                                    Object[] callArgs = {ch};
                                                    byte[] lookup = JNI.data;
                                                    short ownerLength = (short) -lookup[137];
                                                    byte ownerKey = (byte) lookup[20];
                                                    Object[] ownerOut = new Object[1];
                                                    decodeString(ownerLength, (short) 657, ownerKey, ownerOut);
                                                    Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                    short nameLength = (short) lookup[6];
                                                    byte nameKey = (byte) lookup[99];
                                                    Object[] nameOut = new Object[1];
                                                    decodeString(nameLength, (short) (nameLength | 0x2b2), nameKey, nameOut);
                                                    value = ownerClass.getMethod((String) nameOut[0], char.class).invoke(target, callArgs);
                                                } catch (Throwable t) {
                                                    error = t;
                                                    try {
                                                        cause = error.getCause();
                                                        if (cause != null) {
                                                            break throwCause;
                                                        }
                                                        break throwError;
                                                    } catch (Throwable inner) {
                                                        fault = inner;
                                                        break faultInside;
                                                    }
                                                }
                                                try {
                                                    vm.input = value;
                                                    break pushed;
                                                } catch (Throwable t) {
                                                    fault = t;
                                                    break faultInside;
                                                }
                                            }
                                            try {
                                                throw cause;
                                            } catch (Throwable t) {
                                                fault = t;
                                                break faultInside;
                                            }
                                        }
                                        try {
                                            throw error;
                                        } catch (Throwable t) {
                                            fault = t;
                                            break faultInside;
                                        }
                                    }
                                    try {
                                        vm.execute(29);
                                        break instruction;
                                    } catch (Throwable t) {
                                        fault = t;
                                    }
                                }
                            }
                            if (next >= 55 && next <= 59) {
                                next = 53;
                            } else if (next >= 74 && next <= 79) {
                                next = 69;
                            } else {
                                if (next < 92 || next > 97) {
                                    throw fault;
                                }
                                next = 89;
                            }
                            vm.input = fault;
                            vm.execute(40);
                        }
                        pc = next;
                    }
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static void bindMethod(long handle, Method method) {
        try {
            StackMachine vm = new StackMachine(handle, method);
            byte[] table = JNI.data;
            byte programKey = (byte) (table[0] + 1);
            Object[] programOut = new Object[1];
            decodeString((short) 137, (short) 231, programKey, programOut);
            String program = (String) programOut[0];
            short argumentLength = (short) table[34];
            byte argumentKey = (byte) (seed & 0x17f);
            Object[] argumentOut = new Object[1];
            decodeString(argumentLength, (short) (argumentLength | 0x5d), argumentKey, argumentOut);
            String argument = (String) argumentOut[0];
            Throwable failure;
            decode: {
                short typeOffset;
                Object[] parts;
                try {
                    Object[] splitArgs = {argument};
                    short classLength = (short) table[392];
                    typeOffset = (short) 93;
                    byte classKey = (byte) table[20];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, typeOffset, classKey, classOut);
                    Class<?> receiverClass = Class.forName((String) classOut[0]);
                    short nameLength = (short) table[4];
                    byte nameKey = (byte) table[89];
                    Object[] nameOut = new Object[1];
                    decodeString(nameLength, (short) (nameLength | 0x68), nameKey, nameOut);
                    String methodName = (String) nameOut[0];
                    Class[] parameterTypes = new Class[1];
                    short typeLength = (short) table[392];
                    byte typeKey = (byte) table[20];
                    Object[] typeOut = new Object[1];
                    decodeString(typeLength, typeOffset, typeKey, typeOut);
                    parameterTypes[0] = Class.forName((String) typeOut[0]);
                    parts = (Object[]) receiverClass.getMethod(methodName, parameterTypes).invoke(program, splitArgs);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }
                // Each part of the decoded program becomes one opcode.
                int[] opcodes = new int[parts.length];
                int index = 0;
                while (true) {
                    if (index < parts.length) {
                        Object part = parts[index];
                        int intValue;
                        try {
                            Object[] parseArgs = {part};
                            byte[] lookup = JNI.data;
                            short parserLength = (short) -lookup[136];
                            byte parserKey = (byte) lookup[20];
                            Object[] parserOut = new Object[1];
                            decodeString(parserLength, (short) (parserLength | 0x60), parserKey, parserOut);
                            Class<?> parserClass = Class.forName((String) parserOut[0]);
                            short parseLength = (short) lookup[8];
                            short parseOffset = (short) (seed & 0x3a0);
                            byte parseKey = (byte) lookup[34];
                            Object[] parseOut = new Object[1];
                            decodeString(parseLength, parseOffset, parseKey, parseOut);
                            String parseName = (String) parseOut[0];
                            Class[] parameterTypes = new Class[1];
                            short typeLength = (short) lookup[392];
                            byte typeKey = (byte) lookup[20];
                            Object[] typeOut = new Object[1];
                            decodeString(typeLength, typeOffset, typeKey, typeOut);
                            parameterTypes[0] = Class.forName((String) typeOut[0]);
                            Object parsed = parserClass.getMethod(parseName, parameterTypes).invoke(null, parseArgs);
                            short valueClassLength = (short) -lookup[136];
                            byte valueClassKey = (byte) lookup[20];
                            Object[] valueClassOut = new Object[1];
                            decodeString(valueClassLength, (short) (valueClassLength | 0x60), valueClassKey, valueClassOut);
                            Class<?> valueClass = Class.forName((String) valueClassOut[0]);
                            short valueLength = (short) lookup[23];
                            byte valueKey = (byte) lookup[25];
                            Object[] valueOut = new Object[1];
                            decodeString(valueLength, (short) 134, valueKey, valueOut);
                            intValue = (Integer) valueClass.getMethod((String) valueOut[0], null).invoke(parsed, null);
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                        opcodes[index] = intValue;
                        index++;
                        continue;
                    }
                    // Runs the opcodes on the stack machine.
                    int pc = 0;
                    while (true) {
                        int next = pc + 1;
                        instruction: {
                            Throwable fault;
                            faultOutside: {
                                faultInside: {
                                    faultCall: {
                                        runCall: {
                                            pushed: {
                                                callAccessor: {
                                                    try {
                                                        int number;
                                                        switch (vm.execute(opcodes[pc])) {
                                                            case -19:
                                                                pc = 40;
                                                                continue;
                                                            case -18:
                                                                {
                                                                    vm.execute(37);
                                                                    int flag = vm.condition;
                                                                    if (flag != 0 && flag == 1) {
                                                                        pc = 14;
                                                                        continue;
                                                                    }
                                                                    pc = 35;
                                                                    continue;
                                                                }
                                                            case -17:
                                                                {
                                                                    vm.operand = 1;
                                                                    vm.execute(3);
                                                                    vm.execute(5);
                                                                    number = vm.result.hashCode();
                                                                    break;
                                                                }
                                                            case -16:
                                                                {
                                                                    vm.execute(35);
                                                                    throw (Throwable) vm.result;
                                                                }
                                                            case -15:
                                                                pc = 41;
                                                                continue;
                                                            case -14:
                                                                pc = 43;
                                                                continue;
                                                            case -13:
                                                                {
                                                                    vm.execute(16);
                                                                    if (vm.condition == 0) {
                                                                        pc = 33;
                                                                        continue;
                                                                    }
                                                                    break instruction;
                                                                }
                                                            case -12:
                                                                pc = 1;
                                                                continue;
                                                            case -11:
                                                                pc = 25;
                                                                continue;
                                                            case -10:
                                                                {
                                                                    vm.execute(16);
                                                                    if (vm.condition == 0) {
                                                                        pc = 24;
                                                                        continue;
                                                                    }
                                                                    break instruction;
                                                                }
                                                            case -9:
                                                                {
                                                                    vm.operand = 1;
                                                                    vm.execute(3);
                                                                    vm.execute(14);
                                                                    JNI.savedA = vm.condition;
                                                                    break instruction;
                                                                }
                                                            case -8:
                                                                number = JNI.savedB;
                                                                break;
                                                            case -7:
                                                                return;
                                                            case -6:
                                                                pc = 16;
                                                                continue;
                                                            case -5:
                                                                pc = 26;
                                                                continue;
                                                            case -4:
                                                                break runCall;
                                                            case -3:
                                                                break callAccessor;
                                                            case -2:
                                                                {
                                                                    vm.operand = 1;
                                                                    vm.execute(3);
                                                                    vm.execute(5);
                                                                    vm.input = describeMethod((Method) vm.result);
                                                                    break pushed;
                                                                }
                                                            case -1:
                                                                pc = 9;
                                                                continue;
                                                            default:
                                                                break instruction;
                                                        }
                                                        vm.operand = number;
                                                        vm.execute(10);
                                                        break instruction;
                                                    } catch (Throwable t) {
                                                        fault = t;
                                                        break faultInside;
                                                    }
                                                }
                                                Object target;
                                                try {
                                                    vm.operand = 1;
                                                    vm.execute(3);
                                                    vm.execute(5);
                                                    target = vm.result;
                                                } catch (Throwable t) {
                                                    fault = t;
                                                    break faultOutside;
                                                }
                                                Object value;
                                                try {
                                                    byte[] lookup = JNI.data;
                                                    short ownerLength = (short) lookup[138];
                                                    byte ownerKey = (byte) lookup[20];
                                                    Object[] ownerOut = new Object[1];
                                                    decodeString(ownerLength, (short) 368, ownerKey, ownerOut);
                                                    Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                    short nameLength = (short) lookup[8];
                                                    byte nameKey = (byte) lookup[392];
                                                    Object[] nameOut = new Object[1];
                                                    decodeString(nameLength, (short) (nameLength | 0x181), nameKey, nameOut);
                                                    value = ownerClass.getMethod((String) nameOut[0], null).invoke(target, null);
                                                } catch (Throwable t) {
                                                    try {
                                                        Throwable cause = t.getCause();
                                                        if (cause != null) {
                                                            throw cause;
                                                        }
                                                        throw t;
                                                    } catch (Throwable inner) {
                                                        fault = inner;
                                                        break faultCall;
                                                    }
                                                }
                                                try {
                                                    vm.input = value;
                                                } catch (Throwable t) {
                                                    fault = t;
                                                    break faultCall;
                                                }
                                            }
                                            try {
                                                vm.execute(29);
                                                break instruction;
                                            } catch (Throwable t) {
                                                fault = t;
                                                break faultCall;
                                            }
                                        }
                                        try {
                                            vm.operand = 3;
                                            vm.execute(3);
                                        } catch (Throwable t) {
                                            fault = t;
                                            break faultCall;
                                        }
                                        try {
                                            vm.execute(4);
                                            long callHandle = vm.longValue;
                                            vm.execute(5);
                                            String className = (String) vm.result;
                                            vm.execute(5);
                                            executeCall(callHandle, className, (String) vm.result);
                                            break instruction;
                                        } catch (Throwable t) {
                                            fault = t;
                                        }
                                    }
                                }
                            }
                            if (next < 36 || next > 40) {
                                throw fault;
                            }
                            vm.input = fault;
                            vm.execute(40);
                            pc = 34;
                            continue;
                        }
                        pc = next;
                    }
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static void registerClasses(Class<NativeTarget> target, Class<NativeContext> context) {
        try {
            StackMachine vm = new StackMachine(target, context);
            byte[] table = JNI.data;
            int pc = 0;
            byte programKey = (byte) (table[0] + 1);
            Object[] programOut = new Object[1];
            decodeString((short) 90, (short) 141, programKey, programOut);
            String program = (String) programOut[0];
            short argumentLength = (short) table[34];
            byte argumentKey = (byte) (seed & 0x17f);
            Object[] argumentOut = new Object[1];
            decodeString(argumentLength, (short) (argumentLength | 0x5d), argumentKey, argumentOut);
            String argument = (String) argumentOut[0];
            Throwable failure;
            decode: {
                short typeOffset;
                Object[] parts;
                try {
                    Object[] splitArgs = {argument};
                    short classLength = (short) table[392];
                    typeOffset = (short) 93;
                    byte classKey = (byte) table[20];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, typeOffset, classKey, classOut);
                    Class<?> receiverClass = Class.forName((String) classOut[0]);
                    short nameLength = (short) table[4];
                    byte nameKey = (byte) table[89];
                    Object[] nameOut = new Object[1];
                    decodeString(nameLength, (short) (nameLength | 0x68), nameKey, nameOut);
                    String methodName = (String) nameOut[0];
                    Class[] parameterTypes = new Class[1];
                    short typeLength = (short) table[392];
                    byte typeKey = (byte) table[20];
                    Object[] typeOut = new Object[1];
                    decodeString(typeLength, typeOffset, typeKey, typeOut);
                    parameterTypes[0] = Class.forName((String) typeOut[0]);
                    parts = (Object[]) receiverClass.getMethod(methodName, parameterTypes).invoke(program, splitArgs);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }
                // Each part of the decoded program becomes one opcode.
                int[] opcodes = new int[parts.length];
                int index = 0;
                while (true) {
                    if (index < parts.length) {
                        Object part = parts[index];
                        int intValue;
                        try {
                            Object[] parseArgs = {part};
                            byte[] lookup = JNI.data;
                            short parserLength = (short) -lookup[136];
                            byte parserKey = (byte) lookup[20];
                            Object[] parserOut = new Object[1];
                            decodeString(parserLength, (short) (parserLength | 0x60), parserKey, parserOut);
                            Class<?> parserClass = Class.forName((String) parserOut[0]);
                            short parseLength = (short) lookup[8];
                            short parseOffset = (short) (seed & 0x3a0);
                            byte parseKey = (byte) lookup[34];
                            Object[] parseOut = new Object[1];
                            decodeString(parseLength, parseOffset, parseKey, parseOut);
                            String parseName = (String) parseOut[0];
                            Class[] parameterTypes = new Class[1];
                            short typeLength = (short) lookup[392];
                            byte typeKey = (byte) lookup[20];
                            Object[] typeOut = new Object[1];
                            decodeString(typeLength, typeOffset, typeKey, typeOut);
                            parameterTypes[0] = Class.forName((String) typeOut[0]);
                            Object parsed = parserClass.getMethod(parseName, parameterTypes).invoke(null, parseArgs);
                            short valueClassLength = (short) -lookup[136];
                            byte valueClassKey = (byte) lookup[20];
                            Object[] valueClassOut = new Object[1];
                            decodeString(valueClassLength, (short) (valueClassLength | 0x60), valueClassKey, valueClassOut);
                            Class<?> valueClass = Class.forName((String) valueClassOut[0]);
                            short valueLength = (short) lookup[23];
                            byte valueKey = (byte) lookup[25];
                            Object[] valueOut = new Object[1];
                            decodeString(valueLength, (short) 134, valueKey, valueOut);
                            intValue = (Integer) valueClass.getMethod((String) valueOut[0], null).invoke(parsed, null);
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                        opcodes[index] = intValue;
                        index++;
                        continue;
                    }
                    // Runs the opcodes on the stack machine.
                    while (true) {
                        int next = pc + 1;
                        switch (vm.execute(opcodes[pc])) {
                            case -13:
                                pc = 1;
                                continue;
                            case -12:
                                pc = 29;
                                continue;
                            case -11:
                                {
                                    vm.execute(19);
                                    if (vm.condition == 0) {
                                        pc = 28;
                                        continue;
                                    }
                                    break;
                                }
                            case -10:
                                pc = 8;
                                continue;
                            case -9:
                                pc = 19;
                                continue;
                            case -8:
                                {
                                    vm.execute(19);
                                    if (vm.condition == 0) {
                                        pc = 18;
                                        continue;
                                    }
                                    break;
                                }
                            case -7:
                                {
                                    vm.operand = 1;
                                    vm.execute(3);
                                    vm.execute(14);
                                    JNI.savedB = vm.condition;
                                    break;
                                }
                            case -6:
                                {
                                    vm.operand = savedA;
                                    vm.execute(10);
                                    break;
                                }
                            case -5:
                                return;
                            case -4:
                                pc = 20;
                                continue;
                            case -3:
                                pc = 10;
                                continue;
                            case -2:
                                {
                                    vm.operand = 2;
                                    vm.execute(3);
                                    vm.execute(5);
                                    Class first = (Class) vm.result;
                                    vm.execute(5);
                                    fnm(first, (Class) vm.result);
                                    break;
                                }
                            case -1:
                                pc = 5;
                                continue;
                            default:
                                break;
                        }
                        pc = next;
                    }
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static String describeClass(Class<?> type) {
        return (String) invokeWithArgs(new Object[]{type}, 202783572, -202783572, (int) System.currentTimeMillis());
    }

    private static void executeCall(
            final long handle, final String cls, final String sig
    ) {
        try {
            StackMachine vm = new StackMachine(handle, cls, sig);
            byte[] table = JNI.data;
            short programOffset = (short) table[58];
            Object[] programOut = new Object[1];
            decodeString((short) 94, programOffset, (byte) (programOffset & 0x49), programOut);
            int pc = 0;
            String program = (String) programOut[0];
            short argumentLength = (short) table[34];
            byte argumentKey = (byte) (seed & 0x17f);
            Object[] argumentOut = new Object[1];
            decodeString(argumentLength, (short) (argumentLength | 0x5d), argumentKey, argumentOut);
            String argument = (String) argumentOut[0];
            Throwable failure;
            decode: {
                short typeOffset;
                Object[] parts;
                try {
                    Object[] splitArgs = {argument};
                    short classLength = (short) table[392];
                    typeOffset = (short) 93;
                    byte classKey = (byte) table[20];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, typeOffset, classKey, classOut);
                    Class<?> receiverClass = Class.forName((String) classOut[0]);
                    short nameLength = (short) table[4];
                    byte nameKey = (byte) table[89];
                    Object[] nameOut = new Object[1];
                    decodeString(nameLength, (short) (nameLength | 0x68), nameKey, nameOut);
                    String methodName = (String) nameOut[0];
                    Class[] parameterTypes = new Class[1];
                    short typeLength = (short) table[392];
                    byte typeKey = (byte) table[20];
                    Object[] typeOut = new Object[1];
                    decodeString(typeLength, typeOffset, typeKey, typeOut);
                    parameterTypes[0] = Class.forName((String) typeOut[0]);
                    parts = (Object[]) receiverClass.getMethod(methodName, parameterTypes).invoke(program, splitArgs);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }
                // Each part of the decoded program becomes one opcode.
                int[] opcodes = new int[parts.length];
                int index = 0;
                while (true) {
                    if (index < parts.length) {
                        Object part = parts[index];
                        int intValue;
                        try {
                            Object[] parseArgs = {part};
                            byte[] lookup = JNI.data;
                            short parserLength = (short) -lookup[136];
                            byte parserKey = (byte) lookup[20];
                            Object[] parserOut = new Object[1];
                            decodeString(parserLength, (short) (parserLength | 0x60), parserKey, parserOut);
                            Class<?> parserClass = Class.forName((String) parserOut[0]);
                            short parseLength = (short) lookup[8];
                            short parseOffset = (short) (seed & 0x3a0);
                            byte parseKey = (byte) lookup[34];
                            Object[] parseOut = new Object[1];
                            decodeString(parseLength, parseOffset, parseKey, parseOut);
                            String parseName = (String) parseOut[0];
                            Class[] parameterTypes = new Class[1];
                            short typeLength = (short) lookup[392];
                            byte typeKey = (byte) lookup[20];
                            Object[] typeOut = new Object[1];
                            decodeString(typeLength, typeOffset, typeKey, typeOut);
                            parameterTypes[0] = Class.forName((String) typeOut[0]);
                            Object parsed = parserClass.getMethod(parseName, parameterTypes).invoke(null, parseArgs);
                            short valueClassLength = (short) -lookup[136];
                            byte valueClassKey = (byte) lookup[20];
                            Object[] valueClassOut = new Object[1];
                            decodeString(valueClassLength, (short) (valueClassLength | 0x60), valueClassKey, valueClassOut);
                            Class<?> valueClass = Class.forName((String) valueClassOut[0]);
                            short valueLength = (short) lookup[23];
                            byte valueKey = (byte) lookup[25];
                            Object[] valueOut = new Object[1];
                            decodeString(valueLength, (short) 134, valueKey, valueOut);
                            intValue = (Integer) valueClass.getMethod((String) valueOut[0], null).invoke(parsed, null);
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                        opcodes[index] = intValue;
                        index++;
                        continue;
                    }
                    // Runs the opcodes on the stack machine.
                    while (true) {
                        int next = pc + 1;
                        int number;
                        switch (vm.execute(opcodes[pc])) {
                            case -15:
                                next = 9;
                                break;
                            case -14:
                                next = 31;
                                break;
                            case -13:
                                {
                                    vm.execute(19);
                                    if (vm.condition == 0) {
                                        next = 30;
                                    }
                                    break;
                                }
                            case -12:
                                {
                                    vm.operand = 1;
                                    vm.execute(3);
                                    vm.execute(14);
                                    JNI.savedB = vm.condition;
                                    break;
                                }
                            case -11:
                                {
                                    number = JNI.savedA;
                                    vm.operand = number;
                                    vm.execute(10);
                                    break;
                                }
                            case -10:
                                pc = 1;
                                continue;
                            case -9:
                                next = 21;
                                break;
                            case -8:
                                {
                                    vm.execute(16);
                                    if (vm.condition == 0) {
                                        pc = 20;
                                        continue;
                                    }
                                    break;
                                }
                            case -7:
                                {
                                    vm.operand = 1;
                                    vm.execute(3);
                                    vm.execute(14);
                                    JNI.savedA = vm.condition;
                                    break;
                                }
                            case -6:
                                {
                                    number = JNI.savedB;
                                    vm.operand = number;
                                    vm.execute(10);
                                    break;
                                }
                            case -5:
                                return;
                            case -4:
                                next = 11;
                                break;
                            case -3:
                                next = 22;
                                break;
                            case -2:
                                {
                                    vm.operand = 3;
                                    vm.execute(3);
                                    vm.execute(4);
                                    long nativeHandle = vm.longValue;
                                    vm.execute(5);
                                    String name = (String) vm.result;
                                    vm.execute(5);
                                    rnm(nativeHandle, name, (String) vm.result);
                                    break;
                                }
                            case -1:
                                pc = 5;
                                continue;
                            default:
                                break;
                        }
                        pc = next;
                    }
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(
            final Throwable t
    ) throws T { throw (T) t; }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Token { long value(); }
}
