/*
 * Runs single integer opcodes against parallel typed arrays that share one stack pointer, with low
 * indexes acting as an operand stack and fixed higher indexes holding values kept between steps. A
 * caller seeds slots 4 to 7 through a constructor, sets the public fields operand and input before
 * a step, calls execute repeatedly, and reads condition, result and outLong afterwards. Several
 * opcodes read and write object slots 4 to 9 and int slots 7 and 8 directly, so the working stack
 * must stay shallow enough not to reach them. Opcode 3 lowers the stack and points readIndex at
 * the dropped frame, so opcodes 4, 5 and 14 can then read those values out in ascending order.
 */
package com.jalvolia.sdk;

public class StackMachine {
    // Value returned for every opcode this machine handles
    private static final int OPCODE_DONE = 0;

    /**
     * Index of the next free slot, used by every array that execute touches, so a push to one
     * array also moves the position for the others.
     */
    private int stackPointer;
    /**
     * Ten slots each. A stack deeper than four entries would overwrite the values that the
     * constructors place at index 4 and above.
     */
    private final int[] intStack = new int[10];
    private final long[] longStack = new long[10];
    private final float[] floatStack = new float[10];
    private final double[] doubleStack = new double[10];
    private final Object[] objectStack = new Object[10];
    /**
     * Starts at -1 in every constructor and becomes a valid index only after opcode 3 sets it;
     * opcodes 4, 5 and 14 each read there and then advance it by one.
     */
    private int readIndex;

    public int condition;
    public Object input;
    public Object result;
    public long longValue;
    public long outLong;

    /**
     * Object slot 4 is what opcode 20 pushes; the stack starts empty.
     */
    public StackMachine(Object obj) {
        objectStack[4] = obj;
        stackPointer = 0;
        readIndex = -1;
    }

    /**
     * Slot 4 is pushed by opcode 20, and slot 5 by opcodes 21, 50 and 51.
     */
    public StackMachine(Object first, Object second) {
        objectStack[4] = first;
        objectStack[5] = second;
        stackPointer = 0;
        readIndex = -1;
    }

    /**
     * The long is copied onto the stack by opcodes 1 and 30, and the object in slot 6 is pushed by
     * opcodes 2 and 28.
     */
    public StackMachine(long value, Object obj) {
        longStack[4] = value;
        objectStack[6] = obj;
        stackPointer = 0;
        readIndex = -1;
    }

    public StackMachine(long value, Object first, Object second) {
        longStack[4] = value;
        objectStack[6] = first;
        objectStack[7] = second;
        stackPointer = 0;
        readIndex = -1;
    }

    public int operand;
    public float floatValue;
    public float outFloat;
    public double doubleA;
    public double doubleB;

