package de.valvidex.core.ui.main.abort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableMap;
import com.quabelix.AppRun;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.ui.consent.IDnowPrivacyActivity;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.render.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbortTest {

    private AppRun run;

    @After
    public void close() throws Exception {
        run.close();
    }

    private RecordedRequest cancelRequest() {
        return run.restRequest("/identifications/LOC-12345/cancel");
    }

    private static Map<String, String> reason(String code, String label) {
        Map<String, String> reason = new LinkedHashMap<>();
        reason.put("userAbortCode", code);
        reason.put("userAbortLabel", label);
        return reason;
    }

    private IDnowActivity startAndPressReady(String mandatory) throws Exception {
        run = new AppRun(SessionState.NONE);
        run.server.customizations.put("public.idnow.platform.userAbort.reasons.mandatory", mandatory);
        run.server.customizations.put("public.idnow.platform.userAbort.reasons.list.GENERIC", Arrays.asList(
                reason("USER_CANCELLATION_NO_DOCUMENT", "idnow.platform.userAbort.noDocument"),
                reason("USER_CANCELLATION_NO_TIME", "idnow.platform.userAbort.noTime")));
        run.server.messages.put("idnow.platform.userAbort.noDocument", "I have no ID document");
        run.server.messages.put("idnow.platform.userAbort.noTime", "I have no time");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", "idnow.platform.intro.item.document");
        run.server.introItems.add(item);
        run.startIdent("LOC-12345");
        assertTrue(run.waitFor(() -> run.top() instanceof IDnowActivity && run.shown(R.id.intro_instruction_start) != null));
        return (IDnowActivity) run.top();
    }

    @Test
    public void abortWithChosenReasonSendsCancelAndEndsCancelled() throws Exception {
        IDnowActivity main = startAndPressReady("true");
        run.shown(R.id.intro_instruction_start).performClick();
        assertTrue(run.waitFor(() -> run.server.requests.size() == 1));

        main.onBackPressed();
        assertTrue(run.waitFor(() -> run.shown(R.id.list_reasons) != null && ((ViewGroup) run.shown(R.id.list_reasons)).getChildCount() == 2));
        assertTrue(run.screen().contains("I have no time"));
        View finish = run.shown(R.id.finish_button);
        assertFalse(finish.isEnabled());
        ((ViewGroup) run.shown(R.id.list_reasons)).getChildAt(1).performClick();
        assertTrue(finish.isEnabled());
        finish.performClick();

        assertTrue(run.waitFor(() -> cancelRequest() != null));
        assertEquals("{\"reason\":\"USER_CANCELLATION_NO_TIME\"}", cancelRequest().getBody().readUtf8());
        assertNotNull(IDnowIdentAbortedFragment.findMe(main));
        assertTrue(run.waitFor(run::settled));
        ReadableMap result = (ReadableMap) run.resolved[0];
        assertEquals("CANCELLED", result.getString("resultType"));
        assertEquals("USER_CANCELLATION_NO_TIME", result.getString("statusCode"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionalReasonsLetTheUserAbortWithoutOne() throws Exception {
        startAndPressReady("false");
        run.shown(R.id.idnow_close_button).performClick();
        assertTrue(run.waitFor(() -> run.shown(R.id.finish_button) != null));
        assertTrue(run.shown(R.id.finish_button).isEnabled());
        run.shown(R.id.finish_button).performClick();

        assertTrue(run.waitFor(() -> cancelRequest() != null));
        assertEquals("{\"reason\":\"\"}", cancelRequest().getBody().readUtf8());
        assertTrue(run.waitFor(run::settled));
        assertEquals("CANCELLED", ((ReadableMap) run.resolved[0]).getString("resultType"));
    }

    @Test
    public void tryAgainOnTheAbortedScreenRestartsTheIdentification() throws Exception {
        IDnowActivity main = startAndPressReady("false");
        run.shown(R.id.idnow_close_button).performClick();
        assertTrue(run.waitFor(() -> run.shown(R.id.finish_button) != null));
        run.shown(R.id.finish_button).performClick();
        assertTrue(run.waitFor(() -> run.shown(R.id.btn_try_again) != null));
        run.shown(R.id.btn_try_again).performClick();
        assertTrue(run.screen().contains("Restarting identification"));

        assertTrue(run.waitFor(() -> run.top() != main && run.shown(R.id.intro_instruction_start) != null));
        assertTrue(main.isFinishing());
        assertEquals(2, run.server.restRequests.stream().filter(request -> request.getPath().equals("/identifications/start")).count());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(run.settled());
    }

    @Test
    public void declinedConsentAsksFirstThenCancelsWithTermsDenied() throws Exception {
        run = new AppRun();
        run.server.customizations.put("public.idnow.platform.consentScreen", "true");
        run.startIdent("LOC-12345");
        assertTrue(run.waitFor(() -> run.top() instanceof IDnowPrivacyActivity));

        run.shown(R.id.cancel).performClick();
        run.shown(R.id.no_button).performClick();
        assertTrue(run.waitFor(() -> run.shown(R.id.no_button) == null));
        assertTrue(run.top() instanceof IDnowPrivacyActivity);

        run.shown(R.id.cancel).performClick();
        run.shown(R.id.yes_button).performClick();
        assertTrue(run.waitFor(() -> cancelRequest() != null));
        assertEquals("{\"reason\":\"USER_CANCELLATION_TERMS_DENIED\"}", cancelRequest().getBody().readUtf8());
        assertTrue(run.waitFor(run::settled));
        ReadableMap result = (ReadableMap) run.resolved[0];
        assertEquals("CANCELLED", result.getString("resultType"));
        assertEquals("USER_CANCELLATION_TERMS_DENIED", result.getString("statusCode"));
    }
}
