/*
 * Converts H.265 data into RTP payload packets and back. packetize scans a buffer for NALUs. Each
 * NALU too large for one packet becomes a run of fragmentation units (type 49), and smaller ones
 * are gathered into aggregation packets (type 48) or single-NALU packets. getBuffer serializes a
 * packet lazily through getBytes, which picks the byte layout from the stored NALU type. wrap does
 * the reverse for one received payload: it splits aggregation entries, rebuilds a NALU from a
 * fragmentation unit, or passes a single NALU through.
 */
package fm.liveswitch.h265;

import fm.liveswitch.ArrayExtensions;
import fm.liveswitch.ArrayListExtensions;
import fm.liveswitch.DataBuffer;
import fm.liveswitch.IntegerHolder;
import fm.liveswitch.Log;

import java.util.ArrayList;

public class Packet
{
	/**
	 * Set only for fragmentation units: by createFragmentationUnits on the last fragment, or by
	 * wrap when the FU header's E bit is present.
	 */
	private boolean _fragmentEnd;

	public boolean getFragmentEnd()
	{
		return _fragmentEnd;
	}

	private void setFragmentEnd(boolean value)
	{
		_fragmentEnd = value;
	}

	/**
	 * Set only for fragmentation units: true on the first fragment created, or when wrap sees the
	 * FU header's S bit.
	 */
	private boolean _fragmentStart;

	public boolean getFragmentStart()
	{
		return _fragmentStart;
	}

	private void setFragmentStart(boolean value)
	{
		_fragmentStart = value;
	}

	/**
	 * Serialized form, built on the first getBuffer call and then cached; calling setNalus
	 * afterwards does not rebuild it.
	 */
	private DataBuffer __buffer;

	public DataBuffer getBuffer()
	{
		if (__buffer == null)
		{
			__buffer = getBytes();
		}
		return __buffer;
	}

	private Nalu[] _nalus;

	public Nalu[] getNalus()
	{
		return _nalus;
	}

	public void setNalus(Nalu[] value)
	{
		_nalus = value;
	}

	/**
	 * Type used to choose the byte layout: 48 for aggregation, 49 for fragmentation units,
	 * otherwise the single NALU's own type.
	 */
	private int _naluType;

	public int getNaluType()
	{
		return _naluType;
	}

	private void setNaluType(int value)
	{
		_naluType = value;
	}

	public Packet()
	{

		setFragmentStart(false);
		setFragmentEnd(false);
	}

	/**
	 * Masks for the one-byte FU header that follows the two-byte NALU header: start bit, end bit,
	 * and the six-bit type of the fragmented NALU. wrap reads these bits, and
	 * getFragmentationPacketBytes writes the same bits with shifts.
	 */
	public static int getFuHeaderSBitMask()
	{

		return 0x80;
	}

	public static int getFuHeaderEBitMask()
	{

		return 0x40;
	}

	public static int getFuHeaderTypeBitMask()
	{

		return 0x3f;
	}

	/**
	 * Only reached with a non-empty accumulator; a lone NALU becomes a single-NALU packet because
	 * createAggregationPacket rejects fewer than two.
	 */
	private static Packet flushNaluAccumulator(Nalu[] naluAccumulator)
	{

		if (ArrayExtensions.getLength(naluAccumulator) == 1)
		{
			return Packet.createSingleNaluPacket(naluAccumulator[0]);
		}
		else
		{
			return Packet.createAggregationPacket(naluAccumulator);
		}
	}

	/**
	 * Upper bound on serialized payload bytes; packetize reserves 2 of them for the aggregation
	 * header and createFragmentationUnits reserves 3 for the NALU and FU headers.
	 */
	public static int getMaxPacketSize()
	{

		return 1150;
	}

	public static Packet createSingleNaluPacket(Nalu nalu)
	{

		Packet packet = new Packet();
		packet.setNaluType(nalu.getType());
		packet.setNalus(new Nalu[]{nalu});
		return packet;
	}

	public static Packet createAggregationPacket(Nalu[] nalus)
	{

		if (nalus == null || ArrayExtensions.getLength(nalus) < 2)
		{
			throw new RuntimeException(new Exception("H.265 aggregation packet must have at least 2 nalus"));
		}

		Packet packet = new Packet();
		packet.setNaluType(48);
		packet.setNalus(nalus);
		return packet;
	}

