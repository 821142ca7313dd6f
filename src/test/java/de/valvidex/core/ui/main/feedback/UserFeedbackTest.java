package de.valvidex.core.ui.main.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.quabelix.AppRun;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.Message;
import de.valvidex.render.R;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserFeedbackTest {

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

    private void startWithFeedbackOnStart(String titleKey, String descriptionKey, int duration) throws Exception {
        run = new AppRun(SessionState.PROCESSING_DATA);
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        Message message = new Message(titleKey);
        message.setDescriptionKey(descriptionKey);
        message.setDisplayDuration(duration);
        run.server.feedback.put(Command.START, Collections.singletonList(message));
        run.server.messages.put(titleKey, "Please check");
        run.server.messages.put(descriptionKey, "Follow the hint");
        run.startIdent("LOC-12345");
    }

    @Test
    public void feedbackMessageInAnAnswerIsShownForItsDuration() throws Exception {
        startWithFeedbackOnStart("idnow.platform.userfeedback.title", "idnow.platform.userfeedback.wrong.document", 3000);

        assertTrue(waitFor(() -> shown(R.id.user_feedback_title) != null));
        assertTrue(run.screen().contains("Please check\nFollow the hint"));
        assertTrue(waitFor(() -> shown(R.id.user_feedback_title) == null));
    }

    @Test
    public void expiredDocumentConfirmationCancelsWithItsReason() throws Exception {
        startWithFeedbackOnStart("idnow.platform.confirmation.title", "idnow.platform.confirmation.expiredDocument", 0);

        assertTrue(waitFor(() -> shown(R.id.user_feedback_cancel) != null));
        assertTrue(run.screen().contains("Please check\nFollow the hint"));
        shown(R.id.user_feedback_cancel).performClick();
        shown(R.id.yes_button).performClick();

        assertTrue(waitFor(run::settled));
        RecordedRequest cancel = run.server.restRequests.stream()
                .filter(request -> request.getPath().endsWith("/cancel")).findFirst().get();
        assertEquals("{\"reason\":\"USER_CANCELLATION_DOCUMENT_EXPIRED\"}", cancel.getBody().readUtf8());
        assertEquals("USER_CANCELLATION_DOCUMENT_EXPIRED", ((ReadableMap) run.resolved[0]).getString("statusCode"));
    }
}
