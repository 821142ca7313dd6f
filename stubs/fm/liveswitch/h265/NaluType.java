// Stand-in for fm.liveswitch.h265.NaluType (LiveSwitch media SDK, not served here): the 6-bit type of an H.265 NAL unit header.
package fm.liveswitch.h265;

public class NaluType {

    public static int getNaluType(int header) {
        return (header & Nalu.getTypeMask()) >> 9;
    }

    public static boolean isSingleNalu(int type) {
        return type >= 0 && type < 48;
    }
}
