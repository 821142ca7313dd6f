// Stand-in for fm.liveswitch.VideoBuffer (LiveSwitch media SDK, not served here): one raw video frame.
package fm.liveswitch;

public class VideoBuffer {

    private final int width;
    private final int height;
    private final DataBuffer dataBuffer;
    private final VideoFormat format;
    private int orientation;

    public VideoBuffer(int width, int height, DataBuffer dataBuffer, VideoFormat format) {
        this.width = width;
        this.height = height;
        this.dataBuffer = dataBuffer;
        this.format = format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public DataBuffer getDataBuffer() {
        return dataBuffer;
    }

    public VideoFormat getFormat() {
        return format;
    }

    public int getStride() {
        return 0;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
