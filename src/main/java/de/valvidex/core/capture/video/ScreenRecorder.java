/*
 * Records into a timestamped MP4 in the app's external files directory, checks its frame rate and
 * uploads it. When given a MediaProjection it mirrors the screen into the recorder's input surface
 * through a virtual display, and the projection also decides the file prefix and the upload type.
 * startRecording configures, prepares and starts a MediaRecorder. stopRecording releases
 * everything, then either deletes the file or hands it to finishRecording, which checks the frame
 * rate with MediaExtractor and uploads the file as multipart. Each failure path ends in
 * abortRecording, which deletes the file and asks the main activity to show an error.
 */
package de.valvidex.core.capture.video;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.network.ApiCallHelper;
import de.valvidex.core.network.ServerEnvironment;
import de.valvidex.core.ui.main.IDnowActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;

public class ScreenRecorder extends MediaProjection.Callback {

    public static final String TAG = "b";

    public boolean recording = false;
    public boolean liveness;

    public final VideoProfile videoProfile;
    public final File outputFile;
    public MediaProjection mediaProjection;
    public VirtualDisplay virtualDisplay;
    public MediaRecorder mediaRecorder;

    public final MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mediaRecorder, int what, int extra) {
            abortRecording();
        }
    };

    public ScreenRecorder(VideoProfile videoProfile, MediaProjection mediaProjection) {
        this.videoProfile = videoProfile;
        this.mediaProjection = mediaProjection;

        // liveness only records whether a projection was given, and it picks both the file prefix
        // and the upload type.
        this.liveness = mediaProjection != null;

        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        final String timeStamp = dateFormat.format(new Date());
        final String prefix = liveness ? "/liveness_" : "/sf_";
        final String filePath = prefix + timeStamp + ".mp4";

        // Joining the directory File to a string uses its path string, so the leading slash in
        // filePath supplies the separator, giving names like liveness_ or sf_ followed by
        // yyyyMMdd_HHmmss and .mp4.
        outputFile = new File(IDnowOrchestrator.getContext().getExternalFilesDir(null) + filePath);
    }

    protected void startRecording() {

        this.mediaRecorder = new MediaRecorder();
        try {
            // The setters follow MediaRecorder's state order: source before output format, format
            // before file and encoder settings, and all of them before prepare.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoFrameRate(videoProfile.frameRate);
            mediaRecorder.setVideoSize(videoProfile.frameWidth, videoProfile.frameHeight);
            mediaRecorder.setVideoEncodingBitRate(videoProfile.bitRate);
            if (mediaProjection == null) {
                // Without a projection a 90 degree hint is written into the MP4 so that players
                // rotate it, while projected screen frames are stored as captured.
                mediaRecorder.setOrientationHint(90);
            }
            mediaRecorder.setOnErrorListener(errorListener);
            mediaRecorder.prepare();
        }
        catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            abortRecording();
        }

        try {
            if (mediaProjection != null) {
                // The virtual display renders at the profile size and density straight into the
                // recorder's input surface, which only exists after prepare, so this block must
                // follow the first one.
                mediaProjection.registerCallback(this, null);
                virtualDisplay = mediaProjection.createVirtualDisplay(TAG,
                        videoProfile.frameWidth,
                        videoProfile.frameHeight,
                        videoProfile.densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                        mediaRecorder.getSurface(),
                        null,
                        null);
            }

            mediaRecorder.start();
        }
        catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            abortRecording();
        }
    }

    protected void stopRecording(boolean abort) {

        try {
            if (mediaRecorder != null) {
                // MediaRecorder.stop throws when no valid frames were recorded, for example on a
                // very short capture, and in that case recording stays false.
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
                // recording becomes true only after a clean stop, and finishRecording uses it as
                // the gate for uploading.
                recording = true;
            }
        }
        catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            // When the file is being discarded, a failed stop shows no error because the file is
            // deleted below anyway.
            if (!abort) {
                abortRecording();
            }
        }

        // The projection and the display are released whether or not the stop succeeded.
        if (mediaProjection != null) {
            mediaProjection.stop();
        }

        if (virtualDisplay != null) {
            virtualDisplay.release();
        }

        if (abort) {
            outputFile.delete();
        }
        else {
            finishRecording();
        }
    }

    public void abortRecording() {
        recording = false;
        outputFile.delete();
        IDnowActivity activity = IDnowOrchestrator.getInstance().mainActivity;
        if (activity != null) {
            activity.showVideoRecordingError();
        }
    }

    public void finishRecording() {

        if (!recording) {
            abortRecording();
            return;
        }

        MediaExtractor extractor = new MediaExtractor();
        boolean frameRateValid = false;

        try {
            extractor.setDataSource(outputFile.getAbsolutePath());

            // The first track whose KEY_FRAME_RATE meets the session minimum passes, so with a
            // minimum of 15 a 30 fps track is enough. Tracks without the key are skipped, and an
            // unreadable file leaves frameRateValid false, which leads to an abort.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    int frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    if (frameRate >= SessionData.getInstance().recording.getMinFps()) {
                        frameRateValid = true;
                        break;
                    }
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        if (!frameRateValid) {
            abortRecording();
            return;
        }

        // The whole file is sent as form part data under its own name, and the type string is
        // chosen by liveness.
        RequestBody fileBody = RequestBody.create(MultipartBody.FORM, outputFile);
        MultipartBody.Part file = MultipartBody.Part.createFormData("data", outputFile.getName(), fileBody);
        String type = liveness ? "LIVENESS" : "SECURITY_FEATURE";
        String sessionId = IDnowOrchestrator.getInstance().sessionId;
        String applicant = IDnowOrchestrator.config.applicant;

        ApiCallHelper.ResponseCallback<ResponseBody> callback = new ApiCallHelper.ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody data) {
                // The local copy is deleted only after the server accepts it, while network and
                // HTTP errors delete it through abortRecording.
                outputFile.delete();
                IDnowActivity activity = IDnowOrchestrator.getInstance().mainActivity;
                if (activity != null) {
                    activity.finalizeVideoRecording();
                }
            }

            @Override
            public void onNetworkError() {
                abortRecording();
            }

            @Override
            public void onHttpError(int statusCode) {
                abortRecording();
            }
        };

        Call<ResponseBody> call = ServerEnvironment
                .createCustomizationInterface()
                .uploadVideoRecording(sessionId, applicant, file, type);

        ApiCallHelper.enqueueCall(call, callback);
    }

    /**
     * The projection callbacks are left empty, so an external stop of the projection does not end
     * the recording here.
     */
    @Override
    public void onStop() {

    }

    @Override
    public void onCapturedContentResize(int width, int height) {

    }

    @Override
    public void onCapturedContentVisibilityChanged(boolean isVisible) {

    }
}
