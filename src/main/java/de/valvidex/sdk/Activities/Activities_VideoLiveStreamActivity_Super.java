package de.valvidex.sdk.Activities;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.JsonObject;

import de.valvidex.sdk.Config;
import de.valvidex.sdk.IDnowSDK;
import de.valvidex.sdk.Interface_VideoLiveStream;
import de.valvidex.sdk.R;
import de.valvidex.sdk.databinding.ViewWaitScreenBinding;
import de.valvidex.sdk.databinding.ViewWaitingBottomLayoutBinding;
import de.valvidex.sdk.network.Callback;
import de.valvidex.sdk.network.IDnowRestClient;
import de.valvidex.sdk.network.Network_RESTCalls;
import de.valvidex.sdk.network.Network_WebSocketService;
import de.valvidex.sdk.network.RetrofitError;
import de.valvidex.sdk.util.Util_Log;
import de.valvidex.sdk.util.Util_UtilRetrofit;
import de.valvidex.sdk.util.Util_UtilUI;
import de.valvidex.sdk.util.Util_VideoSessionConfig;

import retrofit2.Response;

public abstract class Activities_VideoLiveStreamActivity_Super extends AppCompatActivity implements Interface_VideoLiveStream {

    private static final String LOGTAG = "IDNOW_VIDEO_SUPER";
    private static final int MAX_RECONNECTS = 3;
    private static final long TIP_INTERVAL_MS = 6000;
    private static final int NOTIFICATION_ID = 0x1d0;
    private static final String NOTIFICATION_CHANNEL = "idnow_video_ident";
    private static final String ACTION_CANCEL = "de.valvidex.sdk.ACTION_CANCEL_VIDEO_IDENT";

    protected Context mContext;
    protected View takePictureLayout;
    protected View video_ident_plus_layout;
    protected View video_ident_steps_layout;
    protected View agent_steps;
    protected View agent_normal_steps;
    protected TextView idcard_text_normal;
    protected ProgressBar progressBarLoading;
    protected ProgressBar mLoadingSub;
    protected RelativeLayout mPublisherViewContainer;
    protected RelativeLayout subscriberContainer;
    protected boolean conferenceStarted = false;
    protected boolean isActivityRunning = false;
    protected BroadcastReceiver MyReceiver;
    protected Runnable retryVideoConnectionRunnable;
    protected VideoLiveStreamManager videoLiveStreamManager;

