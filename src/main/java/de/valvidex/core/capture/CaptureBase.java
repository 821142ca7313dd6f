package de.valvidex.core.capture;

import android.app.Activity;
import android.graphics.RectF;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.capture.tensorflow.IDnowTFOverlayView;
import de.valvidex.core.capture.tensorflow.TensorFlowListener;

public abstract class CaptureBase {

    public interface CaptureListener {
    }

    public CaptureListener listener;

    public static CaptureBase create(LifecycleOwner lifecycleOwner, Activity activity, PreviewView previewView, PreviewSize settings) {
        return new CameraController(lifecycleOwner, activity, previewView, settings);
    }

    public void setListener(CaptureListener listener) {
        this.listener = listener;
    }

    public abstract void startCamera(boolean isForSequence, boolean isForVideo);

    public abstract void restartCamera(boolean isForSequence, boolean isForVideo);

    public abstract boolean isCameraOpen();

    public abstract boolean isCaptureAllowed();

    public abstract void updateTimestamp();

    public abstract void startVideoRecording();

    public abstract void stopVideoRecording();

    public abstract void finishVideoRecording();

    public abstract void stopAnalysis();

    public abstract void startAnalysis(CameraFrameProcessor.PreviewFrameRequester previewFrameRequester);

    public abstract void takePicture();

    public abstract void disableTorch();

    public abstract void enableTorch();

    public abstract boolean isTorchOn();

    public abstract void setOverlay(IDnowTFOverlayView overlay, TensorFlowListener listener, RectF cardArea);

    public abstract void setActive(boolean isActive, SessionState state);

    public abstract void release();
}