	public static Packet[] createFragmentationUnits(Nalu nalu)
	{

		// 1150 - 3 = 1147 payload bytes per fragment. A 3000-byte payload yields fragments of
		// 1147, 1147 and 706 bytes; only the first is marked start and only the last is marked
		// end.
		int fragmentSize = getMaxPacketSize() - 3;
		ArrayList<Packet> packets = new ArrayList<Packet>();
		DataBuffer buffer = nalu.getPayload();

		// Payloads of up to 1147 bytes must go in a single-NALU packet instead; packetize only
		// calls here for payloads over 1148.
		if (buffer.getLength() <= fragmentSize)
		{
			throw new RuntimeException(new Exception("H.265 fragmentation units cannot be created when nalu can be sent in a single-nalu packet"));
		}

		boolean fragmentEnd = false;
		int index = 0;

		while (!fragmentEnd)
		{
			// The last chunk shrinks to the bytes that remain, and this also ends the loop.
			if (index + fragmentSize >= buffer.getLength())
			{
				fragmentSize = buffer.getLength() - index;
				fragmentEnd = true;
			}

			DataBuffer fuBuf = DataBuffer.allocate(fragmentSize + 2);
			// The inner NALU's header keeps the original type so that getFragmentationPacketBytes
			// can later copy it into the FU header.
			int naluHeader = nalu.getFBit() ? 1 : 0;
			naluHeader |= nalu.getType() << 9;
			naluHeader |= nalu.getLayerId();
			naluHeader |= nalu.getTid();
			fuBuf.write16(naluHeader, 0);

			fuBuf.write(nalu.getPayload().subset(index, fragmentSize), 2);
			Packet packet = new Packet();
			packet.setNaluType(49);
			packet.setNalus(new Nalu[]{new Nalu(fuBuf)});

			packet.setFragmentStart(index == 0);
			packet.setFragmentEnd(fragmentEnd);

			packets.add(packet);
			index += fragmentSize;
		}
		return packets.toArray(new Packet[0]);
	}

	private DataBuffer getAggregationPacketBytes()
	{

		// Two bytes are reserved for the aggregation header, which is written after the loop once
		// the minimums are known; each entry appended is a 2-byte length followed by the NALU
		// bytes.
		DataBuffer outBuf = DataBuffer.allocate(2);
		// Starting at the maximum lets the first NALU set both values; the header takes the
		// smallest layer id and tid among all the NALUs.
		int minLayerId = Integer.MAX_VALUE;
		int minTid = Integer.MAX_VALUE;

		for (int index = 0; index < ArrayExtensions.getLength(getNalus()); index++)
		{
			if (getNalus()[index].getLayerId() < minLayerId)
			{
				minLayerId = getNalus()[index].getLayerId();
			}

			if (getNalus()[index].getTid() < minTid)
			{
				minTid = getNalus()[index].getTid();
			}

			outBuf.append(getNalus()[index].getShortLength());
			outBuf.append(getNalus()[index].getBuffer());
		}

		// Nalu header
		minLayerId |= 48 << 9;
		minLayerId |= minTid;
		outBuf.write16(minLayerId, 0);

		return outBuf;
	}

	private DataBuffer getFragmentationPacketBytes()
	{

		// Layout is a 2-byte NALU header with type 49, a 1-byte FU header, then the fragment
		// payload, hence the extra 3 bytes.
		DataBuffer outBuf = DataBuffer.allocate(getNalus()[0].getPayload().getLength() + 3);

		// Nalu header
		int indicator = 49 << 9;
		indicator |= getNalus()[0].getFBit() ? 1 : 0;
		indicator |= getNalus()[0].getLayerId();
		indicator |= getNalus()[0].getTid();
		outBuf.write16(indicator, 0);

		// Nalu fu header
		int fuHeader = getFragmentStart() ? (1 << 7) : 0;
		fuHeader |= getFragmentEnd() ? (1 << 6) : 0;
		fuHeader |= getNalus()[0].getType();
		outBuf.write8(fuHeader, 2);

		// Payload
		outBuf.write(getNalus()[0].getPayload(), 3);
		return outBuf;
	}

	private DataBuffer getBytes()
	{

		// A packet with no NALUs serializes to an empty buffer instead of failing.
		if (getNalus() == null || ArrayExtensions.getLength(getNalus()) == 0)
		{
			Log.warn("H265 packet has no NALUs");
			return DataBuffer.getEmpty();
		}

		if (getNaluType() == 48)
		{
			return getAggregationPacketBytes();
		}

		if (getNaluType() == 49)
		{
			return getFragmentationPacketBytes();
		}

		// Any other type is a single-NALU packet whose bytes go out unchanged.
		return getNalus()[0].getBuffer();
	}

