package de.valvidex.core.jalvolia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvolia.sdk.JalvoLiaFaceScanResultCallback;
import com.jalvolia.sdk.JalvoLiaSessionResult;
import com.jalvolia.sdk.JalvoLiaSessionStatus;
import com.quabelix.AppRun;

import de.valvidex.ai.websocket.JalvoLiaLivenessRequest;
import de.valvidex.ai.websocket.JalvoLiaLivenessResponse;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.ShowJalvoliaInstructionResponse;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.ui.main.jalvolia.IDnowJalvoLiaFragment;
import de.valvidex.render.R;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class JalvoLiaLivenessTest {

    private final List<String> outcomes = new ArrayList<>();
    private AppRun run;

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void close() throws Exception {
        if (run != null) {
            run.launched.forEach(controller -> controller.get().finish());
            run.pumpUntil(() -> false, 300);
            run.close();
        }
    }

    @Test
    public void refusedLicenceEndsTheLaunchedSessionWithoutUpload() throws Exception {
        JalvoLiaLivenessProcessor processor = startSession();

        assertEquals("device-key", JalvoLiaStrings.licenseKey);
        assertEquals("vendor-session", SessionData.getInstance().getJalvoliaSessionToken());
        assertTrue(pump(() -> processor.resultCallback == null && IDnowJalvoLiaFragment.findMe(activity()).isVisible()));
        assertEquals(Arrays.asList(Command.START, Command.SHOW_INSTRUCTION), run.commands());
    }

    @Test
    public void faceScanResultIsSentWithItsImagesAndTheServerBlobGoesBack() throws Exception {
        JalvoLiaLivenessProcessor processor = startSession();
        assertTrue(pump(() -> processor.resultCallback == null));

        processor.processSessionWhileJalvoLiaSDKWaits(new JalvoLiaSessionResult(JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY,
                "FACESCAN", new String[]{base64("left"), base64("right")}, new String[]{base64("low")}), callback());

        boolean finished = pump(() -> run.commands().contains(Command.FINISH));
        assertTrue(run.commands() + " " + outcomes, finished);
        assertEquals(Arrays.asList(Command.START, Command.SHOW_INSTRUCTION, Command.JALVOLIA_LIVENESS, Command.FINISH), run.commands());
        JalvoLiaLivenessRequest.Data data = ((JalvoLiaLivenessRequest) run.server.requests.get(2)).getData();
        assertEquals("FACESCAN", data.getFaceMap());
        assertArrayEquals(bytes("left"), data.getImage1());
        assertArrayEquals(bytes("right"), data.getImage2());
        assertNull(data.getImage3());
        assertArrayEquals(bytes("low"), data.getLowQualityAuditTrailImage());
        assertEquals(Arrays.asList("proceed:SCAN-RESULT"), outcomes);
    }

    @Test
    public void cancelledSessionCancelsWithoutUpload() throws Exception {
        JalvoLiaLivenessProcessor processor = startSession();
        assertTrue(pump(() -> processor.resultCallback == null));

        processor.processSessionWhileJalvoLiaSDKWaits(new JalvoLiaSessionResult(JalvoLiaSessionStatus.USER_CANCELLED,
                null, null, null), callback());

        pump(() -> false, 1000);
        assertEquals(Arrays.asList("cancel"), outcomes);
        assertNull(processor.resultCallback);
        assertEquals(Arrays.asList(Command.START, Command.SHOW_INSTRUCTION), run.commands());
    }

    private JalvoLiaLivenessProcessor startSession() throws Exception {
        run = new AppRun(SessionState.SHOW_JALVOLIA_INSTRUCTION, SessionState.JALVOLIA_LIVENESS,
                SessionState.PROCESSING_DATA, SessionState.PROCESSING_DATA);
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        Map<String, String> licence = new LinkedHashMap<>();
        licence.put("device.license.identifier", "device-key");
        run.server.resources.put("jalvoliaLicense", licence);
        run.server.answers.put(SessionState.SHOW_JALVOLIA_INSTRUCTION, Command.SHOW_JALVOLIA_INSTRUCTION);
        run.server.data.put(Command.SHOW_JALVOLIA_INSTRUCTION, new ShowJalvoliaInstructionResponse.Data("vendor-session"));
        run.server.data.put(Command.JALVOLIA_LIVENESS, new JalvoLiaLivenessResponse.Data(true, "ok", "SCAN-RESULT", true));
        run.startIdent("LOC-12345");
        boolean shown = pump(() -> activity() != null && IDnowJalvoLiaFragment.findMe(activity()) != null);
        assertTrue(run.commands() + " " + activity() + " " + run.top(), shown);
        IDnowJalvoLiaFragment.findMe(activity()).requireView().findViewById(R.id.button_continue).performClick();
        assertTrue(pump(() -> processor() != null));
        return processor();
    }

    private JalvoLiaFaceScanResultCallback callback() {
        return new JalvoLiaFaceScanResultCallback() {
            @Override
            public void proceedToNextStep(String scanResultBlob) {
                outcomes.add("proceed:" + scanResultBlob);
            }

            @Override
            public void cancel() {
                outcomes.add("cancel");
            }
        };
    }

    private boolean pump(BooleanSupplier condition) {
        return pump(condition, 15000);
    }

    private boolean pump(BooleanSupplier condition, long millis) {
        return run.pumpUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, millis);
    }

    private IDnowActivity activity() {
        return IDnowOrchestrator.getInstance().mainActivity;
    }

    private JalvoLiaLivenessProcessor processor() {
        try {
            Field field = IDnowActivity.class.getDeclaredField("jalvoLiaProcessor");
            field.setAccessible(true);
            return activity() == null ? null : (JalvoLiaLivenessProcessor) field.get(activity());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String base64(String text) {
        return android.util.Base64.encodeToString(bytes(text), android.util.Base64.NO_WRAP);
    }
}
