package de.valvidex.core.ui.main.dermalog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.quabelix.AppRun;

import de.valvidex.ai.websocket.LivenessDetectionResponse;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.capture.FrameFeed;
import de.valvidex.core.capture.CameraController;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.render.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class FaceLivenessTest {

    private static final int WIDTH = 64;
    private static final int HEIGHT = 48;

    private AppRun run;

    @Before
    public void grantCamera() {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void close() throws Exception {
        if (run != null) {
            run.close();
        }
    }

    @Test
    public void livenessStepsSendCameraImagesInOrderAndFollowServerStates() throws Exception {
        start(SessionState.SHOW_LIVENESS_INSTRUCTION, SessionState.FACE_LIVENESS, SessionState.FACE_LOOKLEFT_IMAGE_VERIFICATION,
                SessionState.FACE_LOOKRIGHT_IMAGE_VERIFICATION, SessionState.PROCESSING_DATA, SessionState.PROCESSING_DATA);
        assertTrue(pump(() -> IDnowManualSelfieFragment.findMe(activity()) != null));
        IDnowManualSelfieFragment.findMe(activity()).requireView().findViewById(R.id.button_continue).performClick();

        assertTrue(run.commands().toString(), feed(() -> run.settled()));
        assertEquals(Arrays.asList(Command.START, Command.SHOW_INSTRUCTION, Command.LIVE_DETECTION,
                Command.LOOKLEFT_IMAGE_VERIFICATION, Command.LOOKRIGHT_IMAGE_VERIFICATION, Command.FINISH), run.commands());
        assertHalfSizeJpeg(image(Command.LOOKLEFT_IMAGE_VERIFICATION));
        assertHalfSizeJpeg(image(Command.LOOKRIGHT_IMAGE_VERIFICATION));
    }

    @Test
    public void faceComparisonSendsTheCapturedSelfieThenCompares() throws Exception {
        start(SessionState.SHOW_FACE_COMPARISON_INSTRUCTION, SessionState.FACE_FRONTAL_IMAGE_VERIFICATION,
                SessionState.FACE_COMPARISON, SessionState.PROCESSING_DATA, SessionState.PROCESSING_DATA);
        assertTrue(pump(() -> IDnowManualSelfieFragment.findMe(activity()) != null));
        IDnowManualSelfieFragment.findMe(activity()).requireView().findViewById(R.id.button_continue).performClick();
        assertTrue(pump(() -> FrameFeed.controller() != null));
        FrameFeed.controller().onFrameCaptured(frame(), frame());
        byte[] selfie = SessionData.getInstance().selfieImage;
        assertTrue(pump(() -> IDnowManualSelfieFragment.findMe(activity()).requireView().findViewById(R.id.button_redo).isShown()));
        IDnowManualSelfieFragment.findMe(activity()).requireView().findViewById(R.id.button_continue).performClick();

        assertTrue(run.commands().toString(), pump(() -> run.settled()));
        assertEquals(Arrays.asList(Command.START, Command.SHOW_INSTRUCTION, Command.FRONTAL_IMAGE_VERIFICATION,
                Command.COMPARISON, Command.FINISH), run.commands());
        assertArrayEquals(selfie, image(Command.FRONTAL_IMAGE_VERIFICATION));
    }

    private void start(SessionState... flow) throws Exception {
        run = new AppRun(flow);
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        run.server.data.put(Command.LIVE_DETECTION, new LivenessDetectionResponse.Data(true));
        run.startIdent("LOC-12345");
    }

    private boolean feed(BooleanSupplier condition) {
        return pump(() -> {
            CameraController controller = FrameFeed.controller();
            if (controller != null) {
                controller.onFrameCaptured(frame(), frame());
            }
            return condition.getAsBoolean();
        });
    }

    private boolean pump(BooleanSupplier condition) {
        return run.pumpUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 20000);
    }

    private static Frame frame() {
        byte[] yuv = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(yuv, (byte) 128);
        return new Frame(yuv, WIDTH, HEIGHT, 17, 0, System.nanoTime());
    }

    private IDnowActivity activity() {
        return IDnowOrchestrator.getInstance().mainActivity;
    }

    private byte[] image(Command command) throws Exception {
        return (byte[]) FrameFeed.data(run.request(command)).get("image");
    }

    private static void assertHalfSizeJpeg(byte[] image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(WIDTH / 2, bitmap.getWidth());
        assertEquals(HEIGHT / 2, bitmap.getHeight());
    }
}
