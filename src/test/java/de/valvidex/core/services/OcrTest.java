package de.valvidex.core.services;

import static de.valvidex.core.capture.FrameFeed.count;
import static de.valvidex.core.capture.FrameFeed.data;
import static de.valvidex.core.capture.FrameFeed.documentSteps;
import static de.valvidex.core.capture.FrameFeed.feedUntil;
import static de.valvidex.core.capture.FrameFeed.last;
import static de.valvidex.core.capture.FrameFeed.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quabelix.AppRun;

import de.valvidex.ai.websocket.ClassificationResponse;
import de.valvidex.ai.websocket.ClassificationResult;
import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.OcrResponse;
import de.valvidex.ai.websocket.OcrResult;
import de.valvidex.ai.websocket.SegmentationResponse;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.ui.main.finish.IDnowFinishProcessFragment;
import de.valvidex.core.ui.main.ocr.IDnowOcrResultFragment;
import de.valvidex.render.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OcrTest {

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

    private AppRun start(SessionState... flow) throws Exception {
        run = new AppRun(flow);
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        run.server.messages.put("idnow.platform.ocr.v2.checkscreen.hello", "Hello {0}");
        run.server.data.put(Command.SEGMENTATION, new SegmentationResponse.Data(new Corners(47, 35, 422, 35, 422, 317, 47, 317)));
        run.server.data.put(Command.CLASSIFICATION, new ClassificationResponse.Data(
                Collections.singletonList(new ClassificationResult("IDCARD", 0.9)), null));
        run.server.data.put(Command.OCR, new OcrResponse.Data(Arrays.asList(
                new OcrResult("Erika", "idnow.platform.ocr.checkscreenLabel.firstname", false, true),
                new OcrResult("Mustermann", "idnow.platform.ocr.checkscreenLabel.lastname", false, true)), true, 1));
        return run.startIdent("LOC-12345");
    }

    private View ocrButton(int id) {
        IDnowActivity activity = IDnowOrchestrator.getInstance().mainActivity;
        IDnowOcrResultFragment fragment = (IDnowOcrResultFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(IDnowOcrResultFragment.class.getName());
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(id);
    }

    private void click(int id) {
        assertTrue(pump(run, () -> ocrButton(id) != null && ocrButton(id).isShown() && ocrButton(id).isEnabled()));
        ocrButton(id).performClick();
    }

    @Test
    public void ocrSendsTrackedFrameAndConfirmationScreenRedoesAndProceeds() throws Exception {
        start(documentSteps(SessionState.FRONT_TRACKING_CONFIRMATION, SessionState.FRONT_OCR, SessionState.OCR_CONFIRMATION,
                SessionState.OCR_CONFIRMATION, SessionState.PROCESSING_DATA, SessionState.PROCESSING_DATA));
        assertTrue(feedUntil(run, Command.SEGMENTATION, 1));
        assertTrue(pump(run, () -> count(run, Command.TRACKING_CONFIRMATION) == 1));
        assertEquals(true, data(last(run, Command.TRACKING_CONFIRMATION)).get("confirmed"));
        assertTrue(feedUntil(run, Command.OCR, 1));
        Map<?, ?> ocr = data(last(run, Command.OCR));
        assertEquals(SessionState.FRONT_OCR, last(run, Command.OCR).getState());
        assertTrue(((byte[]) ocr.get("image")).length > 2);
        assertNull(ocr.get("corners"));
        assertEquals("IDCARD", ((Map<?, ?>) ((List<?>) ocr.get("classifications")).get(0)).get("classification"));

        assertTrue(pump(run, () -> run.screen().contains("Mustermann")));
        assertTrue(run.screen().contains("Hello Erika"));
        assertTrue(run.screen().contains("firstname\nErika"));
        click(R.id.ocr_id_cancel);
        assertTrue(pump(run, () -> count(run, Command.OCR_CONFIRMATION) == 1));
        assertEquals(false, data(last(run, Command.OCR_CONFIRMATION)).get("confirmed"));

        click(R.id.ocr_id_ok);
        assertTrue(pump(run, () -> count(run, Command.OCR_CONFIRMATION) == 2));
        assertEquals(true, data(last(run, Command.OCR_CONFIRMATION)).get("confirmed"));
        assertEquals(SessionState.OCR_CONFIRMATION, last(run, Command.OCR_CONFIRMATION).getState());
        assertTrue(pump(run, () -> IDnowFinishProcessFragment.findMe(IDnowOrchestrator.getInstance().mainActivity) != null));
    }

    @Test
    public void ocrWithoutTrackedDocumentReportsFailedTrackingAfterTimeout() throws Exception {
        start(SessionState.FRONT_OCR);
        assertTrue(pump(run, () -> count(run, Command.TRACKING_CONFIRMATION) == 1));
        assertEquals(SessionState.FRONT_OCR, last(run, Command.TRACKING_CONFIRMATION).getState());
        assertEquals(false, data(last(run, Command.TRACKING_CONFIRMATION)).get("confirmed"));
        assertEquals(0, count(run, Command.OCR));
    }
}
