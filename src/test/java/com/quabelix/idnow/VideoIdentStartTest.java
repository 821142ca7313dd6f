package com.quabelix.idnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.react.bridge.ReadableMap;
import com.quabelix.AppRun;

import de.valvidex.sdk.Activities.Activities_VideoLiveStreamActivity_LIVESWITCH;
import de.valvidex.sdk.Activities.Activities_VideoOverviewCheckActivity;
import de.valvidex.sdk.IDnowSDK;
import de.valvidex.sdk.network.Network_WebSocketService;
import de.valvidex.sdk.util.Util_VideoSessionConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import videohost.VideoHostServer;

@RunWith(RobolectricTestRunner.class)
public class VideoIdentStartTest {

    private VideoHostServer videoHost;
    private AppRun run;

    @Before
    public void start() throws Exception {
        videoHost = new VideoHostServer("session-1", "user-token");
        AppRun.startVideoHost(videoHost);
        run = new AppRun();
    }

    @After
    public void close() throws Exception {
        Network_WebSocketService.getInstance().disconnect();
        Util_VideoSessionConfig.set(null, null);
        ShadowCamera.clearCameraInfo();
        run.close();
        videoHost.close();
    }

    @Test
    public void overviewCheckThenCallWhoseEndOrAbortReachesThePromise() throws Exception {
        startCall("TST-ABCDE");
        assertTrue(run.pumpUntil(() -> "session-1".equals(Util_VideoSessionConfig.getSessionId()), 10000));
        videoHost.send("agentConnected");
        assertTrue(run.pumpUntil(() -> videoHost.pollMessage("identificationStarted") != null, 10000));

        videoHost.send("endCall", "status", IDnowSDK.RESULT_CODE_SUCCESS);

        assertTrue(run.pumpUntil(run::settled, 10000));
        assertEquals("FINISHED", ((ReadableMap) run.resolved[0]).getString("resultType"));
        assertSame(run.mainActivity, run.top());

        run.resolved = null;
        startCall("TST-ABCDE");
        run.top().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(run.pumpUntil(run::settled, 10000));
        assertEquals("CANCELLED", ((ReadableMap) run.resolved[0]).getString("resultType"));
    }

    @Test
    public void emptyTokenOrUnreachableHostSettleThePromise() throws Exception {
        run.startVideoIdent("");
        assertEquals("E100", run.rejected[0]);
        run.rejected = null;
        run.startVideoIdent(null);
        assertEquals("E100", run.rejected[0]);

        run.rejected = null;
        videoHost.close();
        startCall("TST-ABCDE");
        assertTrue(run.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Video call failed", shadowOf(error).getTitle());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(run.pumpUntil(run::settled, 10000));
        assertSame(run.mainActivity, run.top());
    }

    private void startCall(String token) {
        run.startVideoIdent(token);
        assertTrue(run.pumpUntil(() -> run.top() instanceof Activities_VideoOverviewCheckActivity, 10000));
        Button start = run.shown(Button.class);
        assertFalse(start.isEnabled());
        run.shown(ImageView.class).performClick();
        assertTrue(start.isEnabled());
        start.performClick();
        assertTrue(run.pumpUntil(() -> run.top() instanceof Activities_VideoLiveStreamActivity_LIVESWITCH, 10000));
    }
}
