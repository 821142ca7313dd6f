/*
 * Runs the video call screen of an identification session on the LiveSwitch media library: it
 * builds a conference, shows the local camera and the remote agent, and carries out agent commands
 * for screenshots, torch, focus and camera switching. onCreate calls LiveswitchCalled, which
 * either shows waiting-list panels or creates the conference and calls sessionConnect.
 * sessionConnect prepares audio, sets up the conference and starts the websocket once local media
 * is ready; agentConnected later links to the agent and starts identification. SDP offers go to
 * the server over REST and the answer comes back through a Promise. Audio settings saved in
 * setupAudioService and the headset receiver registered in onResume are undone in stop, which runs
 * when the activity finishes, the call ends or back is triggered.
 */
package de.valvidex.sdk.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import de.valvidex.sdk.Config;
import de.valvidex.sdk.IDnowSDK;
import de.valvidex.sdk.Interface_VideoLiveStream;
import de.valvidex.sdk.R;
import de.valvidex.sdk.Liveswitch.Conference;
import de.valvidex.sdk.models.Models_SdpOffer;
import de.valvidex.sdk.network.Callback;
import de.valvidex.sdk.network.IDnowRestClient;
import de.valvidex.sdk.network.Network_RESTCalls;
import de.valvidex.sdk.network.Network_WebSocketService;
import de.valvidex.sdk.network.RetrofitError;
import de.valvidex.sdk.observer.ConnectionChangeDialogObservable;
import de.valvidex.sdk.util.IDnowExternalLog;
import de.valvidex.sdk.util.LogEventTypeEnum;
import de.valvidex.sdk.util.Util_Connectivity;
import de.valvidex.sdk.util.Util_CustomLogData;
import de.valvidex.sdk.util.Util_IdentSessionAssistant;
import de.valvidex.sdk.util.Util_Log;
import de.valvidex.sdk.util.Util_Strings;
import de.valvidex.sdk.util.Util_UtilCamera;
import de.valvidex.sdk.util.Util_UtilRetrofit;
import de.valvidex.sdk.util.Util_UtilUI;
import de.valvidex.sdk.util.Util_UtilWebsocket;
import de.valvidex.sdk.util.Util_VideoSessionConfig;

import fm.liveswitch.Candidate;
import fm.liveswitch.IAction1;
import fm.liveswitch.LocalMedia;
import fm.liveswitch.Promise;
import fm.liveswitch.SessionDescription;
import fm.liveswitch.SessionDescriptionType;
import fm.liveswitch.VideoBuffer;
import fm.liveswitch.VideoSource;
import fm.liveswitch.android.CameraSource;
import fm.liveswitch.sdp.Message;

import java.io.ByteArrayOutputStream;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.Response;

/**
 * Besides the call screen, the class is its own orientation or motion sensor listener and an
 * observer of connectivity status strings.
 */
public class Activities_VideoLiveStreamActivity_LIVESWITCH extends Activities_VideoLiveStreamActivity_Super implements Interface_VideoLiveStream, SensorEventListener, Observer {

    private static final String LOGTAG = "IDNOW_LIVESWITCH";

    /**
     * Registered in onResume and unregistered in onPause or stop; null means no receiver is
     * currently registered, which prevents a double register or unregister.
     */
    private MusicIntentReceiver musicIntentReceiver = null;
    /**
     * Audio mode saved by setupAudioService so stop can restore it; null means there is nothing to
     * restore.
     */
    private Integer oldAudioMode = null;
    /**
     * Speakerphone state saved next to oldAudioMode and cleared to null by stop after it is
     * restored.
     */
    private Boolean isSpeakerPhoneOn = null;
    /**
     * mInitialized and the mLast values hold the previous sensor reading; the first event seeds
     * them so the first delta is zero.
     */
    private boolean mInitialized = false;
    private float mLastX = 0, mLastY = 0, mLastZ = 0;
    /**
     * Movement threshold chosen by initSensorManager per sensor type; it stays 0 if no sensor
     * could be registered.
     */
    private float minDiff = 0;
    /**
     * Gate that allows only one refocus at a time: cleared when a focus starts, set again 2
     * seconds later or on failure.
     */
    private boolean mAutoFocus = true;
    private RelativeLayout userVideoContainer;
    private RelativeLayout agentVideoContainer;
    /**
     * One dialog instance shared by update, onPause, onResume, showConnectionLossDialog and the
     * SDP failure path; it is created lazily and reused while it exists.
     */
    public AlertDialog connectionLossAlertDialog;
    public boolean reachable = false;
    private Util_Connectivity connectivityUtils;
    /**
     * -1 means no voice-call volume has been seen yet; ensureStreamVolume stores the first reading
     * without changing anything.
     */
    private int previousVolume = -1;
    private volatile SensorEvent previousSensorEvent;

    /**
     * Null until LiveswitchCalled takes the non-waiting-list branch; getCamera and sessionConnect
     * dereference it without a null check.
     */
    private Conference conference;