    // Runs one opcode; returns 0 when it was handled, otherwise the opcode itself.
    public int execute(int opCode) {
        // Each case ends by returning OPCODE_DONE, so only values outside 1 to 72 reach the final
        // return.
        switch(opCode) {
            case 1:
                longStack[stackPointer++] = longStack[4];
                return OPCODE_DONE;

            case 2:
                // Slot 6 is pushed first, so slot 7 ends on top.
                objectStack[stackPointer++] = objectStack[6];
                objectStack[stackPointer++] = objectStack[7];
                return OPCODE_DONE;

            case 3:
                // Drops operand entries in one step and points readIndex at the new top so the
                // dropped values can still be read; e.g. with stackPointer 3 and operand 2, both
                // become 1 and the next read takes slot 1.
                this.stackPointer -= operand;
                this.readIndex = this.stackPointer;
                return OPCODE_DONE;

            case 4:
                outLong = longStack[readIndex++];
                return OPCODE_DONE;

            case 5:
                result = objectStack[readIndex];
                // Clearing the slot after the copy removes the array's reference, leaving result
                // as the only one held here.
                objectStack[readIndex++] = null;
                return OPCODE_DONE;

            case 6:
                intStack[stackPointer++] = 2;
                return OPCODE_DONE;

            case 7:
                // Pushes 2 and pops it straight back as the divisor, so the value below becomes
                // its remainder by 2: 7 gives 1, and -7 gives -1 under Java's sign rule for %.
                intStack[stackPointer++] = 2;
                --stackPointer;
                intStack[stackPointer - 1] = intStack[stackPointer - 1] % intStack[stackPointer];
                return OPCODE_DONE;

            case 8:
                objectStack[--stackPointer] = null;
                return OPCODE_DONE;

            case 9:
                return OPCODE_DONE;

            case 10:
                intStack[stackPointer++] = operand;
                return OPCODE_DONE;

            case 11:
                intStack[stackPointer++] = 109;
                return OPCODE_DONE;

            case 12:
                --stackPointer;
                intStack[stackPointer - 1] += intStack[stackPointer];
                return OPCODE_DONE;

            case 13:
                // Java evaluates the left index before the increment and the right side after it,
                // so stackPointer - 2 names the old top; the copy is then reduced modulo 128, e.g.
                // [300] becomes [300, 44].
                intStack[stackPointer++] = intStack[stackPointer - 2];
                intStack[stackPointer++] = 128;
                --stackPointer;
                intStack[stackPointer - 1] = intStack[stackPointer - 1] % intStack[stackPointer];
                return OPCODE_DONE;

            case 14:
                condition = intStack[readIndex++];
                return OPCODE_DONE;

            case 15:
                --stackPointer;
                intStack[stackPointer - 1] = intStack[stackPointer - 1] % intStack[stackPointer];
                return OPCODE_DONE;

            case 16:
                --stackPointer;
                // Pops the top int and sets condition to 1 if it is nonzero; opcode 19 does the
                // reverse test.
                condition = (intStack[stackPointer] != 0) ? 1 : 0;
                return OPCODE_DONE;

            case 17:
                intStack[stackPointer++] = 39;
                return OPCODE_DONE;

            case 18:
                --stackPointer;
                // Adds the top two ints, then duplicates the sum and pushes 128 so that a
                // following remainder step such as opcode 15 can use it; e.g. [5, 3] becomes [8,
                // 8, 128].
                intStack[stackPointer - 1] = intStack[stackPointer - 1] + intStack[stackPointer];
                intStack[stackPointer++] = intStack[stackPointer - 2];
                intStack[stackPointer++] = 128;
                return OPCODE_DONE;

            case 19:
                --stackPointer;
                condition = (intStack[stackPointer] == 0) ? 1 : 0;
                return OPCODE_DONE;

            case 20:
                objectStack[stackPointer++] = objectStack[4];
                return OPCODE_DONE;

            case 21:
                objectStack[stackPointer++] = objectStack[5];
                return OPCODE_DONE;

            case 22:
                intStack[stackPointer++] = 2;
                // The left index is fixed before --stackPointer pops the 2, so the remainder lands
                // on the int below it. The object slot at that same index is then cleared and the
                // pointer drops past it.
                intStack[stackPointer - 2] %= intStack[--stackPointer];
                objectStack[--stackPointer] = null;
                return OPCODE_DONE;

            case 23:
                intStack[stackPointer++] = 75;
                intStack[stackPointer - 2] += intStack[--stackPointer];
                return OPCODE_DONE;

            case 24:
                intStack[stackPointer++] = intStack[stackPointer - 2];
                intStack[stackPointer++] = 128;
                return OPCODE_DONE;

            case 25:
                intStack[stackPointer++] = 29;
                intStack[stackPointer - 2] += intStack[--stackPointer];
                return OPCODE_DONE;

            case 26:
                // The left index is taken before the pre-increment, so the current top is copied
                // into the next free slot, which duplicates it.
                intStack[stackPointer] = intStack[++stackPointer - 2];
                return OPCODE_DONE;

            case 27:
                intStack[stackPointer++] = 128;
                intStack[stackPointer - 2] %= intStack[--stackPointer];
                return OPCODE_DONE;

            case 28:
                objectStack[stackPointer++] = objectStack[6];
                return OPCODE_DONE;

            case 29:
                objectStack[stackPointer++] = input;
                return OPCODE_DONE;

            case 30:
                // Moves the top object into slot 7, then reuses its freed index to push long slot
                // 4.
                objectStack[7] = objectStack[--stackPointer];
                objectStack[stackPointer] = null;
                longStack[stackPointer++] = longStack[4];
                return OPCODE_DONE;

            case 31:
                objectStack[stackPointer++] = objectStack[7];
                return OPCODE_DONE;

            case 32:
                intStack[stackPointer++] = 73;
                return OPCODE_DONE;

            case 33:
                --stackPointer;
                intStack[stackPointer - 1] += intStack[stackPointer];
                // After the addition, the sum is duplicated the same way as in opcode 26.
                intStack[stackPointer] = intStack[++stackPointer - 2];
                return OPCODE_DONE;

            case 34:
                intStack[stackPointer++] = 115;
                --stackPointer;
                intStack[stackPointer - 1] += intStack[stackPointer];
                intStack[stackPointer] = intStack[++stackPointer - 2];
                return OPCODE_DONE;

            case 35:
                result = objectStack[stackPointer - 1];
                objectStack[stackPointer - 1] = null;
                return OPCODE_DONE;

            case 36:
                objectStack[stackPointer++] = null;
                return OPCODE_DONE;

            case 37:
                condition = intStack[--stackPointer];
                return OPCODE_DONE;

            case 38:
                intStack[stackPointer++] = 1;
                return OPCODE_DONE;

            case 39:
                intStack[stackPointer++] = 0;
                return OPCODE_DONE;

            case 40:
                // Clears every occupied object slot, then restarts the stack with input as its
                // only entry. Int and long values in those slots are left as they were.
                for (int i = stackPointer - 1; i >= 0; --i) {
                    objectStack[i] = null;
                }
                objectStack[0] = input;
                stackPointer = 1;
                return OPCODE_DONE;

            case 41:
                objectStack[5] = objectStack[--stackPointer];
                objectStack[stackPointer] = null;
                return OPCODE_DONE;

            case 42:
                // Duplicates the top object and stores the copy in slot 6, then replaces the
                // original on the stack with its length as an int. The top must be an Object[]:
                // any other type throws ClassCastException, and null throws NullPointerException.
                objectStack[stackPointer++] = objectStack[stackPointer - 2];
                objectStack[6] = objectStack[--stackPointer];
                objectStack[stackPointer] = null;
                intStack[stackPointer - 1] = ((Object[])objectStack[stackPointer - 1]).length;
                objectStack[stackPointer - 1] = null;
                return OPCODE_DONE;

            case 43:
                // Pops the top int into int slot 7 and stores 0 in int slot 8, ending one entry
                // lower. Opcodes 45 and 44 push these slots, and opcode 49 increments slot 8.
                intStack[7] = intStack[--stackPointer];
                intStack[stackPointer++] = 0;
                intStack[8] = intStack[--stackPointer];
                return OPCODE_DONE;

            case 44:
                intStack[stackPointer++] = intStack[8];
                return OPCODE_DONE;

            case 45:
                intStack[stackPointer++] = intStack[7];
                return OPCODE_DONE;

            case 46:
                stackPointer -= 2;
                // Pops two ints and sets condition to 1 when the lower one is less than the top
                // one; e.g. [2, 5] gives 1 and [5, 5] gives 0.
                condition = intStack[stackPointer] < intStack[stackPointer + 1] ? 1 : 0;
                return OPCODE_DONE;

            case 47:
                --stackPointer;
                // Pops an index and replaces the array beneath it with the element at that index,
                // then moves the element to object slot 9; an out-of-range index throws
                // ArrayIndexOutOfBoundsException.
                objectStack[stackPointer - 1] = ((Object[])objectStack[stackPointer - 1])[intStack[stackPointer]];
                objectStack[9] = objectStack[--stackPointer];
                objectStack[stackPointer] = null;
                return OPCODE_DONE;

            case 48:
                objectStack[stackPointer++] = objectStack[9];
                return OPCODE_DONE;

            case 49:
                intStack[8] = intStack[8] + 1;
                return OPCODE_DONE;

            case 50:
                objectStack[stackPointer++] = objectStack[5];
                // The object and the int 41 go to consecutive indexes, so each array holds its own
                // entry at a different slot.
                intStack[stackPointer++] = 41;
                return OPCODE_DONE;

            case 51:
                objectStack[--stackPointer] = null;
                objectStack[stackPointer++] = objectStack[5];
                return OPCODE_DONE;

            case 52:
                --stackPointer;
                // Like opcode 22, the object slot at the index that receives the remainder is
                // cleared afterwards.
                intStack[stackPointer - 1] = intStack[stackPointer - 1] % intStack[stackPointer];
                objectStack[--stackPointer] = null;
                return OPCODE_DONE;

            case 53:
                intStack[stackPointer++] = 2;
                intStack[stackPointer++] = 2;
                return OPCODE_DONE;

            case 54:
                intStack[stackPointer++] = 23;
                return OPCODE_DONE;

            case 55:
                intStack[stackPointer++] = 65;
                return OPCODE_DONE;

            case 56:
                intStack[stackPointer++] = 29;
                return OPCODE_DONE;

            case 57:
                intStack[stackPointer++] = 0;
                return OPCODE_DONE;

            case 58:
                --stackPointer;
                // Integer division truncates toward zero, e.g. 7 / 2 gives 3 and -7 / 2 gives -3;
                // a zero divisor throws ArithmeticException.
                intStack[stackPointer - 1] = intStack[stackPointer - 1] / intStack[stackPointer];
                return OPCODE_DONE;

            case 59:
                intStack[stackPointer++] = 93;
                return OPCODE_DONE;

            case 60:
                intStack[stackPointer++] = 8;
                return OPCODE_DONE;

            case 61:
                intStack[stackPointer++] = 72;
                return OPCODE_DONE;

            case 62:
                intStack[stackPointer++] = 21;
                return OPCODE_DONE;

            case 63:
                // Replaces the value that a constructor or an earlier opcode 63 put in slot 4,
                // which opcode 20 pushes from then on.
                objectStack[4] = objectStack[--stackPointer];
                objectStack[stackPointer] = null;
                return OPCODE_DONE;

            case 64:
                intStack[stackPointer++] = 46;
                intStack[stackPointer++] = 47;
                return OPCODE_DONE;

            case 65:
                intStack[stackPointer++] = 59;
                return OPCODE_DONE;

            case 66:
                intStack[stackPointer++] = 93;
                --stackPointer;
                intStack[stackPointer - 1] = intStack[stackPointer - 1] + intStack[stackPointer];
                // Adds 93 to the top int and then duplicates the sum, as opcode 33 does.
                intStack[stackPointer] = intStack[++stackPointer - 2];
                return OPCODE_DONE;

            case 67:
                intStack[stackPointer++] = 45;
                return OPCODE_DONE;

            case 68:
                intStack[stackPointer++] = 31;
                return OPCODE_DONE;

            case 69:
                intStack[stackPointer++] = 91;
                return OPCODE_DONE;

            case 70:
                intStack[stackPointer++] = 31;
                intStack[stackPointer++] = 0;
                --stackPointer;
                intStack[stackPointer - 1] = intStack[stackPointer - 1] / intStack[stackPointer];
                return OPCODE_DONE;

            case 71:
                intStack[stackPointer++] = 41;
                return OPCODE_DONE;

            case 72:
                intStack[stackPointer++] = 4;
                return OPCODE_DONE;
        }
        return opCode;
    }
}
