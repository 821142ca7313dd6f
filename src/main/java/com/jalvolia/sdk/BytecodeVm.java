/*
 * Interprets numbered instructions one per call to execute, over five parallel typed arrays that
 * share one index, stackTop, so slot k has an int, long, float, double and object cell and each
 * instruction reads the cell matching its operand type. The caller first fills the public constant
 * fields, then issues codes that push those constants, combine slots and store or reload locals.
 * Results come back through exitValue, objectResult, longResult and floatResult. Reading several
 * results needs instruction 11 first, because it sets readIndex to the start of the values that
 * the read instructions then walk upward.
 */
package com.jalvolia.sdk;

/**
 * Small stack machine. Slots 0..8 of each stack hold operands, slots 9 and above
 * act as local registers. Conditional and read instructions report their outcome
 * through {@link #exitValue}.
 */
public class BytecodeVm {
    /**
     * Int cells of every slot. Besides operands, several indexes act as int locals: 9 is seeded by
     * the one-int constructor and rewritten by 82, 83, 135 and 257; 10 is set by 131, 151 and the
     * object-and-int constructor; 11 is set by 189 and 228 and raised by 198; 12 is set by 229 and
     * 250 and raised by 232; 14 and 15 are filled by 249 and 242.
     */
    private final int[] intStack = new int[16];
    /**
     * Long cells. Besides operands, only index 14 is used, as a long local that 103 writes and 104
     * pushes back.
     */
    private final long[] longStack = new long[16];
    /**
     * Float cells, written by 211, 212, 282 and 299 and read by the comparisons in 213, 282 and
     * 299 and by 281.
     */
    private final float[] floatStack = new float[16];
    /**
     * Double cells, pushed only by 122 and 123 and read only by the comparison in 124.
     */
    private final double[] doubleStack = new double[16];
    /**
     * Object cells. Most object pops write null into the vacated cell, so the array stops holding
     * the popped reference. Indexes 9 to 15 act as object locals, and 9 to 11 can be seeded by the
     * constructors.
     */
    private final Object[] objectStack = new Object[16];
    /**
     * Index of the next free slot, shared by all five arrays: a push writes at stackTop and then
     * increments it, and a pop decrements first and then reads. Each instruction assumes the
     * caller already pushed what it consumes. A push while stackTop is 9 or more overwrites a
     * local, and an index of 16 or below 0 makes the access throw ArrayIndexOutOfBoundsException.
     */
    private int stackTop;
    /**
     * Each of 12, 29, 127 and 281 uses this position and then moves it up by one. It stays -1
     * until instruction 11 sets it, so a read issued before 11 indexes -1 and throws
     * ArrayIndexOutOfBoundsException.
     */
    private int readIndex;

    /**
     * Written only by 281, from the float cell at readIndex.
     */
    public float floatResult;
    public double doubleValue;
    /**
     * The constant fields are inputs. The caller sets one and then issues the instruction that
     * pushes it: 27 for this field, 211 for floatConstant, 122 for doubleConstant, 24 or 25 for
     * objectConstant and 1 for intConstant. A push copies the field's current value, so changing
     * the field later does not alter slots already pushed.
     */
    public long longConstant;
    public float floatConstant;
    public double doubleConstant;
    public Object objectConstant;
    /**
     * Besides being pushed by instruction 1, this is the number of slots that 11 drops before a
     * read sequence. With 0, nothing is dropped and readIndex lands on the current stackTop.
     */
    public int intConstant;
    /**
     * Written only by 127, from the long cell at readIndex.
     */
    public long longResult;
    /**
     * Set by 18 from the top slot and by 29 from the slot at readIndex. Both write null into the
     * source cell after copying, so the reference survives only here and in any other slot that
     * still held it.
     */
    public Object objectResult;
    /**
     * Tests store 1 or 0 here (13, 16, 40, 115, 136, 190, 194, 203, 205, 243), while 4, 12 and 21
     * store a raw int. No instruction clears it, so it keeps the last outcome until the next such
     * instruction overwrites it.
     */
    public int exitValue;

    /**
     * Seeds int local 9, which 84 and 149 push and 82, 83, 135 and 257 overwrite. Like every
     * constructor, it leaves the operand stack empty and readIndex at -1.
     */
    public BytecodeVm(int p0) {
        this.intStack[9] = p0;
        this.stackTop = 0;
        this.readIndex = -1;
    }

    /**
     * Seeds object local 9, which 55, 56 and 254 push and 92 and 151 overwrite.
     */
    public BytecodeVm(Object p0) {
        this.objectStack[9] = p0;
        this.stackTop = 0;
        this.readIndex = -1;
    }

    /**
     * Seeds object local 9 and int local 10. The int is what 135, 191 and 206 push.
     */
    public BytecodeVm(Object p0, int p1) {
        this.objectStack[9] = p0;
        this.intStack[10] = p1;
        this.stackTop = 0;
        this.readIndex = -1;
    }

    /**
     * Seeds object locals 9 and 10. Local 10 is what 63, 140, 142, 145, 228 and 231 push or read.
     */
    public BytecodeVm(Object p0, Object p1) {
        this.objectStack[9] = p0;
        this.objectStack[10] = p1;
        this.stackTop = 0;
        this.readIndex = -1;
    }

    /**
     * Seeds object locals 9, 10 and 11. Local 11 feeds 128, 132, 139, 142, 144, 145, 147, 152, 247
     * and 280.
     */
    public BytecodeVm(Object p0, Object p1, Object p2) {
        this.objectStack[9] = p0;
        this.objectStack[10] = p1;
        this.objectStack[11] = p2;
        this.stackTop = 0;
        this.readIndex = -1;
    }

    /**
     * Seeds no locals, so every cell starts at its Java default: 0 in the numeric arrays and null
     * in the object array.
     */
    public BytecodeVm() {
        this.stackTop = 0;
        this.readIndex = -1;
    }

