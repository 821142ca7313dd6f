package de.valvidex.core.ui.main.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.quabelix.AppRun;
import com.readid.nfc.ReadIDNfc;

import de.valvidex.ai.websocket.DeviceFeature;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.StartRequest;
import de.valvidex.ai.websocket.core.Command;
import de.valvidex.core.capture.FrameFeed;
import de.valvidex.core.nfc.NfcState;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.ui.main.finish.IDnowFinishProcessFragment;
import de.valvidex.render.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NfcChipReadingTest {

    private static final long WAIT = 20000;

    private AppRun run;

    @Before
    public void reset() {
        AppRun.reset();
        NfcState.readIdBaseUrl = null;
        ReadIDNfc.chip = null;
    }

    @After
    public void close() throws Exception {
        for (ActivityController<? extends Activity> launched : run.launched) {
            if (!launched.get().isDestroyed()) {
                launched.pause().stop().destroy();
            }
        }
        run.close();
    }

    private void startAtNfc(SessionState... flow) throws Exception {
        open(new AppRun(flow));
    }

    private void open(AppRun app) {
        run = app.startIdent("LOC-12345");
        run.pumpUntil(() -> run.top() instanceof IDnowActivity && run.top().findViewById(R.id.intro_instruction_start) != null, WAIT);
        run.top().findViewById(R.id.intro_instruction_start).performClick();
    }

    private void landing(SessionState state) {
        run.pumpUntil(() -> state.equals(shown()), WAIT);
        assertEquals(state, shown());
    }

    private IDnowNfcFragment nfcFragment() {
        return IDnowNfcFragment.findMe((IDnowBaseActivity) run.top());
    }

    private SessionState shown() {
        IDnowNfcFragment fragment = nfcFragment();
        if (fragment == null || !fragment.isVisible() || fragment.getCurrentFragmentType() != 0) {
            return null;
        }
        return (SessionState) fragment.requireArguments().getSerializable("session_state");
    }

    private View view(int id) {
        return nfcFragment().requireView().findViewById(id);
    }

    private void waitForRequests(int count) {
        run.pumpUntil(() -> run.server.requests.size() >= count, WAIT);
        assertEquals(count, run.server.requests.size());
    }

    @Test
    public void nfcStepsRunInServerOrderAndStartButtonSendsEachUserStep() throws Exception {
        ReadIDNfc.chip = "P<UTOERIKSSON<<ANNA<MARIA";
        startAtNfc(SessionState.START_NFC_COMPONENT, SessionState.DOCUMENT_SUPPORTS_NFC, SessionState.GENERATE_OAUTH_TOKEN,
                SessionState.NFC_MRZ_SCANNING, SessionState.NFC_DATA_VERIFICATION, SessionState.PROCESSING_DATA,
                SessionState.PROCESSING_DATA);
        landing(SessionState.GENERATE_OAUTH_TOKEN);
        assertEquals(Arrays.asList(Command.START, Command.START_NFC_COMPONENT, Command.DOCUMENT_SUPPORTS_NFC), run.commands());
        for (SessionState step : Arrays.asList(SessionState.GENERATE_OAUTH_TOKEN, SessionState.NFC_MRZ_SCANNING,
                SessionState.NFC_DATA_VERIFICATION)) {
            landing(step);
            assertTrue(view(R.id.button_continue).isEnabled());
            view(R.id.button_continue).performClick();
            assertEquals(1, nfcFragment().getCurrentFragmentType());
            assertTrue(run.screen().contains("Transferring data securely"));
            assertEquals(View.VISIBLE, view(R.id.image_loading).getVisibility());
        }
        run.pumpUntil(() -> nfcFragment().getCurrentFragmentType() == 2, WAIT);
        assertEquals(View.VISIBLE, view(R.id.idnow_checkmark).getVisibility());
        assertTrue(run.screen().contains("Success"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        run.pumpUntil(() -> IDnowFinishProcessFragment.findMe((IDnowBaseActivity) run.top()) != null, WAIT);
        assertEquals(Arrays.asList(Command.START, Command.START_NFC_COMPONENT, Command.DOCUMENT_SUPPORTS_NFC,
                Command.GENERATE_OAUTH_TOKEN, Command.NFC_MRZ_SCANNING, Command.NFC_DATA_VERIFICATION, Command.FINISH), run.commands());
        assertEquals(SessionState.GENERATE_OAUTH_TOKEN, run.server.requests.get(3).getState());
        assertEquals(Collections.singletonMap("value", true), FrameFeed.data(run.server.requests.get(2)));
        assertEquals(Collections.singletonMap("qrContent", ReadIDNfc.chip), FrameFeed.data(run.server.requests.get(5)));
    }

    @Test
    public void landingWaitsWithDisabledButtonWhileComponentStarts() throws Exception {
        startAtNfc(SessionState.START_NFC_COMPONENT);
        waitForRequests(2);
        landing(SessionState.START_NFC_COMPONENT);
        assertFalse(view(R.id.button_continue).isEnabled());
    }

    @Test
    public void verificationSentBackToNfcShowsErrorThenStartsNfcAgain() throws Exception {
        startAtNfc(SessionState.NFC_DATA_VERIFICATION, SessionState.START_NFC_COMPONENT, SessionState.DOCUMENT_SUPPORTS_NFC,
                SessionState.GENERATE_OAUTH_TOKEN);
        landing(SessionState.NFC_DATA_VERIFICATION);
        view(R.id.button_continue).performClick();
        run.pumpUntil(() -> nfcFragment().getCurrentFragmentType() == 3, WAIT);
        assertEquals(View.INVISIBLE, view(R.id.button_continue).getVisibility());
        assertEquals(View.GONE, view(R.id.idnow_checkmark).getVisibility());
        assertFalse(run.screen().contains("Success"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForRequests(4);
        landing(SessionState.GENERATE_OAUTH_TOKEN);
        assertEquals(Arrays.asList(Command.START, Command.NFC_DATA_VERIFICATION, Command.START_NFC_COMPONENT,
                Command.DOCUMENT_SUPPORTS_NFC), run.commands());
        assertEquals(Collections.singletonMap("value", false), FrameFeed.data(run.server.requests.get(3)));
    }

    @Test
    public void withoutNetworkStartButtonIsDisabledAndNoConnectionShows() throws Exception {
        startAtNfc(SessionState.GENERATE_OAUTH_TOKEN, SessionState.NFC_MRZ_SCANNING);
        landing(SessionState.GENERATE_OAUTH_TOKEN);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(view(R.id.button_continue).isEnabled());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(connectivity.getActiveNetwork());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view(R.id.button_continue).isEnabled());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(run.top().getString(R.string.idnow_platform_error_noConnection), shadowOf(alert).getMessage().toString());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view(R.id.button_continue).isEnabled());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        view(R.id.button_continue).performClick();
        landing(SessionState.NFC_MRZ_SCANNING);
        assertFalse(view(R.id.button_continue).isEnabled());
    }

    @Test
    public void startAnnouncesNfcOnlyWhenDeviceHasNfcAndReadIdIsConfigured() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        assertEquals(Collections.singletonList(DeviceFeature.NFC), nfcFeature("https://readid.example"));
        close();
        reset();
        assertEquals(Collections.emptyList(), nfcFeature(null));
    }

    private List<DeviceFeature> nfcFeature(String readIdBaseUrl) throws Exception {
        AppRun app = new AppRun();
        app.server.versions.put("server.websocket.version", "2.12.0");
        if (readIdBaseUrl != null) {
            app.server.resources.put("readidNfc", Collections.singletonMap("readid_base_url", readIdBaseUrl));
        }
        open(app);
        waitForRequests(1);
        List<DeviceFeature> features = new ArrayList<>(((StartRequest) run.server.requests.get(0)).getData().getSupportedFeatures());
        features.retainAll(Collections.singletonList(DeviceFeature.NFC));
        return features;
    }
}
