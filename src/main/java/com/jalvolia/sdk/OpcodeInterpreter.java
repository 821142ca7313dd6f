/*
 * Runs a small stack machine whose opcodes push constants and fixed-slot values, combine ints
 * arithmetically, index into arrays and test values, each returning 0 when handled. Position i on
 * the stack is shared by parallel arrays, so an int and an object can sit at the same depth and
 * some opcodes replace one with the other. Slots 6 to 10 of those same arrays also serve as fixed
 * registers that the constructors seed and several opcodes read or write. Opcode 3 must run before
 * 4 or 7, because it sets the read cursor those two advance. Tests leave 1 or 0 in condFlag, while
 * opcodes 4 and 14 hand an object out through result.
 */
package com.jalvolia.sdk;

/**
 * Small stack machine: each opcode pushes, pops or combines values on the int and object stacks
 * and leaves its outcome in {@link #condFlag} or {@link #result}.
 */
public class OpcodeInterpreter {
    /**
     * Pushes and the fixed slots 6 to 10 use the same arrays, so a stack depth of 6 or more writes
     * into those slots.
     */
    private final int[] intStack = new int[11];
    private final long[] longStack = new long[11];
    private final float[] floatStack = new float[11];
    private final double[] doubleStack = new double[11];
    private final Object[] objectStack = new Object[11];

    private int stackTop;
    /**
     * Starts at -1, so opcode 4 or 7 run before opcode 3 throws ArrayIndexOutOfBoundsException.
     */
    private int readIndex;
    public Object result;
    public long primaryLong;
    public long secondaryLong;
    public int popCount;
    public float primaryFloat;
    public double primaryDouble;
    public float scaleFloat;
    public double secondaryDouble;
    public Object loadedValue;
    public int condFlag;

    /**
     * Seeds object slots 6 and 7 and int slot 8, which opcodes 5, 0x2B and 0x2A later push.
     */
    public OpcodeInterpreter(Object o, Object o2, int n) {
        super();
        this.objectStack[6] = o;
        this.objectStack[7] = o2;
        this.intStack[8] = n;
        this.stackTop = 0;
        this.readIndex = -1;
    }


