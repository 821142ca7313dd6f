/*
 * Runs a tiny stack machine one opcode at a time: the caller sets operand or input, calls execute,
 * then reads result or register. An object stack and an int stack share one stackPointer, so a
 * pushed value lands in whichever array the opcode uses, while slots 4 to 8 of those arrays also
 * serve as fixed locals that opcodes load and store directly. programCounter is a second read
 * cursor that opcode 3 places and opcodes 4 and 8 advance. Opcodes must be issued in an order that
 * keeps the depth between 0 and 9, or the array access throws ArrayIndexOutOfBoundsException.
 */
package com.jalvolia.sdk;

/**
 * Small stack machine that executes one opcode per call. Returns 0 when the
 * opcode was handled and the opcode itself when it is not known.
 */
public class BytecodeInterpreter
{
    /**
     * Each stack holds nine slots indexed by the same stackPointer; objectStack slots 4, 5 and 8
     * and intStack slots 6 and 7 are read and written by index as locals.
     */
    private final int[] intStack;
    private final long[] longStack;
    private final float[] floatStack;
    private final double[] doubleStack;

    /**
     * Output flag or value: opcodes 2, 14, 21 and 33 store 1 or 0 here, and 8, 23 and 45 copy an
     * int into it.
     */
    public int result;

    /**
     * Receives the object taken by opcode 4 or 34.
     */
    public Object register;

    public double doubleValueB;

    public long longValueB;

    public float scale;

    public float floatValue;

    public double doubleValueA;

    /**
     * Count read by opcode 3 and value pushed by opcode 5; set it before those calls.
     */
    public int operand;

    /**
     * Object pushed by opcode 1 and placed at the bottom by opcode 50.
     */
    public Object input;

    private final Object[] objectStack;
    /**
     * Index of the next free slot; the top entry sits at stackPointer - 1.
     */
    private int stackPointer;
    /**
     * Starts at -1, so opcodes 4 and 8 index -1 and throw until opcode 3 has set this.
     */
    private int programCounter;

    public long longValueA;

    public BytecodeInterpreter(final Object obj) {
        intStack = new int[9];
        longStack = new long[9];
        floatStack = new float[9];
        doubleStack = new double[9];
        objectStack = new Object[9];
        // The constructor argument becomes local object 4, which opcodes 6 and 16 push and opcode
        // 9 replaces.
        objectStack[4] = obj;
        stackPointer = 0;
        programCounter = -1;
    }

