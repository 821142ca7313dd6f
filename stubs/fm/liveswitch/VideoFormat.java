// Stand-in for fm.liveswitch.VideoFormat (LiveSwitch media SDK, not served here): a raw video format name.
package fm.liveswitch;

public class VideoFormat {

    private static final VideoFormat NV21 = new VideoFormat();
    private static final VideoFormat RGB = new VideoFormat();
    private static final VideoFormat BGR = new VideoFormat();

    private VideoFormat() {
    }

    public static VideoFormat getNv21() {
        return NV21;
    }

    public static VideoFormat getRgb() {
        return RGB;
    }

    public static VideoFormat getBgr() {
        return BGR;
    }
}
