package de.valvidex.core.ui.main.finish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.quabelix.AppRun;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.core.ui.consent.IDnowPrivacyActivity;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.render.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdentFinishTest {

    private AppRun run;

    @After
    public void close() throws Exception {
        run.close();
    }

    @Test
    public void consentIntroStartAndProcessingDataEndFinished() throws Exception {
        run = new AppRun(SessionState.PROCESSING_DATA, SessionState.NONE);
        run.server.customizations.put("public.idnow.platform.consentScreen", "true");
        run.server.messages.put("idnow.platform.intro.header", "How it works");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", "idnow.platform.intro.item.document");
        item.put("displayOrder", 1);
        run.server.introItems.add(item);
        run.startIdent("LOC-12345");

        assertTrue(run.waitFor(() -> run.top() instanceof IDnowPrivacyActivity));
        View start = run.shown(R.id.buttonStartIdent);
        assertFalse(start.isEnabled());
        run.shown(R.id.privacy_item_body_checkbox).performClick();
        assertTrue(start.isEnabled());
        start.performClick();

        assertTrue(run.waitFor(() -> run.top() instanceof IDnowActivity && run.shown(R.id.intro_instruction_start) != null));
        assertTrue(run.screen().contains("How it works"));
        run.shown(R.id.intro_instruction_start).performClick();

        IDnowActivity main = (IDnowActivity) run.top();
        assertTrue(run.waitFor(() -> IDnowFinishProcessFragment.findMe(main) != null && IDnowFinishProcessFragment.findMe(main).isVisible()));
        assertEquals(Arrays.asList(Command.START, Command.FINISH),
                run.commands());
        assertTrue(run.waitFor(run::settled));
        assertEquals("FINISHED", ((ReadableMap) run.resolved[0]).getString("resultType"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratingPopupHoldsTheFinishUntilRateNowOpensTheServiceRating() throws Exception {
        run = new AppRun(SessionState.PROCESSING_DATA, SessionState.NONE);
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        run.server.customizations.put("public.idnow.platform.ratingAfterSuccess", "true");
        run.server.customizations.put("public.idnow.platform.android.enabledRatingMode", "SERVICE");
        run.server.customizations.put("public.idnow.platform.android.serviceRatingURL", "https://rating.example/");
        run.startIdent("LOC-12345");

        assertTrue(run.waitFor(() -> run.top() instanceof IDnowActivity && run.shown(R.id.yes_button) != null));
        IDnowActivity main = (IDnowActivity) run.top();
        assertTrue(IDnowFinishProcessFragment.findMe(main).isVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(run.settled());
        run.shown(R.id.yes_button).performClick();

        assertEquals("https://rating.example/", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(run.waitFor(run::settled));
        assertEquals("FINISHED", ((ReadableMap) run.resolved[0]).getString("resultType"));
    }
}
