/*
 * Interprets one integer-coded instruction per call against parallel seven-slot stacks that share
 * a single top index, so one slot can hold an int and an object side by side. Before an
 * instruction that reads them, the caller sets the public operand and input fields, then calls
 * execute and reads result or flag. Instruction 2 sets readPointer for the argument reads in 3 and
 * 8, so it has to run before them. Codes not listed come back unchanged, and handled ones return
 * 0.
 */
package com.jalvolia.sdk;

public class BytecodeRunner {
	/**
	 * Puts the two values in long slots 3 and 5. readPointer starts at -1, so instruction 2 has to
	 * set it before 3 or 8 read.
	 */
	public BytecodeRunner(long input, long input2) {
		longStack[3] = input;
		longStack[5] = input2;
		top = 0;
		readPointer = -1;
	}

	private final int[] intStack = new int[7];
	private final long[] longStack = new long[7];
	private final float[] floatStack = new float[7];
	private final double[] doubleStack = new double[7];
	private final Object[] objectStack = new Object[7];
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

	// Runs one stack-machine instruction; returns 0 when handled, otherwise the instruction itself.
	public int execute(int instruction) {
		switch (instruction) {
			default: {
				return instruction;
			}
			case 1: {
				objectStack[top++] = input;
				break;
			}
			case 2: {
				// Drops operand slots and points readPointer at the lowest one dropped. For
				// example, top 5 and operand 2 leave both at 3, so later reads take slots 3 and
				// then 4, in push order.
				top -= operand;
				readPointer = top;
				break;
			}
			case 3: {
				Object value = objectStack[readPointer];
				// The slot is cleared as it is read, so the array no longer holds the value.
				objectStack[readPointer] = null;
				readPointer++;

				result = value;
				break;
			}
			case 4: {
				intStack[top++] = operand;
				break;
			}
			case 5: {
				objectStack[top++] = null;
				break;
			}
			case 6: {
				top--;
				// Pops the top int and ORs it into the new top, so 5 and 2 leave 7.
				intStack[top - 1] |= intStack[top];
				break;
			}
			case 7: {
				// Copies the int below into the top slot and moves the top object down one slot,
				// clearing the top object slot.
				intStack[top - 1] = intStack[top - 2];
				Object value = objectStack[top - 1];
				objectStack[top - 1] = null;
				objectStack[top - 2] = value;
				break;
			}
			case 8: {
				flag = intStack[readPointer++];
				break;
			}
			case 9: {
				// Java takes the left index before ++top runs. With top 3, slot 2 is copied into
				// slot 3 and top becomes 4, which duplicates the top object.
				objectStack[top] = objectStack[++top - 2];
				break;
			}
			case 10: {
				top--;
				Object value = objectStack[top];
				objectStack[top] = null;
				// The popped slot is cleared, and flag is 1 only for a non-null object.
				flag = (value != null) ? 1 : 0;

				break;
			}
			case 11: {
				Object value = objectStack[top - 1];
				objectStack[top - 1] = null;

				// Swaps the two topmost objects without changing top.
				Object destination = objectStack[top - 2];
				objectStack[top - 2] = null;
				objectStack[top - 1] = destination;
				objectStack[top - 2] = value;
				break;
			}
			case 12: {
				// Only peeks: the slot is cleared but top is not lowered.
				result = objectStack[top - 1];
				objectStack[top - 1] = null;
				break;
			}
			case 13: {
				top--;
				objectStack[top] = null;
				break;
			}
			case 14: {
				intStack[top++] = 2;
				break;
			}
			case 15: {
				intStack[top++] = 2;
				// Pushes 2, pops it as the divisor and keeps the remainder, which takes the
				// dividend's sign, so 7 gives 1 and -3 gives -1. It then drops one slot and clears
				// its object.
				top--;
				intStack[top - 1] = intStack[top - 1] % intStack[top];
				top--;
				objectStack[top] = null;
				break;
			}
			case 16: {
				break;
			}
			case 17: {
				intStack[top++] = 111;
				// Adds 111 to the top int and then duplicates the sum, so 17 becomes 128 in two
				// slots.
				top--;
				intStack[top - 1] += intStack[top];
				intStack[top] = intStack[++top - 2];
				break;
			}
			case 18: {
				intStack[top++] = 128;
				top--;
				// Keeps the top int modulo 128, so 300 becomes 44.
				intStack[top - 1] = intStack[top - 1] % intStack[top];
				break;
			}
			case 19: {
				top--;
				intStack[top - 1] = intStack[top - 1] % intStack[top];
				break;
			}
			case 20: {
				top--;
				flag = (intStack[top] != 0) ? 1 : 0;
				break;
			}
			case 21: {
				objectStack[top++] = null;
				intStack[top - 1] = intStack[top - 1 - 1];
				Object o = objectStack[top - 1];
				objectStack[top - 1] = null;

				objectStack[top - 2] = o;
				break;
			}
			case 22: {
				intStack[top++] = 90;
				intStack[top++] = 0;
				top--;
				intStack[top - 1] = intStack[top - 1] / intStack[top];
				break;
			}
			case 23: {
				intStack[top++] = 111;
				break;
			}
			case 24: {
				top--;
				intStack[top - 1] += intStack[top];
				// Pops, adds into the new top and duplicates the sum on a fresh slot.
				intStack[top] = intStack[++top - 2];
				break;
			}
			case 25: {
				intStack[top++] = 128;
				break;
			}
			case 26: {
				intStack[top++] = 2;
				top--;
				intStack[top - 1] = intStack[top - 1] % intStack[top];
				break;
			}
			case 27: {
				top--;
				flag = intStack[top];
				break;
			}
			case 28: {
				intStack[top++] = 17;
				break;
			}
			case 29: {
				intStack[top++] = 61;
				break;
			}
			case 30: {
				// Clears every object slot below top, resets top to 0 and pushes input as the only
				// object. The int slots keep their values.
				for (int i = top - 1; i >= 0; i--) {
					objectStack[i] = null;
				}

				top = 0;
				objectStack[top++] = input;
				break;
			}
		}

		return 0;
	}
}
