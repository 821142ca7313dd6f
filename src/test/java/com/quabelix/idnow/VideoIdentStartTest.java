package com.quabelix.idnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Camera;

import com.facebook.react.bridge.ReadableMap;
import com.quabelix.AppRun;

import de.valvidex.sdk.Activities.Activities_VideoLiveStreamActivity_LIVESWITCH;
import de.valvidex.sdk.Config;
import de.valvidex.sdk.IDnowSDK;
import de.valvidex.sdk.network.Network_WebSocketService;
import de.valvidex.sdk.util.Util_VideoSessionConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import videohost.VideoHostServer;

@RunWith(RobolectricTestRunner.class)
public class VideoIdentStartTest {

    private VideoHostServer videoHost;
    private AppRun run;

    @Before
    public void start() throws Exception {
        videoHost = new VideoHostServer("session-1", "user-token");
        videoHost.start();
        Config.CURRENT_SERVER = new Config.Server(videoHost.apiHost(), videoHost.websocketHost(), videoHost.videoHost());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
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
    public void endOfCallReturnsItsResultToTheModule() throws Exception {
        run.startVideoIdent("TST-ABCDE");
        assertTrue(run.pumpUntil(() -> run.top() instanceof Activities_VideoLiveStreamActivity_LIVESWITCH
                && "session-1".equals(Util_VideoSessionConfig.getSessionId()), 10000));
        videoHost.send("agentConnected");
        assertTrue(run.pumpUntil(() -> videoHost.pollMessage("identificationStarted") != null, 10000));

        videoHost.send("endCall", "status", IDnowSDK.RESULT_CODE_SUCCESS);

        assertTrue(run.pumpUntil(run::settled, 10000));
        assertEquals("FINISHED", ((ReadableMap) run.resolved[0]).getString("resultType"));
        assertSame(run.mainActivity, run.top());
    }

    @Test
    public void mainActivityHandsCancelAndFailureOfTheCallToTheModule() {
        run.startVideoIdent("TST-ABCDE");
        run.mainActivity.onActivityResult(IDnowSDK.REQUEST_ID_NOW_SDK, IDnowSDK.RESULT_CODE_CANCEL,
                new Intent().putExtra(IDnowSDK.RESULT_DATA_ERROR, ""));
        assertEquals("CANCELLED", ((ReadableMap) run.resolved[0]).getString("resultType"));

        run.startVideoIdent("TST-ABCDE");
        run.mainActivity.onActivityResult(IDnowSDK.REQUEST_ID_NOW_SDK, IDnowSDK.RESULT_CODE_FAILED,
                new Intent().putExtra(IDnowSDK.RESULT_DATA_ERROR, "stop ident failed: 500"));
        assertEquals("stop ident failed: 500", run.rejected[0]);
    }
}