	public static Packet[] packetize(DataBuffer buffer)
	{

		int bufferLimit = getMaxPacketSize();

		// 2 byte header for the RTP aggregation header
		int aggLimit = bufferLimit - 2;

		ArrayList<Nalu> naluAccumulator = new ArrayList<Nalu>();
		ArrayList<Packet> rv = new ArrayList<Packet>();

		int indexFromStartCode = 0;
		int indexFromLastNalu = Nalu.findNextNalu(buffer, 0);
		int naluAccumulatorSize = 0;

		// Each pass reads one NALU. An oversized NALU first flushes the accumulator, so output
		// keeps input order, and then becomes fragmentation units. Other NALUs are accumulated
		// until the next one would push the total past 1148.
		while (indexFromLastNalu < buffer.getLength())
		{
			IntegerHolder refNalu = new IntegerHolder(indexFromStartCode);
			Nalu nalu = Nalu.getNalu(buffer, indexFromLastNalu, refNalu);
			indexFromStartCode = refNalu.getValue();

			if (nalu == null)
			{
				break;
			}

			if (nalu.getPayload().getLength() > aggLimit)
			{
				if (ArrayListExtensions.getCount(naluAccumulator) > 0)
				{
					rv.add(flushNaluAccumulator(naluAccumulator.toArray(new Nalu[0])));
					naluAccumulator.clear();
					naluAccumulatorSize = 0;
				}

				ArrayListExtensions.addRange(rv, createFragmentationUnits(nalu));
			}
			else
			{
				// Never true while the accumulator is empty, because the payload already fits, so
				// a flush never receives an empty array.
				if (nalu.getPayload().getLength() + naluAccumulatorSize > aggLimit)
				{
					rv.add(flushNaluAccumulator(naluAccumulator.toArray(new Nalu[0])));
					naluAccumulator.clear();
					naluAccumulatorSize = 0;
				}

				naluAccumulator.add(nalu);
				// Counts the whole NALU plus its 2-byte length field, matching what the
				// aggregation packet will hold.
				naluAccumulatorSize += nalu.getBuffer().getLength() + 2;
			}

			// Moves past the offset getNalu reported through the holder plus this NALU's bytes.
			indexFromLastNalu += indexFromStartCode + nalu.getBuffer().getLength();
		}

		if (ArrayListExtensions.getCount(naluAccumulator) > 0)
		{
			rv.add(flushNaluAccumulator(naluAccumulator.toArray(new Nalu[0])));
		}

		// Returns null, not an empty array, when no NALU was found.
		if (ArrayListExtensions.getCount(rv) == 0)
		{
			Log.error("Cannot packetize data.");
			return null;
		}

		return rv.toArray(new Packet[0]);
	}

	/**
	 * Parses one received payload; on a short, malformed or unsupported packet it logs an error
	 * and returns null.
	 */
	public static Packet wrap(DataBuffer buf)
	{

		if (buf == null || buf.getLength() < 2)
		{
			Log.error("H.265 packet is too short.");
			return null;
		}

		Packet packet = new Packet();
		ArrayList<Nalu> naluList = new ArrayList<Nalu>();

		packet.setNaluType(NaluType.getNaluType(buf.read16(0)));
		packet.setFragmentStart(false);
		packet.setFragmentEnd(false);

		if (packet.getNaluType() == 48)
		{

			// Aggregation entries start after the 2-byte header, and each is a 2-byte length
			// followed by that many NALU bytes. For a 10-byte packet whose first length is 3, the
			// NALU is bytes 4 to 6 and parsing resumes at 7.
			int index = 2;
			while (index < buf.getLength())
			{
				if (index + 2 > buf.getLength())
				{
					Log.error("H.265 aggregation packet is truncated.");
					return null;
				}
				IntegerHolder start = new IntegerHolder(index);
				int length = buf.read16(index, start);
				index = start.getValue();
				// Rejects a length that would run past the end, so a bad length field yields null
				// instead of an out-of-range subset.
				if (length < 0 || length > buf.getLength() - index)
				{
					Log.error("H.265 aggregation packet NALU length exceeds packet length.");
					return null;
				}
				DataBuffer naluBuf = buf.subset(index, length);
				naluList.add(new Nalu(naluBuf));
				index += length;
			}
		}
		else if (packet.getNaluType() == 49)
		{

			if (buf.getLength() < 3)
			{
				Log.error("H.265 fragmentation unit packet is too short.");
				return null;
			}

			int fuHead = (int)buf.read8(2);
			if ((fuHead & Packet.getFuHeaderSBitMask()) > 0)
			{
				packet.setFragmentStart(true);
			}

			if ((fuHead & Packet.getFuHeaderEBitMask()) > 0)
			{
				packet.setFragmentEnd(true);
			}

			// The rebuilt NALU is a 2-byte header plus the bytes after the FU header, one byte
			// shorter than the packet: a 1150-byte FU gives a 1149-byte NALU. Fragments are not
			// joined here; the S and E bits are exposed through getFragmentStart and
			// getFragmentEnd.
			DataBuffer outBuf = DataBuffer.allocate(buf.getLength() - 1);

			// New nalu header
			int indicator = buf.read16(0) & Nalu.getFBitMask();
			indicator |= (buf.read8(2) & Packet.getFuHeaderTypeBitMask()) << 9;
			indicator |= buf.read16(0) & Nalu.getLayerIdMask();
			indicator |= buf.read16(0) & Nalu.getTidMask();
			outBuf.write16(indicator, 0);

			// Payload
			outBuf.write(buf.subset(3), 2);
			naluList.add(new Nalu(outBuf));
		}
		else if (NaluType.isSingleNalu(packet.getNaluType()))
		{
			naluList.add(new Nalu(buf));
		}
		else
		{
			Log.error("Unsupported H.265 Nalu Type");
			return null;
		}

		packet.setNalus(naluList.toArray(new Nalu[0]));
		return packet;
	}
}
