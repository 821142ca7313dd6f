package com.jalvolia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class ByteUtilTest {

    private static void assertOutOfBounds(long size, long offset, long byteCount) {
        try {
            ByteUtil.checkBounds(size, offset, byteCount);
            fail("accepted offset=" + offset + " byteCount=" + byteCount);
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void checkBoundsRejectsNegativesAndRangesPastTheEnd() {
        ByteUtil.checkBounds(10, 10, 0);
        ByteUtil.checkBounds(10, 4, 6);
        assertOutOfBounds(10, -1, 1);
        assertOutOfBounds(10, 0, -1);
        assertOutOfBounds(10, 11, 0);
        assertOutOfBounds(10, 4, 7);
    }

    @Test
    public void regionEqualsComparesAtEachOffset() {
        byte[] a = {9, 1, 2, 3};
        byte[] b = {1, 2, 4};
        assertTrue(ByteUtil.regionEquals(a, 1, b, 0, 2));
        assertFalse(ByteUtil.regionEquals(a, 1, b, 0, 3));
    }

    @Test
    public void byteSwapsKeepEveryByte() {
        assertEquals((short) 0x3412, ByteUtil.reverseShortBytes((short) 0x1234));
        assertEquals((short) 0x01ff, ByteUtil.reverseShortBytes((short) 0xff01));
        assertEquals(0x78563412, ByteUtil.reverseIntBytes(0x12345678));
        assertEquals(0x010000ff, ByteUtil.reverseIntBytes(0xff000001));
    }

    @Test
    public void sneakyThrowPassesCheckedExceptionUnwrapped() {
        IOException io = new IOException();
        try {
            ByteUtil.sneakyThrow(io);
            fail();
        } catch (Throwable t) {
            assertSame(io, t);
        }
    }
}