    /**
     * Returns 0 for every opcode 1 to 50 and the opcode itself otherwise, so opcode 0 also returns
     * 0 and cannot be told apart from a handled one.
     */
    public int execute(final int n) {
        switch (n) {
            default: {
                return n;
            }
            // Pushes input onto the object stack.
            case 1: {
                objectStack[stackPointer++] = input;
                return 0;
            }
            // Pops the top object, clearing its slot, and sets result to 1 when it was non-null.
            case 2: {
                final int n2 = stackPointer - 1;
                this.stackPointer = n2;
                final Object o = objectStack[n2];
                this.objectStack[n2] = null;
                int result;
                if (o != null) {
                    result = 1;
                }
                else {
                    result = 0;
                }
                this.result = result;
                return 0;
            }
            // Drops operand entries and points programCounter at the first dropped slot, so
            // opcodes 4 and 8 then read them from the oldest up; e.g. depth 5 with operand 2
            // leaves depth 3 and programCounter 3.
            case 3: {
                final int stackPointer = this.stackPointer;
                final int h = this.operand;
                this.stackPointer = stackPointer - h;
                this.programCounter = this.stackPointer;
                return 0;
            }
            // Moves the object at programCounter into register, clears that slot and advances the
            // cursor.
            case 4: {
                final Object[] objectStack = this.objectStack;
                final int programCounter = this.programCounter++;
                this.register = objectStack[programCounter];
                this.objectStack[programCounter] = null;
                return 0;
            }
            case 5: {
                final int[] intStack = this.intStack;
                final int stackPointer2 = this.stackPointer++;
                final int operand = this.operand;
                intStack[stackPointer2] = operand;
                return 0;
            }
            case 6: {
                final Object[] objectStack2 = this.objectStack;
                objectStack2[this.stackPointer++] = objectStack2[4];
                return 0;
            }
            case 7: {
                this.intStack[this.stackPointer++] = 64;
                return 0;
            }
            // Reads the int at programCounter into result and advances the cursor without clearing
            // anything.
            case 8: {
                this.result = this.intStack[this.programCounter++];
                return 0;
            }
            case 9: {
                final int n3 = this.stackPointer - 1;
                this.stackPointer = n3;
                final Object o2 = this.objectStack[n3];
                this.objectStack[n3] = null;
                this.objectStack[4] = o2;
                return 0;
            }
            case 10: {
                this.intStack[this.stackPointer++] = 1;
                return 0;
            }
            case 11: {
                final int n12 = this.stackPointer - 1;
                this.stackPointer = n12;
                final Object o3 = this.objectStack[n12];
                this.objectStack[n12] = null;
                this.objectStack[5] = o3;
                return 0;
            }
            case 12: {
                // replaces the array on top with its length, stores that length in slot 6 and pushes 0
                final int[] intStack14 = this.intStack;
                // Throws ClassCastException when the top object is not an Object[] and
                // NullPointerException when it is null; the depth ends where it started.
                final int top = this.stackPointer - 1;
                final Object array = this.objectStack[top];
                this.objectStack[top] = null;
                intStack14[top] = ((Object[]) array).length;
                this.stackPointer = top;
                intStack14[6] = intStack14[top];
                this.stackPointer = top + 1;
                intStack14[top] = 0;
                return 0;
            }
            // Pops the top int into local int 7.
            case 13: {
                final int top = --this.stackPointer;
                final int[] intStack15 = this.intStack;
                intStack15[7] = intStack15[top];
                return 0;
            }
            // Pops two ints and sets result to 1 when the deeper one is smaller; pushing 3 then 5
            // gives 1, while 5 then 3 gives 0.
            case 14: {
                final int base = this.stackPointer - 2;
                this.stackPointer = base;
                final int[] intStack16 = this.intStack;
                int result4 = 0;
                if (intStack16[base] < intStack16[base + 1]) {
                    result4 = 1;
                }
                this.result = result4;
                return 0;
            }
            // Pushes local int 7 and then local int 6, so a following opcode 14 tests 7 < 6, such
            // as an index against the length saved by opcode 12.
            case 15: {
                final int[] intStack17 = this.intStack;
                final int stackPointer14 = this.stackPointer;
                final int next = stackPointer14 + 1;
                this.stackPointer = next;
                intStack17[stackPointer14] = intStack17[7];
                this.stackPointer = next + 1;
                intStack17[next] = intStack17[6];
                return 0;
            }
            // Pushes local object 4 as an object and local int 7 above it as an int, the pair
            // opcode 17 consumes.
            case 16: {
                final Object[] objectStack5 = this.objectStack;
                final int stackPointer15 = this.stackPointer;
                final int next = stackPointer15 + 1;
                this.stackPointer = next;
                objectStack5[stackPointer15] = objectStack5[4];
                final int[] intStack18 = this.intStack;
                this.stackPointer = next + 1;
                intStack18[next] = intStack18[7];
                return 0;
            }
            // Pops the index int and replaces the array just below it with that element, throwing
            // ArrayIndexOutOfBoundsException when the index is outside the array.
            case 17: {
                final int index = this.stackPointer - 1;
                this.stackPointer = index;
                final Object[] objectStack6 = this.objectStack;
                final int arraySlot = index - 1;
                final Object array = objectStack6[arraySlot];
                objectStack6[arraySlot] = null;
                objectStack6[arraySlot] = ((Object[]) array)[this.intStack[index]];
                return 0;
            }
            // Copies the top object into local object 8 by popping and pushing it back, leaving
            // the stack unchanged.
            case 18: {
                final int top = this.stackPointer - 1;
                this.stackPointer = top;
                final Object[] objectStack7 = this.objectStack;
                final Object o4 = objectStack7[top];
                objectStack7[top] = null;
                objectStack7[8] = o4;
                this.stackPointer = top + 1;
                objectStack7[top] = objectStack7[8];
                return 0;
            }
            // Inserts local object 5 beneath the top: with top X and local 5 holding Y the stack
            // ends with Y then X, and local 8 keeps X.
            case 19: {
                final int top = this.stackPointer - 1;
                this.stackPointer = top;
                final Object[] objectStack8 = this.objectStack;
                final Object o5 = objectStack8[top];
                objectStack8[top] = null;
                objectStack8[8] = o5;
                final int next = top + 1;
                this.stackPointer = next;
                objectStack8[top] = objectStack8[5];
                this.stackPointer = next + 1;
                objectStack8[next] = objectStack8[8];
                return 0;
            }
            case 20: {
                this.intStack[this.stackPointer++] = 0;
                return 0;
            }
            case 46: {
                this.intStack[this.stackPointer++] = 33;
                return 0;
            }
            case 47: {
                this.intStack[this.stackPointer++] = 68;
                return 0;
            }
            case 48: {
                this.intStack[this.stackPointer++] = 55;
                return 0;
            }
            case 49: {
                this.intStack[this.stackPointer++] = 39;
                return 0;
            }
            case 21: {
                final int n4 = this.stackPointer - 1;
                this.stackPointer = n4;
                final int[] intStack2 = this.intStack;
                int result2 = 0;
                if (intStack2[n4] != 0) {
                    result2 = 1;
                }
                this.result = result2;
                return 0;
            }
            // Increments local int 7 in place without touching the stack.
            case 22: {
                final int[] intStack3 = this.intStack;
                ++intStack3[7];
                return 0;
            }
            // Copies the top int into result without popping it.
            case 23: {
                this.result = this.intStack[this.stackPointer - 1];
                return 0;
            }
            // Pushes 2 and 2, then folds them with remainder, leaving one 0 pushed: 2 % 2 = 0.
            case 24: {
                final int[] intStack4 = this.intStack;
                final int stackPointer3 = this.stackPointer++;
                intStack4[stackPointer3] = 2;
                this.stackPointer = stackPointer3 + 2;
                intStack4[stackPointer3 + 1] = 2;
                final int stackPointer4 = this.stackPointer - 1;
                this.stackPointer = stackPointer4;
                final int n5 = stackPointer4 - 1;
                intStack4[n5] %= intStack4[stackPointer4];
                return 0;
            }
            case 25: {
                final int stackPointer5 = this.stackPointer - 1;
                this.stackPointer = stackPointer5;
                this.objectStack[stackPointer5] = null;
                return 0;
            }
            case 26: {
                return 0;
            }
            case 27: {
                this.intStack[this.stackPointer++] = 2;
                return 0;
            }
            // Replaces the top int with its remainder by 2 at the same depth; 7 becomes 1, and -7
            // becomes -1 because Java's remainder takes the dividend's sign.
            case 28: {
                final int[] intStack5 = this.intStack;
                final int stackPointer6 = this.stackPointer++;
                intStack5[stackPointer6] = 2;
                final int n6 = stackPointer6 + 1;
                this.stackPointer = n6 - 1;
                intStack5[stackPointer6 - 1] %= intStack5[n6 - 1];
                return 0;
            }
            case 29: {
                this.intStack[this.stackPointer++] = 63;
                return 0;
            }
            // Pops two ints and pushes their sum, which wraps on int overflow.
            case 30: {
                this.intStack[this.stackPointer - 2] = this.intStack[this.stackPointer - 2] + this.intStack[this.stackPointer - 1];
                --this.stackPointer;
                return 0;
            }
            // Duplicates the top int and pushes 128 above it, raising the depth by two; a
            // following opcode 32 turns the copy into copy % 128.
            case 31: {
                final int[] intStack6 = this.intStack;
                final int stackPointer7 = this.stackPointer++;
                intStack6[stackPointer7] = intStack6[this.stackPointer - 2];
                intStack6[this.stackPointer++] = 128;
                return 0;
            }
            // Pops the top int and replaces the one below with its remainder by it, throwing
            // ArithmeticException when the top is 0.
            case 32: {
                final int[] intStack7 = this.intStack;
                final int stackPointer8 = this.stackPointer - 2;
                intStack7[stackPointer8] %= intStack7[stackPointer8 + 1];
                --this.stackPointer;
                return 0;
            }
            case 33: {
                final int n7 = this.stackPointer - 1;
                this.stackPointer = n7;
                final int[] intStack8 = this.intStack;
                int result3 = 0;
                if (intStack8[n7] == 0) {
                    result3 = 1;
                }
                this.result = result3;
                return 0;
            }
            // Copies the top object into register and nulls its slot, but stackPointer stays put,
            // so the depth is unchanged and the top becomes null.
            case 34: {
                final Object[] objectStack3 = this.objectStack;
                final int n8 = this.stackPointer - 1;
                this.register = objectStack3[n8];
                this.objectStack[n8] = null;
                return 0;
            }
            case 35: {
                this.intStack[this.stackPointer++] = 77;
                return 0;
            }
            case 36: {
                final int[] intStack9 = this.intStack;
                final int stackPointer9 = this.stackPointer++;
                intStack9[stackPointer9] = 0;
                final int n9 = stackPointer9 + 1;
                this.stackPointer = n9 - 1;
                intStack9[stackPointer9 - 1] /= intStack9[n9 - 1];
                return 0;
            }
            case 37: {
                this.intStack[this.stackPointer++] = 13;
                return 0;
            }
            // Duplicates the top int.
            case 38: {
                final int[] intStack10 = this.intStack;
                final int stackPointer10 = this.stackPointer++;
                intStack10[stackPointer10] = intStack10[stackPointer10 - 1];
                return 0;
            }
            case 39: {
                this.intStack[this.stackPointer++] = 128;
                return 0;
            }
            case 40: {
                this.intStack[this.stackPointer++] = 96;
                return 0;
            }
            case 41: {
                final int[] intStack11 = this.intStack;
                final int stackPointer11 = this.stackPointer++;
                intStack11[stackPointer11] = 0;
                final int n10 = stackPointer11 + 1;
                this.stackPointer = n10 - 1;
                final int n11 = n10 - 1;
                intStack11[n11 - 1] /= intStack11[n11];
                this.stackPointer = n11 - 1;
                this.objectStack[this.stackPointer] = null;
                return 0;
            }
            case 42: {
                this.intStack[this.stackPointer++] = 81;
                return 0;
            }
            // Adds the top int into the one below, then writes that sum over the top, so both hold
            // it and the depth stays: 3 and 4 become 7 and 7.
            case 43: {
                final int[] intStack12 = this.intStack;
                final int stackPointer12 = this.stackPointer - 2;
                intStack12[stackPointer12] += intStack12[stackPointer12 + 1];
                intStack12[this.stackPointer - 1] = intStack12[this.stackPointer - 2];
                return 0;
            }
            // Replaces the top int with its remainder by 128 at the same depth; 300 becomes 44 and
            // -5 stays -5.
            case 44: {
                final int[] intStack13 = this.intStack;
                final int stackPointer13 = this.stackPointer++;
                intStack13[stackPointer13] = 128;
                this.stackPointer = stackPointer13;
                intStack13[stackPointer13 - 1] %= intStack13[stackPointer13];
                return 0;
            }
            // Pops the top int into result.
            case 45: {
                this.result = this.intStack[--this.stackPointer];
                return 0;
            }
            // Nulls every object slot below stackPointer, then leaves input as the only entry at
            // depth 1; int slots and programCounter keep their values.
            case 50: {
                for (int i = this.stackPointer - 1; i >= 0; --i) {
                    this.objectStack[i] = null;
                }
                this.stackPointer = 0;
                final Object[] objectStack4 = this.objectStack;
                this.stackPointer = 1;
                objectStack4[0] = this.input;
                return 0;
            }
        }
    }


}
