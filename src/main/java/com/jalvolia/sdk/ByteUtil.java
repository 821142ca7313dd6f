/*
 * Static helpers for range checks, comparing byte ranges, swapping byte order and rethrowing
 * checked exceptions without declaring them.
 */
package com.jalvolia.sdk;

import java.nio.charset.Charset;

public final class ByteUtil {
	public static final Charset UTF8 = Charset.forName("UTF-8");

	public static void checkBounds(long size, long offset, long byteCount) {
		// OR-ing offset and byteCount catches a negative value in either with one sign test, and
		// comparing size - offset avoids overflow in offset + byteCount; size=10, offset=8,
		// byteCount=3 throws.
		if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
			throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
		}
	}


	public static boolean regionEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
		for (int i = 0; i < byteCount; ++i) {
			if (a[i + aOffset] != b[i + bOffset]) {
				return false;
			}
		}
		return true;
	}

	public static void sneakyThrow(Throwable throwable) {
		ByteUtil.<RuntimeException>sneakyThrow2(throwable);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void sneakyThrow2(Throwable t) throws T {
		// T is inferred as RuntimeException by the caller and the cast is erased, so a checked
		// exception leaves without a throws clause.
		throw (T) t;
	}

	public static short reverseShortBytes(short s) {
		// The mask stops sign extension; 0x1234 becomes 0x3412.
		int i = s & 0xffff;
		return (short) (((i & 0x00ff) << 8) |
				((i >>> 8) & 0x00ff));
	}

	public static int reverseIntBytes(int i) {
		return ((i & 0x000000ff) << 24) |
				((i & 0x0000ff00) << 8) |
				((i & 0x00ff0000) >>> 8) |
				((i & 0xff000000) >>> 24);
	}
}
