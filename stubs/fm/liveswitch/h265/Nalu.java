// Stand-in for fm.liveswitch.h265.Nalu (LiveSwitch media SDK, not served here): an H.265 NAL unit (2-byte header F|type|layer id|tid, payload).
package fm.liveswitch.h265;

import fm.liveswitch.DataBuffer;
import fm.liveswitch.IntegerHolder;

public class Nalu {

    private final DataBuffer buffer;

    public Nalu(DataBuffer buffer) {
        this.buffer = buffer;
    }

    public static int getFBitMask() {
        return 0x8000;
    }

    public static int getTypeMask() {
        return 0x7e00;
    }

    public static int getLayerIdMask() {
        return 0x01f8;
    }

    public static int getTidMask() {
        return 0x0007;
    }

    public DataBuffer getBuffer() {
        return buffer;
    }

    public DataBuffer getPayload() {
        return buffer.subset(2);
    }

    public boolean getFBit() {
        return (buffer.read16(0) & getFBitMask()) != 0;
    }

    public int getType() {
        return NaluType.getNaluType(buffer.read16(0));
    }

    public int getLayerId() {
        return buffer.read16(0) & getLayerIdMask();
    }

    public int getTid() {
        return buffer.read16(0) & getTidMask();
    }

    public DataBuffer getShortLength() {
        DataBuffer length = DataBuffer.allocate(2);
        length.write16(buffer.getLength(), 0);
        return length;
    }

    public static int findNextNalu(DataBuffer buffer, int offset) {
        for (int i = offset; i + 2 < buffer.getLength(); i++) {
            if (buffer.read8(i) == 0 && buffer.read8(i + 1) == 0 && buffer.read8(i + 2) == 1) {
                return i > offset && buffer.read8(i - 1) == 0 ? i - 1 : i;
            }
        }
        return buffer.getLength();
    }

    public static Nalu getNalu(DataBuffer buffer, int offset, IntegerHolder startCodeLength) {
        int start = buffer.read8(offset + 2) == 1 ? 3 : 4;
        startCodeLength.setValue(start);
        int end = findNextNalu(buffer, offset + start);
        if (end - offset - start < 2) {
            return null;
        }
        return new Nalu(buffer.subset(offset + start, end - offset - start));
    }
}
