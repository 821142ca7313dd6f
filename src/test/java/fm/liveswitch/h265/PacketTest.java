package fm.liveswitch.h265;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fm.liveswitch.DataBuffer;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class PacketTest {

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    private static byte[] nalu(int type, int layerId, int tid, int payloadLength) {
        int header = (type << 9) | (layerId << 3) | tid;
        byte[] nalu = new byte[payloadLength + 2];
        nalu[0] = (byte) (header >> 8);
        nalu[1] = (byte) header;
        for (int i = 2; i < nalu.length; i++) {
            nalu[i] = (byte) (i * 7);
        }
        return nalu;
    }

    @Test
    public void fragmentationUnitHeaderGivesNaluTypeLayerTidAndStartEnd() {
        int indicator = (49 << 9) | (1 << 3) | 1;
        Packet packet = Packet.wrap(DataBuffer.wrap(bytes(indicator >> 8, indicator & 0xff, 0x80 | 19, 0x11, 0x22)));

        assertEquals(49, packet.getNaluType());
        assertTrue(packet.getFragmentStart());
        assertFalse(packet.getFragmentEnd());
        Nalu nalu = packet.getNalus()[0];
        assertEquals(19, nalu.getType());
        assertEquals(1 << 3, nalu.getLayerId());
        assertEquals(1, nalu.getTid());
        assertArrayEquals(bytes(0x11, 0x22), nalu.getPayload().toArray());
    }

    @Test
    public void largeNaluIsSplitIntoFragmentsThatReassemble() {
        byte[] original = nalu(1, 0, 1, 3000);
        Packet[] fragments = Packet.createFragmentationUnits(new Nalu(DataBuffer.wrap(original)));

        assertEquals(3, fragments.length);
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (int i = 0; i < fragments.length; i++) {
            assertTrue(fragments[i].getBuffer().getLength() <= Packet.getMaxPacketSize());
            Packet received = Packet.wrap(fragments[i].getBuffer());
            assertEquals(i == 0, received.getFragmentStart());
            assertEquals(i == fragments.length - 1, received.getFragmentEnd());
            assertEquals(1, received.getNalus()[0].getType());
            assertEquals(1, received.getNalus()[0].getTid());
            payload.write(received.getNalus()[0].getPayload().toArray(), 0, received.getNalus()[0].getPayload().getLength());
        }
        assertArrayEquals(DataBuffer.wrap(original).subset(2).toArray(), payload.toByteArray());
    }

    @Test
    public void smallNalusAreAggregatedAndUnpacked() {
        byte[] first = nalu(32, 0, 1, 10);
        byte[] second = nalu(19, 0, 1, 20);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(bytes(0, 0, 0, 1), 0, 4);
        stream.write(first, 0, first.length);
        stream.write(bytes(0, 0, 1), 0, 3);
        stream.write(second, 0, second.length);

        Packet[] packets = Packet.packetize(DataBuffer.wrap(stream.toByteArray()));

        assertEquals(1, packets.length);
        assertEquals(48, packets[0].getNaluType());
        Packet received = Packet.wrap(packets[0].getBuffer());
        assertEquals(48, received.getNaluType());
        assertEquals(2, received.getNalus().length);
        assertArrayEquals(first, received.getNalus()[0].getBuffer().toArray());
        assertArrayEquals(second, received.getNalus()[1].getBuffer().toArray());

        byte[] truncated = packets[0].getBuffer().subset(0, 3).toArray();
        assertNull(Packet.wrap(DataBuffer.wrap(truncated)));
    }
}
