package de.valvidex.core.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.view.View;

import androidx.camera.core.ImageInfo;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quabelix.AppRun;

import de.valvidex.ai.websocket.ClassificationResponse;
import de.valvidex.ai.websocket.ClassificationResult;
import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.SegmentationResponse;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.WebSocketRequest;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.ui.main.manual_capture.IDnowManualCaptureDocumentFragment;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.render.R;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocumentCaptureTest {

    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    private AppRun run;

    @Before
    public void grantCamera() {
        IDnowOrchestrator.instance = null;
        SdkConfig.instance = null;
        SessionData.instance = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void close() throws Exception {
        if (run != null) {
            IDnowOrchestrator.getInstance().releaseResources();
            run.close();
        }
    }

    @Test
    public void automaticCaptureSendsFedFramesAndMovesOnWithTheServersCorners() throws Exception {
        run = new AppRun(SessionState.SHOW_FRONT_OCR_INSTRUCTION, SessionState.FRONT_SEGMENTATION, SessionState.FRONT_CLASSIFICATION,
                SessionState.FRONT_DOCUMENT_IMAGE_CAPTURE, SessionState.SHOW_BACK_OCR_INSTRUCTION);
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        run.server.data.put(Command.SEGMENTATION, new SegmentationResponse.Data(new Corners(44, 88, 308, 88, 308, 264, 44, 264)));
        run.server.data.put(Command.CLASSIFICATION, new ClassificationResponse.Data(
                Collections.singletonList(new ClassificationResult("IDCARD_PAPER", 0.9)), null));
        run.startIdent("LOC-12345");
        assertTrue(run.pumpUntil(() -> click(R.id.button_continue), 10000));

        feedFramesUntil(1);
        WebSocketRequest segmentation = request(Command.SEGMENTATION);
        assertEquals(SessionState.FRONT_SEGMENTATION, segmentation.getState());
        assertTrue(image(segmentation).length > 0);

        assertTrue(run.pumpUntil(() -> request(Command.DOCUMENT_IMAGE_CAPTURE) != null, 10000));
        assertEquals(SessionState.FRONT_CLASSIFICATION, request(Command.CLASSIFICATION).getState());
        assertTrue(image(request(Command.CLASSIFICATION)).length > 0);
        WebSocketRequest capture = request(Command.DOCUMENT_IMAGE_CAPTURE);
        assertEquals(SessionState.FRONT_DOCUMENT_IMAGE_CAPTURE, capture.getState());
        assertTrue(image(capture).length > 0);
        float scale = HEIGHT / 352f;
        assertEquals(Arrays.asList(44 * scale, 88 * scale, 308 * scale, 264 * scale),
                Arrays.asList(corner(capture, "x1"), corner(capture, "y1"), corner(capture, "x3"), corner(capture, "y3")));
        assertTrue(run.pumpUntil(() -> ((ConstraintLayout.LayoutParams) run.top().findViewById(R.id.guide_title_message).getLayoutParams())
                .guidePercent == 0.2f, 10000));
    }

    @Test
    public void segmentationWithoutCornersDropsTheFrameAndKeepsCapturing() throws Exception {
        run = new AppRun(SessionState.SHOW_FRONT_OCR_INSTRUCTION, SessionState.FRONT_SEGMENTATION, SessionState.FRONT_SEGMENTATION,
                SessionState.FRONT_CLASSIFICATION);
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        run.server.data.put(Command.SEGMENTATION, new SegmentationResponse.Data(null));
        run.startIdent("LOC-12345");
        assertTrue(run.pumpUntil(() -> click(R.id.button_continue), 10000));

        feedFramesUntil(1);
        assertTrue(run.pumpUntil(() -> IDnowOrchestrator.getInstance().stateStore.frontFrames.recentFrames.isEmpty(), 10000));
        assertNull(request(Command.CLASSIFICATION));
        run.server.data.put(Command.SEGMENTATION, new SegmentationResponse.Data(new Corners(44, 88, 308, 88, 308, 264, 44, 264)));
        feedFramesUntil(2);
        assertTrue(run.pumpUntil(() -> request(Command.CLASSIFICATION) != null, 10000));
    }

    @Test
    public void manualCaptureButtonTakesAndSendsAPictureAndRetakeDiscardsIt() throws Exception {
        run = manualRun();
        assertTrue(run.pumpUntil(() -> manualFragment() != null && click(R.id.manual_capture), 10000));
        controller().analyzer.new ImageCaptureCallback().onCaptureSuccess(yuvImage(90));
        assertTrue(run.pumpUntil(() -> shown(R.id.retake_layout), 10000));
        assertNotNull(SessionData.getInstance().frontImage);

        click(R.id.retake_layout);
        assertTrue(run.pumpUntil(() -> shown(R.id.manual_capture) && !shown(R.id.preview_image), 10000));
        assertTrue(run.pumpUntil(() -> click(R.id.manual_capture), 10000));
        controller().analyzer.new ImageCaptureCallback().onCaptureSuccess(yuvImage(90));
        assertTrue(run.pumpUntil(() -> shown(R.id.retake_layout) && click(R.id.button_continue), 10000));
        assertTrue(run.pumpUntil(() -> request(Command.SEGMENTATION) != null, 10000));
        assertEquals(1, count(Command.SEGMENTATION));
        assertTrue(image(request(Command.SEGMENTATION)).length > 0);
    }

    @Test
    public void captureWithoutACameraEndsInTheCaptureError() throws Exception {
        run = manualRun();
        assertTrue(run.pumpUntil(() -> manualFragment() != null && click(R.id.manual_capture), 10000));
        assertTrue(run.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("Error taking picture. Please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(run.pumpUntil(() -> manualFragment().getView().findViewById(R.id.manual_capture).isEnabled()
                && !shown(R.id.image_loading), 10000));
    }

    private AppRun manualRun() throws Exception {
        AppRun manual = run = new AppRun(SessionState.SHOW_FRONT_OCR_INSTRUCTION, SessionState.FRONT_SEGMENTATION, SessionState.FRONT_CLASSIFICATION);
        manual.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        manual.server.customizations.put("public.idnow.platform.enableManualCaptureApp", "true");
        manual.server.data.put(Command.SEGMENTATION, new SegmentationResponse.Data(new Corners(44, 88, 308, 88, 308, 264, 44, 264)));
        manual.startIdent("LOC-12345");
        assertTrue(manual.pumpUntil(() -> click(R.id.button_continue), 10000));
        return manual;
    }

    private void feedFramesUntil(long segmentationRequests) {
        assertTrue(run.pumpUntil(() -> {
            CameraController controller = controller();
            if (controller != null) {
                controller.analyzer.new FrameAnalysisAnalyzer().analyze(yuvImage(90));
            }
            return count(Command.SEGMENTATION) >= segmentationRequests;
        }, 10000));
    }

    private IDnowManualCaptureDocumentFragment manualFragment() {
        IDnowActivity activity = IDnowOrchestrator.getInstance().mainActivity;
        return activity == null ? null : IDnowManualCaptureDocumentFragment.findMe(activity);
    }

    private boolean click(int id) {
        View view = run.top().findViewById(id);
        if (view == null || !view.isShown() || !view.isEnabled()) {
            return false;
        }
        view.performClick();
        return true;
    }

    private boolean shown(int id) {
        View view = run.top().findViewById(id);
        return view != null && view.isShown();
    }

    private WebSocketRequest request(Command command) {
        for (WebSocketRequest request : run.server.requests) {
            if (request.getCommand() == command) {
                return request;
            }
        }
        return null;
    }

    private long count(Command command) {
        return run.server.requests.stream().filter(request -> request.getCommand() == command).count();
    }

    private static Map<?, ?> data(WebSocketRequest request) {
        return new ObjectMapper().convertValue(request.getData(), Map.class);
    }

    private static byte[] image(WebSocketRequest request) {
        Object image = data(request).get("image");
        return image instanceof byte[] ? (byte[]) image : Base64.getDecoder().decode((String) image);
    }

    private static float corner(WebSocketRequest request, String name) {
        return ((Number) ((Map<?, ?>) data(request).get("corners")).get(name)).floatValue();
    }

    private CameraController controller() {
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

    private static ImageProxy yuvImage(int rotationDegrees) {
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
