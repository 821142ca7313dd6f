package de.valvidex.core.services;

import static de.valvidex.core.capture.FrameFeed.count;
import static de.valvidex.core.capture.FrameFeed.data;
import static de.valvidex.core.capture.FrameFeed.documentSteps;
import static de.valvidex.core.capture.FrameFeed.feedUntil;
import static de.valvidex.core.capture.FrameFeed.last;
import static de.valvidex.core.capture.FrameFeed.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quabelix.AppRun;

import de.valvidex.ai.websocket.ClassificationResponse;
import de.valvidex.ai.websocket.ClassificationResult;
import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.OcrResponse;
import de.valvidex.ai.websocket.OcrResult;
import de.valvidex.ai.websocket.SecurityFeatureResponse;
import de.valvidex.ai.websocket.SegmentationResponse;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.capture.video.RecorderService;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.ui.main.video_recording.IDnowVideoRecordingFragment;
import de.valvidex.render.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SecurityFeatureTest {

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

    private void start() throws Exception {
        start(documentSteps(SessionState.FRONT_TRACKING_CONFIRMATION, SessionState.FRONT_OCR, SessionState.OCR_CONFIRMATION,
                SessionState.SHOW_FRONT_SECURITY_INSTRUCTION,
                SessionState.FRONT_SECURITY_FEATURE, SessionState.PROCESSING_DATA, SessionState.PROCESSING_DATA,
                SessionState.PROCESSING_DATA, SessionState.PROCESSING_DATA, SessionState.PROCESSING_DATA, SessionState.PROCESSING_DATA));
    }

    private void start(SessionState... flow) throws Exception {
        run = new AppRun(flow);
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        run.server.customizations.put("public.idnow.platform.isFullFrameForSecurityFeature", "true");
        Map<String, Object> recording = new LinkedHashMap<>();
        recording.put("enabled", true);
        recording.put("minWidth", 640);
        recording.put("minHeight", 480);
        recording.put("minFps", 24);
        run.server.resources.put("recording", recording);
        run.server.data.put(Command.SEGMENTATION, new SegmentationResponse.Data(new Corners(47, 35, 422, 35, 422, 317, 47, 317)));
        run.server.data.put(Command.CLASSIFICATION, new ClassificationResponse.Data(
                Collections.singletonList(new ClassificationResult("IDCARD", 0.9)), null));
        run.server.data.put(Command.OCR, new OcrResponse.Data(Collections.singletonList(
                new OcrResult("Erika", "idnow.platform.ocr.checkscreenLabel.firstname", false, true)), true, 1));
        run.server.data.put(Command.SECURITY_FEATURE, new SecurityFeatureResponse.Data(true));
        run.startIdent("LOC-12345");
    }

    private IDnowActivity activity() {
        return IDnowOrchestrator.getInstance().mainActivity;
    }

    private View shown(int id) {
        View view = activity() == null ? null : activity().findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    private View recordingButton() {
        Fragment fragment = activity() == null ? null
                : activity().getSupportFragmentManager().findFragmentByTag(IDnowVideoRecordingFragment.class.getName());
        return fragment == null || fragment.getView() == null || !fragment.getView().isShown() ? null : fragment.getView().findViewById(R.id.main_btn);
    }

    private void answerRecordingPermission(int resultCode) {
        assertTrue(pump(run, () -> recordingButton() != null));
        assertTrue(run.screen().contains("Recording permission"));
        recordingButton().performClick();
        ShadowActivity.IntentForResult request = shadowOf((Activity) activity()).getNextStartedActivityForResult();
        assertEquals(102, request.requestCode);
        shadowOf((Activity) activity()).receiveResult(request.intent, resultCode, new Intent());
    }

    @Test
    public void securityFeatureSendsFramesAndRecordingIsUploaded() throws Exception {
        start();
        answerRecordingPermission(Activity.RESULT_OK);
        Application application = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(RecorderService.class.getName(), started.getComponent().getClassName());
        ServiceController<RecorderService> recorder = Robolectric.buildService(RecorderService.class, started).create().startCommand(0, 1);
        File video = recorder.get().recorder.outputFile;
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        MediaFormat format = new MediaFormat();
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()), format, new byte[0]);

        assertTrue(feedUntil(run, Command.SEGMENTATION, 1));
        assertTrue(feedUntil(run, Command.OCR, 1));
        assertTrue(pump(run, () -> shown(R.id.ocr_id_ok) != null && shown(R.id.ocr_id_ok).isEnabled()));
        shown(R.id.ocr_id_ok).performClick();
        assertTrue(pump(run, () -> shown(R.id.button_continue) != null));
        shown(R.id.button_continue).performClick();
        assertTrue(pump(run, () -> count(run, Command.SHOW_INSTRUCTION) == 1));
        assertEquals(SessionState.SHOW_FRONT_SECURITY_INSTRUCTION, last(run, Command.SHOW_INSTRUCTION).getState());
        assertTrue(feedUntil(run, Command.SECURITY_FEATURE, 1));
        assertEquals(SessionState.FRONT_SECURITY_FEATURE, last(run, Command.SECURITY_FEATURE).getState());
        assertTrue(((byte[]) data(last(run, Command.SECURITY_FEATURE)).get("image")).length > 2);

        assertTrue(pump(run, () -> count(run, Command.FINISH) > 0 && shadowOf(application).getNextStoppedService() != null));
        recorder.destroy();
        assertTrue(pump(run, () -> upload() != null));
        RecordedRequest upload = upload();
        assertEquals("SECURITY_FEATURE", upload.getRequestUrl().queryParameter("type"));
        assertTrue(upload.getBody().readUtf8().contains("filename=\"" + video.getName() + "\""));
        assertTrue(video.getName().startsWith("sf_"));
        assertTrue(pump(run, () -> !video.exists()));
    }

    @Test
    public void recordingWithoutValidFrameRateIsDiscardedWithRecordingError() throws Exception {
        start(SessionState.PROCESSING_DATA, SessionState.PROCESSING_DATA);
        answerRecordingPermission(Activity.RESULT_OK);
        ServiceController<RecorderService> recorder = Robolectric.buildService(RecorderService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        File video = recorder.get().recorder.outputFile;
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        assertTrue(pump(run, () -> count(run, Command.FINISH) > 0 && shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null));
        recorder.destroy();
        assertTrue(pump(run, () -> recordingButton() != null && run.screen().contains("not able to complete the identification")));
        assertFalse(video.exists());
        assertEquals(null, upload());
    }

    private RecordedRequest upload() {
        return run.restRequest("/sessions/S1/recordings");
    }

    @Test
    public void refusedRecordingAsksAgainAndStartsNoIdent() throws Exception {
        start();
        answerRecordingPermission(Activity.RESULT_CANCELED);
        assertTrue(pump(run, () -> recordingButton() != null));
        assertTrue(run.screen().contains("Recording permission"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(0, run.server.requests.size());
        assertNotNull(activity());
    }
}
