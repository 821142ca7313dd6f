package de.valvidex.core.ui.main.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;
import com.quabelix.AppRun;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.core.Message;
import de.valvidex.render.R;

import java.util.Collections;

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

        assertTrue(run.waitFor(() -> run.shown(R.id.user_feedback_title) != null));
        assertTrue(run.screen().contains("Please check\nFollow the hint"));
        assertTrue(run.waitFor(() -> run.shown(R.id.user_feedback_title) == null));
    }

    @Test
    public void expiredDocumentConfirmationCancelsWithItsReason() throws Exception {
        startWithFeedbackOnStart("idnow.platform.confirmation.title", "idnow.platform.confirmation.expiredDocument", 0);

        assertTrue(run.waitFor(() -> run.shown(R.id.user_feedback_cancel) != null));
        assertTrue(run.screen().contains("Please check\nFollow the hint"));
        run.shown(R.id.user_feedback_cancel).performClick();
        run.shown(R.id.yes_button).performClick();

        assertTrue(run.waitFor(run::settled));
        RecordedRequest cancel = run.restRequest("/identifications/LOC-12345/cancel");
        assertEquals("{\"reason\":\"USER_CANCELLATION_DOCUMENT_EXPIRED\"}", cancel.getBody().readUtf8());
        assertEquals("USER_CANCELLATION_DOCUMENT_EXPIRED", ((ReadableMap) run.resolved[0]).getString("statusCode"));
    }
}
