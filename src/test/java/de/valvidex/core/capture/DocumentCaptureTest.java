package de.valvidex.core.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import de.valvidex.render.R;

import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocumentCaptureTest {

    private AppRun run;

    @Before
    public void grantCamera() {
        AppRun.reset();
        AppRun.grantCamera();
    }

    @After
    public void close() throws Exception {
        if (run != null) {
            run.close();
        }
    }

    @Test
    public void automaticCaptureTakesTheFrontThenTheBackWithTheServersCorners() throws Exception {
        startAutomatic(SessionState.FRONT_CLASSIFICATION, SessionState.FRONT_DOCUMENT_IMAGE_CAPTURE, SessionState.SHOW_BACK_OCR_INSTRUCTION,
                SessionState.BACK_SEGMENTATION, SessionState.BACK_CLASSIFICATION, SessionState.BACK_DOCUMENT_IMAGE_CAPTURE);

        feedFramesUntil(1);
        WebSocketRequest segmentation = run.request(Command.SEGMENTATION);
        assertEquals(SessionState.FRONT_SEGMENTATION, segmentation.getState());
        assertTrue(image(segmentation).length > 0);

        assertTrue(run.pumpUntil(() -> run.request(Command.DOCUMENT_IMAGE_CAPTURE) != null, 10000));
        assertEquals(SessionState.FRONT_CLASSIFICATION, run.request(Command.CLASSIFICATION).getState());
        assertTrue(image(run.request(Command.CLASSIFICATION)).length > 0);
        WebSocketRequest capture = run.request(Command.DOCUMENT_IMAGE_CAPTURE);
        assertEquals(SessionState.FRONT_DOCUMENT_IMAGE_CAPTURE, capture.getState());
        assertTrue(image(capture).length > 0);
        float scale = FrameFeed.HEIGHT / 352f;
        assertEquals(Arrays.asList(44 * scale, 88 * scale, 308 * scale, 264 * scale),
                Arrays.asList(corner(capture, "x1"), corner(capture, "y1"), corner(capture, "x3"), corner(capture, "y3")));
        assertTrue(run.pumpUntil(() -> ((ConstraintLayout.LayoutParams) run.top().findViewById(R.id.guide_title_message).getLayoutParams())
                .guidePercent == 0.2f, 10000));

        run.server.data.put(Command.SEGMENTATION, new SegmentationResponse.Data(new Corners(22, 44, 330, 44, 330, 286, 22, 286)));
        assertTrue(run.pumpUntil(() -> run.click(R.id.button_continue), 10000));
        feedFramesUntil(2);
        assertTrue(run.pumpUntil(() -> FrameFeed.count(run, Command.DOCUMENT_IMAGE_CAPTURE) == 2, 10000));
        WebSocketRequest back = run.server.requests.get(run.server.requests.size() - 1);
        assertEquals(SessionState.BACK_DOCUMENT_IMAGE_CAPTURE, back.getState());
        assertEquals(Arrays.asList(22 * scale, 44 * scale, 330 * scale, 286 * scale),
                Arrays.asList(corner(back, "x1"), corner(back, "y1"), corner(back, "x3"), corner(back, "y3")));
    }

    @Test
    public void subClassificationStateClassifiesTheFrontFrameAndGoesOn() throws Exception {
        startAutomatic(SessionState.FRONT_SUB_CLASSIFICATION, SessionState.FRONT_DOCUMENT_IMAGE_CAPTURE);

        feedFramesUntil(1);
        assertTrue(run.pumpUntil(() -> run.request(Command.DOCUMENT_IMAGE_CAPTURE) != null, 10000));
        WebSocketRequest classification = run.request(Command.CLASSIFICATION);
        assertEquals(SessionState.FRONT_SUB_CLASSIFICATION, classification.getState());
        assertTrue(image(classification).length > 0);
        assertNull(run.request(Command.FINISH));
    }

    @Test
    public void segmentationWithoutCornersDropsTheFrameAndKeepsCapturing() throws Exception {
        run = new AppRun(SessionState.SHOW_FRONT_OCR_INSTRUCTION, SessionState.FRONT_SEGMENTATION, SessionState.FRONT_SEGMENTATION,
                SessionState.FRONT_CLASSIFICATION);
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        run.server.data.put(Command.SEGMENTATION, new SegmentationResponse.Data(null));
        run.startIdent("LOC-12345");
        assertTrue(run.pumpUntil(() -> run.click(R.id.button_continue), 10000));

        feedFramesUntil(1);
        assertTrue(run.pumpUntil(() -> IDnowOrchestrator.getInstance().stateStore.frontFrames.recentFrames.isEmpty(), 10000));
        assertNull(run.request(Command.CLASSIFICATION));
        run.server.data.put(Command.SEGMENTATION, new SegmentationResponse.Data(new Corners(44, 88, 308, 88, 308, 264, 44, 264)));
        feedFramesUntil(2);
        assertTrue(run.pumpUntil(() -> run.request(Command.CLASSIFICATION) != null, 10000));
    }

    @Test
    public void manualCaptureButtonTakesAndSendsAPictureAndRetakeDiscardsIt() throws Exception {
        run = manualRun();
        assertTrue(run.pumpUntil(() -> manualFragment() != null && run.click(R.id.manual_capture), 10000));
        FrameFeed.controller().analyzer.new ImageCaptureCallback().onCaptureSuccess(FrameFeed.yuvImage(90));
        assertTrue(run.pumpUntil(() -> run.shown(R.id.retake_layout) != null, 10000));
        assertNotNull(SessionData.getInstance().frontImage);

        run.click(R.id.retake_layout);
        assertTrue(run.pumpUntil(() -> run.shown(R.id.manual_capture) != null && run.shown(R.id.preview_image) == null, 10000));
        assertTrue(run.pumpUntil(() -> run.click(R.id.manual_capture), 10000));
        FrameFeed.controller().analyzer.new ImageCaptureCallback().onCaptureSuccess(FrameFeed.yuvImage(90));
        assertTrue(run.pumpUntil(() -> run.shown(R.id.retake_layout) != null && run.click(R.id.button_continue), 10000));
        assertTrue(run.pumpUntil(() -> run.request(Command.SEGMENTATION) != null, 10000));
        assertEquals(1, FrameFeed.count(run, Command.SEGMENTATION));
        assertTrue(image(run.request(Command.SEGMENTATION)).length > 0);
    }

    @Test
    public void captureWithoutACameraEndsInTheCaptureError() throws Exception {
        run = manualRun();
        assertTrue(run.pumpUntil(() -> manualFragment() != null && run.click(R.id.manual_capture), 10000));
        assertTrue(run.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("Error taking picture. Please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(run.pumpUntil(() -> manualFragment().getView().findViewById(R.id.manual_capture).isEnabled()
                && run.shown(R.id.image_loading) == null, 10000));
    }

    private void startAutomatic(SessionState... afterSegmentation) throws Exception {
        SessionState[] flow = new SessionState[afterSegmentation.length + 2];
        flow[0] = SessionState.SHOW_FRONT_OCR_INSTRUCTION;
        flow[1] = SessionState.FRONT_SEGMENTATION;
        System.arraycopy(afterSegmentation, 0, flow, 2, afterSegmentation.length);
        run = new AppRun(flow);
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        run.server.data.put(Command.SEGMENTATION, new SegmentationResponse.Data(new Corners(44, 88, 308, 88, 308, 264, 44, 264)));
        run.server.data.put(Command.CLASSIFICATION, new ClassificationResponse.Data(
                Collections.singletonList(new ClassificationResult("IDCARD_PAPER", 0.9)), null));
        run.startIdent("LOC-12345");
        assertTrue(run.pumpUntil(() -> run.click(R.id.button_continue), 10000));
    }

    private AppRun manualRun() throws Exception {
        AppRun manual = run = new AppRun(SessionState.SHOW_FRONT_OCR_INSTRUCTION, SessionState.FRONT_SEGMENTATION, SessionState.FRONT_CLASSIFICATION);
        manual.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        manual.server.customizations.put("public.idnow.platform.enableManualCaptureApp", "true");
        manual.server.data.put(Command.SEGMENTATION, new SegmentationResponse.Data(new Corners(44, 88, 308, 88, 308, 264, 44, 264)));
        manual.startIdent("LOC-12345");
        assertTrue(manual.pumpUntil(() -> run.click(R.id.button_continue), 10000));
        return manual;
    }

    private void feedFramesUntil(long segmentationRequests) {
        assertTrue(run.pumpUntil(() -> {
            CameraController controller = FrameFeed.controller();
            if (controller != null) {
                controller.analyzer.new FrameAnalysisAnalyzer().analyze(FrameFeed.yuvImage(90));
            }
            return FrameFeed.count(run, Command.SEGMENTATION) >= segmentationRequests;
        }, 10000));
    }

    private IDnowManualCaptureDocumentFragment manualFragment() {
        IDnowActivity activity = IDnowOrchestrator.getInstance().mainActivity;
        return activity == null ? null : IDnowManualCaptureDocumentFragment.findMe(activity);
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
}
