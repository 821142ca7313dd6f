package de.valvidex.core.ui.main.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.quabelix.AppRun;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.ai.websocket.otpauth.EnterOtpResponse;
import de.valvidex.ai.websocket.otpauth.OtpAuthResult;
import de.valvidex.core.capture.FrameFeed;
import de.valvidex.render.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneOtpTest {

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

    private void start(SessionState... flow) throws Exception {
        run = new AppRun(flow);
        run.server.phoneNumber = "+49 170 1234567";
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        run.server.messages.put("idnow.platform.numberVerification.wrongOTP", "Wrong code");
        run.startIdent("LOC-12345");
        assertTrue(run.waitFor(() -> run.shown(R.id.code) != null));
        assertTrue(run.screen().contains("+49 170 1234567"));
    }

    @Test
    public void codeIsSentAWrongCodeShowsItsErrorAndTheRightOneLeadsOn() throws Exception {
        start(SessionState.ENTER_OTP, SessionState.ENTER_OTP, SessionState.PROCESSING_DATA, SessionState.NONE);
        View submit = run.top().findViewById(R.id.button_submit);
        code().setText("12345");
        assertFalse(submit.isEnabled());
        code().setText("123456");
        run.server.data.put(Command.ENTER_OTP, new EnterOtpResponse.Data(OtpAuthResult.OTP_FAILED));
        submit.performClick();

        assertTrue(run.waitFor(() -> popupText() != null));
        assertEquals("Wrong code", popupText());
        assertTrue(submit.isEnabled());
        run.server.data.put(Command.ENTER_OTP, new EnterOtpResponse.Data(OtpAuthResult.OTP_DONE));
        code().setText("654321");
        submit.performClick();

        assertTrue(run.waitFor(run::settled));
        assertEquals("FINISHED", ((ReadableMap) run.resolved[0]).getString("resultType"));
        assertEquals(Arrays.asList(Command.START, Command.ENTER_OTP, Command.ENTER_OTP, Command.FINISH), run.commands());
        assertEquals(Arrays.asList("OTP_CONFIRM", "123456"), otp(1));
        assertEquals(Arrays.asList("OTP_CONFIRM", "654321"), otp(2));
    }

    @Test
    public void resendAsksForANewCodeAndTooManyWrongCodesCancel() throws Exception {
        start(SessionState.ENTER_OTP, SessionState.ENTER_OTP, SessionState.ENTER_OTP, SessionState.NONE);
        run.server.data.put(Command.ENTER_OTP, new EnterOtpResponse.Data(OtpAuthResult.RESEND_DONE));
        run.top().findViewById(R.id.resend_text).performClick();
        assertTrue(run.waitFor(() -> run.shown(R.id.resend_done_text) != null));
        assertEquals(Arrays.asList("OTP_RESEND", ""), otp(1));
        assertTrue(run.waitFor(() -> run.shown(R.id.counter_text) != null));
        assertTrue(run.waitFor(() -> run.shown(R.id.counter_text) == null));
        run.top().findViewById(R.id.resend_text).performClick();
        assertTrue(run.waitFor(() -> run.server.requests.size() == 3));
        assertEquals(Arrays.asList("OTP_RESEND", ""), otp(2));

        run.server.data.put(Command.ENTER_OTP, new EnterOtpResponse.Data(OtpAuthResult.OTP_MAX_TRIES));
        code().setText("123456");
        run.top().findViewById(R.id.button_submit).performClick();
        assertTrue(run.waitFor(run::settled));
        assertEquals("CANCELLED", ((ReadableMap) run.resolved[0]).getString("resultType"));
    }

    private EditText code() {
        return run.top().findViewById(R.id.code);
    }

    private String popupText() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null
                : ((TextView) popup.getContentView().findViewById(R.id.popup_message)).getText().toString();
    }

    private List<Object> otp(int index) throws Exception {
        java.util.Map<?, ?> data = FrameFeed.data(run.server.requests.get(index));
        return Arrays.asList(data.get("operation"), data.get("otp"));
    }
}
