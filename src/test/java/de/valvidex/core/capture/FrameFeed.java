package de.valvidex.core.capture;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.msgpack.jackson.dataformat.MessagePackFactory;

public final class FrameFeed {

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

    private static CameraController controller() {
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
}
