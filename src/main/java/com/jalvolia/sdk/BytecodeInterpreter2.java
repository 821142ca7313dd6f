/*
 * Runs one opcode per call of execute against five parallel typed arrays of 14 slots that share a
 * single stack pointer, so slot i can hold an int, long, float, double and object side by side and
 * each opcode uses the array it needs. The constructors seed named local slots at index 8 and
 * above, and they set stackTop to 0 and codePointer to -1. Callers place inputs in the public arg
 * fields before an opcode that pushes them, and read outputs from the result fields after an
 * opcode that sets them. Operand pushes must stay below slot 8, or they overwrite those locals.
 */
package com.jalvolia.sdk;

/**
 * Stack machine that runs one opcode per call of {@link #execute(int)}.
 * Slots 8 to 13 of the typed stacks hold local values set by the constructors.
 */
public class BytecodeInterpreter2 {
	
	/**
	 * Fills object locals A1 to A3. codePointer starts at -1 and stays there until opcode 5 sets
	 * it.
	 */
	public BytecodeInterpreter2(Object paramA1, Object paramA2, Object paramA3) {
		objectStack[A1] = paramA1;
		objectStack[A2] = paramA2;
		objectStack[A3] = paramA3;
		stackTop = 0;
		codePointer = -1;
	}
	
	public BytecodeInterpreter2(Object paramA1) {
		objectStack[A1] = paramA1;
		stackTop = 0;
		codePointer = -1;
	}
	
	/**
	 * The int local at slot 9 is read by opcodes 1, 115, 117 and 128, and written by 60, 66, 68,
	 * 76, 78, 85 and 114.
	 */
	public BytecodeInterpreter2(Object paramA1, int paramInt) {
		objectStack[A1] = paramA1;
		intStack[9] = paramInt;
		stackTop = 0;
		codePointer = -1;
	}
	
	/**
	 * Leaves every local at the array default of 0 or null.
	 */
	public BytecodeInterpreter2() {
		stackTop = 0;
		codePointer = -1;
	}
	
	/**
	 * Seeds long slots 8 and 10. execute never indexes L1 or L2 by name, so opcode 102 reads them
	 * only when codePointer lands on those slots.
	 */
	public BytecodeInterpreter2(long paramL1, long paramL2) {
		longStack[L1] = paramL1;
		longStack[L2] = paramL2;
		stackTop = 0;
		codePointer = -1;
	}
	
	/**
	 * Written only by execute. resultFlag takes 0 or 1 from the comparison opcodes, and a raw int
	 * from opcodes 8, 28 and 36.
	 */
	public int resultFlag;
	public long resultLong;
	public float resultFloat;
	public double resultDouble;
	public Object resultObject;
	
	/**
	 * Read by the push opcodes 3, 73, 132, 33 and 44. argInt also serves as the pop count of
	 * opcode 5.
	 */
	public int argInt;
	public long argLong;
	public float argFloat;
	public double argDouble;
	public Object argObject;
	
	/**
	 * The object and long indices are separate arrays, so A1 and L1 both being 8 causes no clash.
	 */
	private static final int A1 = 8;
	private static final int A2 = 9;
	private static final int A3 = 10;
	private static final int L1 = 8;
	private static final int L2 = 10;
	
	/**
	 * All five arrays share one length, so any stackTop value is a valid index into each of them.
	 * Object slot 13 is a local used only by opcodes 146 and 147.
	 */
	private final int intStack[] = new int[14];
	private final long longStack[] = new long[14];
	private final float floatStack[] = new float[14];
	private final double doubleStack[] = new double[14];
	private final Object objectStack[] = new Object[14];
	
	/**
	 * stackTop is the next free slot. codePointer is a read cursor that opcode 5 sets and opcodes
	 * 6, 8 and 102 advance.
	 */
	private int stackTop;
	private int codePointer;
	
