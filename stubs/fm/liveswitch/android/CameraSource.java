// Stand-in for fm.liveswitch.android.CameraSource (LiveSwitch media SDK, not served here): Camera1 capture, blank NV21 frames.
package fm.liveswitch.android;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;

import fm.liveswitch.DataBuffer;
import fm.liveswitch.Promise;
import fm.liveswitch.SourceInput;
import fm.liveswitch.VideoBuffer;
import fm.liveswitch.VideoFormat;
import fm.liveswitch.VideoSource;

import java.util.Arrays;

public class CameraSource extends VideoSource {

    private final SurfaceView view;
    private Camera camera;

    public CameraSource(Context context, int cameraFacing) {
        this.view = new SurfaceView(context);
        SourceInput[] inputs = getInputs();
        for (SourceInput input : inputs) {
            if (facing(input) == cameraFacing) {
                setInput(input);
                return;
            }
        }
        if (inputs.length > 0) {
            setInput(inputs[0]);
        }
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public SourceInput[] getInputs() {
        SourceInput[] inputs = new SourceInput[Camera.getNumberOfCameras()];
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = new SourceInput(String.valueOf(i));
        }
        return inputs;
    }

    public static int facing(SourceInput input) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(input.getId()), info);
        return info.facing;
    }

    @Override
    public synchronized Promise<Object> start() {
        if (camera != null) {
            return Promise.resolveNow(null);
        }
        if (getInput() == null) {
            return Promise.rejectNow(new IllegalStateException("No camera available."));
        }
        try {
            camera = Camera.open(Integer.parseInt(getInput().getId()));
            camera.startPreview();
        } catch (RuntimeException e) {
            camera = null;
            return Promise.rejectNow(e);
        }
        return Promise.resolveNow(null);
    }

    @Override
    public synchronized Promise<Object> stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        return Promise.resolveNow(null);
    }

    @Override
    public Promise<Object> changeInput(SourceInput input) {
        boolean running;
        synchronized (this) {
            running = camera != null;
        }
        stop();
        setInput(input);
        return running ? start() : Promise.resolveNow(null);
    }

    @Override
    public synchronized Promise<VideoBuffer> grabFrame() {
        if (camera == null) {
            return Promise.rejectNow(new IllegalStateException("Camera is not started."));
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size != null && size.width > 0 ? size.width : 640;
        int height = size != null && size.height > 0 ? size.height : 480;
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 128);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        VideoBuffer buffer = new VideoBuffer(width, height, DataBuffer.wrap(nv21), VideoFormat.getNv21());
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(getInput().getId()), info);
        buffer.setOrientation(info.orientation);
        return Promise.resolveNow(buffer);
    }
}
