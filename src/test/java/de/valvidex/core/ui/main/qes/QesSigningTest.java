package de.valvidex.core.ui.main.qes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableMap;
import com.quabelix.AppRun;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.esigning.EsigningGetApprovalPhrasesResponse;
import de.valvidex.core.capture.FrameFeed;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.ui.qes.IDnowQesNameConfirmingActivity;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QesSigningTest {

    private AppRun run;

    @Before
    public void reset() {
        AppRun.reset();
    }

    @After
    public void close() throws Exception {
        if (run != null) {
            run.close();
        }
    }

    @Test
    public void nameIsConfirmedPhoneTakenPhrasesAndDocumentShownAndTheSigningSubmitted() throws Exception {
        start("CONTRACT", true, SessionState.ESIGNING_INPUT_MOBILE_NUMBER, SessionState.ESIGNING_GET_APPROVAL_PHRASES,
                SessionState.ESIGNING_CONSENT_SCREEN_AND_SEND_OTP_SMS, SessionState.ESIGNING_ENTER_OTP,
                SessionState.ESIGNING_SIGNING_SUBMITTED, SessionState.PROCESSING_DATA, SessionState.NONE);

        assertTrue(run.waitFor(() -> run.top() instanceof IDnowQesNameConfirmingActivity && run.shown(R.id.confirm_button) != null));
        assertTrue(run.screen().contains("Erika Mustermann"));
        run.top().findViewById(R.id.confirm_button).performClick();

        assertTrue(run.waitFor(() -> run.top() instanceof IDnowActivity && run.shown(R.id.flag_spinner) != null));
        ((Spinner) run.top().findViewById(R.id.flag_spinner)).setSelection(5);
        assertTrue(run.waitFor(() -> ((TextView) run.top().findViewById(R.id.phone_prefix)).length() > 0));
        String prefix = ((TextView) run.top().findViewById(R.id.phone_prefix)).getText().toString();
        ((EditText) run.top().findViewById(R.id.phone_number)).setText("1701234567");
        run.top().findViewById(R.id.button_confirm).performClick();
        assertTrue(run.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(run.waitFor(() -> run.shown(R.id.list_phrases) != null && list().getChildCount() == 2));
        assertTrue(run.screen().contains("I agree to the terms"));
        assertTrue(run.screen().contains("S1, You are signing 1 document."));
        View continueButton = run.top().findViewById(R.id.button_continue);
        assertFalse(continueButton.isEnabled());
        ((ViewGroup) list().getChildAt(0)).findViewById(R.id.phrase_checkbox).performClick();
        assertFalse(continueButton.isEnabled());
        ((ViewGroup) list().getChildAt(1)).findViewById(R.id.phrase_checkbox).performClick();
        assertTrue(continueButton.isEnabled());

        TextView message = run.top().findViewById(R.id.main_text);
        ClickableSpan document = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0];
        document.onClick(message);
        assertTrue(run.waitFor(() -> run.shown(R.id.webview) != null));
        String url = shadowOf((WebView) run.top().findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/pdfviewer.html?") && url.endsWith("qes_sign_doc.pdf"));
        IDnowPdfWebviewFragment.findMe((IDnowActivity) run.top()).requireView().findViewById(R.id.idnow_close_button).performClick();
        assertTrue(run.waitFor(() -> run.shown(R.id.webview) == null));
        continueButton.performClick();

        assertTrue(run.waitFor(() -> run.shown(R.id.button_sign) != null));
        ((EditText) run.top().findViewById(R.id.code)).setText("246810");
        run.top().findViewById(R.id.button_sign).performClick();

        assertTrue(run.waitFor(run::settled));
        assertEquals("FINISHED", ((ReadableMap) run.resolved[0]).getString("resultType"));
        assertEquals(Arrays.asList(Command.START, Command.ESIGNING_INPUT_MOBILE_NUMBER, Command.ESIGNING_GET_APPROVAL_PHRASES,
                Command.ESIGNING_CONSENT_SCREEN_AND_SEND_OTP_SMS, Command.ESIGNING_ENTER_OTP, Command.ESIGNING_SIGNING_SUBMITTED,
                Command.FINISH), run.commands());
        assertEquals(prefix + "1701234567", data(1).get("mobileNumber"));
        assertEquals("246810", data(4).get("otpCode"));
    }

    @Test
    public void qesOnlyShowsItsMessageOriginalDataWithoutANameEndsInE142AndARejectedNameCancels() throws Exception {
        start("QES_ONLY", true, SessionState.ESIGNING_GET_APPROVAL_PHRASES, SessionState.ESIGNING_CONSENT_SCREEN_AND_SEND_OTP_SMS);
        assertTrue(run.waitFor(() -> run.top() instanceof IDnowQesNameConfirmingActivity && run.shown(R.id.confirm_button) != null));
        run.top().findViewById(R.id.confirm_button).performClick();
        assertTrue(run.waitFor(() -> run.shown(R.id.list_phrases) != null && list().getChildCount() == 2));
        assertTrue(run.screen().contains("To complete identification, please review the documents"));
        close();

        reset();
        start("QES_ONLY", false, SessionState.NONE);
        assertTrue(run.waitFor(run::settled));
        assertEquals("E142", run.rejected[0]);
        close();

        reset();
        start("QES_ONLY", true, SessionState.NONE);
        assertTrue(run.waitFor(() -> run.top() instanceof IDnowQesNameConfirmingActivity && run.shown(R.id.incorrect) != null));
        run.top().findViewById(R.id.incorrect).performClick();
        assertTrue(run.waitFor(() -> run.shown(R.id.yes_button) != null));
        run.top().findViewById(R.id.yes_button).performClick();
        assertTrue(run.waitFor(run::settled));
        assertEquals("CANCELLED", ((ReadableMap) run.resolved[0]).getString("resultType"));
        assertEquals("USER_CANCELLATION_ESIGNING_NAME_CONFIRMATION_REJECTED", ((ReadableMap) run.resolved[0]).getString("statusCode"));
    }

    private void start(String sessionType, boolean named, SessionState... flow) throws Exception {
        run = new AppRun(flow);
        run.server.sessionType = sessionType;
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        if (named) {
            run.server.originalData.put("firstname", "Erika");
            run.server.originalData.put("lastname", "Mustermann");
            run.server.originalData.put("fullname", "Erika Mustermann");
        }
        run.server.data.put(Command.ESIGNING_GET_APPROVAL_PHRASES, phrases());
        run.startIdent("LOC-12345");
    }

    private static EsigningGetApprovalPhrasesResponse.Data phrases() {
        EsigningGetApprovalPhrasesResponse.Data data = new EsigningGetApprovalPhrasesResponse.Data();
        data.setApprovalPhrases(Arrays.asList(phrase("I agree to the terms"), phrase("I want to sign")));
        EsigningGetApprovalPhrasesResponse.Data.Document document = new EsigningGetApprovalPhrasesResponse.Data.Document();
        document.setName("contract");
        document.setBinaryBase64Content(Base64.getEncoder().encodeToString("%PDF-1.4".getBytes()));
        data.setDocuments(Collections.singletonList(document));
        return data;
    }

    private static EsigningGetApprovalPhrasesResponse.Data.ApprovalPhrase phrase(String text) {
        EsigningGetApprovalPhrasesResponse.Data.ApprovalPhrase phrase = new EsigningGetApprovalPhrasesResponse.Data.ApprovalPhrase();
        phrase.setName(text);
        phrase.setTranslationKey(text);
        phrase.setTranslatedText(text);
        return phrase;
    }

    private RecyclerView list() {
        return run.top().findViewById(R.id.list_phrases);
    }

    private Map<?, ?> data(int index) throws Exception {
        return FrameFeed.data(run.server.requests.get(index));
    }
}
