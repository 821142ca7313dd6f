/*
 * Interprets one integer-coded instruction per call against five parallel ten-slot stacks that
 * share one top index. The constructors place up to five inputs in object slots 5 to 9, and many
 * instructions push copies of those fixed slots, while 0x3d overwrites slot 6. The caller sets
 * operand and input, calls execute, then reads flag or result. Instruction 2 must set readPointer
 * before 3 or 5 read arguments. Codes not listed come back unchanged, and handled ones return 0.
 */
package com.jalvolia.sdk;

public class ProgramRunner {
	/**
	 * Slots 5 to 9 stay null, so the instructions that push them push null.
	 */
	public ProgramRunner() {
		top = 0;
		readPointer = -1;
	}

	/**
	 * The four inputs fill object slots 5 to 8, and slot 9 stays null.
	 */
	public ProgramRunner(Object input0, Object input1, Object input2, Object input3) {
		this.objectStack[5] = input0;
		this.objectStack[6] = input1;
		this.objectStack[7] = input2;
		this.objectStack[8] = input3;
		top = 0;
		readPointer = -1;
	}

	private final int[] intStack = new int[10];
	private final long[] longStack = new long[10];
	private final float[] floatStack = new float[10];
	private final double[] doubleStack = new double[10];
	private final Object[] objectStack = new Object[10];
	private int top;
	private int readPointer;
	public int operand;
	public Object input;
	public Object result;
	public int flag;
	public double doubleValue;
	public double doubleValueTwo;
	public long longValue;
	public long longValueTwo;
	public float floatValue;
	public float floatValueTwo;

	/**
	 * Only slot 5 is filled. The instructions that read slots 6 to 9 push null.
	 */
	public ProgramRunner(Object input0) {
		this.objectStack[5] = input0;
		top = 0;
		readPointer = -1;
	}

