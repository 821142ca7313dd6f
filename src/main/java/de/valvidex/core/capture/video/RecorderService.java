/*
 * Turns a screen-capture permission result, passed in as the extras resultCode and resultIntent,
 * into a MediaProjection and runs a ScreenRecorder for the life of this foreground service.
 * onStartCommand posts the foreground notification, creating its channel on Android O and later if
 * it is absent, then builds and starts a recorder only when none exists yet. onDestroy stops that
 * same recorder, and the recorder field is the state the two callbacks share.
 */
package de.valvidex.core.capture.video;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import de.valvidex.core.IDnowOrchestrator;

public class RecorderService extends Service {

    public ScreenRecorder recorder = null;
    public int resultCode;
    public Intent resultData;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Any intent with an action is ignored, so only action-less starts read the projection
        // extras below.
        if (intent.getAction() != null) return START_NOT_STICKY;

        resultCode = intent.getIntExtra("resultCode", 0);
        resultData = intent.getParcelableExtra("resultIntent");

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                notificationManager.getNotificationChannel("channel_id_IDnow") == null) {

            NotificationChannel notificationChannel =
                    new NotificationChannel("channel_id_IDnow", "channel_name_IDnow",
                            NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this,"channel_id_IDnow");
        builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);

        // The service enters the foreground before asking for the projection because recent
        // Android versions refuse a media projection to a service that is not already in the
        // foreground.
        startForeground(1234, builder.build());

        // A second start while a recorder exists returns early, so repeated starts never restart
        // or duplicate the capture.
        if (recorder == null) {
            MediaProjectionManager mediaProjectionManager =
                    (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, resultData);
            recorder = new ScreenRecorder(new VideoProfile(this), mediaProjection);
        }
        else {
            return START_NOT_STICKY;
        }

        recorder.startRecording();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

        if (recorder != null) {

            // With no main activity the app counts as backgrounded, and stopRecording then deletes
            // the file instead of uploading it.
            boolean backgrounded = IDnowOrchestrator.getInstance().mainActivity == null;
            recorder.stopRecording(backgrounded);
            recorder = null;
        }

        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