    /**
     * Runs a single instruction. Returns 0 when the instruction is known,
     * otherwise the instruction itself.
     */
    public int execute(int startAddress) {
        // Each case finishes its whole effect in one call. No case falls through into or calls
        // another, so the caller chooses every next code and decides any branching from exitValue.
        switch (startAddress) {
            case 1:
                this.intStack[this.stackTop++] = this.intConstant;
                return 0;
            case 2:
                this.intStack[this.stackTop++] = 2;
                return 0;
            case 3:
                this.stackTop--;
                this.intStack[this.stackTop - 1] %= this.intStack[this.stackTop];
                this.objectStack[--this.stackTop] = null;
                return 0;
            case 4:
                // Copies the top int into exitValue without popping, unlike 21, which consumes the
                // value it reports.
                this.exitValue = this.intStack[this.stackTop - 1];
                return 0;
            case 5:
                return 0;
            case 6:
                this.intStack[this.stackTop++] = 55;
                return 0;
            case 7:
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 8:
                // Duplicates the top int: [7] becomes [7, 7]. Only the int cell is copied; the
                // other cells of the new slot keep whatever they held before.
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                this.stackTop++;
                return 0;
            case 9:
                this.intStack[this.stackTop++] = 128;
                return 0;
            case 10:
                // Replaces the second int with its remainder by the top, using Java semantics. The
                // sign follows the dividend, so -7 % 3 gives -1, and a zero divisor throws
                // ArithmeticException.
                this.stackTop--;
                this.intStack[this.stackTop - 1] %= this.intStack[this.stackTop];
                return 0;
            case 11:
                // The chained assignment lowers stackTop by intConstant and points readIndex at
                // that same slot. Example: with stackTop 5 and intConstant 3, both become 2, and
                // the following reads take slots 2, 3 and 4 in the order they were pushed. The
                // released cells are not cleared, which is why those reads still find the values.
                this.readIndex = this.stackTop -= this.intConstant;
                return 0;
            case 12:
                // Reports the int at readIndex and moves readIndex up by one, so the n-th read
                // after 11 takes slot readIndex + n - 1.
                this.exitValue = this.intStack[this.readIndex++];
                return 0;
            case 13:
                // Pops the top int and stores 1 for any nonzero value, so both 5 and -1 give 1.
                this.exitValue = (this.intStack[--this.stackTop] != 0) ? 1 : 0;
                return 0;
            case 14:
                this.intStack[this.stackTop++] = 17;
                return 0;
            case 15:
                // Pushes 128 and immediately takes the remainder, so the net effect is top % 128
                // in place: 300 gives 44 and -300 gives -44.
                this.intStack[this.stackTop++] = 128;
                this.stackTop--;
                this.intStack[this.stackTop - 1] %= this.intStack[this.stackTop];
                return 0;
            case 16:
                // Pops the top int and stores 1 only when it is zero, the inverse of 13.
                this.exitValue = (this.intStack[--this.stackTop] == 0) ? 1 : 0;
                return 0;
            case 17:
                // Same pattern with 2: the top becomes its remainder by 2, which is -1 rather than
                // 1 for a negative odd value such as -3.
                this.intStack[this.stackTop++] = 2;
                this.stackTop--;
                this.intStack[this.stackTop - 1] %= this.intStack[this.stackTop];
                return 0;
            case 18:
                // Copies the top reference into objectResult and nulls its cell, but does not
                // lower stackTop. The slot stays counted, and an object pop at that position later
                // yields null.
                this.objectResult = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                return 0;
            case 19:
                this.intStack[this.stackTop++] = 46;
                this.intStack[this.stackTop++] = 0;
                this.stackTop--;
                this.intStack[this.stackTop - 1] /= this.intStack[this.stackTop];
                return 0;
            case 20:
                // Pops one slot and nulls only its object cell; the int, long, float and double
                // cells at that index keep their contents.
                this.stackTop--;
                this.objectStack[this.stackTop] = null;
                return 0;
            case 21:
                // Pops the top int into exitValue, so the report is a computed value rather than a
                // 1 or 0 flag.
                this.exitValue = this.intStack[--this.stackTop];
                return 0;
            case 22:
                this.intStack[this.stackTop++] = 87;
                return 0;
            case 23:
                this.intStack[this.stackTop++] = 78;
                return 0;
            case 24:
                // Nulls every object cell from the old top down to slot 0. The loop ends with
                // stackTop at -1, or runs zero times on an empty stack, so the next line resets it
                // to 0 before objectConstant becomes the only entry. Cells at or above the old
                // stackTop, locals included, are not touched.
                for (this.stackTop--; stackTop >= 0; this.stackTop--) {
                    this.objectStack[this.stackTop] = null;
                }
                this.stackTop = 0;
                this.objectStack[this.stackTop++] = this.objectConstant;
                return 0;
            case 25:
                // Pushes objectConstant on top of whatever is already there, unlike 24, which
                // empties the stack first.
                this.objectStack[this.stackTop++] = this.objectConstant;
                return 0;
            case 26:
                this.intStack[this.stackTop++] = 37;
                return 0;
            case 27:
                this.longStack[this.stackTop++] = this.longConstant;
                return 0;
            case 28:
                // Compares the two topmost longs into the lower slot's int cell as -1, 0 or 1,
                // then adds that to the int beneath. Example: int 10 under longs 3 and 5 compares
                // to -1, leaving 9, with stackTop two lower.
                this.stackTop--;
                this.intStack[this.stackTop - 1] =
                        (this.longStack[this.stackTop - 1] < this.longStack[this.stackTop])
                                ? -1
                                : (this.longStack[this.stackTop - 1]
                                                == this.longStack[this.stackTop]
                                        ? 0
                                        : 1);
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 29:
                // Takes the object at readIndex and advances readIndex. The next line nulls that
                // same cell through readIndex - 1, which now names the slot just read.
                this.objectResult = this.objectStack[this.readIndex++];
                this.objectStack[this.readIndex - 1] = null;
                return 0;
            case 30:
                // In the last statement Java evaluates the left index before the right side. So
                // stackTop++ picks the write position first, and stackTop - 2 then names the sum
                // below it. Net effect: top + 77 followed by a duplicate, so [5] becomes [82, 82].
                this.intStack[this.stackTop++] = 77;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.intStack[this.stackTop++] = this.intStack[this.stackTop - 2];
                return 0;
            case 31:
                this.intStack[this.stackTop++] = 11;
                return 0;
            case 32:
                // Adds the top two ints, duplicates the sum and pushes 128: [4, 6] becomes [10,
                // 10, 128].
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                this.stackTop++;
                this.intStack[this.stackTop++] = 128;
                return 0;
            case 33:
                this.intStack[this.stackTop++] = 86;
                this.intStack[this.stackTop++] = 0;
                this.stackTop--;
                this.intStack[this.stackTop - 1] /= this.intStack[this.stackTop];
                return 0;
            case 34:
                this.intStack[this.stackTop++] = 5;
                return 0;
            case 35:
                this.intStack[this.stackTop++] = 27;
                return 0;
            case 36:
                this.intStack[this.stackTop++] = 89;
                return 0;
            case 37:
                this.objectStack[this.stackTop++] = null;
                this.intStack[this.stackTop - 1] = (((int[]) this.objectStack[this.stackTop - 1])).length;
                this.objectStack[--this.stackTop] = null;
                return 0;
            case 38:
                this.intStack[this.stackTop++] = 68;
                return 0;
            case 39:
                this.intStack[this.stackTop++] = 64;
                return 0;
            case 40: {
                // Pops two references and stores 1 only when both cells hold the same object or
                // both are null. This is identity, not equals. Both cells are nulled.
                this.stackTop -= 2;
                Object first = this.objectStack[this.stackTop];
                this.objectStack[this.stackTop] = null;
                Object second = this.objectStack[this.stackTop + 1];
                this.objectStack[this.stackTop + 1] = null;
                this.exitValue = (first == second) ? 1 : 0;
                return 0;
            }
            case 41:
                this.intStack[this.stackTop++] = -1;
                return 0;
            case 42:
                this.intStack[this.stackTop++] = 640;
                return 0;
            case 43:
                this.intStack[this.stackTop++] = 7;
                return 0;
            case 44:
                // Adds the top two ints and duplicates the sum: [4, 6] becomes [10, 10].
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                this.stackTop++;
                return 0;
            case 45:
                this.objectStack[this.stackTop++] = null;
                return 0;
            case 46:
                this.intStack[this.stackTop++] = 1;
                return 0;
            case 47:
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 48:
                this.intStack[this.stackTop++] = 84;
                return 0;
            case 49:
                this.intStack[this.stackTop++] = 28;
                return 0;
            case 50:
                this.intStack[this.stackTop++] = 39;
                return 0;
            case 51:
                this.intStack[this.stackTop++] = 103;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 52:
                this.intStack[this.stackTop++] = 24;
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 53:
                this.stackTop--;
                this.intStack[this.stackTop - 1] /= this.intStack[this.stackTop];
                this.objectStack[--this.stackTop] = null;
                return 0;
            case 54:
                this.intStack[this.stackTop++] = 90;
                return 0;
            case 55:
                this.objectStack[this.stackTop++] = this.objectStack[9];
                return 0;
            case 56:
                this.objectStack[this.stackTop++] = this.objectStack[9];
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 57:
                this.longStack[this.stackTop++] = 0;
                return 0;
            case 58:
                // Replaces the lower of two longs with their three-way comparison in its int cell.
                // 3 against 5 gives -1, equal values give 0, and 5 against 3 gives 1. The long
                // cells are not cleared.
                this.stackTop--;
                this.intStack[this.stackTop - 1] =
                        (this.longStack[this.stackTop - 1] < this.longStack[this.stackTop])
                                ? -1
                                : (this.longStack[this.stackTop - 1]
                                                == this.longStack[this.stackTop]
                                        ? 0
                                        : 1);
                return 0;
            case 59:
                // The char cast keeps the low 16 bits as an unsigned value, so -1 becomes 65535
                // and 70000 becomes 4464. Then 7 is pushed above the result.
                this.intStack[this.stackTop - 1] = (char) this.intStack[this.stackTop - 1];
                this.intStack[this.stackTop++] = 7;
                return 0;
            case 60:
                this.intStack[this.stackTop++] = 16;
                return 0;
            case 61:
                // Arithmetic right shift of the second int by the top. Java uses only the low five
                // bits of the count, so a shift by 33 acts like a shift by 1, and negative values
                // stay negative: -8 >> 1 gives -4.
                this.stackTop--;
                this.intStack[this.stackTop - 1] >>= this.intStack[this.stackTop];
                return 0;
            case 62:
                // The left index is read before stackTop++ on the right, so this line duplicates
                // the top reference. The next lines pop the duplicate into object local 10 and
                // null its cell. Net effect: local 10 gets the top reference and the stack is
                // unchanged.
                this.objectStack[this.stackTop] = this.objectStack[this.stackTop++ - 1];
                this.objectStack[10] = this.objectStack[--this.stackTop];
                this.objectStack[this.stackTop] = null;
                return 0;
            case 63:
                this.objectStack[this.stackTop++] = this.objectStack[10];
                return 0;
            case 64:
                this.intStack[this.stackTop++] = 6;
                return 0;
            case 65:
                this.intStack[this.stackTop++] = 16;
                this.stackTop--;
                this.intStack[this.stackTop - 1] >>= this.intStack[this.stackTop];
                return 0;
            case 66:
                // Pushes long 0 and compares against it, leaving the sign of the long below as an
                // int in the same slot: -5 gives -1, 0 gives 0, 7 gives 1. stackTop ends where it
                // started.
                this.longStack[this.stackTop++] = 0;
                this.stackTop--;
                this.intStack[this.stackTop - 1] =
                        (this.longStack[this.stackTop - 1] < this.longStack[this.stackTop])
                                ? -1
                                : (this.longStack[this.stackTop - 1]
                                                == this.longStack[this.stackTop]
                                        ? 0
                                        : 1);
                return 0;
            case 67:
                // Subtracts the top int from the one below, so [10, 3] gives 7. Overflow wraps in
                // two's complement.
                this.stackTop--;
                this.intStack[this.stackTop - 1] -= this.intStack[this.stackTop];
                return 0;
            case 68:
                // Net effect: [a, b] becomes a - (b >> 16). With a = 100 and b = 196608 the shift
                // yields 3, so the result is 97.
                this.intStack[this.stackTop++] = 16;
                this.stackTop--;
                this.intStack[this.stackTop - 1] >>= this.intStack[this.stackTop];
                this.stackTop--;
                this.intStack[this.stackTop - 1] -= this.intStack[this.stackTop];
                return 0;
            case 69:
                this.intStack[this.stackTop++] = 0;
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 70:
                // Adds the top two ints, keeps the low 16 unsigned bits and pushes 39. [65535, 2]
                // sums to 65537, which the cast turns into 1.
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.intStack[this.stackTop - 1] = (char) this.intStack[this.stackTop - 1];
                this.intStack[this.stackTop++] = 39;
                return 0;
            case 71:
                this.intStack[this.stackTop++] = 2;
                this.intStack[this.stackTop++] = 2;
                return 0;
            case 72:
                this.intStack[this.stackTop++] = 75;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                this.stackTop++;
                return 0;
            case 73:
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                this.stackTop++;
                this.intStack[this.stackTop++] = 128;
                return 0;
            case 74:
                this.intStack[this.stackTop++] = 91;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                this.stackTop++;
                return 0;
            case 75:
                this.intStack[this.stackTop++] = 5;
                this.intStack[this.stackTop++] = 2;
                return 0;
            case 76:
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.objectStack[--this.stackTop] = null;
                return 0;
            case 77:
                this.intStack[this.stackTop++] = 72;
                return 0;
            case 78:
                this.intStack[this.stackTop++] = 80;
                return 0;
            case 79:
                this.intStack[this.stackTop++] = 95;
                return 0;
            case 80:
                this.intStack[this.stackTop++] = 2;
                return 0;
            case 81:
                this.intStack[this.stackTop++] = 4;
                return 0;
            case 82:
                // Pushes 1 and pops it straight into int local 9, so only the local changes and
                // the stack depth stays the same. 83 does the same with 6.
                this.intStack[this.stackTop++] = 1;
                this.intStack[9] = this.intStack[--this.stackTop];
                return 0;
            case 83:
                this.intStack[this.stackTop++] = 6;
                this.intStack[9] = this.intStack[--this.stackTop];
                return 0;
            case 84:
                this.intStack[this.stackTop++] = this.intStack[9];
                return 0;
            case 85:
                this.intStack[this.stackTop++] = 29;
                return 0;
            case 86: {
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.intStack[this.stackTop - 1] = ((int[]) array).length;
                this.objectStack[--this.stackTop] = null;
                return 0;
            }
            case 87:
                this.intStack[this.stackTop++] = 85;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                this.stackTop++;
                return 0;
            case 88:
                this.intStack[this.stackTop++] = 2;
                this.stackTop--;
                this.intStack[this.stackTop - 1] %= this.intStack[this.stackTop];
                this.objectStack[--this.stackTop] = null;
                return 0;
            case 89:
                this.intStack[this.stackTop++] = 51;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 90:
                this.intStack[this.stackTop++] = 14;
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 91:
                this.intStack[this.stackTop++] = 47;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 92:
                // Pops the top reference into object local 9, replacing any constructor-seeded
                // value, and nulls the vacated cell.
                this.objectStack[9] = this.objectStack[--this.stackTop];
                this.objectStack[this.stackTop] = null;
                return 0;
            case 93:
                this.intStack[this.stackTop++] = 31;
                return 0;
            case 94:
                this.intStack[this.stackTop++] = 2;
                this.intStack[this.stackTop++] = 2;
                this.stackTop--;
                this.intStack[this.stackTop - 1] %= this.intStack[this.stackTop];
                return 0;
            case 95:
                this.intStack[this.stackTop++] = 109;
                return 0;
            case 96:
                this.intStack[this.stackTop++] = 49;
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 97:
                // Integer division truncates toward zero, so -7 / 2 gives -3. A zero divisor
                // throws ArithmeticException, and Integer.MIN_VALUE / -1 wraps back to
                // Integer.MIN_VALUE.
                this.stackTop--;
                this.intStack[this.stackTop - 1] /= this.intStack[this.stackTop];
                return 0;
            case 98:
                this.intStack[this.stackTop++] = 83;
                return 0;
            case 99:
                this.intStack[this.stackTop++] = 53;
                return 0;
            case 100:
                this.intStack[this.stackTop++] = 22;
                return 0;
            case 101:
                this.intStack[this.stackTop++] = 30;
                return 0;
            case 102:
                this.intStack[this.stackTop++] = 21;
                return 0;
            case 103:
                // Duplicates the top long using the left-index-first order described at 62, then
                // pops the copy into long local 14. stackTop ends where it began, and the long
                // cell of the duplicate is left as is.
                this.longStack[this.stackTop] = this.longStack[this.stackTop++ - 1];
                this.longStack[14] = this.longStack[--this.stackTop];
                return 0;
            case 104:
                this.longStack[this.stackTop++] = this.longStack[14];
                return 0;
            case 105:
                // Adds the top two longs; overflow wraps in two's complement.
                this.stackTop--;
                this.longStack[this.stackTop - 1] += this.longStack[this.stackTop];
                return 0;
            case 106:
                this.intStack[this.stackTop++] = 47;
                return 0;
            case 107:
                this.intStack[this.stackTop++] = 8;
                return 0;
            case 108:
                // Shift, then add: [a, b, s] becomes a + (b >> s), so [1, 256, 4] gives 17.
                this.stackTop--;
                this.intStack[this.stackTop - 1] >>= this.intStack[this.stackTop];
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 109:
                this.intStack[this.stackTop++] = 5712;
                this.intStack[this.stackTop++] = 0;
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 110:
                // Truncates the top int in place to its low 16 bits, read as unsigned.
                this.intStack[this.stackTop - 1] = (char) this.intStack[this.stackTop - 1];
                return 0;
            case 111:
                this.intStack[this.stackTop++] = 68;
                this.intStack[this.stackTop++] = 0;
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 112:
                // Like 28, but it subtracts the comparison: int 10 under longs 5 and 3 compares to
                // 1 and leaves 9.
                this.stackTop--;
                this.intStack[this.stackTop - 1] =
                        (this.longStack[this.stackTop - 1] < this.longStack[this.stackTop])
                                ? -1
                                : (this.longStack[this.stackTop - 1]
                                                == this.longStack[this.stackTop]
                                        ? 0
                                        : 1);
                this.stackTop--;
                this.intStack[this.stackTop - 1] -= this.intStack[this.stackTop];
                return 0;
            case 113:
                // Shifts right, then keeps the low 16 unsigned bits: -256 >> 4 is -16, which the
                // cast turns into 65520.
                this.stackTop--;
                this.intStack[this.stackTop - 1] >>= this.intStack[this.stackTop];
                this.intStack[this.stackTop - 1] = (char) this.intStack[this.stackTop - 1];
                return 0;
            case 114:
                this.intStack[this.stackTop++] = 14;
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 115:
                // Pops the top int and stores 1 for zero or positive values and 0 for negative
                // ones.
                this.exitValue = (this.intStack[--this.stackTop] >= 0) ? 1 : 0;
                return 0;
            case 116:
                // Pops the top reference into object local 11 and nulls the vacated cell.
                this.objectStack[11] = this.objectStack[--this.stackTop];
                this.objectStack[this.stackTop] = null;
                return 0;
            case 117:
                // Duplicates the top reference in the object cells only, using the
                // left-index-first order described at 62.
                this.objectStack[this.stackTop] = this.objectStack[this.stackTop++ - 1];
                return 0;
            case 118:
                this.intStack[this.stackTop++] = 5712;
                return 0;
            case 119:
                // [a, b] becomes (char)(a - b), then 22 is pushed. 3 - 5 = -2 turns into 65534.
                this.stackTop--;
                this.intStack[this.stackTop - 1] -= this.intStack[this.stackTop];
                this.intStack[this.stackTop - 1] = (char) this.intStack[this.stackTop - 1];
                this.intStack[this.stackTop++] = 22;
                return 0;
            case 120:
                this.intStack[this.stackTop++] = 69;
                return 0;
            case 121:
                // [a, b, s] becomes [a - (b >> s), 0].
                this.stackTop--;
                this.intStack[this.stackTop - 1] >>= this.intStack[this.stackTop];
                this.stackTop--;
                this.intStack[this.stackTop - 1] -= this.intStack[this.stackTop];
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 122:
                this.doubleStack[this.stackTop++] = this.doubleConstant;
                return 0;
            case 123:
                this.doubleStack[this.stackTop++] = 0.0;
                return 0;
            case 124:
                this.stackTop--;
                // Three-way comparison of the two topmost doubles into the lower slot's int cell:
                // 1 when greater, 0 when equal, and -1 otherwise, which includes any comparison
                // with NaN.
                this.intStack[this.stackTop - 1] =
                        (this.doubleStack[this.stackTop - 1] > this.doubleStack[this.stackTop])
                                ? 1
                                : (this.doubleStack[this.stackTop - 1]
                                                == this.doubleStack[this.stackTop]
                                        ? 0
                                        : -1);
                // The char cast maps -1 to 65535 and leaves 0 and 1 unchanged.
                this.intStack[this.stackTop - 1] = (char) this.intStack[this.stackTop - 1];
                return 0;
            case 125:
                this.intStack[this.stackTop++] = 15;
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 126:
                this.objectStack[this.stackTop++] = null;
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 127:
                // Reads the long at readIndex and advances it, the long counterpart of 12.
                this.longResult = this.longStack[this.readIndex++];
                return 0;
            case 128:
                this.objectStack[this.stackTop++] = this.objectStack[11];
                this.intStack[this.stackTop++] = 1;
                return 0;
            case 129: {
                // Array load: the popped slot's int cell is the index, and the object below is
                // cast to Object[] and replaced by the element. Any reference array passes the
                // cast because Java arrays are covariant. A primitive array throws
                // ClassCastException, and an index outside the array throws
                // ArrayIndexOutOfBoundsException.
                this.stackTop--;
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.objectStack[this.stackTop - 1] = ((Object[]) array)[this.intStack[this.stackTop]];
                return 0;
            }
            case 130: {
                // Pushes index 0 and loads from the int[] below, so the array reference is
                // replaced by its first element. 133 does the same for an Object[].
                this.intStack[this.stackTop++] = 0;
                this.stackTop--;
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.intStack[this.stackTop - 1] = ((int[]) array)[this.intStack[this.stackTop]];
                return 0;
            }
            case 131:
                // Pops the top int into int local 10.
                this.intStack[10] = this.intStack[--this.stackTop];
                return 0;
            case 132:
                this.objectStack[this.stackTop++] = this.objectStack[11];
                return 0;
            case 133: {
                this.intStack[this.stackTop++] = 0;
                this.stackTop--;
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.objectStack[this.stackTop - 1] = ((Object[]) array)[this.intStack[this.stackTop]];
                return 0;
            }
            case 134: {
                this.intStack[this.stackTop++] = 0;
                this.stackTop--;
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.intStack[this.stackTop - 1] = ((int[]) array)[this.intStack[this.stackTop]];
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                this.stackTop++;
                return 0;
            }
            case 135:
                // Pops the top int into int local 9 and pushes int local 10 into the same slot, so
                // the depth is unchanged.
                this.stackTop--;
                this.intStack[9] = this.intStack[this.stackTop];
                this.intStack[this.stackTop++] = this.intStack[10];
                return 0;
            case 136:
                // Pops two ints and stores 1 when they are equal.
                this.stackTop -= 2;
                this.exitValue = (this.intStack[this.stackTop] == this.intStack[this.stackTop + 1])
                        ? 1
                        : 0;
                return 0;
            case 137:
                this.intStack[this.stackTop++] = 9;
                return 0;
            case 138: {
                // Loads an int[] element at the popped index, then pushes 0 above it. [arr, 2]
                // with arr = {4, 5, 6} becomes [6, 0].
                this.stackTop--;
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.intStack[this.stackTop - 1] = ((int[]) array)[this.intStack[this.stackTop]];
                this.intStack[this.stackTop++] = 0;
                return 0;
            }
            case 139:
                // Stores the top reference into object local 10 and keeps it on the stack, as 62
                // does, then pushes object local 11 above it.
                this.objectStack[this.stackTop] = this.objectStack[this.stackTop++ - 1];
                this.objectStack[10] = this.objectStack[--this.stackTop];
                this.objectStack[this.stackTop] = null;
                this.objectStack[this.stackTop++] = this.objectStack[11];
                return 0;
            case 140:
                // Nulls and pops the top reference, then pushes object local 10 into the same
                // slot, so the depth is unchanged.
                this.objectStack[--this.stackTop] = null;
                this.objectStack[this.stackTop++] = this.objectStack[10];
                return 0;
            case 141: {
                this.intStack[this.stackTop++] = 3;
                this.stackTop--;
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.objectStack[this.stackTop - 1] = ((Object[]) array)[this.intStack[this.stackTop]];
                return 0;
            }
            case 142:
                // Replaces the top slot with object local 10 and pushes object local 11 above it.
                this.stackTop--;
                this.objectStack[this.stackTop] = null;
                this.objectStack[this.stackTop++] = this.objectStack[10];
                this.objectStack[this.stackTop++] = this.objectStack[11];
                return 0;
            case 143:
                this.intStack[this.stackTop++] = 4;
                return 0;
            case 144: {
                // Pushes object local 11 and replaces it with its Object[] element at a fixed
                // index, 5 here and 8 in 147.
                this.objectStack[this.stackTop++] = this.objectStack[11];
                this.intStack[this.stackTop++] = 5;
                this.stackTop--;
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.objectStack[this.stackTop - 1] = ((Object[]) array)[this.intStack[this.stackTop]];
                return 0;
            }
            case 145:
                this.objectStack[this.stackTop++] = this.objectStack[10];
                this.objectStack[this.stackTop++] = this.objectStack[11];
                return 0;
            case 146: {
                this.intStack[this.stackTop++] = 7;
                this.stackTop--;
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.objectStack[this.stackTop - 1] = ((Object[]) array)[this.intStack[this.stackTop]];
                return 0;
            }
            case 147: {
                this.objectStack[this.stackTop++] = this.objectStack[11];
                this.intStack[this.stackTop++] = 8;
                this.stackTop--;
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.objectStack[this.stackTop - 1] = ((Object[]) array)[this.intStack[this.stackTop]];
                return 0;
            }
            case 148:
                // Nulls the top reference and counts the slot again, which leaves null on top at
                // the same depth.
                this.objectStack[--this.stackTop] = null;
                this.objectStack[this.stackTop++] = null;
                return 0;
            case 149:
                this.intStack[this.stackTop++] = this.intStack[9];
                this.intStack[this.stackTop++] = 1;
                return 0;
            case 150:
                // [a, b, c] becomes (b - c) * a with 2 pushed on top, so [3, 10, 4] gives [18, 2].
                this.stackTop--;
                this.intStack[this.stackTop - 1] -= this.intStack[this.stackTop];
                this.stackTop--;
                this.intStack[this.stackTop - 1] *= this.intStack[this.stackTop];
                this.intStack[this.stackTop++] = 2;
                return 0;
            case 151: {
                // With [array, value] on the stack, pops value into object local 9. It then
                // replaces array with the length of its Object[] view and pops that length into
                // int local 10. The stack ends two lower, and both object cells are nulled.
                this.stackTop--;
                this.objectStack[9] = this.objectStack[this.stackTop];
                this.objectStack[this.stackTop] = null;
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.intStack[this.stackTop - 1] = ((Object[]) array).length;
                this.intStack[10] = this.intStack[--this.stackTop];
                return 0;
            }
            case 152:
                this.objectStack[this.stackTop++] = this.objectStack[11];
                this.intStack[this.stackTop++] = 9;
                return 0;
            case 153:
                this.stackTop--;
                this.intStack[this.stackTop - 1] *= this.intStack[this.stackTop];
                return 0;
            case 154: {
                // Swaps the top two int cells only; the other cells at those slots are not
                // swapped.
                int swapped = this.intStack[this.stackTop - 1];
                this.intStack[this.stackTop - 1] = this.intStack[this.stackTop - 2];
                this.intStack[this.stackTop - 2] = swapped;
                return 0;
            }
            case 155:
                // Multiplies the top two. The next lines copy the two slots below the new top into
                // two new slots and negate the copy on top, so [1, 2, 3] becomes [1, 6, 1, -6].
                this.stackTop--;
                this.intStack[this.stackTop - 1] *= this.intStack[this.stackTop];
                this.stackTop += 2;
                this.intStack[this.stackTop - 1] = this.intStack[this.stackTop - 3];
                this.intStack[this.stackTop - 2] = this.intStack[this.stackTop - 4];
                this.intStack[this.stackTop - 1] = -this.intStack[this.stackTop - 1];
                return 0;
            case 156:
                this.stackTop--;
                this.intStack[this.stackTop - 1] ^= this.intStack[this.stackTop];
                return 0;
            case 157:
                // Duplicates the top using the left-index-first order, shifts the two slots below
                // up by one and writes the copy beneath them, so [a, b, c] becomes [c, a, b, c].
                // The pop that follows leaves [c, a, b], a rotation of the top three, and nulls
                // the popped slot's object cell.
                this.intStack[this.stackTop] = this.intStack[this.stackTop++ - 1];
                this.intStack[this.stackTop - 2] = this.intStack[this.stackTop - 3];
                this.intStack[this.stackTop - 3] = this.intStack[this.stackTop - 4];
                this.intStack[this.stackTop - 4] = this.intStack[this.stackTop - 1];
                this.stackTop--;
                this.objectStack[this.stackTop] = null;
                return 0;
            case 158:
                // Negates the top int. Integer.MIN_VALUE stays Integer.MIN_VALUE because of
                // two's-complement wraparound.
                this.intStack[this.stackTop - 1] = -this.intStack[this.stackTop - 1];
                return 0;
            case 159:
                this.stackTop--;
                this.intStack[this.stackTop - 1] &= this.intStack[this.stackTop];
                this.intStack[this.stackTop++] = 1;
                return 0;
            case 160: {
                // [a, b, c, s] becomes b + (c << s), which is then swapped with a, so [9, 1, 3, 2]
                // gives [13, 9].
                this.stackTop--;
                this.intStack[this.stackTop - 1] <<= this.intStack[this.stackTop];
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                int swapped = this.intStack[this.stackTop - 1];
                this.intStack[this.stackTop - 1] = this.intStack[this.stackTop - 2];
                this.intStack[this.stackTop - 2] = swapped;
                return 0;
            }
            case 161:
                // Duplicates the top two ints as a pair: [a, b] becomes [a, b, a, b].
                this.stackTop += 2;
                this.intStack[this.stackTop - 1] = this.intStack[this.stackTop - 3];
                this.intStack[this.stackTop - 2] = this.intStack[this.stackTop - 4];
                return 0;
            case 162:
                this.stackTop--;
                this.intStack[this.stackTop - 1] &= this.intStack[this.stackTop];
                return 0;
            case 163:
                // The rotation of 157 followed by negating the new top: [a, b, c] becomes [c, a,
                // -b].
                this.intStack[this.stackTop] = this.intStack[this.stackTop++ - 1];
                this.intStack[this.stackTop - 2] = this.intStack[this.stackTop - 3];
                this.intStack[this.stackTop - 3] = this.intStack[this.stackTop - 4];
                this.intStack[this.stackTop - 4] = this.intStack[this.stackTop - 1];
                this.stackTop--;
                this.objectStack[this.stackTop] = null;
                this.intStack[this.stackTop - 1] = -this.intStack[this.stackTop - 1];
                return 0;
            case 164:
                // [a, b, c] becomes a + (b | c).
                this.stackTop--;
                this.intStack[this.stackTop - 1] |= this.intStack[this.stackTop];
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 165:
                // Duplicates the pair and ANDs the copies, keeping the originals: [a, b] becomes
                // [a, b, a & b].
                this.stackTop += 2;
                this.intStack[this.stackTop - 1] = this.intStack[this.stackTop - 3];
                this.intStack[this.stackTop - 2] = this.intStack[this.stackTop - 4];
                this.stackTop--;
                this.intStack[this.stackTop - 1] &= this.intStack[this.stackTop];
                return 0;
            case 166:
                // The rotation of 157, then an OR of the top two: [a, b, c] becomes [c, a | b].
                this.intStack[this.stackTop] = this.intStack[this.stackTop++ - 1];
                this.intStack[this.stackTop - 2] = this.intStack[this.stackTop - 3];
                this.intStack[this.stackTop - 3] = this.intStack[this.stackTop - 4];
                this.intStack[this.stackTop - 4] = this.intStack[this.stackTop - 1];
                this.stackTop--;
                this.objectStack[this.stackTop] = null;
                this.stackTop--;
                this.intStack[this.stackTop - 1] |= this.intStack[this.stackTop];
                return 0;
            case 167:
                // Adds the top two, then copies the sum into the next two slots, so [4, 6] becomes
                // [10, 10, 10].
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.stackTop++;
                this.intStack[this.stackTop - 1] = this.intStack[this.stackTop - 2];
                this.intStack[this.stackTop] = this.intStack[this.stackTop++ - 1];
                return 0;
            case 168:
                // The top becomes top >> 20, and 8190 is pushed above it.
                this.intStack[this.stackTop++] = 20;
                this.stackTop--;
                this.intStack[this.stackTop - 1] >>= this.intStack[this.stackTop];
                this.intStack[this.stackTop++] = 8190;
                return 0;
            case 169:
                // Pushes 1 and duplicates the pair: [x] becomes [x, 1, x, 1].
                this.intStack[this.stackTop++] = 1;
                this.stackTop += 2;
                this.intStack[this.stackTop - 1] = this.intStack[this.stackTop - 3];
                this.intStack[this.stackTop - 2] = this.intStack[this.stackTop - 4];
                return 0;
            case 170:
                // XORs the top two, then applies the rotation of 157 to the three slots ending at
                // the result, so [w, a, b, c] becomes [b ^ c, w, a].
                this.stackTop--;
                this.intStack[this.stackTop - 1] ^= this.intStack[this.stackTop];
                this.intStack[this.stackTop] = this.intStack[this.stackTop++ - 1];
                this.intStack[this.stackTop - 2] = this.intStack[this.stackTop - 3];
                this.intStack[this.stackTop - 3] = this.intStack[this.stackTop - 4];
                this.intStack[this.stackTop - 4] = this.intStack[this.stackTop - 1];
                this.objectStack[--this.stackTop] = null;
                return 0;
            case 171:
                // Left shift of the second int by the low five bits of the top, so 1 << 33 gives
                // 2.
                this.stackTop--;
                this.intStack[this.stackTop - 1] <<= this.intStack[this.stackTop];
                return 0;
            case 172:
                // Duplicates the pair, ORs the copies and pushes 1: [a, b] becomes [a, b, a | b,
                // 1].
                this.stackTop += 2;
                this.intStack[this.stackTop - 1] = this.intStack[this.stackTop - 3];
                this.intStack[this.stackTop - 2] = this.intStack[this.stackTop - 4];
                this.stackTop--;
                this.intStack[this.stackTop - 1] |= this.intStack[this.stackTop];
                this.intStack[this.stackTop++] = 1;
                return 0;
            case 173:
                // The copy-under step of 157 without the pop: [a, b, c] becomes [c, a, b, c].
                this.intStack[this.stackTop] = this.intStack[this.stackTop++ - 1];
                this.intStack[this.stackTop - 2] = this.intStack[this.stackTop - 3];
                this.intStack[this.stackTop - 3] = this.intStack[this.stackTop - 4];
                this.intStack[this.stackTop - 4] = this.intStack[this.stackTop - 1];
                return 0;
            case 174:
                // [a, b, c] becomes a - (b ^ c).
                this.stackTop--;
                this.intStack[this.stackTop - 1] ^= this.intStack[this.stackTop];
                this.stackTop--;
                this.intStack[this.stackTop - 1] -= this.intStack[this.stackTop];
                return 0;
            case 175:
                this.intStack[this.stackTop++] = 23;
                return 0;
            case 176:
                // [a, s] becomes a >> s, with 1022 pushed above it.
                this.stackTop--;
                this.intStack[this.stackTop - 1] >>= this.intStack[this.stackTop];
                this.intStack[this.stackTop++] = 1022;
                return 0;
            case 177:
                // [a, b] becomes a - b, with 1 pushed above it.
                this.stackTop--;
                this.intStack[this.stackTop - 1] -= this.intStack[this.stackTop];
                this.intStack[this.stackTop++] = 1;
                return 0;
            case 178:
                // The pair duplicate and AND give [a, b, a & b], and the copy-under step then
                // yields [a & b, a, b, a & b].
                this.stackTop += 2;
                this.intStack[this.stackTop - 1] = this.intStack[this.stackTop - 3];
                this.intStack[this.stackTop - 2] = this.intStack[this.stackTop - 4];
                this.stackTop--;
                this.intStack[this.stackTop - 1] &= this.intStack[this.stackTop];
                this.intStack[this.stackTop] = this.intStack[this.stackTop++ - 1];
                this.intStack[this.stackTop - 2] = this.intStack[this.stackTop - 3];
                this.intStack[this.stackTop - 3] = this.intStack[this.stackTop - 4];
                this.intStack[this.stackTop - 4] = this.intStack[this.stackTop - 1];
                return 0;
            case 179:
                // Nulls and pops the top object cell, then ORs the two ints below it: [a, b, x]
                // becomes a | b.
                this.stackTop--;
                this.objectStack[this.stackTop] = null;
                this.stackTop--;
                this.intStack[this.stackTop - 1] |= this.intStack[this.stackTop];
                return 0;
            case 180:
                // [a, b, c] becomes -(a ^ (b + c)).
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.stackTop--;
                this.intStack[this.stackTop - 1] ^= this.intStack[this.stackTop];
                this.intStack[this.stackTop - 1] = -this.intStack[this.stackTop - 1];
                return 0;
            case 181:
                // The rotation of 157, then an AND of the top two: [a, b, c] becomes [c, a & b].
                this.intStack[this.stackTop] = this.intStack[this.stackTop++ - 1];
                this.intStack[this.stackTop - 2] = this.intStack[this.stackTop - 3];
                this.intStack[this.stackTop - 3] = this.intStack[this.stackTop - 4];
                this.intStack[this.stackTop - 4] = this.intStack[this.stackTop - 1];
                this.objectStack[--this.stackTop] = null;
                this.stackTop--;
                this.intStack[this.stackTop - 1] &= this.intStack[this.stackTop];
                return 0;
            case 182:
                // [a, b, s] becomes a + (b << s).
                this.stackTop--;
                this.intStack[this.stackTop - 1] <<= this.intStack[this.stackTop];
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 183:
                // Pushes a copy of the top, using the index order described at 30, and shifts that
                // copy right by 25: [x] becomes [x, x >> 25].
                this.intStack[this.stackTop++] = this.intStack[this.stackTop - 2];
                this.intStack[this.stackTop++] = 25;
                this.stackTop--;
                this.intStack[this.stackTop - 1] >>= this.intStack[this.stackTop];
                return 0;
            case 184:
                this.intStack[this.stackTop++] = 254;
                return 0;
            case 185:
                this.intStack[this.stackTop++] = -2;
                return 0;
            case 186:
                // [a, b] becomes a - b - 1, so [10, 3] gives 6.
                this.stackTop--;
                this.intStack[this.stackTop - 1] -= this.intStack[this.stackTop];
                this.intStack[this.stackTop++] = 1;
                this.stackTop--;
                this.intStack[this.stackTop - 1] -= this.intStack[this.stackTop];
                return 0;
            case 187:
                // Subtracting -2 adds 2 to the top.
                this.intStack[this.stackTop++] = -2;
                this.stackTop--;
                this.intStack[this.stackTop - 1] -= this.intStack[this.stackTop];
                return 0;
            case 188:
                // [a, b] becomes b - a, as a subtraction followed by a negation.
                this.stackTop--;
                this.intStack[this.stackTop - 1] -= this.intStack[this.stackTop];
                this.intStack[this.stackTop - 1] = -this.intStack[this.stackTop - 1];
                return 0;
            case 189:
                // Divides the second int by the top and pops the quotient into int local 11, so
                // the stack ends two lower.
                this.stackTop--;
                this.intStack[this.stackTop - 1] /= this.intStack[this.stackTop];
                this.intStack[11] = this.intStack[--this.stackTop];
                return 0;
            case 190:
                // Pops two ints and stores 1 when the lower one is less than the one that was on
                // top.
                this.stackTop -= 2;
                this.exitValue = (this.intStack[this.stackTop] < this.intStack[this.stackTop + 1])
                        ? 1
                        : 0;
                return 0;
            case 191:
                // Pushes int locals 11 and 10 in that order, so 190 afterwards stores 1 while
                // local 11 is below local 10.
                this.intStack[this.stackTop++] = this.intStack[11];
                this.intStack[this.stackTop++] = this.intStack[10];
                return 0;
            case 192: {
                // Replaces the Object[] on top with its element at the index held in int local 11.
                this.intStack[this.stackTop++] = this.intStack[11];
                this.stackTop--;
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.objectStack[this.stackTop - 1] = ((Object[]) array)[this.intStack[this.stackTop]];
                return 0;
            }
            case 193:
                // Pops the top reference into object local 12 and nulls the cell. 195 does the
                // same for local 13.
                this.objectStack[12] = this.objectStack[--this.stackTop];
                this.objectStack[this.stackTop] = null;
                return 0;
            case 194: {
                // Pops a reference and stores 1 when it is not null; 203 stores the inverse.
                Object value = this.objectStack[--this.stackTop];
                this.objectStack[this.stackTop] = null;
                this.exitValue = (value != null) ? 1 : 0;
                return 0;
            }
            case 195:
                this.objectStack[13] = this.objectStack[--this.stackTop];
                this.objectStack[this.stackTop] = null;
                return 0;
            case 196:
                this.objectStack[this.stackTop++] = this.objectStack[13];
                return 0;
            case 197:
                this.objectStack[this.stackTop++] = this.objectStack[12];
                return 0;
            case 198:
                // Increments int local 11 in place without touching the stack.
                this.intStack[11]++;
                return 0;
            case 199:
                this.intStack[this.stackTop++] = 51;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                this.stackTop++;
                return 0;
            case 200:
                this.intStack[this.stackTop++] = 67;
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 201:
                this.intStack[this.stackTop++] = 67;
                return 0;
            case 202:
                this.intStack[this.stackTop++] = 93;
                return 0;
            case 203: {
                Object value = this.objectStack[--this.stackTop];
                this.objectStack[this.stackTop] = null;
                this.exitValue = (value == null) ? 1 : 0;
                return 0;
            }
            case 204:
                this.intStack[this.stackTop++] = 101;
                return 0;
            case 205: {
                // Reference inequality of the top two, the inverse of 40. Both cells are nulled.
                this.stackTop -= 2;
                Object first = this.objectStack[this.stackTop];
                this.objectStack[this.stackTop] = null;
                Object second = this.objectStack[this.stackTop + 1];
                this.objectStack[this.stackTop + 1] = null;
                this.exitValue = (first != second) ? 1 : 0;
                return 0;
            }
            case 206:
                this.intStack[this.stackTop++] = this.intStack[10];
                return 0;
            case 207:
                this.intStack[this.stackTop++] = 48;
                return 0;
            case 208:
                this.intStack[this.stackTop++] = 15;
                return 0;
            case 209:
                this.intStack[this.stackTop++] = 48;
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 210:
                // Stores the top reference into object local 10 and pushes it back, so the cell
                // keeps its reference and the stack is unchanged.
                this.objectStack[10] = this.objectStack[--this.stackTop];
                this.objectStack[this.stackTop++] = this.objectStack[10];
                return 0;
            case 211:
                this.floatStack[this.stackTop++] = this.floatConstant;
                return 0;
            case 212:
                this.floatStack[this.stackTop++] = 0.0f;
                return 0;
            case 213:
                // Three-way float comparison like 124 but without the char cast, so a smaller
                // value or a NaN operand leaves -1.
                this.stackTop--;
                this.intStack[this.stackTop - 1] =
                        (this.floatStack[this.stackTop - 1] > this.floatStack[this.stackTop])
                                ? 1
                                : (this.floatStack[this.stackTop - 1]
                                                == this.floatStack[this.stackTop]
                                        ? 0
                                        : -1);
                return 0;
            case 214:
                this.intStack[this.stackTop++] = 16;
                this.stackTop--;
                this.intStack[this.stackTop - 1] >>= this.intStack[this.stackTop];
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 215:
                this.intStack[this.stackTop++] = 26;
                return 0;
            case 216:
                // Stores the top reference into object local 11 and keeps it on the stack, the
                // same steps as 62.
                this.objectStack[this.stackTop] = this.objectStack[this.stackTop++ - 1];
                this.objectStack[11] = this.objectStack[--this.stackTop];
                this.objectStack[this.stackTop] = null;
                return 0;
            case 217:
                this.intStack[this.stackTop - 1] = (char) this.intStack[this.stackTop - 1];
                this.intStack[this.stackTop++] = 26;
                return 0;
            case 218:
                this.intStack[this.stackTop++] = 20;
                return 0;
            case 219:
                this.intStack[this.stackTop++] = 6;
                this.stackTop--;
                this.intStack[this.stackTop - 1] >>= this.intStack[this.stackTop];
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 220:
                // Pops the top reference into object local 10, nulls its cell and pushes int 110
                // into the same slot.
                this.objectStack[10] = this.objectStack[--this.stackTop];
                this.objectStack[this.stackTop] = null;
                this.intStack[this.stackTop++] = 110;
                return 0;
            case 221:
                this.intStack[this.stackTop++] = 46;
                return 0;
            case 222:
                this.intStack[this.stackTop++] = 57;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 223:
                this.intStack[this.stackTop++] = 9;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 224:
                this.intStack[this.stackTop++] = 99;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 225: {
                // Replaces an int[] reference with its length in the same slot, without popping. A
                // null reference throws NullPointerException.
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.intStack[this.stackTop - 1] = ((int[]) array).length;
                return 0;
            }
            case 226:
                this.intStack[this.stackTop++] = 79;
                return 0;
            case 227:
                this.objectStack[10] = this.objectStack[--this.stackTop];
                this.objectStack[this.stackTop] = null;
                return 0;
            case 228: {
                // Pushes object local 10, reads its Object[] length and pops that into int local
                // 11. The stack ends where it started, and the temporary object cell is nulled.
                this.objectStack[this.stackTop++] = this.objectStack[10];
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.intStack[this.stackTop - 1] = ((Object[]) array).length;
                this.intStack[11] = this.intStack[--this.stackTop];
                return 0;
            }
            case 229:
                // Sets int local 12 to 0 through a push and a pop, leaving the stack unchanged.
                this.intStack[this.stackTop++] = 0;
                this.intStack[12] = this.intStack[--this.stackTop];
                return 0;
            case 230:
                // Pushes int locals 12 and 11, so 190 next stores 1 while local 12 is below local
                // 11.
                this.intStack[this.stackTop++] = this.intStack[12];
                this.intStack[this.stackTop++] = this.intStack[11];
                return 0;
            case 231: {
                // Pushes the element of object local 10 at index int local 12. Alternating with
                // 232 steps through that array from the index set by 229 or 250.
                this.objectStack[this.stackTop++] = this.objectStack[10];
                this.intStack[this.stackTop++] = this.intStack[12];
                this.stackTop--;
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.objectStack[this.stackTop - 1] = ((Object[]) array)[this.intStack[this.stackTop]];
                return 0;
            }
            case 232:
                this.intStack[12]++;
                return 0;
            case 233:
                this.intStack[this.stackTop++] = 25;
                return 0;
            case 234:
                this.intStack[this.stackTop++] = 69;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 235:
                this.intStack[this.stackTop++] = 3;
                this.intStack[this.stackTop++] = 4;
                return 0;
            case 236:
                this.intStack[this.stackTop++] = 36;
                return 0;
            case 237:
                this.intStack[this.stackTop++] = 45;
                return 0;
            case 238:
                this.intStack[this.stackTop++] = 66;
                return 0;
            case 239:
                this.objectStack[this.stackTop++] = this.objectStack[10];
                this.intStack[this.stackTop++] = 2;
                return 0;
            case 240:
                // Turns the top int into a new zero-filled byte array of that length in the same
                // slot's object cell, then pops it into object local 14. A negative length throws
                // NegativeArraySizeException.
                this.objectStack[this.stackTop - 1] = new byte[this.intStack[this.stackTop - 1]];
                this.objectStack[14] = this.objectStack[--this.stackTop];
                this.objectStack[this.stackTop] = null;
                return 0;
            case 241:
                this.objectStack[this.stackTop++] = this.objectStack[14];
                return 0;
            case 242:
                // Copies the top int into int local 15 by pushing a duplicate and popping it, so
                // the stack is unchanged.
                this.intStack[this.stackTop++] = this.intStack[this.stackTop - 2];
                this.intStack[15] = this.intStack[--this.stackTop];
                return 0;
            case 243:
                // Pops the top int and stores 1 only for strictly positive values.
                this.exitValue = (this.intStack[--this.stackTop] > 0) ? 1 : 0;
                return 0;
            case 244:
                this.objectStack[this.stackTop++] = this.objectStack[13];
                this.objectStack[this.stackTop++] = this.objectStack[14];
                return 0;
            case 245:
                this.intStack[this.stackTop++] = 0;
                this.intStack[this.stackTop++] = this.intStack[15];
                return 0;
            case 246:
                this.stackTop--;
                this.objectStack[14] = this.objectStack[this.stackTop];
                this.objectStack[this.stackTop] = null;
                return 0;
            case 247:
                // Pops into object local 13, then pushes object local 11 into the same slot.
                this.objectStack[13] = this.objectStack[--this.stackTop];
                this.objectStack[this.stackTop] = null;
                this.objectStack[this.stackTop++] = this.objectStack[11];
                return 0;
            case 248:
                // Replaces the top reference with object local 13 and then duplicates it, so the
                // depth grows by one.
                this.stackTop--;
                this.objectStack[this.stackTop] = null;
                this.objectStack[this.stackTop++] = this.objectStack[13];
                this.objectStack[this.stackTop] = this.objectStack[this.stackTop++ - 1];
                return 0;
            case 249: {
                // Like 151, but with object local 15 and int local 14: from [array, value], it
                // stores value and the array's length and leaves the stack two lower.
                this.objectStack[15] = this.objectStack[--this.stackTop];
                this.objectStack[this.stackTop] = null;
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.intStack[this.stackTop - 1] = ((Object[]) array).length;
                this.intStack[14] = this.intStack[--this.stackTop];
                return 0;
            }
            case 250:
                this.intStack[12] = this.intStack[--this.stackTop];
                return 0;
            case 251:
                // Pushes int locals 12 and 14, so 190 next stores 1 while local 12 is below local
                // 14.
                this.intStack[this.stackTop++] = this.intStack[12];
                this.intStack[this.stackTop++] = this.intStack[14];
                return 0;
            case 252:
                this.objectStack[this.stackTop++] = this.objectStack[15];
                return 0;
            case 253:
                this.intStack[this.stackTop++] = this.intStack[12];
                return 0;
            case 254:
                // Pops into object local 13 and pushes object local 9 into the same slot.
                this.objectStack[13] = this.objectStack[--this.stackTop];
                this.objectStack[this.stackTop] = null;
                this.objectStack[this.stackTop++] = this.objectStack[9];
                return 0;
            case 255:
                this.intStack[this.stackTop++] = 1;
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 256:
                this.intStack[this.stackTop++] = 49;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                this.stackTop++;
                return 0;
            case 257:
                this.intStack[9] = this.intStack[--this.stackTop];
                return 0;
            case 258:
                this.intStack[this.stackTop++] = 58;
                return 0;
            case 259:
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 260:
                this.intStack[this.stackTop++] = 1;
                return 0;
            case 261: {
                // Replaces the Object[] on top with its element at the index held in int local 9.
                this.intStack[this.stackTop++] = this.intStack[9];
                this.stackTop--;
                Object array = this.objectStack[this.stackTop - 1];
                this.objectStack[this.stackTop - 1] = null;
                this.objectStack[this.stackTop - 1] = ((Object[]) array)[this.intStack[this.stackTop]];
                return 0;
            }
            case 262:
                this.intStack[this.stackTop++] = 107;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 263:
                this.intStack[this.stackTop++] = 107;
                return 0;
            case 264:
                this.intStack[this.stackTop++] = 33;
                return 0;
            case 265:
                this.intStack[this.stackTop++] = 117;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 266:
                this.intStack[this.stackTop++] = 3;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                this.stackTop++;
                return 0;
            case 267:
                this.intStack[this.stackTop++] = 49;
                return 0;
            case 268:
                this.intStack[this.stackTop++] = 62;
                return 0;
            case 269:
                this.intStack[this.stackTop++] = 67;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 270:
                this.intStack[this.stackTop++] = 73;
                return 0;
            case 271:
                this.intStack[this.stackTop++] = 119;
                return 0;
            case 272:
                this.intStack[this.stackTop++] = 35;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                this.stackTop++;
                return 0;
            case 273:
                this.intStack[this.stackTop++] = 81;
                return 0;
            case 274:
                this.intStack[this.stackTop++] = 29;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                this.stackTop++;
                return 0;
            case 275:
                this.intStack[this.stackTop++] = 59;
                return 0;
            case 276:
                this.intStack[this.stackTop++] = 113;
                return 0;
            case 277:
                this.intStack[this.stackTop++] = 92;
                return 0;
            case 278:
                this.intStack[this.stackTop++] = 13;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 279:
                this.intStack[this.stackTop++] = 71;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                this.stackTop++;
                return 0;
            case 280:
                // Pushes into three consecutive slots through three different cells: object local
                // 11, int 157 and long 0. The other cells of each slot keep their earlier
                // contents.
                this.objectStack[this.stackTop++] = this.objectStack[11];
                this.intStack[this.stackTop++] = 157;
                this.longStack[this.stackTop++] = 0;
                return 0;
            case 281:
                // Reads the float at readIndex and advances it, the float counterpart of 12.
                this.floatResult = this.floatStack[this.readIndex++];
                return 0;
            case 282:
                // [x, f] becomes x minus the sign of f. With f = 2.5 and x = 10 the result is 9,
                // while a NaN f compares as -1 and gives 11.
                this.floatStack[this.stackTop++] = 0.0f;
                this.stackTop--;
                this.intStack[this.stackTop - 1] =
                        (this.floatStack[this.stackTop - 1] > this.floatStack[this.stackTop])
                                ? 1
                                : (this.floatStack[this.stackTop - 1]
                                                == this.floatStack[this.stackTop]
                                        ? 0
                                        : -1);
                this.stackTop--;
                this.intStack[this.stackTop - 1] -= this.intStack[this.stackTop];
                return 0;
            case 283:
                this.intStack[this.stackTop++] = 157;
                return 0;
            case 284:
                this.intStack[this.stackTop++] = 8;
                this.stackTop--;
                this.intStack[this.stackTop - 1] >>= this.intStack[this.stackTop];
                this.stackTop--;
                this.intStack[this.stackTop - 1] -= this.intStack[this.stackTop];
                return 0;
            case 285:
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.intStack[this.stackTop++] = 6;
                return 0;
            case 286:
                this.stackTop--;
                this.objectStack[this.stackTop] = null;
                this.intStack[this.stackTop++] = 48;
                return 0;
            case 287:
                this.stackTop--;
                this.objectStack[this.stackTop] = null;
                this.intStack[this.stackTop++] = 0;
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 288:
                this.objectStack[this.stackTop++] = null;
                this.objectStack[this.stackTop++] = null;
                return 0;
            case 289:
                this.intStack[this.stackTop++] = 23;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                this.stackTop++;
                return 0;
            case 290:
                this.intStack[this.stackTop++] = 91;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 291:
                this.intStack[this.stackTop++] = 11;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            case 292:
                this.intStack[this.stackTop++] = 237;
                return 0;
            case 293:
                this.stackTop--;
                this.intStack[this.stackTop - 1] -= this.intStack[this.stackTop];
                this.intStack[this.stackTop - 1] = (char) this.intStack[this.stackTop - 1];
                return 0;
            case 294:
                this.intStack[this.stackTop++] = 258;
                return 0;
            case 295:
                this.intStack[this.stackTop - 1] = (char) this.intStack[this.stackTop - 1];
                this.intStack[this.stackTop++] = 28;
                return 0;
            case 296:
                this.intStack[this.stackTop++] = 286;
                return 0;
            case 297:
                this.intStack[this.stackTop++] = 19116;
                this.intStack[this.stackTop++] = 0;
                return 0;
            case 298:
                this.intStack[this.stackTop - 1] = (char) this.intStack[this.stackTop - 1];
                this.intStack[this.stackTop++] = 24;
                return 0;
            case 299:
                // Replaces the top float with its sign in the int cell: 1, 0, or -1 for a negative
                // value or NaN.
                this.floatStack[this.stackTop++] = 0.0f;
                this.stackTop--;
                this.intStack[this.stackTop - 1] =
                        (this.floatStack[this.stackTop - 1] > this.floatStack[this.stackTop])
                                ? 1
                                : (this.floatStack[this.stackTop - 1]
                                                == this.floatStack[this.stackTop]
                                        ? 0
                                        : -1);
                return 0;
            case 300:
                this.intStack[this.stackTop++] = 73;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                this.intStack[this.stackTop] = this.intStack[this.stackTop - 1];
                this.stackTop++;
                return 0;
            case 301:
                this.intStack[this.stackTop++] = 97;
                this.stackTop--;
                this.intStack[this.stackTop - 1] += this.intStack[this.stackTop];
                return 0;
            default:
                // Unrecognised codes leave every cell, index and field exactly as they were.
                return startAddress;
        }
    }
}
