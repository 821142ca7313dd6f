package de.valvidex.sdk.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import de.valvidex.sdk.Config;
import de.valvidex.sdk.IDnowSDK;
import de.valvidex.sdk.Liveswitch.Conference;
import de.valvidex.sdk.R;
import de.valvidex.sdk.network.Network_WebSocketService;
import de.valvidex.sdk.util.Util_VideoSessionConfig;

import fm.liveswitch.android.CameraSource;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;

import videohost.VideoHostServer;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveStreamActivityTest {

    private static final String TOKEN = "TST-ABCDE";

    private VideoHostServer server;
    private ActivityController<Activities_VideoLiveStreamActivity_LIVESWITCH> controller;
    private Activities_VideoLiveStreamActivity_LIVESWITCH call;

    @Before
    public void startCall() throws Exception {
        server = new VideoHostServer("session-1", "user-token");
        server.start();
        Config.CURRENT_SERVER = new Config.Server(server.apiHost(), server.websocketHost(), server.videoHost());
        ShadowCamera.addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));

        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        IDnowSDK.getInstance().initialize(app, "company");
        IDnowSDK.getInstance().start(TOKEN);
        Intent intent = shadowOf(app).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(Activities_VideoLiveStreamActivity_LIVESWITCH.class, intent).setup();
        call = controller.get();
        assertTrue(server.awaitClient(5000));
        pumpUntil(() -> "session-1".equals(Util_VideoSessionConfig.getSessionId()));
    }

    @After
    public void endCall() throws Exception {
        if (!call.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        Network_WebSocketService.getInstance().disconnect();
        Util_VideoSessionConfig.set(null, null);
        Config.AGENT_CONNECTED = false;
        ShadowCamera.clearCameraInfo();
        server.close();
    }

    @Test
    public void callScreenWaitsForTheAgent() {
        assertEquals(View.VISIBLE, call.findViewById(R.id.sdk_wait_screen).getVisibility());
        assertEquals(1, ((ViewGroup) call.findViewById(R.id.publisherView)).getChildCount());
        assertEquals(0, ((ViewGroup) call.findViewById(R.id.subscriberView)).getChildCount());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void agentConnectedHidesTheWaitingScreenAndConnectsTheConference() throws Exception {
        connectAgent();

        assertEquals(View.GONE, call.findViewById(R.id.sdk_wait_screen).getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.sdk_chat_layout).getVisibility());
        assertEquals("/video/api/v1/identifications/" + TOKEN + "/sessions/session-1/sdp", server.requests().get(0).getPath());
        pumpUntil(() -> server.requests().size() == 2);
        assertTrue(server.requests().get(1).getPath().endsWith("/sessions/session-1/setupcomplete"));
    }

    @Test
    public void agentCommandsDriveTheCamera() throws Exception {
        connectAgent();

        server.send("toggleFlashlight", "type", "turnFlashlightOn");
        pumpUntil(() -> Camera.Parameters.FLASH_MODE_TORCH.equals(camera().getParameters().getFlashMode()));
        server.send("deactivateTorchMode");
        pumpUntil(() -> Camera.Parameters.FLASH_MODE_OFF.equals(camera().getParameters().getFlashMode()));

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        server.send("swapCamera", "action", Camera.CameraInfo.CAMERA_FACING_BACK);
        pumpUntil(() -> ShadowCamera.getLastOpenedCameraId() == 0);

        server.send("takeScreenshot", "number", "1");
        JsonObject[] photo = new JsonObject[1];
        pumpUntil(() -> (photo[0] = server.pollMessage("screenshot")) != null);
        assertTrue(Base64.decode(photo[0].get("image").getAsString(), Base64.DEFAULT).length > 0);
    }

    @Test
    public void endOfCallFinishesWithTheAgentsResult() throws Exception {
        connectAgent();

        server.send("endCall", "status", IDnowSDK.RESULT_CODE_SUCCESS);
        pumpUntil(call::isFinishing);

        assertEquals(IDnowSDK.RESULT_CODE_SUCCESS, shadowOf(call).getResultCode());
        assertEquals(TOKEN, shadowOf(call).getResultIntent().getStringExtra(IDnowSDK.RESULT_DATA_TRANSACTION_TOKEN));
    }

    @Test
    public void backAsksToCancelAndCancelsAtTheServer() throws Exception {
        call.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(call.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pumpUntil(call::isFinishing);

        assertEquals(IDnowSDK.RESULT_CODE_CANCEL, shadowOf(call).getResultCode());
        assertEquals(TOKEN, shadowOf(call).getResultIntent().getStringExtra(IDnowSDK.RESULT_DATA_TRANSACTION_TOKEN));
        assertTrue(server.requests().get(0).getPath().endsWith("/identifications/" + TOKEN + "/cancel"));
    }

    @Test
    public void lostConnectionShowsItsDialogUntilTheNetworkIsBack() {
        ConnectivityManager connectivity = call.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        call.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(call.connectionLossAlertDialog);
        assertTrue(call.connectionLossAlertDialog.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        call.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(call.connectionLossAlertDialog.isShowing());
    }

    private void connectAgent() throws InterruptedException {
        server.send("agentConnected");
        pumpUntil(() -> ((ViewGroup) call.findViewById(R.id.subscriberView)).getChildCount() == 1);
        pumpUntil(() -> server.pollMessage("identificationStarted") != null);
    }

    private Camera camera() {
        try {
            Field field = Activities_VideoLiveStreamActivity_LIVESWITCH.class.getDeclaredField("conference");
            field.setAccessible(true);
            Conference conference = (Conference) field.get(call);
            return ((CameraSource) conference.getLocalMedia().getVideoSource()).getCamera();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Camera.CameraInfo cameraInfo(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    private static void pumpUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