    /**
     * Handled opcodes return 0 and any other code is returned unchanged, so execute(0) also yields
     * 0.
     */
    public int execute(int opcode) {
        switch (opcode) {
            case 0x1: {
                this.objectStack[this.stackTop++] = this.loadedValue;
                return 0;
            }
            case 0x2: {
                this.intStack[this.stackTop++] = 0;
                return 0;
            }
            case 0x3: {
                // Drops popCount entries and points the read cursor at the lowest one dropped,
                // e.g. stackTop 5 and popCount 2 leave both at 3.
                this.readIndex = this.stackTop -= this.popCount;
                return 0;
            }
            case 0x4: {
                // Reads upward from the cursor and clears the slot it read, so repeated calls
                // return successive dropped objects.
                final Object o7 = this.objectStack[this.readIndex];
                this.objectStack[this.readIndex++] = null;
                this.result = o7;
                return 0;
            }
            case 0x5: {
                this.objectStack[this.stackTop] = this.objectStack[6];
                ++this.stackTop;
                return 0;
            }
            case 0x6: {
                // Replaces the array reference on top with its length at the same depth, and
                // throws ClassCastException if the object is not an Object[].
                final Object o8 = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.intStack[this.stackTop - 1] = ((Object[]) o8).length;
                return 0;
            }
            case 0x7: {
                this.condFlag = this.intStack[this.readIndex++];
                return 0;
            }
            case 0x8: {
                this.intStack[this.stackTop++] = this.popCount;
                return 0;
            }
            case 0x9: {
                // Moves the popped int into register 7, which opcodes 0xA and 0x18 push again.
                this.intStack[7] = this.intStack[--this.stackTop];
                this.objectStack[this.stackTop++] = this.objectStack[6];
                return 0;
            }
            case 0xA: {
                // The pushed register 7 is popped at once and used as the index into the Object[]
                // below, whose element then replaces the array in that slot.
                this.intStack[this.stackTop++] = this.intStack[7];
                final int n7 = this.stackTop - 1;
                this.stackTop = n7;
                final Object o5 = this.objectStack[n7 - 1];
                this.objectStack[n7 - 1] = null;
                this.objectStack[n7 - 1] = ((Object[]) o5)[this.intStack[n7]];
                return 0;
            }
            case 0xB: {
                this.intStack[this.stackTop++] = 2;
                return 0;
            }
            case 0xC: {
                this.intStack[this.stackTop++] = 2;
                final int n9 = this.stackTop - 1;
                this.stackTop = n9;
                final int n10 = n9 - 1;
                // Top becomes its remainder by 2 with the dividend's sign kept, e.g. 7 gives 1 and
                // -7 gives -1.
                this.intStack[n10] %= this.intStack[n9];
                return 0;
            }
            case 0xD: {
                this.objectStack[--this.stackTop] = null;
                return 0;
            }
            case 0xE: {
                // Peeks rather than pops: stackTop is left unchanged, only the object slot is
                // cleared.
                final int top = this.stackTop - 1;
                final Object o1 = this.objectStack[top];
                this.objectStack[top] = null;
                this.result = o1;
                return 0;
            }
            case 0xF: {
                return 0;
            }
            case 0x10: {
                this.intStack[this.stackTop++] = 65;
                // Adds 65 to the value below and leaves the sum twice, e.g. 3 becomes 68, 68.
                this.intStack[this.stackTop - 2] += this.intStack[this.stackTop - 1];
                this.intStack[this.stackTop - 1] = this.intStack[this.stackTop - 2];
                return 0;
            }
            case 0x11: {
                this.intStack[this.stackTop++] = 128;
                return 0;
            }
            case 0x12: {
                final int top = this.stackTop - 1;
                this.stackTop = top;
                // Pops the divisor and leaves the remainder; a zero divisor throws
                // ArithmeticException.
                this.intStack[top - 1] %= this.intStack[top];
                return 0;
            }
            case 0x13: {
                final int n5 = this.stackTop - 1;
                this.stackTop = n5;
                // Pops the int and sets condFlag to 1 when it is nonzero, else 0.
                final boolean b = this.intStack[n5] != 0;
                boolean condFlag3 = false;
                if (b) {
                    condFlag3 = true;
                }
                this.condFlag = (condFlag3 ? 1 : 0);
                return 0;
            }
            case 0x14: {
                final int[] intStack6 = this.intStack;
                final int stackTop4 = this.stackTop;
                final int n31 = stackTop4 + 1;
                this.stackTop = n31;
                intStack6[stackTop4] = 29;
                final int n32 = n31 - 1;
                this.stackTop = n32;
                // The pushed 29 is popped straight back, so the net effect is adding 29 to the
                // top, e.g. 1 becomes 30.
                intStack6[n32 - 1] += intStack6[n32];
                return 0;
            }
            case 0x15: {
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                ++this.stackTop;
                return 0;
            }
            case 0x16: {
                final int n6 = this.stackTop - 1;
                this.stackTop = n6;
                // Inverse of opcode 0x13: condFlag is 1 only when the popped int is zero.
                final boolean b2 = this.intStack[n6] == 0;
                boolean condFlag4 = false;
                if (b2) {
                    condFlag4 = true;
                }
                this.condFlag = (condFlag4 ? 1 : 0);
                return 0;
            }
            case 0x17: {
                this.intStack[this.stackTop++] = 1;
                this.objectStack[this.stackTop++] = this.objectStack[6];
                return 0;
            }
            case 0x18: {
                this.intStack[this.stackTop++] = this.intStack[7];
                return 0;
            }
            case 0x19: {
                final int n8 = this.stackTop - 1;
                this.stackTop = n8;
                // Same array load as opcode 0xA, but the index comes from the popped top rather
                // than register 7.
                final Object o6 = this.objectStack[n8 - 1];
                this.objectStack[n8 - 1] = null;
                this.objectStack[n8 - 1] = ((Object[]) o6)[this.intStack[n8]];
                return 0;
            }
            case 0x1A: {
                --this.stackTop;
                this.condFlag = this.intStack[this.stackTop];
                return 0;
            }
            case 0x1B: {
                this.intStack[this.stackTop++] = 93;
                return 0;
            }
            case 0x1C: {
                this.intStack[this.stackTop++] = 42;
                return 0;
            }
            case 0x1D: {
                final int n3 = this.stackTop - 2;
                this.stackTop = n3;
                final Object o2 = this.objectStack[n3];
                this.objectStack[n3] = null;
                final Object o3 = this.objectStack[n3 + 1];
                this.objectStack[n3 + 1] = null;
                boolean condFlag = false;
                // Compares references, not contents, so two equal but distinct objects give 0.
                if (o2 == o3) {
                    condFlag = true;
                }
                this.condFlag = (condFlag ? 1 : 0);
                return 0;
            }
            case 0x1E: {
                final int n4 = this.stackTop - 1;
                this.stackTop = n4;
                final Object o4 = this.objectStack[n4];
                this.objectStack[n4] = null;
                boolean condFlag2 = false;
                if (o4 != null) {
                    condFlag2 = true;
                }
                this.condFlag = (condFlag2 ? 1 : 0);
                return 0;
            }
            case 0x1F: {
                this.objectStack[this.stackTop] = this.objectStack[this.stackTop - 1];
                ++this.stackTop;
                return 0;
            }
            case 0x20: {
                this.intStack[this.stackTop++] = 1;
                return 0;
            }
            case 0x21: {
                final int[] intStack3 = this.intStack;
                final int stackTop2 = this.stackTop;
                final int[] intStack4 = this.intStack;
                final int n21 = stackTop2 + 1;
                this.stackTop = n21;
                // Duplicates the top and pops the copy into register 9, so the stack ends
                // unchanged with its top saved.
                intStack3[stackTop2] = intStack4[n21 - 2];
                final int n22 = this.stackTop - 1;
                this.stackTop = n22;
                this.intStack[9] = this.intStack[n22];
                return 0;
            }
            case 0x22: {
                final int top = this.stackTop - 1;
                // Stashes the top in register 10 and puts register 9 in its place, e.g. top 4 with
                // register 9 at 7 leaves 7 on the stack and 4 saved.
                this.intStack[10] = this.intStack[top];
                this.intStack[top] = this.intStack[9];
                return 0;
            }
            case 0x23: {
                this.intStack[this.stackTop++] = this.intStack[10];
                return 0;
            }
            case 0x24: {
                this.objectStack[this.stackTop++] = this.objectStack[6];
                this.intStack[this.stackTop++] = this.intStack[9];
                return 0;
            }
            case 0x25: {
                this.objectStack[this.stackTop++] = this.objectStack[6];
                this.objectStack[this.stackTop] = this.objectStack[this.stackTop - 1];
                ++this.stackTop;
                return 0;
            }
            case 0x26: {
                final int top = this.stackTop - 1;
                this.stackTop = top;
                this.intStack[top - 1] += this.intStack[top];
                return 0;
            }
            case 0x27: {
                final int top = this.stackTop - 1;
                this.stackTop = top;
                final Object o1 = this.objectStack[top];
                this.objectStack[top] = null;
                // Pops the object into register 9, later pushed by opcode 0x2E.
                this.objectStack[9] = o1;
                return 0;
            }
            case 0x28: {
                final int top = this.stackTop - 1;
                // Does not change stackTop: the top object moves into register 10 and register 6
                // takes its slot.
                final Object o1 = this.objectStack[top];
                this.objectStack[top] = null;
                this.objectStack[10] = o1;
                this.objectStack[top] = this.objectStack[6];
                return 0;
            }
            case 0x29: {
                final int top = this.stackTop - 1;
                this.stackTop = top;
                final int below = top - 1;
                final Object o1 = this.objectStack[below];
                this.objectStack[below] = null;
                // Pops the index and replaces the int[] below with its element, throwing
                // ClassCastException for another array type.
                this.intStack[below] = ((int[]) o1)[this.intStack[top]];
                return 0;
            }
            case 0x2A: {
                this.intStack[this.stackTop++] = this.intStack[8];
                return 0;
            }
            case 0x2B: {
                final int n25 = this.stackTop++;
                this.objectStack[n25] = this.objectStack[7];
                return 0;
            }
            case 0x2C: {
                this.objectStack[this.stackTop++] = this.objectStack[10];
                // Pushes a null object right after register 10, filling two stack positions.
                this.objectStack[this.stackTop++] = null;
                return 0;
            }
            case 0x2D: {
                // Copies the top int into condFlag without popping it, unlike opcode 0x1A.
                this.condFlag = this.intStack[this.stackTop - 1];
                return 0;
            }
            case 0x2E: {
                this.objectStack[this.stackTop++] = this.objectStack[9];
                this.objectStack[this.stackTop++] = null;
                return 0;
            }
            case 0x2F: {
                this.intStack[this.stackTop++] = 2;
                final int n26 = this.stackTop - 1;
                this.stackTop = n26;
                final int n27 = n26 - 1;
                // Reduces the value below modulo 2 and then pops that result too, so the stack
                // ends one lower with that object slot cleared.
                this.intStack[n27] %= this.intStack[n26];
                this.stackTop = n27;
                this.objectStack[n27] = null;
                return 0;
            }
            case 0x30: {
                // Pushes 2 twice then folds them, so the net result is one pushed 0, since 2 % 2
                // is 0.
                this.intStack[this.stackTop++] = 2;
                this.intStack[this.stackTop++] = 2;
                final int top = this.stackTop - 1;
                this.stackTop = top;
                this.intStack[top - 1] %= this.intStack[top];
                return 0;
            }
            case 0x31: {
                this.intStack[this.stackTop++] = 31;
                return 0;
            }
            case 0x32: {
                final int top = this.stackTop - 1;
                this.stackTop = top;
                // Adds the top into the value below, duplicates the sum and pushes 128, e.g. 5, 3
                // becomes 8, 8, 128.
                this.intStack[top - 1] += this.intStack[top];
                this.intStack[top] = this.intStack[top - 1];
                this.stackTop = top + 1;
                this.intStack[this.stackTop++] = 128;
                return 0;
            }
            case 0x33: {
                this.intStack[this.stackTop++] = 27;
                final int top = this.stackTop - 1;
                this.stackTop = top;
                this.intStack[top - 1] += this.intStack[top];
                return 0;
            }
            case 0x34: {
                // Duplicates the top and pushes 128 above it, so the stack grows by two.
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                ++this.stackTop;
                this.intStack[this.stackTop++] = 128;
                return 0;
            }
            case 0x35: {
                this.intStack[this.stackTop++] = 45;
                return 0;
            }
            case 0x36: {
                this.intStack[this.stackTop++] = 19;
                // Adds 19 to the value below and leaves the sum twice, e.g. 1 becomes 20, 20.
                this.intStack[this.stackTop - 2] += this.intStack[this.stackTop - 1];
                this.intStack[this.stackTop - 1] = this.intStack[this.stackTop - 2];
                return 0;
            }
            case 0x37: {
                this.intStack[this.stackTop++] = 107;
                final int n19 = this.stackTop - 1;
                this.stackTop = n19;
                final int n20 = n19 - 1;
                // The pushed 107 is popped straight back, so the net effect is adding 107 to the
                // top.
                this.intStack[n20] += this.intStack[n19];
                return 0;
            }
            case 0x38: {
                // Duplicates the top and reduces the copy modulo 128, e.g. 200 becomes 200, 72;
                // the 128 sits one slot above stackTop and is not counted.
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                ++this.stackTop;
                final int top = this.stackTop;
                this.intStack[top] = 128;
                this.intStack[top - 1] %= this.intStack[top];
                return 0;
            }
            case 0x39: {
                this.intStack[this.stackTop++] = 58;
                return 0;
            }
            case 0x3A: {
                this.intStack[this.stackTop++] = 85;
                return 0;
            }
        }
        return opcode;
    }

    /**
     * Seeds only object slot 6, so opcodes that push registers 7 or 8 see the arrays' default null
     * or 0 unless earlier opcodes wrote them.
     */
    public OpcodeInterpreter(Object o) {
        super();
        this.objectStack[6] = o;
        this.stackTop = 0;
        this.readIndex = -1;
    }
}
