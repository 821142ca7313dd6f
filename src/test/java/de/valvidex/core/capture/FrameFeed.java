package de.valvidex.core.capture;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.os.Looper;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quabelix.AppRun;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.WebSocketRequest;
import de.valvidex.ai.websocket.messagepack.MessagePackHelper;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.data.Frame;
import de.valvidex.core.ui.main.IDnowActivity;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.msgpack.jackson.dataformat.MessagePackFactory;

public final class FrameFeed {

    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    private FrameFeed() {
    }

    public static boolean feedUntil(AppRun run, Command command, int count) {
        return pump(run, () -> {
            CameraController controller = controller();
            if (controller != null) {
                long timestamp = System.nanoTime();
                controller.onFrameCaptured(new Frame(new byte[640 * 480 * 3 / 2], 640, 480, 17, 0, timestamp),
                        new Frame(new byte[640 * 480 * 3 / 2], 640, 480, 17, 0, timestamp));
            }
            return count(run, command) >= count;
        });
    }

    public static boolean pump(AppRun run, BooleanSupplier condition) {
        return run.pumpUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 15000);
    }

    public static int count(AppRun run, Command command) {
        int count = 0;
        for (WebSocketRequest request : run.server.requests) {
            if (request.getCommand() == command) {
                count++;
            }
        }
        return count;
    }

    public static WebSocketRequest last(AppRun run, Command command) {
        WebSocketRequest last = null;
        for (WebSocketRequest request : run.server.requests) {
            if (request.getCommand() == command) {
                last = request;
            }
        }
        return last;
    }

    public static Map<?, ?> data(WebSocketRequest request) throws Exception {
        byte[] packed = MessagePackHelper.packRequest(request);
        return (Map<?, ?>) new ObjectMapper(new MessagePackFactory()).readValue(packed, Map.class).get("data");
    }

    public static SessionState[] documentSteps(SessionState... next) {
        SessionState[] flow = new SessionState[next.length + 2];
        flow[0] = SessionState.FRONT_SEGMENTATION;
        flow[1] = SessionState.FRONT_CLASSIFICATION;
        System.arraycopy(next, 0, flow, 2, next.length);
        return flow;
    }

    public static CameraController controller() {
        IDnowActivity activity = IDnowOrchestrator.getInstance().mainActivity;
        if (activity == null) {
            return null;
        }
        try {
            Field field = IDnowActivity.class.getDeclaredField("captureSession");
            field.setAccessible(true);
            CaptureSession session = (CaptureSession) field.get(activity);
            return session == null ? null : (CameraController) session.controller;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ImageProxy yuvImage(int rotationDegrees) {
        byte[] luma = new byte[WIDTH * HEIGHT];
        Arrays.fill(luma, (byte) 120);
        byte[] chroma = new byte[WIDTH * HEIGHT / 2 - 1];
        Arrays.fill(chroma, (byte) 128);
        Image.Plane[] planes = {plane(luma, WIDTH, 1), plane(chroma.clone(), WIDTH, 2), plane(chroma.clone(), WIDTH, 2)};
        Image image = new Image() {
            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth() {
                return WIDTH;
            }

            @Override
            public int getHeight() {
                return HEIGHT;
            }

            @Override
            public long getTimestamp() {
                return 0;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Plane[] getPlanes() {
                return planes;
            }

            @Override
            public void close() {
            }
        };
        ImageInfo info = new ImageInfo() {
            @Override
            public TagBundle getTagBundle() {
                return TagBundle.emptyBundle();
            }

            @Override
            public long getTimestamp() {
                return 0;
            }

            @Override
            public int getRotationDegrees() {
                return rotationDegrees;
            }

            @Override
            public void populateExifData(ExifData.Builder exifBuilder) {
            }
        };
        return new ImageProxy() {
            @Override
            public void close() {
            }

            @Override
            public Rect getCropRect() {
                return new Rect(0, 0, WIDTH, HEIGHT);
            }

            @Override
            public void setCropRect(Rect rect) {
            }

            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getHeight() {
                return HEIGHT;
            }

            @Override
            public int getWidth() {
                return WIDTH;
            }

            @Override
            public PlaneProxy[] getPlanes() {
                return new PlaneProxy[0];
            }

            @Override
            public ImageInfo getImageInfo() {
                return info;
            }

            @Override
            public Image getImage() {
                return image;
            }
        };
    }

    private static Image.Plane plane(byte[] bytes, int rowStride, int pixelStride) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new Image.Plane() {
            @Override
            public int getRowStride() {
                return rowStride;
            }

            @Override
            public int getPixelStride() {
                return pixelStride;
            }

            @Override
            public ByteBuffer getBuffer() {
                return buffer;
            }
        };
    }
}