	// Runs one stack-machine instruction; returns 0 when handled, otherwise the instruction itself.
	public int execute(int instruction) {
		switch (instruction) {
			case 1: {
				intStack[top++] = 1;
				break;
			}

			case 2: {
				// Drops operand slots and points readPointer at the lowest one dropped. With top 6
				// and operand 3, reads then start at slot 3.
				top -= operand;
				readPointer = top;
				break;
			}

			case 3: {
				// Reads the next argument int into flag. Unlike object reads, the int slot is not
				// cleared.
				int value = intStack[readPointer++];
				flag = value;
				break;
			}

			case 4: {
				objectStack[top++] = input;
				break;
			}

			case 5: {
				Object o = objectStack[readPointer];
				objectStack[readPointer] = null;
				readPointer++;


				result = o;
				break;
			}

			case 6: {
				intStack[top++] = operand;
				break;
			}

			case 7: {
				top--;
				flag = (intStack[top] != 0) ? 1 : 0;
				break;
			}

			case 8: {
				// Pushes the first input and then the int 1 on the next slot, so top rises by two.
				objectStack[top] = objectStack[5];
				top++;

				intStack[top++] = 1;
				break;
			}


			case 9: {
				objectStack[top++] = objectStack[5];
				break;
			}

			case 0xa: {
				objectStack[top++] = null;
				break;
			}

			// reference equality of the two topmost objects
			case 0xb: {
				top -= 2;
				Object o1 =  objectStack[top];
				objectStack[top] = null;

				Object o2 =  objectStack[top + 1];
				objectStack[top + 1] = null;

				// Uses ==, not equals, so two equal but distinct objects give 0.
				flag = (o1 == o2) ? 1 : 0;
				break;
			}

			case 0xc: {
				objectStack[top++] = objectStack[9];
				break;
			}

			case 0xd: {
				objectStack[top++] = objectStack[6];
				break;
			}

			case 0xe: {
				// Pre-decrement pops the top object; flag is 1 only when it is null.
				Object o = objectStack[--top];
				objectStack[top] = null;

				flag = (o == null) ? 1 : 0;
				break;
			}

			case 0xf: {
				objectStack[top++] = objectStack[5];
				objectStack[top++] = objectStack[9];
				break;
			}

			case 0x10: {
				intStack[top++] = 0;
				break;
			}

			case 0x11: {
				objectStack[top++] = objectStack[7];
				break;
			}

			case 0x12: {
				top--;
				objectStack[top] = null;
				break;
			}

			case 0x13: {
				intStack[top++] = 2;
				intStack[top++] = 2;
				break;
			}

			case 0x14: {
				top--;
				// Pops the divisor and keeps the remainder, which takes the dividend's sign, so 9
				// and 2 leave 1.
				intStack[top - 1] = intStack[top - 1] % intStack[top];
				break;
			}

			case 0x15: {
				intStack[top++] = 2;
				break;
			}

			case 0x16: {
				intStack[top++] = 15;
				break;
			}

			case 0x17: {
				top--;
				intStack[top - 1] += intStack[top];
				// After the sum is duplicated, 128 is pushed above the copy. For example, 100 and
				// 61 leave 161, 161, 128.
				intStack[top] = intStack[++top - 2];
				intStack[top++] = 128;
				break;
			}

			case 0x18: {
				top--;
				// Sets flag to the inverse of instruction 7: it is 1 only for a popped zero.
				flag = (intStack[top] == 0) ? 1 : 0;
				break;
			}

			case 0x19: {
				intStack[top++] = 61;
				top--;
				intStack[top - 1] += intStack[top];
				break;
			}

			case 0x1a: {
				// The left index is taken before ++top, so the top int is copied onto a new slot.
				intStack[top] = intStack[++top - 2];
				break;
			}

			case 0x1b: {
				intStack[top++] = 128;
				break;
			}

			case 0x1c: {
				intStack[top++] = 103;
				top--;
				intStack[top - 1] += intStack[top];
				break;
			}

			case 0x1d: {
				// Duplicates the top int and keeps the copy modulo 128, so 300 leaves 300 and 44.
				intStack[top] = intStack[++top - 2];
				intStack[top++] = 128;
				top--;
				intStack[top - 1] = intStack[top - 1] % intStack[top];
				break;
			}

			case 0x1e: {
				// Unlike 7 and 0x18, flag receives the raw popped int.
				flag = intStack[--top];
				break;
			}

			case 0x1f: {
				intStack[top++] = 71;
				break;
			}

			case 0x20: {
				intStack[top++] = 30;
				break;
			}

			case 0x21: {
				intStack[top++] = 61;
				break;
			}

			case 0x22: {
				intStack[top++] = 66;
				break;
			}

			case 0x23: {
				// Pushes the fifth input and then the int 1 on the slot above it.
				objectStack[top++] = objectStack[9];
				intStack[top++] = 1;
				break;
			}

			case 0x24: {
				objectStack[top++] = objectStack[8];
				break;
			}

			case 0x25: {
				objectStack[top++] = objectStack[8];
				objectStack[top++] = objectStack[5];
				break;
			}

			case 0x26: {
				objectStack[top++] = objectStack[6];
				objectStack[top++] = objectStack[7];
				break;
			}

			case 0x27: {
				top--;
				// Keeps the remainder and then drops that slot too, clearing its object.
				intStack[top - 1] = intStack[top - 1] % intStack[top];
				top--;
				objectStack[top] = null;
				break;
			}

			case 0x28: {
				break;
			}

			case 0x29: {
				intStack[top++] = 89;
				break;
			}

			case 0x2a: {
				top--;
				intStack[top - 1] += intStack[top];
				break;
			}

			case 0x2b: {
				intStack[top++] = 2;
				top--;
				intStack[top - 1] = intStack[top - 1] % intStack[top];
				break;
			}

			case 0x2c: {
				intStack[top++] = 111;
				break;
			}

			case 0x2d: {
				top--;
				intStack[top - 1] += intStack[top];
				intStack[top] = intStack[++top - 2];
				break;
			}

			case 0x2e: {
				intStack[top++] = 128;
				top--;
				intStack[top - 1] = intStack[top - 1] % intStack[top];
				break;
			}

			case 0x2f: {
				intStack[top++] = 40;
				break;
			}

			case 0x30: {
				intStack[top++] = 23;
				break;
			}

			case 0x31: {
				objectStack[top++] = objectStack[5];
				// Pushes the first input and duplicates it, leaving two copies on top.
				objectStack[top] = objectStack[++top - 2];
				break;
			}

			case 0x32: {
				intStack[top++] = 2;
				intStack[top++] = 2;

				top--;
				intStack[top - 1] = intStack[top - 1] % intStack[top];
				break;
			}

			case 0x33: {
				intStack[top++] = 77;
				break;
			}

			case 0x34: {
				// Only peeks: the slot is cleared but top is not lowered.
				result = objectStack[top - 1];
				objectStack[top - 1] = null;
				break;
			}

			// replaces the topmost object (an int[]) with its length
			case 0x35: {
				Object value = objectStack[top - 1];
				objectStack[top - 1] = null;
				// The length goes into the same slot the array left, so top does not change.
				intStack[top - 1] = ((int[]) value).length;
				break;
			}

			case 0x36: {
				intStack[top++] = 75;
				top--;
				intStack[top - 1] += intStack[top];
				// Adds 75 to the top int and duplicates the sum, so 53 becomes 128 in two slots.
				intStack[top] = intStack[++top - 2];
				break;
			}

			case 0x37: {
				intStack[top++] = 7;
				break;
			}

			case 0x38: {
				intStack[top++] = 10;
				break;
			}

			case 0x39: {
				intStack[top++] = 2;
				break;
			}

			case 0x3a: {
				// Clears every object slot below top, resets top to 0 and pushes input as the only
				// object.
				for (int i = top - 1; i >= 0; i--) {
					objectStack[i] = null;
				}

				top = 0;
				objectStack[top++] = input;
				break;
			}

			case 0x3b: {
				objectStack[top++] = objectStack[5];
				objectStack[top++] = objectStack[6];
				objectStack[top++] = objectStack[7];
				break;
			}

			case 0x3c: {
				objectStack[top] = objectStack[++top - 2];
				break;
			}

			case 0x3d: {
				top--;
				Object o = objectStack[top];
				objectStack[top] = null;
				// Pops into slot 6, which changes what 0xd, 0x26, 0x3b and 0x3e push afterwards.
				objectStack[6] = o;
				break;
			}

			case 0x3e: {
				objectStack[top++] = objectStack[5];
				objectStack[top++] = objectStack[6];
				break;
			}

			case 0x3f: {
				objectStack[top++] = objectStack[8];
				// Pushes the fourth input and then the int 0, so top rises by two.
				intStack[top++] = 0;
				break;
			}

			case 0x40: {
				intStack[top++] = 17;
				top--;
				intStack[top - 1] += intStack[top];
				break;
			}

			case 0x41: {
				intStack[top++] = 67;

				intStack[top++] = 0;
				top--;
				intStack[top - 1] = intStack[top - 1] / intStack[top];
				break;
			}

			case 0x42: {
				intStack[top++] = 88;
				break;
			}

			case 0x43: {
				intStack[top++] = 42;
				break;
			}

			case 0x44: {
				top--;
				objectStack[top] = null;
				// Replaces the top object with the first input and pushes 0 above it, so top rises
				// by one overall.
				objectStack[top] = objectStack[5];
				top++;

				intStack[top++] = 0;
				break;
			}

			case 0x45: {
				intStack[top++] = 23;
				top--;
				intStack[top - 1] += intStack[top];
				break;
			}

			case 0x46: {
				intStack[top++] = 85;
				break;
			}

			case 0x47: {
				intStack[top++] = 86;
				break;
			}

			case 0x48: {
				intStack[top++] = 67;
				break;
			}

			case 0x49: {
				intStack[top++] = 41;
				break;
			}

			case 0x4a: {
				// Duplicates the top int and pushes 128 above the copy.
				intStack[top] = intStack[++top - 2];
				intStack[top++] = 128;
				break;
			}

			default: {
				return instruction;
			}
		}

		return 0;
	}

	/**
	 * The two inputs fill slots 5 and 6, and slots 7 to 9 stay null.
	 */
	public ProgramRunner(Object input0, Object input1) {
		this.objectStack[5] = input0;
		this.objectStack[6] = input1;
		top = 0;
		readPointer = -1;
	}

	/**
	 * Fills all five input slots, 5 to 9, which are the only ones that 0xc, 0xf and 0x23 read from
	 * slot 9.
	 */
	public ProgramRunner(Object input0, Object input1, Object input2, Object input3, Object input4) {
		this.objectStack[5] = input0;
		this.objectStack[6] = input1;
		this.objectStack[7] = input2;
		this.objectStack[8] = input3;
		this.objectStack[9] = input4;
		top = 0;
		readPointer = -1;
	}
}