    private ViewWaitScreenBinding waitScreen;
    private ViewWaitingBottomLayoutBinding waitingBottom;
    private View chatLayout;
    private boolean serviceStarted;
    private final Handler tipsHandler = new Handler(Looper.getMainLooper());
    private final Runnable nextTip = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = waitScreen.waitingScreenViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = (waitScreen.waitingScreenViewPager.getCurrentItem() + 1) % adapter.getCount();
                waitScreen.waitingScreenViewPager.setCurrentItem(next, true);
            }
            tipsHandler.postDelayed(this, TIP_INTERVAL_MS);
        }
    };

    protected abstract int getCurrentRetryCount();

    protected abstract void disconnectVideoConnection();

    protected abstract void establishVideoConnection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.sdk_activity_video_live_stream);
        mPublisherViewContainer = findViewById(R.id.publisherView);
        subscriberContainer = findViewById(R.id.subscriberView);
        progressBarLoading = findViewById(R.id.sdk_progress_loading);
        mLoadingSub = findViewById(R.id.sdk_progress_subscriber);
        takePictureLayout = findViewById(R.id.sdk_take_picture_layout);
        video_ident_plus_layout = findViewById(R.id.sdk_video_ident_plus_layout);
        video_ident_steps_layout = findViewById(R.id.sdk_video_ident_steps_layout);
        agent_steps = findViewById(R.id.sdk_agent_steps);
        agent_normal_steps = findViewById(R.id.sdk_agent_normal_steps);
        idcard_text_normal = findViewById(R.id.sdk_idcard_text_normal);
        chatLayout = findViewById(R.id.sdk_chat_layout);
        waitScreen = ViewWaitScreenBinding.bind(findViewById(R.id.sdk_wait_screen));
        waitingBottom = ViewWaitingBottomLayoutBinding.bind(findViewById(R.id.sdk_waiting_bottom));

        waitScreen.waitingScreenViewPager.setAdapter(new WaitingTipsAdapter(getResources().getStringArray(R.array.sdk_waiting_tips)));
        waitScreen.waitingScreenPagerIndicator.setViewPager(waitScreen.waitingScreenViewPager);
        waitScreen.getRoot().setVisibility(Config.SHOULD_DISPLAY_WAITING_SCREEN ? View.VISIBLE : View.GONE);
        waitingBottom.getRoot().setVisibility(Config.SHOULD_DISPLAY_WAITING_SCREEN_CUSTOMISED ? View.VISIBLE : View.GONE);
        waitingBottom.waitingScreenYes.setOnClickListener(v -> enrolForWaitingListNotifications());
        waitingBottom.waitingScreenNo.setOnClickListener(v -> closePushDialogPanel());
        if (Config.SHOULD_DISPLAY_WAITING_SCREEN) {
            tipsHandler.postDelayed(nextTip, TIP_INTERVAL_MS);
        }

        videoLiveStreamManager = new VideoLiveStreamManager();
        retryVideoConnectionRunnable = this::retryVideoConnection;
        isActivityRunning = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityRunning = true;
    }

    @Override
    protected void onDestroy() {
        tipsHandler.removeCallbacks(nextTip);
        if (MyReceiver != null) {
            unregisterReceiver(MyReceiver);
            MyReceiver = null;
        }
        if (serviceStarted) {
            stopService(new Intent(this, CallService.class));
            serviceStarted = false;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.sdk_cancel_ident_title)
                .setMessage(R.string.sdk_cancel_ident_message)
                .setPositiveButton(R.string.sdk_yes, (d, which) -> cancelIdentification())
                .setNegativeButton(R.string.sdk_no, null)
                .create();
        Util_UtilUI.showBrandedDialog(dialog);
    }

    @Override
    public void onEndCall(int status) {
        finishWithResult(status, "");
    }

    @Override
    public void triggerOnBackPressed(int stopIdentServerRespCode) {
        boolean stopped = stopIdentServerRespCode >= 200 && stopIdentServerRespCode < 300;
        finishWithResult(IDnowSDK.RESULT_CODE_CANCEL, stopped ? "" : "stop ident failed: " + stopIdentServerRespCode);
    }

    public void retryVideoConnection() {
        if (getCurrentRetryCount() < MAX_RECONNECTS) {
            disconnectVideoConnection();
            establishVideoConnection();
        } else {
            Util_UtilUI.showLiveStreamErrorDialog(this, true);
        }
    }

    protected void startService() {
        startForegroundService(new Intent(this, CallService.class));
        serviceStarted = true;
        if (MyReceiver == null) {
            MyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    cancelIdentification();
                }
            };
            ContextCompat.registerReceiver(this, MyReceiver, new IntentFilter(ACTION_CANCEL), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    protected void updateNotification() {
        if (!serviceStarted) {
            return;
        }
        try {
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID,
                    CallService.buildNotification(this, getString(R.string.sdk_notification_return), !conferenceStarted));
        } catch (SecurityException e) {
            Util_Log.w(LOGTAG, "notification not allowed");
        }
    }

    protected void startWebsocket(boolean freshConnection) {
        Network_WebSocketService service = Network_WebSocketService.getInstance();
        if (freshConnection) {
            service.disconnect();
        }
        service.setSink(this);
        service.connect(Config.CURRENT_SERVER.getWebsocketHost(IDnowSDK.getTransactionToken()));
    }

    protected void startIdentification() {
        subscriberContainer.setVisibility(View.VISIBLE);
        progressBarLoading.setVisibility(View.GONE);
        mLoadingSub.setVisibility(View.GONE);
        JsonObject message = new JsonObject();
        message.addProperty("command", "identificationStarted");
        Network_WebSocketService.getInstance().send(message);
    }

    protected void hideWaitingScreen() {
        tipsHandler.removeCallbacks(nextTip);
        waitScreen.getRoot().setVisibility(View.GONE);
    }

    protected void hideWaitingScreeenCustomised() {
        waitingBottom.getRoot().setVisibility(View.GONE);
    }

    protected void hideWaitingScreenCustomisationUI() {
        waitingBottom.animationWaitingL.setVisibility(View.GONE);
        waitingBottom.animationWLtitle.setVisibility(View.GONE);
    }

    protected void openPushDialogPanel() {
        waitingBottom.getRoot().setVisibility(View.VISIBLE);
        waitingBottom.waitingScreenDesc.setText(R.string.sdk_push_question);
        waitingBottom.waitingScreenDesc.setVisibility(View.VISIBLE);
        waitingBottom.waitingScreenYes.setVisibility(View.VISIBLE);
        waitingBottom.waitingScreenNo.setVisibility(View.VISIBLE);
    }

    protected void openPushLowerPanel() {
        waitingBottom.getRoot().setVisibility(View.VISIBLE);
        waitingBottom.estimationLayout.setVisibility(View.VISIBLE);
    }

    protected void openPushSuccessPanel() {
        waitingBottom.getRoot().setVisibility(View.VISIBLE);
        waitingBottom.waitingScreenDesc.setText(R.string.sdk_push_success);
        waitingBottom.waitingScreenDesc.setVisibility(View.VISIBLE);
        waitingBottom.waitingScreenYes.setVisibility(View.GONE);
        waitingBottom.waitingScreenNo.setVisibility(View.GONE);
    }

    protected void closePushDialogPanel() {
        waitingBottom.waitingScreenDesc.setVisibility(View.GONE);
        waitingBottom.waitingScreenYes.setVisibility(View.GONE);
        waitingBottom.waitingScreenNo.setVisibility(View.GONE);
        if (!Config.SHOULD_DISPLAY_WAITING_SCREEN_CUSTOMISED) {
            waitingBottom.getRoot().setVisibility(View.GONE);
        }
    }

    protected void initChatLayout() {
        chatLayout.setVisibility(View.VISIBLE);
        final EditText input = findViewById(R.id.sdk_chat_input);
        final TextView messages = findViewById(R.id.sdk_chat_messages);
        Button send = findViewById(R.id.sdk_chat_send);
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                return;
            }
            JsonObject message = new JsonObject();
            message.addProperty("command", "chatMessage");
            message.addProperty("text", text);
            if (Network_WebSocketService.getInstance().send(message)) {
                messages.append(text + "\n");
                input.setText("");
            }
        });
    }

    private void enrolForWaitingListNotifications() {
        Config.WAITING_LIST_NOTIFICATIONS_ENROLLED = true;
        JsonObject message = new JsonObject();
        message.addProperty("command", "waitingListNotifications");
        message.addProperty("enrolled", true);
        Network_WebSocketService.getInstance().send(message);
        openPushSuccessPanel();
    }

    private Network_RESTCalls restCalls() {
        return IDnowRestClient.getRestClient().getCallsForEndpoint(
                Config.CURRENT_SERVER.getVideoHost(IDnowSDK.getTransactionToken()), getApplicationContext());
    }

    private void cancelIdentification() {
        restCalls().cancelIdentification().enqueue(new Callback<Void>() {
            @Override
            public void success(Void nothing, Response response) {
                runOnUiThread(() -> {
                    identificationCanceledRESTCall();
                    triggerOnBackPressed(response.code());
                });
            }

            @Override
            public void failure(RetrofitError error) {
                runOnUiThread(() -> triggerOnBackPressed(error.getResponse() != null ? error.getResponse().getStatus() : 0));
            }
        });
    }

    private void finishWithResult(int resultCode, String error) {
        Config.AGENT_CONNECTED = false;
        Network_WebSocketService.getInstance().disconnect();
        Intent data = new Intent()
                .putExtra(IDnowSDK.RESULT_DATA_TRANSACTION_TOKEN, IDnowSDK.getTransactionToken())
                .putExtra(IDnowSDK.RESULT_DATA_ERROR, error);
        setResult(resultCode, data);
        finish();
    }

    protected class VideoLiveStreamManager {

        public void setupCompleteRESTCall(final Context context, final boolean activityRunning) {
            restCalls().setupComplete(Util_VideoSessionConfig.getSessionId(), Util_VideoSessionConfig.getToken())
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void success(Void nothing, Response response) {
                            Util_Log.i(LOGTAG, "video setup complete");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (!isActivityRunning) {
                                return;
                            }
                            String body = Util_UtilRetrofit.getErrorBody(error);
                            runOnUiThread(() -> Util_UtilUI.showRESTCallErrorDialog(context,
                                    error.getResponse() != null ? error.getResponse().getStatus() : 0,
                                    true, () -> setupCompleteRESTCall(context, isActivityRunning),
                                    body.isEmpty() ? "" : Util_UtilRetrofit.getErrorIdRetrofit(body), false, error.getResponse() == null, ""));
                        }
                    });
        }
    }

    private static class WaitingTipsAdapter extends PagerAdapter {

        private final String[] tips;

        WaitingTipsAdapter(String[] tips) {
            this.tips = tips;
        }

        @Override
        public int getCount() {
            return tips.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TextView tip = new TextView(container.getContext());
            tip.setGravity(Gravity.CENTER);
            tip.setText(tips[position]);
            container.addView(tip);
            return tip;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public static class CallService extends Service {

        static Notification buildNotification(Context context, String text, boolean cancelable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                        context.getString(R.string.sdk_notification_channel), NotificationManager.IMPORTANCE_LOW));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                    .setSmallIcon(android.R.drawable.ic_menu_camera)
                    .setContentTitle(context.getString(R.string.sdk_notification_channel))
                    .setContentText(text)
                    .setOngoing(true);
            if (cancelable) {
                PendingIntent cancel = PendingIntent.getBroadcast(context, 0,
                        new Intent(ACTION_CANCEL).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
                builder.addAction(0, context.getString(R.string.sdk_cancel), cancel);
            }
            return builder.build();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(NOTIFICATION_ID, buildNotification(this, getString(R.string.sdk_notification_waiting), true));
            return START_NOT_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
