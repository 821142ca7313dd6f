package de.valvidex.core.ui.main.bank_transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daltelor.xs2awizard.XS2AWizardFragment;
import com.daltelor.xs2awizard.components.XS2AWizardCallbackListener;
import com.daltelor.xs2awizard.components.XS2AWizardError;
import com.daltelor.xs2awizard.components.XS2AWizardStep;
import com.facebook.react.bridge.ReadableMap;
import com.quabelix.AppRun;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.banktransfer.BankTransferStartResponse;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.core.capture.FrameFeed;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.ui.main.abort.IDnowCancelFeedbackFragment;
import de.valvidex.core.ui.main.dialog.IDnowUnifiedQuitFragment;
import de.valvidex.render.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BankTransferTest {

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

    private XS2AWizardFragment startWizard() throws Exception {
        run = new AppRun(SessionState.BANKTRANSFER_START, SessionState.BANKTRANSFER_END, SessionState.PROCESSING_DATA, SessionState.NONE);
        run.server.customizations.put("public.idnow.platform.enableIntroScreen", "false");
        run.server.data.put(Command.BANKTRANSFER_START, new BankTransferStartResponse.Data(null, "WIZARD-7"));
        run.startIdent("LOC-12345");
        assertTrue(run.waitFor(() -> run.shown(R.id.button_continue) != null));
        run.top().findViewById(R.id.button_continue).performClick();
        assertTrue(run.waitFor(() -> wizard() != null));
        assertEquals("WIZARD-7", wizard().getConfig().getSessionKey());
        return wizard();
    }

    @Test
    public void wizardStartsWithTheServersKeyAndItsFinishEndsTheBankTransfer() throws Exception {
        XS2AWizardCallbackListener listener = startWizard().getConfig().getCallbackListener();
        listener.onStep(XS2AWizardStep.LOGIN);
        listener.onError(new XS2AWizardError.LoginFailed(true));
        listener.onFinish("credentials");

        assertTrue(run.waitFor(run::settled));
        assertEquals("FINISHED", ((ReadableMap) run.resolved[0]).getString("resultType"));
        assertEquals(Arrays.asList(Command.START, Command.BANKTRANSFER_START, Command.BANKTRANSFER_END, Command.FINISH), run.commands());
        assertEquals(true, FrameFeed.data(run.request(Command.BANKTRANSFER_END)).get("paymentSuccessful"));
    }

    @Test
    public void wizardAbortAsksToCancelAndItsErrorsAndNetworkErrorsDoNotEndIt() throws Exception {
        XS2AWizardCallbackListener listener = startWizard().getConfig().getCallbackListener();
        listener.onError(new XS2AWizardError.TechError(false));
        listener.onError(new XS2AWizardError.SessionTimeout(true));
        listener.onBack();
        listener.onNetworkError();
        assertTrue(run.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .startsWith("No internet connection"));
        ShadowDialog.getLatestDialog().dismiss();

        listener.onAbort();
        IDnowActivity main = (IDnowActivity) run.top();
        assertTrue(run.waitFor(() -> IDnowCancelFeedbackFragment.findMe(main) != null || IDnowUnifiedQuitFragment.findMe(main) != null));
        assertEquals(Arrays.asList(Command.START, Command.BANKTRANSFER_START), run.commands());
    }

    private XS2AWizardFragment wizard() {
        IDnowBankTransferStartFragment landing = run.top() instanceof IDnowActivity
                ? IDnowBankTransferStartFragment.findMe((IDnowActivity) run.top()) : null;
        return landing == null ? null
                : (XS2AWizardFragment) landing.getChildFragmentManager().findFragmentByTag(XS2AWizardFragment.class.getName());
    }
}
