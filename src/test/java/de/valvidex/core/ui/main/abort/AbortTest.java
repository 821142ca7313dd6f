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
import java.util.function.BooleanSupplier;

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

    private boolean waitFor(BooleanSupplier condition) {
        return run.pumpUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        }, 20000);
    }

    private View shown(int id) {
        View view = run.top().findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    private RecordedRequest cancelRequest() {
        return run.server.restRequests.stream()
                .filter(request -> request.getPath().equals("/identifications/LOC-12345/cancel")).findFirst().orElse(null);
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
        assertTrue(waitFor(() -> run.top() instanceof IDnowActivity && shown(R.id.intro_instruction_start) != null));
        return (IDnowActivity) run.top();
    }

    @Test
    public void abortWithChosenReasonSendsCancelAndEndsCancelled() throws Exception {
        IDnowActivity main = startAndPressReady("true");
        shown(R.id.intro_instruction_start).performClick();
        assertTrue(waitFor(() -> run.server.requests.size() == 1));

        main.onBackPressed();
        assertTrue(waitFor(() -> shown(R.id.list_reasons) != null && ((ViewGroup) shown(R.id.list_reasons)).getChildCount() == 2));
        assertTrue(run.screen().contains("I have no time"));
        View finish = shown(R.id.finish_button);
        assertFalse(finish.isEnabled());
        ((ViewGroup) shown(R.id.list_reasons)).getChildAt(1).performClick();
        assertTrue(finish.isEnabled());
        finish.performClick();

        assertTrue(waitFor(() -> cancelRequest() != null));
        assertEquals("{\"reason\":\"USER_CANCELLATION_NO_TIME\"}", cancelRequest().getBody().readUtf8());
        assertNotNull(IDnowIdentAbortedFragment.findMe(main));
        assertTrue(waitFor(run::settled));
        ReadableMap result = (ReadableMap) run.resolved[0];
        assertEquals("CANCELLED", result.getString("resultType"));
        assertEquals("USER_CANCELLATION_NO_TIME", result.getString("statusCode"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionalReasonsLetTheUserAbortWithoutOne() throws Exception {
        startAndPressReady("false");
        shown(R.id.idnow_close_button).performClick();
        assertTrue(waitFor(() -> shown(R.id.finish_button) != null));
        assertTrue(shown(R.id.finish_button).isEnabled());
        shown(R.id.finish_button).performClick();

        assertTrue(waitFor(() -> cancelRequest() != null));
        assertEquals("{\"reason\":\"\"}", cancelRequest().getBody().readUtf8());
        assertTrue(waitFor(run::settled));
        assertEquals("CANCELLED", ((ReadableMap) run.resolved[0]).getString("resultType"));
    }

    @Test
    public void tryAgainOnTheAbortedScreenRestartsTheIdentification() throws Exception {
        IDnowActivity main = startAndPressReady("false");
        shown(R.id.idnow_close_button).performClick();
        assertTrue(waitFor(() -> shown(R.id.finish_button) != null));
        shown(R.id.finish_button).performClick();
        assertTrue(waitFor(() -> shown(R.id.btn_try_again) != null));
        shown(R.id.btn_try_again).performClick();
        assertTrue(run.screen().contains("Restarting identification"));

        assertTrue(waitFor(() -> run.top() != main && shown(R.id.intro_instruction_start) != null));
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
        assertTrue(waitFor(() -> run.top() instanceof IDnowPrivacyActivity));

        shown(R.id.cancel).performClick();
        shown(R.id.no_button).performClick();
        assertTrue(waitFor(() -> shown(R.id.no_button) == null));
        assertTrue(run.top() instanceof IDnowPrivacyActivity);

        shown(R.id.cancel).performClick();
        shown(R.id.yes_button).performClick();
        assertTrue(waitFor(() -> cancelRequest() != null));
        assertEquals("{\"reason\":\"USER_CANCELLATION_TERMS_DENIED\"}", cancelRequest().getBody().readUtf8());
        assertTrue(waitFor(run::settled));
        ReadableMap result = (ReadableMap) run.resolved[0];
        assertEquals("CANCELLED", result.getString("resultType"));
        assertEquals("USER_CANCELLATION_TERMS_DENIED", result.getString("statusCode"));
    }
}