	/**
	 * Runs a single opcode. Returns 0 when the opcode was handled, otherwise the opcode itself.
	 */
	public int execute(int bytecode) {
		switch (bytecode) {
		case 1:
			intStack[stackTop++] = intStack[9];
			return 0;
		case 2:
			resultFlag = intStack[--stackTop] != 0 ? 1 : 0;
			return 0;
		case 3:
			intStack[stackTop++] = argInt;
			return 0;
		case 4:
			objectStack[stackTop++] = objectStack[A1];
			return 0;
		case 5:
			// Drops argInt entries and records the new top as the cursor, so later opcodes can
			// walk upward through the popped entries. Example: stackTop 5 and argInt 2 give
			// stackTop 3 and codePointer 3, and a following opcode 8 reads intStack[3] and moves
			// codePointer to 4.
			codePointer = (stackTop -= argInt);
			return 0;
		case 6: {
			Object value = objectStack[codePointer];
			// Clears the slot so the array no longer holds the reference once it is handed to
			// resultObject.
			objectStack[codePointer++] = null;
			resultObject = value;
			return 0;
		}
		case 7:
			--stackTop;
			// Binary int opcodes pop the right operand and fold it into the new top. Example: 6
			// and 3 give 7.
			intStack[stackTop - 1] |= intStack[stackTop];
			return 0;
		case 8:
			resultFlag = intStack[codePointer++];
			return 0;
		case 9:
			intStack[stackTop++] = 2;
			return 0;
		case 10:
			--stackTop;
			intStack[stackTop - 1] %= intStack[stackTop];
			--stackTop;
			// Unlike opcode 22, the remainder is also popped and its object entry cleared, so two
			// ints are consumed and nothing is left.
			objectStack[stackTop] = null;
			return 0;
		case 11:
			intStack[stackTop++] = 2;
			intStack[stackTop++] = 2;
			return 0;
		case 12:
			return 0;
		case 13:
			intStack[stackTop++] = 109;
			return 0;
		case 14:
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			// Adds the top two ints, then duplicates the sum, so the depth is unchanged. Example:
			// 5 and 3 become 8 and 8.
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			return 0;
		case 15:
			intStack[stackTop++] = 128;
			--stackTop;
			// The net effect is top % 128. Java keeps the sign of the dividend, so -130 gives -2.
			intStack[stackTop - 1] %= intStack[stackTop];
			return 0;
		case 16:
			intStack[stackTop++] = 2;
			--stackTop;
			intStack[stackTop - 1] %= intStack[stackTop];
			return 0;
		case 17:
			intStack[stackTop++] = 2;
			intStack[stackTop++] = 5;
			return 0;
		case 18:
			--stackTop;
			intStack[stackTop - 1] >>= intStack[stackTop]; // shift to the right, sign extending
			return 0;
		case 19:
			objectStack[--stackTop] = null;
			return 0;
		case 20:
			intStack[stackTop++] = 73;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			return 0;
		case 21:
			intStack[stackTop++] = 128;
			return 0;
		case 22:
			--stackTop;
			intStack[stackTop - 1] %= intStack[stackTop];
			return 0;
		case 23:
			resultFlag = intStack[--stackTop] == 0 ? 1 : 0;
			return 0;
		case 24:
			intStack[stackTop++] = 57;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			return 0;
		case 25: {
			// Peeks at the top object and clears it in place. stackTop does not move.
			Object value = objectStack[stackTop - 1];
			objectStack[stackTop - 1] = null;
			resultObject = value;
			return 0;
		}
		case 26:
			intStack[stackTop++] = 31;
			intStack[stackTop++] = 0;
			return 0;
		case 27:
			--stackTop;
			// Integer division truncates toward zero, so 7/2 gives 3 and -7/2 gives -3. The
			// quotient is then popped as well.
			intStack[stackTop - 1] /= intStack[stackTop];
			--stackTop;
			objectStack[stackTop] = null;
			return 0;
		case 28:
			resultFlag = intStack[--stackTop];
			return 0;
		case 29:
			intStack[stackTop++] = 51;
			return 0;
		case 30:
			intStack[stackTop++] = 81;
			return 0;
		case 31:
			intStack[stackTop++] = 1;
			return 0;
		case 32:
			intStack[stackTop++] = 0;
			return 0;
		case 33:
			// Clears only the object entries, from the top down, then restarts the stack with
			// argObject as its single entry. Int entries keep their old values.
			for (int i = stackTop - 1; i >= 0; --i)
				objectStack[i] = null;
			stackTop = 0;
			objectStack[stackTop++] = argObject;
			return 0;
		case 34:
			--stackTop;
			intStack[stackTop - 1] &= intStack[stackTop];
			return 0;
		case 35:
			resultFlag = intStack[--stackTop] > 0 ? 1 : 0;
			return 0;
		case 36:
			// Copies the top into resultFlag without popping it.
			resultFlag = intStack[stackTop - 1];
			return 0;
		case 37:
			intStack[stackTop++] = 37;
			return 0;
		case 38:
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			return 0;
		case 39:
			// Duplicates the top int.
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			return 0;
		case 40:
			intStack[stackTop++] = 37;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			return 0;
		case 41:
			intStack[stackTop++] = 12;
			return 0;
		case 42:
			intStack[stackTop++] = 70;
			return 0;
		case 43:
			intStack[stackTop++] = 67;
			return 0;
		case 44:
			objectStack[stackTop++] = argObject;
			return 0;
		case 45:
			objectStack[stackTop++] = objectStack[A2];
			return 0;
		case 46:
			objectStack[stackTop++] = objectStack[A3];
			return 0;
		case 47:
			intStack[stackTop++] = 2;
			--stackTop;
			intStack[stackTop - 1] %= intStack[stackTop];
			--stackTop;
			objectStack[stackTop] = null;
			return 0;
		case 48:
			intStack[stackTop++] = 2;
			intStack[stackTop++] = 2;
			--stackTop;
			intStack[stackTop - 1] %= intStack[stackTop];
			return 0;
		case 49:
			intStack[stackTop++] = 117;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			return 0;
		case 50:
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			intStack[stackTop++] = 128;
			return 0;
		case 51:
			intStack[stackTop++] = 103;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			return 0;
		case 52:
			intStack[stackTop++] = 69;
			return 0;
		case 53:
			intStack[stackTop++] = 90;
			return 0;
		case 54:
			intStack[stackTop++] = 21;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			return 0;
		case 55:
			intStack[stackTop++] = 117;
			return 0;
		case 56:
			objectStack[stackTop++] = null;
			return 0;
		case 57:
			intStack[stackTop++] = 119;
			return 0;
		case 58:
			intStack[stackTop++] = 81;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			return 0;
		case 59:
			intStack[stackTop++] = -1;
			return 0;
		case 60:
			// Stores the top int into local slot 9, then reuses the freed slot for object local
			// A1.
			intStack[9] = intStack[--stackTop];
			objectStack[stackTop++] = objectStack[A1];
			return 0;
		case 61:
			intStack[stackTop++] = 0;
			intStack[stackTop++] = 0;
			return 0;
		case 62:
			--stackTop;
			intStack[stackTop - 1] -= intStack[stackTop];
			intStack[stackTop++] = 86;
			return 0;
		case 63:
			intStack[stackTop++] = 16;
			--stackTop;
			intStack[stackTop - 1] >>= intStack[stackTop];
			return 0;
		case 64:
			--stackTop;
			intStack[stackTop - 1] -= intStack[stackTop];
			return 0;
		case 65:
			// Narrows to a byte with sign extension, so 200 becomes -56.
			intStack[stackTop - 1] = (byte) intStack[stackTop - 1];
			return 0;
		case 66:
			intStack[9] = intStack[--stackTop];
			return 0;
		case 67:
			intStack[stackTop++] = 48;
			return 0;
		case 68:
			intStack[stackTop++] = 1;
			// Net effect: the int local at slot 9 becomes 1, and stackTop is unchanged.
			intStack[9] = intStack[--stackTop];
			return 0;
		case 69:
			intStack[stackTop++] = 19469;
			return 0;
		case 70:
			intStack[stackTop++] = 22;
			return 0;
		case 71:
			--stackTop;
			intStack[stackTop - 1] >>= intStack[stackTop];
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			return 0;
		case 72:
			intStack[stackTop++] = 3;
			return 0;
		case 73:
			// The long shares the common stack pointer, so it occupies a full slot.
			longStack[stackTop++] = argLong;
			return 0;
		case 74:
			intStack[stackTop++] = 50;
			return 0;
		case 75: {
			longStack[stackTop++] = 0L;
			--stackTop;
			long left = longStack[stackTop - 1];
			long right = longStack[stackTop];
			// Turns the long into its sign compared with 0 (-1, 0 or 1), written into the int
			// array at the same slot. The next step subtracts it from the int below. Example: int
			// 5 at slot 0 and long -9 at slot 1 leave 6 at slot 0 and stackTop 1.
			intStack[stackTop - 1] = left < right ? -1 : left == right ? 0 : 1;
			--stackTop;
			intStack[stackTop - 1] -= intStack[stackTop];
			return 0;
		}
		case 76:
			intStack[stackTop++] = 4;
			intStack[9] = intStack[--stackTop];
			return 0;
		case 77:
			intStack[stackTop++] = 11383;
			intStack[stackTop++] = 0;
			intStack[stackTop++] = 0;
			return 0;
		case 78:
			intStack[stackTop++] = 5;
			intStack[9] = intStack[--stackTop];
			return 0;
		case 79:
			intStack[stackTop++] = 41;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			return 0;
		case 80:
			intStack[stackTop++] = 4;
			return 0;
		case 81:
			--stackTop;
			intStack[stackTop - 1] >>= intStack[stackTop];
			--stackTop;
			objectStack[stackTop] = null;
			return 0;
		case 82:
			intStack[stackTop++] = 77;
			return 0;
		case 83: {
			Object value = objectStack[stackTop - 1];
			objectStack[stackTop - 1] = null;
			// Replaces the array with its length, then pops that length too, so the array is
			// simply discarded. A value that is not an int[] throws ClassCastException, and a null
			// value throws NullPointerException.
			intStack[stackTop - 1] = ((int[]) value).length;
			--stackTop;
			objectStack[stackTop] = null;
			return 0;
		}
		case 84:
			intStack[stackTop++] = 29;
			return 0;
		case 85:
			intStack[stackTop++] = 2;
			intStack[9] = intStack[--stackTop];
			return 0;
		case 86:
			intStack[stackTop++] = 87;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			return 0;
		case 87:
			intStack[stackTop++] = 41;
			return 0;
		case 88:
			intStack[stackTop++] = 9;
			return 0;
		case 89:
			intStack[stackTop++] = 85;
			return 0;
		case 90:
			intStack[stackTop++] = 72;
			return 0;
		case 91:
			// Duplicates the top object reference. The object itself is not copied.
			objectStack[stackTop] = objectStack[stackTop - 1];
			++stackTop;
			return 0;
		case 92: {
			Object value = objectStack[--stackTop];
			objectStack[stackTop] = null;
			// Pops the top object into local A3.
			objectStack[A3] = value;
			return 0;
		}
		case 93: {
			Object value = objectStack[stackTop - 1];
			objectStack[stackTop - 1] = null;
			// Replaces the Object[] with its length in the same slot. A primitive array there
			// throws ClassCastException.
			intStack[stackTop - 1] = ((Object[]) value).length;
			return 0;
		}
		case 94:
			intStack[11] = intStack[--stackTop];
			return 0;
		case 95:
			intStack[stackTop++] = 0;
			intStack[12] = intStack[--stackTop];
			return 0;
		case 96:
			intStack[stackTop++] = intStack[12];
			return 0;
		case 97:
			stackTop -= 2;
			// Pops two ints and sets the flag when the lower one is less than the upper one.
			// Example: pushing 2 then 5 gives 1.
			resultFlag = intStack[stackTop] < intStack[stackTop + 1] ? 1 : 0;
			return 0;
		case 98:
			intStack[stackTop++] = intStack[11];
			return 0;
		case 99:
			objectStack[stackTop++] = objectStack[A3];
			intStack[stackTop++] = intStack[12];
			return 0;
		case 100: {
			--stackTop;
			Object value = objectStack[stackTop - 1];
			objectStack[stackTop - 1] = null;
			// Pops the index and replaces the array with its element. The array is captured before
			// its slot is cleared. An out-of-range index throws ArrayIndexOutOfBoundsException.
			objectStack[stackTop - 1] = ((Object[]) value)[intStack[stackTop]];
			return 0;
		}
		case 101:
			longStack[stackTop++] = 0L;
			return 0;
		case 102:
			// Reads the long at the cursor into resultLong and advances the cursor, which pairs
			// with opcode 5.
			resultLong = longStack[codePointer++];
			return 0;
		case 103:
			intStack[stackTop++] = 30;
			return 0;
		case 104:
			intStack[stackTop++] = 16;
			return 0;
		case 105:
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			// Adds, then wraps the sum to a byte. Example: 100 and 100 give -56.
			intStack[stackTop - 1] = (byte) intStack[stackTop - 1];
			return 0;
		case 106:
			// Counter step. Opcode 150 stores a bound into int slot 11 and zeroes slot 12. Opcode
			// 96 then 98 push the counter and the bound, and 97 flags whether counter < bound.
			++intStack[12];
			return 0;
		case 107:
			intStack[stackTop++] = 11;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			return 0;
		case 108:
			intStack[stackTop++] = 86;
			return 0;
		case 109:
			intStack[stackTop++] = 0;
			return 0;
		case 110:
			--stackTop;
			intStack[stackTop - 1] /= intStack[stackTop];
			return 0;
		case 111:
			intStack[stackTop++] = 53;
			return 0;
		case 112:
			intStack[stackTop++] = 45;
			return 0;
		case 113:
			intStack[stackTop++] = 43;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			return 0;
		case 114:
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			intStack[9] = intStack[--stackTop];
			return 0;
		case 115:
			objectStack[stackTop++] = objectStack[A1];
			intStack[stackTop++] = intStack[9];
			return 0;
		case 116:
			stackTop -= 2;
			// Pops two ints and flags 1 when they differ.
			resultFlag = intStack[stackTop] != intStack[stackTop + 1] ? 1 : 0;
			return 0;
		case 117:
			intStack[stackTop++] = intStack[9];
			objectStack[stackTop++] = objectStack[A1];
			return 0;
		case 118:
			intStack[stackTop++] = 23;
			return 0;
		case 119:
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			intStack[stackTop++] = 128;
			--stackTop;
			// Keeps x under x % 128. Example: 300 leaves 300 and 44.
			intStack[stackTop - 1] %= intStack[stackTop];
			return 0;
		case 120:
			intStack[stackTop++] = 5;
			return 0;
		case 121:
			intStack[stackTop++] = 97;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			return 0;
		case 122:
			intStack[stackTop++] = 54;
			return 0;
		case 123:
			intStack[stackTop++] = 24;
			return 0;
		case 124:
			intStack[stackTop++] = 35;
			return 0;
		case 125:
			intStack[stackTop++] = 83;
			intStack[stackTop++] = 0;
			return 0;
		case 126:
			intStack[stackTop++] = 15;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			return 0;
		case 127: {
			Object value = objectStack[--stackTop];
			objectStack[stackTop] = null;
			objectStack[A3] = value;
			// Moves the popped object into A3 and pushes A1 into the same slot.
			objectStack[stackTop++] = objectStack[A1];
			return 0;
		}
		case 128:
			intStack[stackTop++] = intStack[9];
			objectStack[stackTop++] = objectStack[A3];
			return 0;
		case 129:
			intStack[stackTop++] = 5;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			return 0;
		case 130:
			intStack[stackTop++] = 94;
			intStack[stackTop++] = 0;
			--stackTop;
			intStack[stackTop - 1] /= intStack[stackTop];
			return 0;
		case 131:
			intStack[stackTop++] = 57;
			return 0;
		case 132:
			floatStack[stackTop++] = argFloat;
			return 0;
		case 133:
			objectStack[stackTop++] = objectStack[A1];
			intStack[stackTop++] = 0;
			return 0;
		case 134:
			intStack[stackTop++] = 49;
			return 0;
		case 135:
			intStack[stackTop++] = 3;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			return 0;
		case 136:
			intStack[stackTop++] = 3;
			intStack[stackTop++] = 2;
			return 0;
		case 137:
			intStack[stackTop++] = 79;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			return 0;
		case 138:
			intStack[stackTop++] = 19;
			return 0;
		case 139:
			intStack[stackTop++] = 0;
			--stackTop;
			intStack[stackTop - 1] /= intStack[stackTop];
			return 0;
		case 140:
			intStack[8] = intStack[--stackTop];
			return 0;
		case 141:
			floatStack[stackTop++] = 0.0f;
			return 0;
		case 142: {
			--stackTop;
			float left = floatStack[stackTop - 1];
			float right = floatStack[stackTop];
			// With NaN on either side, both tests fail, so the result is -1. As in opcode 75, that
			// value is then subtracted from the int below.
			intStack[stackTop - 1] = left > right ? 1 : left == right ? 0 : -1;
			--stackTop;
			intStack[stackTop - 1] -= intStack[stackTop];
			return 0;
		}
		case 143: {
			Object value = objectStack[--stackTop];
			objectStack[stackTop] = null;
			objectStack[A2] = value;
			return 0;
		}
		case 144: {
			Object value = objectStack[--stackTop];
			objectStack[stackTop] = null;
			objectStack[A3] = value;
			// Pops an object into A3, then replaces the Object[] beneath it with its length.
			Object array = objectStack[stackTop - 1];
			objectStack[stackTop - 1] = null;
			intStack[stackTop - 1] = ((Object[]) array).length;
			return 0;
		}
		case 145:
			intStack[12] = intStack[--stackTop];
			return 0;
		case 146: {
			Object value = objectStack[--stackTop];
			objectStack[stackTop] = null;
			// Object slot 13 acts as a local that opcode 147 pushes back. Here A2 takes the freed
			// slot.
			objectStack[13] = value;
			objectStack[stackTop++] = objectStack[A2];
			return 0;
		}
		case 147:
			objectStack[stackTop++] = objectStack[13];
			return 0;
		case 148:
			intStack[stackTop++] = intStack[8];
			return 0;
		case 149:
			intStack[stackTop++] = 47;
			return 0;
		case 150:
			// Slot 11 receives the popped bound and slot 12 is reset to 0, and the stack ends at
			// the same depth it had after the pop.
			intStack[11] = intStack[--stackTop];
			intStack[stackTop++] = 0;
			intStack[12] = intStack[--stackTop];
			return 0;
		case 151:
			intStack[stackTop++] = 59;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			return 0;
		case 152:
			intStack[stackTop++] = 4;
			intStack[stackTop++] = 4;
			return 0;
		case 153:
			intStack[stackTop++] = 7;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			return 0;
		case 154:
			intStack[stackTop++] = 3;
			return 0;
		case 155:
			intStack[stackTop++] = 87;
			return 0;
		case 156:
			intStack[stackTop++] = 6;
			return 0;
		case 157: {
			objectStack[stackTop++] = null;
			Object value = objectStack[stackTop - 1];
			objectStack[stackTop - 1] = null;
			intStack[stackTop - 1] = ((int[]) value).length;
			return 0;
		}
		case 158:
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			intStack[stackTop] = intStack[stackTop - 1];
			++stackTop;
			// Adds, duplicates the sum and pushes 128, leaving sum, sum, 128.
			intStack[stackTop++] = 128;
			return 0;
		case 159: {
			Object value = objectStack[stackTop - 1];
			objectStack[stackTop - 1] = null;
			intStack[stackTop - 1] = ((int[]) value).length;
			return 0;
		}
		case 160:
			intStack[stackTop++] = 77;
			--stackTop;
			intStack[stackTop - 1] += intStack[stackTop];
			return 0;
		case 161:
			intStack[stackTop++] = 79;
			return 0;
		default:
			// Unknown opcodes come back unchanged. Because no case exists for 0, opcode 0 also
			// yields 0, just like a handled opcode.
			return bytecode;
		}
	}
}
