package de.valvidex.core.capture;

import android.app.Activity;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.data.DataCenter;

/**
 * Controller of one capture session.
 */
public class CaptureSession implements CaptureBase.CaptureListener {

    public final DataCenter sessionData;
    public final CaptureBase controller;
    public final PreviewSize settings;
    /**
     * Guards pushing a front and back frame pair together.
     */
    public final Object lock;
    public boolean imageCaptureMode;
    public boolean videoMode;
    public SessionState sessionState;
    public interface CaptureCallback {

        void onCaptureFinished();

        void onCaptureError();
    }

    public CaptureCallback callback;

    /**
     * Create a new capture session and start the camera.
     *
     * @param activity         Main activity.
     * @param lifecycleOwner   Lifecycle owner the camera is bound to.
     * @param surface          Preview view to be used.
     * @param data             Data center to update upon image receiving.
     * @param isImageCapture   if <code>true</code>, then take an image upon user action. Otherwise, use stream images.
     */
    public CaptureSession(Activity activity, LifecycleOwner lifecycleOwner, PreviewView surface, DataCenter data, boolean isImageCapture) {
        this.sessionData = data;
        this.imageCaptureMode = isImageCapture;
        this.videoMode = false;
        this.lock = new Object();
        this.settings = new PreviewSize();
        // Lens back
        settings.lensFacing = 1;
        controller = CaptureBase.create(lifecycleOwner, activity, surface, settings);
        // This session receives the capture callbacks
        controller.setListener(this);
        controller.startCamera(isImageCapture, false);
    }

    public void updateCapture(boolean isForSequence, boolean isForVideo) {
        this.imageCaptureMode = isForSequence;
        this.videoMode = isForVideo;
        // A restart reuses the existing camera provider. Otherwise the provider is fetched again
        // asynchronously.
        if (controller.isCameraOpen()) {
            controller.restartCamera(isForSequence, isForVideo);
        } else {
            controller.startCamera(isForSequence, isForVideo);
        }
    }

    public final boolean isConfigChanged(int lensFacing, boolean isForSequence, boolean isForVideo) {
        // True if the lens, the capture mode or the video flag differs from this session's current
        // setup.
        return this.settings.lensFacing != lensFacing || this.imageCaptureMode != isForSequence
                || this.videoMode != isForVideo;
    }

    public void setSessionActive(boolean isActive, SessionState state) {
        // The state is stored before forwarding, because frame handling reads sessionState to
        // decide where images go.
        this.sessionState = state;
        if (this.controller != null) {
            controller.setActive(isActive, state);
        }
    }

    public boolean isCaptureAllowed() {
        if (this.controller != null) {
            return controller.isCaptureAllowed();
        }
        return false;
    }

}