    /**
     * Static, so it holds no reference to the activity; it switches the speakerphone when a wired
     * headset is plugged or unplugged.
     */
    private static class MusicIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // goAsync keeps the broadcast alive after onReceive returns, so the work can run on a
            // separate thread; finish must be called on every path.
            final BroadcastReceiver.PendingResult result = goAsync();
            Thread asyncThread = new Thread() {
                public void run() {
                    // Any action other than a headset plug is ignored, but the pending result is
                    // still finished below.
                    if(intent.getAction() == null || !intent.getAction().equals(Intent.ACTION_HEADSET_PLUG))
                    {
                        //do nothing because the broadcast was called for another reason
                    }
                    else
                    {
                        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // A missing state extra yields -1 and only logs through the default case.
                        // For example, state 0 (unplugged) turns the speaker on, and state 1 turns
                        // it off.
                        int state = intent.getIntExtra("state", -1);
                        switch (state) {
                            case 0:
                                Util_Log.i(LOGTAG, "Headset is unplugged");
                                manager.setSpeakerphoneOn(true);
                                break;
                            case 1:
                                Util_Log.i(LOGTAG, "Headset is plugged");
                                manager.setSpeakerphoneOn(false);
                                break;
                            default:
                                Util_Log.i(LOGTAG, "I have no idea what the headset state is");
                        }
                    }
                    // The result code is set before finish, since the pending result is complete
                    // once finish is called.
                    result.setResultCode(101);
                    result.finish();
                }
            };
            asyncThread.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util_Log.i(LOGTAG, "Instance ID: " + this.toString());
        connectivityUtils = new Util_Connectivity(this);
        ConnectionChangeDialogObservable connectionChangeDialogObservable = ConnectionChangeDialogObservable.getInstance();
        // Registers for connectivity status strings delivered to update; onDestroy removes this
        // observer from the singleton.
        connectionChangeDialogObservable.addObserver(this);
        // If the Bluetooth query throws, the notice is still shown whenever Bluetooth audio is
        // disabled in Config.
        try {
            if (!Config.ENABLE_BLUETOOTH_AUDIO && checkBluetoothPermissions() && isBluetoothHeadsetConnected()) {
                Util_UtilUI.showBluetoothNotPossible(mContext, true);
            }
        } catch (Exception e) {
            if (!Config.ENABLE_BLUETOOTH_AUDIO) {
                Util_UtilUI.showBluetoothNotPossible(mContext, true);
            }
        }
        Config.WALLET_VIP = Config.AUTHENTICATED_POSSIBLE;
        // The conference is started here unless this is a video-ident-plus flow other than a
        // wallet login without restart.
        if (!Config.VIDEO_IDENT_PLUS || (Config.WALLET_LOGIN && !Config.RESTART_VIDEO_IDENT)) {
            LiveswitchCalled();
        }
        Util_IdentSessionAssistant.getInstance().indicateSessionStarted(IDnowSDK.SessionType.VIDEO_IDENT);
        if (Config.DARK_MODE) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }
    /**
     * Chooses between the waiting-list panels and a live conference; only the else branch creates
     * the conference and calls sessionConnect.
     */
    public void LiveswitchCalled() {
        // The service is started only on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startService();
        }
        if (Config.WAITING_LIST_NOTIFICATIONS_FROM_QUEUE) {
            IDnowSDK.setForcedWaitingList(false);
        }
        if (Config.VIDEO_IDENT_PLUS && Config.WAITING_LIST_NOTIFICATIONS_ENROLLED && !Config.WAITING_LIST_NOTIFICATIONS_FROM_QUEUE) {
            takePictureLayout.setVisibility(View.GONE);
            video_ident_plus_layout.setVisibility(View.GONE);
            openPushSuccessPanel();
        }
        if (Config.WAITING_LIST_NOTIFICATIONS_ENROLLED && !Config.WAITING_LIST_NOTIFICATIONS_FROM_QUEUE) {
            openPushSuccessPanel();
            if (Config.SHOULD_DISPLAY_WAITING_SCREEN)
                hideWaitingScreen();
            if (Config.SHOULD_DISPLAY_WAITING_SCREEN_CUSTOMISED)
                hideWaitingScreeenCustomised();
        }
        // In the forced waiting-list case no conference is created, so conference stays null and
        // methods that guard on it do nothing.
        if (IDnowSDK.isForcedWaitingList()) {
            progressBarLoading.setVisibility(View.GONE);
            if (Config.WAITING_LIST_NOTIFICATIONS_ENROLLED && !Config.WAITING_LIST_NOTIFICATIONS_FROM_QUEUE) {
                openPushSuccessPanel();
                if (Config.SHOULD_DISPLAY_WAITING_SCREEN)
                    hideWaitingScreen();
                if (Config.SHOULD_DISPLAY_WAITING_SCREEN_CUSTOMISED)
                    hideWaitingScreeenCustomised();
            } else if (!Config.WAITING_LIST_NOTIFICATIONS_ENROLLED && !Config.WAITING_LIST_NOTIFICATIONS_FROM_QUEUE) {
                openPushDialogPanel();
                openPushLowerPanel();
                if (Config.SHOULD_DISPLAY_WAITING_SCREEN)
                    hideWaitingScreen();
                if (Config.SHOULD_DISPLAY_WAITING_SCREEN_CUSTOMISED)
                    hideWaitingScreeenCustomised();
            }
        } else {
            ((View) mPublisherViewContainer.getParent()).setBackgroundColor(getResources().getColor(R.color.background_view));
            try {
                // Views and progress bars are wired before sessionConnect, which passes
                // userVideoContainer to setupConference.
                conference = new AgentConference(Activities_VideoLiveStreamActivity_LIVESWITCH.this);
                conference.setProgressBar(progressBarLoading);
                conference.setSubscriberProgressBar(mLoadingSub);
                RelativeLayout localVideoView = findViewById(R.id.publisherView);
                agentVideoContainer = findViewById(R.id.subscriberView);
                // An existing container is kept; otherwise the publisher view becomes the local
                // video container.
                if(userVideoContainer == null){
                    userVideoContainer = localVideoView;
                }
                // Returning false leaves the touch unconsumed; the handler only starts a tap focus
                // on ACTION_DOWN.
                userVideoContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        setFocus(v, event);
                        return false;
                    }
                });

                sessionConnect();
            } catch (Exception e) {
                // A setup failure is logged and rethrown as a RuntimeException, which ends
                // onCreate with that exception.
                Util_Log.e(LOGTAG, "exception in onCreate: " + e.getMessage());
                throw new RuntimeException(e);
            }
        }
    }
    @Override
    protected void onNewIntent(Intent i) {
        // Sets FLAG_ACTIVITY_REORDER_TO_FRONT on the incoming intent before the super call.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        super.onNewIntent(i);
    }
    @Override
    public void onDestroy() {
        Util_Log.i(LOGTAG, "onDestroy");
        super.onDestroy();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sets MODE_NORMAL whatever oldAudioMode held, because stop may not have run if the
        // activity was destroyed without finishing.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        Util_IdentSessionAssistant.getInstance().indicateSessionStopped(IDnowSDK.SessionType.VIDEO_IDENT);
        ConnectionChangeDialogObservable connectionChangeDialogObservable = ConnectionChangeDialogObservable.getInstance();
        // Unregisters from the singleton observable so it stops calling update on a destroyed
        // activity; removeSink pairs with setSink in onResume.
        connectionChangeDialogObservable.deleteObserver(this);
        Network_WebSocketService.getInstance().removeSink();
    }

    @Override
    public void update(Observable o, Object arg) {
        Log.d("LiveStreamActivity", "update Observer");
        String status = (String) arg;
        if (status.equalsIgnoreCase("No internet is available")
                && connectionLossAlertDialog != null && !connectionLossAlertDialog.isShowing()) {
            connectionLossAlertDialog.show();
            Log.d("LiveStreamActivity", "update Observer - no internet && connectionLossAlertDialog != null && !connectionLossAlertDialog.isShowing()");
        } else if (status.equalsIgnoreCase("No internet is available")
                && connectionLossAlertDialog == null) {
            connectionLossAlertDialog = Util_UtilUI.showLiveswitchConnectionLossDialog(this);
            connectionLossAlertDialog.show();
            Log.d("LiveStreamActivity", "update Observer - no internet && connectionLossAlertDialog == null");
        } else if (status.equalsIgnoreCase("Wifi enabled")
                && connectionLossAlertDialog != null
                && connectionLossAlertDialog.isShowing()) {
            connectionLossAlertDialog.dismiss();
            Log.d("LiveStreamActivity", "update Observer - wifi && connectionLossAlertDialog != null && connectionLossAlertDialog.isShowing()");
        } else if (status.equalsIgnoreCase("Mobile data enabled")
                && connectionLossAlertDialog != null
                && connectionLossAlertDialog.isShowing()) {
            connectionLossAlertDialog.dismiss();
            Log.d("LiveStreamActivity", "update Observer - mobile data && connectionLossAlertDialog != null && connectionLossAlertDialog.isShowing()");
        }
    }

    /**
     * On Android S and later this returns false without BLUETOOTH_CONNECT. It also returns false
     * when there is no adapter or the adapter is disabled.
     */
    private boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
                && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()
                && (mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED);
    }
    /**
     * Below Android S no runtime check is made and the method returns true.
     */
    private boolean checkBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
            boolean permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED;
            return permissionCheck && permissionCheck2;
        } else return true;
    }
    /**
     * Saves the current mode and speaker state, switches to communication mode, then raises the
     * music volume if it is too low. For example, music at 3 of 15 is 0.2, which is below 0.75, so
     * the volume becomes (int)(15*0.75)=11.
     */
    private void setupAudioService() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        oldAudioMode = audioManager.getMode();
        isSpeakerPhoneOn = audioManager.isSpeakerphoneOn();

        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        float volumePercentageIfVolumeIsTooLow = 0.75f;
        // With a wired headset the target drops to half volume and the speaker is left as it was.
        if (audioManager.isWiredHeadsetOn()) {
            volumePercentageIfVolumeIsTooLow = 0.5f;
        } else {
            // without a wired headset, route the call audio to the speaker
            audioManager.setSpeakerphoneOn(true);
        }

        // volume control should target media volume (music)
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        final int soundLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int maxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int maxSystemVoiceLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);


        // When the volume or its maximum is 0, the default 0.1 falls below both targets, so the
        // raise always happens.
        float currentLevelPercentage = 0.1f;
        if (soundLevel != 0 && maxLevel != 0) {
            currentLevelPercentage = (float) soundLevel / maxLevel;
        }
        if (currentLevelPercentage < volumePercentageIfVolumeIsTooLow) {
            int newLevel = (int) (maxLevel * volumePercentageIfVolumeIsTooLow);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newLevel, 0);
        }


        try {
            final int currentSelfVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The voice-call volume mirrors the music level. For example, 11 of 15 music and a
            // voice maximum of 7 gives 7*11/15=5 in integer math; a maximum of 0 throws
            // ArithmeticException, which lands in the catch.
            final int newSelfVolume = ((maxSystemVoiceLevel * currentSelfVolume) / maxLevel);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, newSelfVolume, 0);
        } catch (Exception e) {
            Util_Log.e(LOGTAG, e.getMessage());
            IDnowExternalLog.logExternally(this, "error : " + e.getMessage(), LogEventTypeEnum.ERROR.get());
            IDnowExternalLog.logExternally(this, "error : " + e.getMessage(), LogEventTypeEnum.INFO.get());
        }

        // request focus
        int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            Util_Log.i(LOGTAG, "Focus request granted");
        else
            Util_Log.i(LOGTAG, "Focus request not granted");
    }
    /**
     * Registers the first sensor that succeeds, in the order orientation, accelerometer, magnetic
     * field. minDiff matches each sensor's units: 0.1 for orientation, 0.7 for acceleration and
     * 1.0 for the magnetic field.
     */
    private void initSensorManager() {
        try {
            SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // try to find a working sensor
            boolean result = mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);

            if (result) {
                Util_Log.i(LOGTAG, "Found and enabled orientation sensor");
                minDiff = 0.1f;
            } else {
                result = mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
                if (result) {
                    Util_Log.i(LOGTAG, "Found and enabled acceleration sensor");
                    minDiff = 0.7f;
                } else {
                    result = mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
                    if (result) {
                        Util_Log.i(LOGTAG, "Found and enabled magnetic sensor");
                        minDiff = 1.0f;
                    }
                }
            }
        } catch (Exception e) {
            Util_Log.e("Activities_VideoLiveStreamActivity_Liveswitch", "Unable to ensure stream volume: ", e);
            IDnowExternalLog.logExternally(this, "Unable to ensure stream volume: " + e.getMessage(), LogEventTypeEnum.ERROR.get());
            IDnowExternalLog.logExternally(this, "Unable to ensure stream volume: " + e.getMessage(), LogEventTypeEnum.INFO.get());
        }
    }

    /**
     * Always creates a fresh dialog and replaces any earlier one. It is shown only while the
     * context activity is not finishing; mContext must be an Activity.
     */
    public void showConnectionLossDialog() {
        connectionLossAlertDialog = Util_UtilUI.showLiveswitchConnectionLossDialog(this);
        if (!((Activity) mContext).isFinishing()) {
            Util_UtilUI.showBrandedDialog(connectionLossAlertDialog);
        }
    }

    /**
     * Does nothing without a conference; if stopping the conference fails, a generic error dialog
     * is shown.
     */
    public void stopConference() {
        Util_Log.i(LOGTAG, "stopConference");

        if (conference == null) {
            return;
        }

        conference.stopConference().
                fail(new IAction1<Exception>() {
                    @Override
                    public void invoke(Exception exception) {
                        showAlertDialog(exception.getMessage());
                    }
                });
    }

    /**
     * The conference variant used for the agent call; its SDP offers go through
     * makeSendSdpOfferCall.
     */
    private class AgentConference extends Conference {

        AgentConference(Activity activity) {
            super(activity, false, Mode.AGENT_CONFERENCE);
        }

        @Override
        public Promise<SessionDescription> sendSdpOffer(SessionDescription offer) {
            return makeSendSdpOfferCall(offer);
        }

        @Override
        public void sendCandidate(Candidate candidate) {
        }
    }

    /**
     * Reconnects the session and marks the conference started, then unregisters the receiver once.
     * UI changes are posted to the main thread, because the caller's thread is not guaranteed to
     * be the main thread.
     */
    @Override
    public void agentConnected() {
        Config.SCREEN = "AGENT";
        sessionConnect();
        conferenceStarted = true;

        if (MyReceiver != null)
        {
            unregisterReceiver(MyReceiver);
            MyReceiver = null;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideWaitingScreen();
                if (Config.SHOULD_DISPLAY_WAITING_SCREEN_CUSTOMISED) {
                    hideWaitingScreeenCustomised();
                    hideWaitingScreenCustomisationUI();
                }
                if(!Config.VIDEO_IDENT_PLUS)
                {
                    initChatLayout();
                }
                if(!Config.VIDEOSERVER_DISABLED)
                    closePushDialogPanel();
                hideProgressBars();
            }
        });

        // After the agent link resolves, the first step starts identification on the UI thread and
        // the second reports setup completion over REST, passing whether the activity is in the
        // foreground.
        conference.connectToAgent(userVideoContainer, agentVideoContainer)
                .then(new IAction1<LocalMedia>() {
                    @Override
                    public void invoke(LocalMedia localMedia) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            startIdentification();
                            }
                        });
                    }
                })
                .then(new IAction1<LocalMedia>() {
                    @Override
                    public void invoke(LocalMedia localMedia) {
                        try {
                            videoLiveStreamManager.setupCompleteRESTCall(mContext, isActivityRunning);
                        } catch (Exception e) {
                            Util_Log.e(LOGTAG, e.getMessage());
                            IDnowExternalLog.logExternally(Activities_VideoLiveStreamActivity_LIVESWITCH.this, "error : " + e.getMessage(), LogEventTypeEnum.ERROR.get());
                            IDnowExternalLog.logExternally(Activities_VideoLiveStreamActivity_LIVESWITCH.this, "error : " + e.getMessage(), LogEventTypeEnum.INFO.get());
                            // The failure is logged twice, shown as an error dialog and rethrown
                            // as a RuntimeException from the promise callback.
                            showAlertDialog(e.getMessage());
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    @Override
    protected int getCurrentRetryCount() {
        // Returns 0 until a conference exists.
        return conference == null ? 0 : conference.getReconnectCount();
    }

    @Override
    protected void disconnectVideoConnection() {
        if (conference != null) {
            conference.disconnect();
        }
    }

    /**
     * A failed reconnect is only logged, so the caller does not see the exception.
     */
    @Override
    protected void establishVideoConnection() {
        try {
            if (conference != null) {
                conference.connect(userVideoContainer, agentVideoContainer);
            }
        } catch (Exception e) {
            Util_Log.e(LOGTAG, "cannot add null input to Audio Stream");
        }
    }

    /**
     * The dialog does not use the message; the message is only logged when showing the dialog
     * throws.
     */
    private void showAlertDialog(String message) {
        try {
            Util_UtilUI.showLiveStreamErrorDialog(this, true);
        } catch (RuntimeException e) {
            Util_Log.e(LOGTAG, message);
        }
    }

    /**
     * Hides both spinners, then switches the video-ident-plus step layouts; if any of these layout
     * fields is null, the resulting NullPointerException is caught and only logged.
     */
    public void hideProgressBars() {
        if (progressBarLoading != null) {
            progressBarLoading.setVisibility(View.GONE);
        }
        if (mLoadingSub != null) {
            mLoadingSub.setVisibility(View.INVISIBLE);
        }
        try{
            if (Config.VIDEO_IDENT_PLUS) {
                takePictureLayout.setVisibility(View.GONE);
                video_ident_steps_layout.setVisibility(View.VISIBLE);
                if (Config.VIDEO_IDENT_PLUS_UI) {
                    agent_steps.setVisibility(View.GONE);
                    agent_normal_steps.setVisibility(View.VISIBLE);
                    idcard_text_normal.setText(Util_Strings.getStringWithDefault(getApplicationContext(),
                            "js.mobile.videoidentplus.take.agent.title",
                            Util_Strings.LOCAL_KEY_VIDEO_IDENT_PLUS_TAKE_AGENT_TITLE));
                } else {
                    agent_steps.setVisibility(View.VISIBLE);
                    agent_normal_steps.setVisibility(View.GONE);
                }
            }
        }
        catch(NullPointerException e)
        {
            Util_Log.i(LOGTAG,"Layout is null");
        }

    }

    @Override
    public void onBackPressed() {
        // Audio is reset to MODE_NORMAL before the super call, while the activity is still alive.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        super.onBackPressed();
    }

    /**
     * Tears down in order: the sensor listener first, so no further events call getCamera; then
     * the conference; then the saved audio state. Nulling the saved values makes a second call
     * skip the restore. Any exception is logged and does not propagate.
     */
    private void stop() {
        Util_Log.i(LOGTAG, "stop Liveswitch");
        try {
            // unregister sensor listener
            SensorManager manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            manager.unregisterListener(this);

            // stop LiveSwitch call
            stopConference();

            // clean up media
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
            if(oldAudioMode != null) {
                audioManager.setMode(oldAudioMode);
            }
            oldAudioMode = null;
            if(isSpeakerPhoneOn != null){
                audioManager.setSpeakerphoneOn(isSpeakerPhoneOn.booleanValue());
            }
            isSpeakerPhoneOn = null;

            if(musicIntentReceiver != null)
            {
                unregisterReceiver(musicIntentReceiver);
                musicIntentReceiver = null;
            }

            agentVideoContainer = null;

            if ( userVideoContainer != null) {
                // Clearing the listener is posted to the UI thread; the inner null check covers a
                // second stop that was queued before the first one ran.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ( userVideoContainer != null) {
                            userVideoContainer.setOnTouchListener(null);
                            userVideoContainer = null;
                        }
                    }
                });
            }
        } catch (Exception e) {
            Util_Log.e(LOGTAG, "exception in onStop: ");
            IDnowExternalLog.logExternally(this, "error : " + e.getMessage(), LogEventTypeEnum.ERROR.get());
            IDnowExternalLog.logExternally(this, "error : " + e.getMessage(), LogEventTypeEnum.INFO.get());
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        Util_Log.i("Connectivity VideoLivestream Activity", "onPause");
        super.onPause();
        // Keeps the loss dialog in line with connectivity: online dismisses it, and offline shows
        // it (creating it if needed) unless the activity is finishing. Show errors are caught and
        // logged.
        if(Util_Connectivity.isOnline() && connectionLossAlertDialog != null && connectionLossAlertDialog.isShowing()){
            connectionLossAlertDialog.dismiss();
            Util_Log.i(LOGTAG, "connection dialog dismissed on pause");
        }
        else if(!Util_Connectivity.isOnline() && connectionLossAlertDialog != null && !connectionLossAlertDialog.isShowing()){
            try{
                if(!isFinishing()){
                    connectionLossAlertDialog.show();
                }
            } catch (RuntimeException e){
                Util_Log.e(LOGTAG, "connectionLossAlertDialog cant be shown");
            }
            Util_Log.i(LOGTAG, "connection dialog existed. shown on pause");
        }
        else if(!Util_Connectivity.isOnline() && connectionLossAlertDialog == null){
            connectionLossAlertDialog = Util_UtilUI.showLiveswitchConnectionLossDialog(this);
            try{
                if(!isFinishing()){
                    connectionLossAlertDialog.show();
                }
            } catch (RuntimeException e){
                Util_Log.e(LOGTAG, "connectionLossAlertDialog cant be shown");
            }
            Util_Log.i(LOGTAG, "connection dialog created. shown on pause");
        }
        // Hides the local video and shows the spinner while paused; onResume reverses both.
        if (userVideoContainer != null) {
            userVideoContainer.setVisibility(View.INVISIBLE);
        }
        progressBarLoading.setVisibility(View.VISIBLE);
        // Read by agentConnected through setupCompleteRESTCall.
        isActivityRunning = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            updateNotification();
        }
        // Headset changes are only tracked while in the foreground; onResume registers the
        // receiver again.
        if(musicIntentReceiver != null)
        {
            unregisterReceiver(musicIntentReceiver);
            musicIntentReceiver = null;
        }
    }

    @Override
    public void onResume() {
        Util_Log.i("Connectivity VideoLivestream Activity", "onResume");
        super.onResume();
        // Sets this activity as the websocket sink each time it resumes; onDestroy removes it.
        Network_WebSocketService.getInstance().setSink(this);
        if(Util_Connectivity.isOnline() && connectionLossAlertDialog != null && connectionLossAlertDialog.isShowing()){
            connectionLossAlertDialog.dismiss();
            Util_Log.i(LOGTAG, "connection dialog dismissed on resume");
        }
        else if(!Util_Connectivity.isOnline() && connectionLossAlertDialog != null && !connectionLossAlertDialog.isShowing()) {
            try{
                if(!isFinishing()){
                    connectionLossAlertDialog.show();
                }
            } catch (RuntimeException e){
                Util_Log.e(LOGTAG, "connectionLossAlertDialog cant be shown");
            }
            Util_Log.i(LOGTAG, "connection dialog existed. shown on resume");
        }
        else if(!Util_Connectivity.isOnline() && connectionLossAlertDialog == null){
            connectionLossAlertDialog = Util_UtilUI.showLiveswitchConnectionLossDialog(this);
            try{
                if(!isFinishing()){
                    connectionLossAlertDialog.show();
                }
            } catch (RuntimeException e){
                Util_Log.e(LOGTAG, "connectionLossAlertDialog cant be shown");
            }
            Util_Log.i(LOGTAG, "connection dialog created. shown on resume");
        }
        if (userVideoContainer != null) {
            userVideoContainer.setVisibility(View.VISIBLE);
        }
        // Local video resumes only when a conference exists, and only then is the spinner hidden.
        if (conference != null) {
            conference.resumeLocalVideo();
            progressBarLoading.setVisibility(View.GONE);
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // The null check prevents registering a second receiver on repeated resumes.
        if(musicIntentReceiver == null)
        {
            musicIntentReceiver = new MusicIntentReceiver();
            registerReceiver(musicIntentReceiver, intentFilter);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        Util_CustomLogData.onStart(this);
    }

    @Override
    public void onStop() {
        Util_Log.i(LOGTAG, "http onStop liveswitch");

        Util_CustomLogData.onStop();

        super.onStop();
        // Teardown happens only when finishing, so sending the app to the background keeps the
        // call running.
        if (isFinishing()) {
            stop();
        }
    }
    /**
     * Requires conference to be non-null, or this throws NullPointerException. It returns null
     * when there is no video source, and assumes any source is a CameraSource.
     */
    private Camera getCamera() {
        final VideoSource videoSource = conference.getLocalMedia().getVideoSource();

        if (videoSource != null) {
            CameraSource cameraSource = (CameraSource) videoSource;
            return cameraSource.getCamera();
        }

        return null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Usually, this can be left empty for most sensor applications
    }

    /**
     * Sets the preview format to NV21 so the grabbed frame bytes match the YuvImage built below.
     * The frame arrives asynchronously, is compressed to a JPEG at quality 100, decoded, resized,
     * rotated and sent over the websocket.
     */
    @Override
    public void takeScreenshot(String screenshotNumber) {
        Config.SCREEN = "AGENT TAKING IMAGES";
        final Camera camera = getCamera();
        if (camera == null) {
            Util_Log.w(LOGTAG, "Unable to access camera");
            return;
        }

        Util_Log.i(LOGTAG, "Starting to take screenshot");

        final Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);

        camera.setParameters(parameters);
        camera.startPreview();

        conference.getLocalMedia().grabVideoFrame().then(new IAction1<VideoBuffer>() {
            @Override
            public void invoke(VideoBuffer videoBufferSnapshot) {
                Util_Log.i(LOGTAG, "Took screenshot " + videoBufferSnapshot.getHeight() + "x" + videoBufferSnapshot.getWidth() + " Orientation: " + videoBufferSnapshot.getOrientation());

                Rect rect = new Rect();
                rect.bottom = videoBufferSnapshot.getHeight();
                rect.top = 0;
                rect.left = 0;
                rect.right = videoBufferSnapshot.getWidth();

                YuvImage yuv_image = new YuvImage(videoBufferSnapshot.getDataBuffer().getData(), ImageFormat.NV21, videoBufferSnapshot.getWidth(), videoBufferSnapshot.getHeight(), null);
                ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
                yuv_image.compressToJpeg(rect, 100, output_stream);

                // The input id must parse as an integer camera id, or NumberFormatException is
                // thrown inside the callback.
                int cameraId = Integer.parseInt(Activities_VideoLiveStreamActivity_LIVESWITCH.this.conference.getLocalMedia().getVideoSource().getInput().getId());
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                boolean isFrontFacing = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

                Matrix matrix = new Matrix();
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                // One manufacturer and model pair matched from Build strings always gets 270
                // degrees; otherwise front cameras get 270 and back cameras 90.
                if (manufacturer.contains("LGE") && model.contains("Nexus 5X")) {
                    matrix.postRotate(270);
                } else if (isFrontFacing) {
                    matrix.postRotate(270);
                } else {
                    matrix.postRotate(90);
                }

                byte[] imageBytes = output_stream.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                // Resizing before rotating means the configured width and height bound the
                // unrotated frame. For example, a 640x480 frame fitted to 800x600 then rotated 90
                // degrees becomes 600x800.
                Bitmap resizedBitmap = resize(bitmap, Config.VIDEO_CONFIG_SCREENSHOT_WIDTH, Config.VIDEO_CONFIG_SCREENSHOT_HEIGHT);
                Bitmap rotatedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix, true);

                Util_UtilWebsocket.sendImageToServer(rotatedBitmap, Activities_VideoLiveStreamActivity_LIVESWITCH.this);
            }
        });
    }

    /**
     * Fits the bitmap inside the target box and keeps its aspect ratio; a non-positive size
     * returns the source unchanged. For example, 640x480 (ratio 1.333) into 800x800 (ratio 1.0)
     * keeps width 800 and sets height (int)(800/1.333)=600.
     */
    private Bitmap resize(Bitmap sourceBmp, int destWidth, int destHeight){
        if (destHeight > 0 && destWidth > 0) {
            float sourceRatio = (float) sourceBmp.getWidth() / sourceBmp.getHeight();
            float destRatio = (float) destWidth / destHeight;
            if (destRatio > sourceRatio) {
                destWidth = (int) (destHeight * sourceRatio);
            } else {
                destHeight = (int) (destWidth / sourceRatio);
            }
            sourceBmp = Bitmap.createScaledBitmap(sourceBmp, destWidth, destHeight, true);
        }
        return sourceBmp;
    }

    @Override
    public void identificationCanceledRESTCall() {
    }

    /**
     * Local media and audio are torn down before the superclass handles the end status.
     */
    @Override
    public void onEndCall(int status) {
        Util_Log.i(LOGTAG, "onEndCall");
        stop();
        super.onEndCall(status);
    }

    @Override
    public void triggerOnBackPressed(int stopIdentServerRespCode) {
        Util_Log.i(LOGTAG, "triggerOnBackPressed");
        // Teardown runs before the superclass handling, just as in onEndCall.
        stop();
        super.triggerOnBackPressed(stopIdentServerRespCode);
    }

    @Override
    public void toggleFlashlight(String torchType) {
        this.setTorchMode(torchType);
    }

    @Override
    public void deactivateTorchMode() {

        this.setTorchMode("turnFlashlightOff");
    }

    @Override
    public void activateTorchMode() {
        this.setTorchMode("turnFlashlightOn");
    }

    /**
     * Any value other than "turnFlashlightOff" turns the torch on. The preview is restarted after
     * the parameters are set, and camera errors are logged, not thrown.
     */
    private void setTorchMode(String torchType) {
        Util_Log.i(LOGTAG, "setTorchMode: " + torchType);

        Camera camera = getCamera();
        if (camera == null) {
            Util_Log.w(LOGTAG, "Unable to access camera");
            return;
        }

        try {
            Camera.Parameters parameter = camera.getParameters();
            if (torchType.equals("turnFlashlightOff")) {
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else {
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            camera.setParameters(parameter);
            camera.startPreview();

        } catch (Exception e) {
            Util_Log.e(LOGTAG, e.getMessage());
            IDnowExternalLog.logExternally(this, "error : " + e.getMessage(), LogEventTypeEnum.ERROR.get());
            IDnowExternalLog.logExternally(this, "error : " + e.getMessage(), LogEventTypeEnum.INFO.get());
        }
    }
    @Override
    public void enableAutoFocus() {

        Camera camera = getCamera();
        if (camera == null) {
            Util_Log.w(LOGTAG, "Unable to access camera");
            return;
        }

        Util_Log.i(LOGTAG, "enableAutoFocus");

        // Only the camera null check happens here; the focus mode itself is set by
        // Util_UtilCamera.
        Util_UtilCamera.enableContinuousFocus(camera);
    }

    @Override
    public void swapCamera(int action) {
        Util_Log.i(LOGTAG, "swapCamera " + action);

        // The camera check only confirms local video exists; the action value goes to the
        // conference unchanged.
        Camera camera = getCamera();
        if (camera == null) {
            Util_Log.w(LOGTAG, "Unable to access camera");
            return;
        }

        conference.switchVideoDevice(action);
    }

    /**
     * Returns a Promise at once, which the Retrofit callback later resolves with the server's
     * answer or rejects on failure.
     */
    public Promise<SessionDescription> makeSendSdpOfferCall(SessionDescription sdpOffer) {
        String url = Config.CURRENT_SERVER.getVideoHost(IDnowSDK.getTransactionToken());

        Network_RESTCalls restCalls = IDnowRestClient.getRestClient().getCallsForEndpoint(url, (IDnowSDK.getInstance().getAppContext()));
        final Promise sessionDescriptionPromise = new Promise();

        Callback<Models_SdpOffer> myCallback = new Callback<Models_SdpOffer>() {

            @Override
            public void failure(RetrofitError error) {

                String errorMessage;
                String resp = Util_UtilRetrofit.getErrorBody(error);
                IDnowExternalLog.logExternally(getApplicationContext(), "error : " + resp, LogEventTypeEnum.ERROR.get());
                IDnowExternalLog.logExternally(getApplicationContext(), "error : " + resp, LogEventTypeEnum.INFO.get());
                Util_Log.i(LOGTAG, "SDP Error: " + error.getMessage());
                Util_Log.i(LOGTAG, "SDP result: " + resp);

                // A null error message becomes an empty string so the equals checks below can't
                // throw.
                if(error.getMessage() == null) {
                    errorMessage = "";
                } else {
                    errorMessage = error.getMessage();
                }

                if (error.getCause() != null || error.getCause() instanceof SocketTimeoutException  || error.getCause() instanceof SSLHandshakeException
                        || errorMessage.equals("") || errorMessage.equals("502 Bad Gateway")) {

                } else {
                    // An error id is extracted only from a non-empty body; otherwise it stays
                    // empty.
                    String errorId = "";
                    if (!resp.equals("")) {
                        errorId = Util_UtilRetrofit.getErrorIdRetrofit(resp);
                    }
                    else
                        errorId = resp;


                    // The dialog gets the HTTP status when a response exists and 0 otherwise; its
                    // retry action is retryVideoConnectionRunnable.
                    if(error != null && error.getResponse() != null) {
                        Util_UtilUI.showRESTCallErrorDialog(mContext, error.getResponse().getStatus(), true, retryVideoConnectionRunnable,
                                errorId, false, false, "");
                    }
                    else {
                        Util_UtilUI.showRESTCallErrorDialog(mContext, 0, true, retryVideoConnectionRunnable,
                                errorId, false, false, "");
                    }
                }
                // On every failure the old loss dialog is dismissed first, so only one is on
                // screen, and a new one is shown on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // dismiss old dialog before recreating it
                        if(connectionLossAlertDialog != null){
                            connectionLossAlertDialog.dismiss();
                        }
                        connectionLossAlertDialog = Util_UtilUI.showLiveswitchConnectionLossDialog(Activities_VideoLiveStreamActivity_LIVESWITCH.this);
                        Util_UtilUI.showBrandedDialog(connectionLossAlertDialog);
                    }
                });
                reachable = true;
                // Rejecting lets the conference's offer chain see the failure after the dialogs
                // are queued.
                sessionDescriptionPromise.reject(new RuntimeException("Could not receive remote SDP anwser"));
            }

            /**
             * Successful HTTP response.
             */
            @Override
            public void success(Models_SdpOffer sdpAnswer, Response response) {
                Util_Log.i(LOGTAG, "Sent SDP: success");

                SessionDescription sessDesc = new SessionDescription();
                // The server's flag picks Offer or Answer; the SDP text is parsed and the tie
                // breaker is copied, so the conference can settle an offer conflict.
                sessDesc.setType(sdpAnswer.getIsOffer() ? SessionDescriptionType.Offer : SessionDescriptionType.Answer);
                sessDesc.setSdpMessage(Message.parse(sdpAnswer.getSdpMessage()));
                sessDesc.setTieBreaker(sdpAnswer.getTieBreaker());
                Util_Log.i(LOGTAG, "RECEIVED SDP: " + sessDesc.toJson());

                sessionDescriptionPromise.resolve(sessDesc);
            }
        };


        String sessionId = Util_VideoSessionConfig.getSessionId();
        String sessionUserToken = Util_VideoSessionConfig.getToken();

        Util_Log.i(LOGTAG,"Using session: " + sessionId);
        // The token is never logged; only whether it is present.
        Util_Log.i(LOGTAG,"Using session user token: " + (sessionUserToken != null ? "<redacted>" : "null"));
        Util_Log.i(LOGTAG, "sendSdpOffer() Liveswitch");
        Util_Log.i(LOGTAG, "session description:\n"+sdpOffer.getSdpMessage().toString());
        // The call runs asynchronously; the promise returned below is still pending when this
        // method returns.
        restCalls.sendSdpOffer(new Models_SdpOffer(sdpOffer.getSdpMessage().toString(), sdpOffer.getIsOffer(), sdpOffer.getTieBreaker()),
                sessionId, sessionUserToken).enqueue(myCallback);

        return sessionDescriptionPromise;
    }

    /**
     * Each event, at the game rate, first syncs the music volume to the voice-call volume. On
     * devices accepted by the Util_UtilCamera device check, it then refocuses when any axis moves
     * more than minDiff. The method returns early while there is no camera.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            if (previousSensorEvent != null && Arrays.equals(previousSensorEvent.values, event.values)) {

                return;
            }
        }
        Camera camera = getCamera();
        if (camera == null) {
            return;
        }

        // make sure that audio stream keeps following current volume level of voice call
        ensureStreamVolume();

        if (Util_UtilCamera.isSamsungDevice()) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // The first event seeds the last values, so all deltas start at 0 and no focus is
            // triggered.
            if (!mInitialized) {
                mLastX = x;
                mLastY = y;
                mLastZ = z;
                mInitialized = true;
            }
            float deltaX = Math.abs(mLastX - x);
            float deltaY = Math.abs(mLastY - y);
            float deltaZ = Math.abs(mLastZ - z);

            // Only the first axis over the threshold fires, and only while mAutoFocus allows it.
            // For example, with the accelerometer's 0.7, x moving from 0.2 to 1.1 gives 0.9 and
            // triggers focus.
            if (deltaX > minDiff && mAutoFocus) {
                // the camera has moved, request focusing

                mAutoFocus = false;
                Util_Log.d(LOGTAG, "deltaX " + deltaX + " > " + minDiff);
                this.setCameraFocus();
            } else if (deltaY > minDiff && mAutoFocus) {
                // the camera has moved, request focusing
                mAutoFocus = false;
                Util_Log.d(LOGTAG, "deltaY " + deltaY + " > " + minDiff);
                this.setCameraFocus();
            } else if (deltaZ > minDiff && mAutoFocus) {
                mAutoFocus = false;
                Util_Log.d(LOGTAG, "deltaZ " + deltaZ + " > " + minDiff);
                this.setCameraFocus();
            }
            // The last values are updated on every event, even while focus is blocked, so a later
            // delta measures movement since the previous event.
            mLastX = x;
            mLastY = y;
            mLastZ = z;
        }
    }

    /**
     * Runs one autofocus pass and then goes back to continuous focus in the callback. mAutoFocus
     * is set back to true 2000 ms later, and at once when the camera is missing or autoFocus
     * throws, so the next movement can try again.
     */
    public void setCameraFocus() {
        final Camera mCamera = getCamera();
        if (mCamera == null) {
            Util_Log.w(LOGTAG, "Unable to access camera");

            mAutoFocus = true;
            return;
        }
        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean b, Camera camera) {

                    Util_UtilCamera.enableContinuousFocus(mCamera);
                }
            });

            // The Handler is bound to the calling thread's looper, so the reset runs on that
            // thread after 2 seconds.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util_Log.i(LOGTAG, "Samsung: myAutoFocusCallback");
                    mAutoFocus = true;
                }
            }, 2000);
        } catch (Exception e) {
            mAutoFocus = true;
            Util_Log.e(LOGTAG, e.getMessage());
            IDnowExternalLog.logExternally(this, "error : " + e.getMessage(), LogEventTypeEnum.ERROR.get());
        }
    }

    /**
     * Copies a change in the voice-call volume onto the music stream in proportion. For example,
     * voice 4 of 8 gives a scalar of 0.5, and a music maximum of 15 gives (int)7.5=7. An unchanged
     * volume, or the first reading, only stores the value.
     */
    private void ensureStreamVolume() {
        try {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int audioManagerVolume = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

            if (previousVolume == -1 || audioManagerVolume == previousVolume) {
                previousVolume = audioManagerVolume;
                // nothing to do
            } else {
                Util_Log.i(LOGTAG, "Detected change in volume of voice call. Updating music. Prev: " + previousVolume + ", new: " + audioManagerVolume);
                float scalar = ((float) audioManagerVolume) / audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                int safeStreamVolume = (int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * scalar);

                audio.setStreamVolume(AudioManager.STREAM_MUSIC, safeStreamVolume,0);


                previousVolume = audioManagerVolume;
            }
        } catch (Exception e) {
            Util_Log.w(LOGTAG, "Unable to ensure stream volume: " + e.getMessage());
            IDnowExternalLog.logExternally(this, "Unable to ensure stream volume: " + e.getMessage(), LogEventTypeEnum.ERROR.get());
        }

    }

    @Override
    public void sessionConnect() {
        try {
            // Audio is configured on every call, including the second call from agentConnected.
            setupAudioService();

            // Without both containers, an error dialog with retry is shown instead. Once local
            // media is ready, the websocket starts only if no agent is connected yet.
            if (userVideoContainer != null && subscriberContainer != null) {
                conference.setupConference(userVideoContainer, subscriberContainer)
                        .then(new IAction1<LocalMedia>() {
                            @Override
                            public void invoke(LocalMedia local) {
                                if(!Config.AGENT_CONNECTED)
                                    startWebsocket(true);
                            }
                        });
            } else {
                Util_UtilUI.showRESTCallErrorDialog(this, 0, false, retryVideoConnectionRunnable, "", true, true, "");
            }

            // Sensors are registered on every call of sessionConnect.
            this.initSensorManager();
        } catch (Exception e) {
            Util_Log.e(LOGTAG, e.getMessage());
            IDnowExternalLog.logExternally(this, "error : " + e.getMessage(), LogEventTypeEnum.ERROR.get());
            // A null conference or any setup failure is logged and rethrown as a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public void setFocus(View v, MotionEvent event) {

        // Only ACTION_DOWN starts a tap focus; moves and ups are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Camera camera = getCamera();
            if (camera == null) {
                Util_Log.w(LOGTAG, "Unable to access camera");
                return;
            }

            Util_UtilCamera.tapFocus(camera, event);
        }
    }

    @Override
    public void focusCommand() {

        Camera camera = getCamera();
        if (camera == null) {
            Util_Log.w(LOGTAG, "Unable to access camera");
            return;
        }

        // A null event is passed because the command has no touch position.
        Util_UtilCamera.tapFocus(camera, null);
    }
}
