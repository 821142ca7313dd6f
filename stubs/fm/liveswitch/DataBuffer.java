// Stand-in for fm.liveswitch.DataBuffer (LiveSwitch media SDK, not served here): a byte buffer (array, index, length), big-endian reads/writes.
package fm.liveswitch;

import java.util.Arrays;

public class DataBuffer {

    private byte[] data;
    private int index;
    private int length;

    private DataBuffer(byte[] data, int index, int length) {
        this.data = data;
        this.index = index;
        this.length = length;
    }

    public static DataBuffer wrap(byte[] data) {
        return new DataBuffer(data, 0, data.length);
    }

    public static DataBuffer wrap(byte[] data, int index, int length) {
        return new DataBuffer(data, index, length);
    }

    public static DataBuffer allocate(int length) {
        return new DataBuffer(new byte[length], 0, length);
    }

    public static DataBuffer getEmpty() {
        return allocate(0);
    }

    public byte[] getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    public int getLength() {
        return length;
    }

    public byte[] toArray() {
        return Arrays.copyOfRange(data, index, index + length);
    }

    public DataBuffer subset(int offset) {
        return subset(offset, length - offset);
    }

    public DataBuffer subset(int offset, int count) {
        if (offset < 0 || count < 0 || offset + count > length) {
            throw new IndexOutOfBoundsException("Subset " + offset + "+" + count + " exceeds length " + length + ".");
        }
        return new DataBuffer(data, index + offset, count);
    }

    public int read8(int offset) {
        return data[index + offset] & 0xff;
    }

    public int read16(int offset) {
        return (read8(offset) << 8) | read8(offset + 1);
    }

    public int read16(int offset, IntegerHolder offsetAfter) {
        offsetAfter.setValue(offset + 2);
        return read16(offset);
    }

    public void write8(int value, int offset) {
        data[index + offset] = (byte) value;
    }

    public void write16(int value, int offset) {
        write8(value >> 8, offset);
        write8(value, offset + 1);
    }

    public void write(DataBuffer buffer, int offset) {
        System.arraycopy(buffer.data, buffer.index, data, index + offset, buffer.length);
    }

    public DataBuffer append(DataBuffer buffer) {
        byte[] joined = Arrays.copyOf(toArray(), length + buffer.length);
        System.arraycopy(buffer.data, buffer.index, joined, length, buffer.length);
        data = joined;
        index = 0;
        length = joined.length;
        return this;
    }
}
