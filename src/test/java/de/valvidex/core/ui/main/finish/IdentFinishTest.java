package de.valvidex.core.ui.main.finish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.quabelix.AppRun;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.core.ui.component.IDnowLottieCheckBox;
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
        run.server.customizations.put("public.android.successURL", "https://shop.example/done/${transactionnumber}");
        run.startIdent("LOC-12345");

        assertTrue(run.waitFor(() -> run.top() instanceof IDnowPrivacyActivity));
        View start = run.shown(R.id.buttonStartIdent);
        assertFalse(start.isEnabled());
        IDnowLottieCheckBox checkBox = (IDnowLottieCheckBox) run.shown(R.id.privacy_item_body_checkbox);
        assertTrue(run.waitFor(() -> checkBox.getComposition() != null));
        checkBox.performClick();
        checkBox.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, checkBox.getProgress(), 0f);
        assertFalse(start.isEnabled());
        checkBox.performClick();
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
        assertEquals("https://shop.example/done/LOC-12345", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingTheFinishScreenBeforeItsRedirectCancelsTheRedirect() throws Exception {
        run = new AppRun(SessionState.PROCESSING_DATA, SessionState.NONE);
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        run.server.customizations.put("public.android.successURL", "https://shop.example/done");
        run.startIdent("LOC-12345");

        assertTrue(run.waitFor(() -> run.top() instanceof IDnowActivity && IDnowFinishProcessFragment.findMe((IDnowActivity) run.top()) != null));
        IDnowActivity main = (IDnowActivity) run.top();
        run.launched.stream().filter(controller -> controller.get() == main).findFirst().get().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent started;
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }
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
