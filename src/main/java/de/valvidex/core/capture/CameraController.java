/*
 * Drives a CameraX camera for one capture session, binding video recording, still image capture or
 * streaming frame analysis, one set at a time. startCamera fetches the camera provider
 * asynchronously and, on the main thread, bindCameraProvider picks the lens and calls
 * bindUseCases. restartCamera rebinds with the provider already stored, so it needs an earlier
 * startCamera to have finished. CameraFrameProcessor reports frames back through onFrameCaptured,
 * which either converts and stores a JPEG per session state or queues frames for streaming
 * listeners. A single-thread executor is shared by analysis, capture callbacks and recording
 * events, and release shuts it down with the TensorFlow helper's threads and models.
 */
package de.valvidex.core.capture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.widget.Toast;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.core.TorchState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.Quality;
import androidx.camera.video.QualitySelector;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.RecordingStats;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.capture.tensorflow.IDnowTFOverlayView;
import de.valvidex.core.capture.tensorflow.TensorFlowHelper;
import de.valvidex.core.capture.tensorflow.TensorFlowListener;
import de.valvidex.core.capture.video.ScreenRecorder;
import de.valvidex.core.capture.video.VideoProfile;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.data.rest.IDnowRecording;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.CountDownTimerWrapper;
import de.valvidex.core.util.NameResolver;
import de.valvidex.core.util.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Frames and capture errors from CameraFrameProcessor come back here through the CaptureCallback
 * methods. Every use of the inherited listener casts it to CaptureSession, so any listener set on
 * this controller must be a CaptureSession.
 */
public class CameraController extends CaptureBase implements CameraFrameProcessor.CaptureCallback {

    /**
     * Requested default resolution for both the still image capture and the stream analysis use
     * cases; the video use case picks its size through the quality selector instead.
     */
    public static final Size DEFAULT_RESOLUTION = new Size(1280, 720);

    public Activity activity;
    public final ExecutorService executor;
    public final PreviewSize settings;
    public final int displayId;
    /**
     * Changed only when the requested lens in settings exists on the device. A request for a
     * missing front camera leaves the previous value, back by default, in place.
     */
    public int lensFacing = CameraSelector.LENS_FACING_BACK;
    public VideoCapture<Recorder> videoCapture;
    /**
     * Together with videoMode this selects which use cases bindUseCases binds; videoMode is
     * checked first, so video wins when both are true.
     */
    public boolean imageMode;
    public boolean videoMode = false;
    @SuppressWarnings("FieldCanBeLocal")
    public final Display display;
    public ScreenRecorder videoRecorder;
    public Recording recording;
    // Timestamp of the last update, -1 in image mode
    public long autoCaptureStartTime = -2;
    public final DisplayManager displayManager;
    /**
     * Registered in the constructor with a null handler, so callbacks arrive on the constructing
     * thread's looper. Only the image capture and analysis use cases are re-rotated; preview and
     * video keep the rotation from their last bind.
     */
    public final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {

        @Override
        public void onDisplayChanged(int id) {
            if (id == displayId && display != null) {
                if (imageCapture != null) {
                    imageCapture.setTargetRotation(display.getRotation());
                }
                if (imageAnalysis != null) {
                    imageAnalysis.setTargetRotation(display.getRotation());
                }
            }
        }

        @Override
        public void onDisplayAdded(int displayId) {

        }

        @Override
        public void onDisplayRemoved(int displayId) {

        }
    };
    public final LifecycleOwner lifecycleOwner;
    public final PreviewView previewView;
    public ProcessCameraProvider cameraProvider;
    /**
     * Follows the camera state observed in observeCameraState; CaptureSession.updateCapture uses
     * it to choose between restartCamera and startCamera.
     */
    public final AtomicBoolean cameraOpen;
    /**
     * Set by setActive and read by isStreamingReady, so streaming counts as ready only while the
     * session is active.
     */
    public final AtomicBoolean captureRunning;
    public ImageCapture imageCapture;
    public ImageAnalysis imageAnalysis;
    public final CameraFrameProcessor analyzer;
    public Camera camera;
    /**
     * Built lazily by startAnalysis and kept across stopAnalysis calls; only its frameTimer is
     * replaced.
     */
    public CameraFrameProcessor.BitmapFrameSender analysisTask;
    public final long autoCaptureDelay;
    public final TensorFlowHelper tensorFlowHelper;
    /**
     * tfActive marks an open analytics period. tfTag keeps the event name that was started, so the
     * matching end uses that name even after the session state has changed.
     */
    public boolean tfActive = false;
    public String tfTag = null;


    /**
     * Registers the display listener before display is assigned, which is why the listener checks
     * display for null. The analyzer receives this object as its callback, so frames flow back
     * into onFrameCaptured.
     */
    public CameraController(LifecycleOwner lifecycleOwner,
                            Activity activity,
                            PreviewView previewView,
                            PreviewSize settings) {

        cameraOpen = new AtomicBoolean(false);
        captureRunning = new AtomicBoolean(false);
        autoCaptureDelay = SdkConfig.getInstance().getDelayBeforeAutoCapture();
        displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        executor = Executors.newSingleThreadExecutor();
        displayManager.registerDisplayListener(displayListener, null);
        display = activity.getWindowManager().getDefaultDisplay();
        displayId = display.getDisplayId();
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.previewView = previewView;
        this.settings = settings;
        tensorFlowHelper = new TensorFlowHelper(activity);

        this.analyzer = new CameraFrameProcessor(this, settings, tensorFlowHelper);
    }

    /**
     * Runs on the main executor after the future completes, so get() returns without waiting. Any
     * failure, including a missing provider, is only printed and leaves the camera unbound.
     */
    private void bindCameraProvider(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {

        try {
            cameraProvider = cameraProviderFuture.get();

            // Get back camera if possible
            if (cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) && settings.lensFacing == CameraSelector.LENS_FACING_BACK) {
                lensFacing = settings.lensFacing;
                // Otherwise, bind the front camera if it is requested and available
            } else if (cameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) && settings.lensFacing == CameraSelector.LENS_FACING_FRONT) {
                lensFacing = settings.lensFacing;
            }

            bindUseCases();

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    /**
     * Must run on the UI thread because it shows a Toast, which is why onImageCaptureError posts
     * it with runOnUiThread. It then forwards the error to the session's callback when one is set.
     */
    private void showCaptureError() {
        Toast.makeText(activity, NameResolver.resolveNameOrDefault("idnow.platform.ocr.manual.camera.error", "Error taking picture. Please try again"), Toast.LENGTH_SHORT).show();
        if (listener != null) {
            CaptureSession session = ((CaptureSession) listener);
            if (session.callback != null) {
                session.callback.onCaptureError();
            }
        }
    }

    /**
     * The mode flags are stored at once, but binding happens later on the main thread, so
     * isCameraOpen stays false until the observed camera state reaches OPEN.
     */
    @Override
    public void startCamera(boolean isForSequence, boolean isForVideo) {
        this.imageMode = isForSequence;
        this.videoMode = isForVideo;
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(activity);
        cameraProviderFuture.addListener(() -> bindCameraProvider(cameraProviderFuture), ContextCompat.getMainExecutor(activity));
    }

    /**
     * Returns if the the camera is open.
     *
     * @return <code>true</code> if the camera is in the "open" state. <code>false</code> otherwise.
     */
    @Override
    public boolean isCameraOpen() {
        return cameraOpen.get();
    }

    /*
     * Returns if capture is allowed, the same as isStreamingReady
     */
    @Override
    public boolean isCaptureAllowed() {
        return isStreamingReady();
    }

    /**
     * Records the current time as start time, or -1 in image mode.
     */
    @Override
    public void updateTimestamp() {
        if (!imageMode) {
            this.autoCaptureStartTime = System.currentTimeMillis();
        } else {
            this.autoCaptureStartTime = -1;
        }
    }

    /**
     * Does nothing unless the last bind ran in video mode and created videoCapture. The
     * ScreenRecorder supplies the output file and receives the result flags. Recording events are
     * delivered on the shared executor to onVideoRecordEvent.
     */
    @Override
    public void startVideoRecording() {
        if (videoCapture != null) {
            videoRecorder = new ScreenRecorder(new VideoProfile(IDnowOrchestrator.getContext()), null);
            File file = new File(videoRecorder.outputFile.getAbsolutePath());
            FileOutputOptions outputOptions = new FileOutputOptions.Builder(file).build();
            recording = videoCapture
                    .getOutput()
                    .prepareRecording(IDnowOrchestrator.getContext(), outputOptions)
                    .start(executor, this::onVideoRecordEvent);
        }
    }

    /**
     * Cancels and drops the timer but keeps analysisTask, so a later startAnalysis restarts the
     * same sender.
     */
    @Override
    public void stopAnalysis() {
        if (analysisTask != null && analysisTask.frameTimer != null) {
            ((CountDownTimerWrapper) analysisTask.frameTimer).cancelTimer();
            analysisTask.frameTimer = null;
        }
    }

    /**
     * Stops the CameraX recording and forgets it; the Finalize event that follows still reaches
     * onVideoRecordEvent on the executor.
     */
    @Override
    public void stopVideoRecording() {
        if (recording != null) {
            recording.stop();
            recording = null;
        }
    }

    /**
     * imageCapture exists only after an image-mode bind. The callback is an inner object of the
     * analyzer and runs on the shared executor, ending in onFrameCaptured or onImageCaptureError.
     */
    @Override
    public void takePicture() {
        if (imageCapture != null) {
            imageCapture.takePicture(executor, analyzer.new ImageCaptureCallback());
        }
    }

    @Override
    public void disableTorch() {
        if (camera != null) {
            camera.getCameraControl().enableTorch(false);
        }

    }

    @Override
    public void enableTorch() {
        if (camera != null) {
            camera.getCameraControl().enableTorch(true);
        }
    }


    /**
     * Delegates to the ScreenRecorder. This is separate from stopVideoRecording, which ends the
     * CameraX recording itself.
     */
    @Override
    public void finishVideoRecording() {
        if (videoRecorder != null) {
            videoRecorder.finishRecording();
        }
    }


    /**
     * Returns early until bindCameraProvider has stored a provider. The aspect ratio is whichever
     * of 4:3 and 16:9 lies closer to the screen's long-to-short ratio, with ties going to 4:3. For
     * example, 2400x1080 gives 2.22, which is 0.44 from 16:9 and 0.89 from 4:3, so 16:9 is chosen;
     * 1024x768 gives 1.33, so 4:3 is chosen.
     */
    public final void bindUseCases() {

        if (cameraProvider == null) {
            return;
        }

        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(lensFacing)
                .build();

        // Pick the aspect ratio (4:3 or 16:9) closest to the screen's
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        int shorterEdge = Math.min(width, height);
        int longerEdge = Math.max(width, height);
        double ratio = (double) longerEdge / shorterEdge;
        int aspectRatio = AspectRatio.RATIO_16_9;
        if (Math.abs(ratio - 4.0 / 3.0) <= Math.abs(ratio - 16.0 / 9.0)) {
            aspectRatio = AspectRatio.RATIO_4_3;
        }
        // settings is the same object handed to CameraFrameProcessor, so the processor sees the
        // rotation used for this bind.
        int rotation = display.getRotation();
        // Store the current display rotation in the preview settings
        settings.rotation = rotation;

        // Preview
        Preview preview = new Preview.Builder()
                .setTargetAspectRatio(aspectRatio)
                .setTargetRotation(rotation)
                .build();

        // Clears the previous mode's use cases before binding the new set, so switching modes
        // never stacks use cases on the camera.
        cameraProvider.unbindAll();
        try {
            if (videoMode) {
                // VIDEO MODE
                previewView.setScaleType(PreviewView.ScaleType.FILL_START);
                videoCapture = VideoCapture.withOutput(
                        new Recorder.Builder()
                                .setQualitySelector(buildQualitySelector())
                                .build());
                camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, videoCapture);
            } else if (imageMode) {
                // IMAGE MODE (ONLINE / OFFLINE)
                previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER);
                imageCapture = new ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                        .setDefaultResolution(DEFAULT_RESOLUTION)
                        .setTargetRotation(rotation)
                        .setBufferFormat(ImageFormat.YUV_420_888)
                        .build();
                camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, imageCapture);
            } else {
                // STREAM MODE
                previewView.setScaleType(PreviewView.ScaleType.FILL_START);
                imageAnalysis = new ImageAnalysis.Builder()
                        .setDefaultResolution(DEFAULT_RESOLUTION)
                        .setTargetAspectRatio(aspectRatio)
                        .setTargetRotation(rotation)
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888)
                        .build();
                // The analyzer is attached before binding. KEEP_ONLY_LATEST drops older frames
                // whenever analysis on the single executor falls behind.
                imageAnalysis.setAnalyzer(executor, analyzer.new FrameAnalysisAnalyzer());
                camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, imageAnalysis);
            }
            // Connecting the surface after binding starts the preview stream for whichever mode
            // was bound.
            preview.setSurfaceProvider(previewView.getSurfaceProvider());
            // Calling the function after "bindToLifecycle"
            if (camera != null) {
                // Each successful bind adds an observer for the new camera's state, which keeps
                // cameraOpen current.
                observeCameraState(camera.getCameraInfo());
            }
        } catch (Exception ignored) {
            // Ignore any use case problems (e.g. combination of use cases not available)
        }

    }

    /**
     * Qualities are listed from lowest to highest, so the lowest one that meets the recording
     * minimum is tried first. HIGHEST is always appended, so the list is never empty. For example,
     * with a 1280x720 minimum and a camera offering SD at 720x480 and HD at 1280x720, the list
     * becomes HD, any higher allowed quality, then HIGHEST.
     */
    public final QualitySelector buildQualitySelector() {

        List<Quality> qualitySelectors = new ArrayList<>();
        // Add every quality whose resolution meets the recording minimum (in either orientation),
        // with HIGHEST as the last fallback

        if (isQualityAllowed(Quality.LOWEST)) {
            qualitySelectors.add(Quality.LOWEST);
        }


        if (isQualityAllowed(Quality.SD)) {
            qualitySelectors.add(Quality.SD);
        }

        if (isQualityAllowed(Quality.HD)) {
            qualitySelectors.add(Quality.HD);
        }


        if (isQualityAllowed(Quality.FHD)) {
            qualitySelectors.add(Quality.FHD);
        }

        if (isQualityAllowed(Quality.UHD)) {
            qualitySelectors.add(Quality.UHD);
        }
        qualitySelectors.add(Quality.HIGHEST);

        return QualitySelector.fromOrderedList(qualitySelectors);
    }


    /**
     * Checks the lens requested in settings, not the one actually bound, so a front-camera request
     * never streams even if binding fell back to the back lens.
     */
    public boolean isStreamingReady() {
        return captureRunning.get() && !imageMode && !videoMode && settings.lensFacing == CameraSelector.LENS_FACING_BACK;
    }

    /**
     * Starts (or restarts) the timer that feeds preview frames to the analysis task.
     */
    @Override
    public void startAnalysis(CameraFrameProcessor.PreviewFrameRequester previewFrameRequester) {
        if (analysisTask == null) {
            analysisTask = analyzer.new BitmapFrameSender(previewFrameRequester);
        }
        if (analysisTask.frameTimer != null) {
            ((CountDownTimerWrapper) analysisTask.frameTimer).cancelTimer();
        }
        analysisTask.frameTimer = new CountDownTimerWrapper(30000, 20, new PreviewTickListener(analysisTask)).startTimer();
    }

    /**
     * The torch LiveData can hold null before the camera publishes a state, which is why null is
     * checked before comparing with ON.
     */
    @Override
    public boolean isTorchOn() {
        return camera != null && camera.getCameraInfo().getTorchState().getValue() != null && camera.getCameraInfo().getTorchState().getValue() == TorchState.ON;
    }

    /**
     * Uses the provider stored by an earlier startCamera. If there is none, the resulting
     * exception is caught and printed and nothing is bound. CaptureSession calls this only while
     * the camera is open.
     */
    @Override
    public void restartCamera(boolean isForSequence, boolean isForVideo) {

        this.imageMode = isForSequence;
        this.videoMode = isForVideo;

        try {
            // Get back camera if possible
            if (cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) && settings.lensFacing == CameraSelector.LENS_FACING_BACK) {
                lensFacing = settings.lensFacing;
                // Otherwise, bind the front camera if it is requested and available
            } else if (cameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) && settings.lensFacing == CameraSelector.LENS_FACING_FRONT) {
                lensFacing = settings.lensFacing;
            }

            bindUseCases();

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * The observer lives as long as lifecycleOwner. States other than OPEN and CLOSED leave
     * cameraOpen unchanged, so it keeps its last value while the camera is opening or closing.
     */
    public final void observeCameraState(CameraInfo cameraInfo) {
        cameraInfo.getCameraState().observe(lifecycleOwner, cameraState -> {
            switch (cameraState.getType()) {
                case OPEN:
                    cameraOpen.set(true);
                    break;
                case CLOSED:
                    cameraOpen.set(false);
            }
        });
    }

    /**
     * Check against minimum acceptable width, height for the video quality; the resolution is accepted in
     * either orientation.
     *
     * @return <code>true</code> if the quality meets the threshold for the recorded video quality.
     */
    public final boolean isQualityAllowed(Quality quality) {
        CameraInfo cameraInfo = cameraProvider.getCameraInfo(new CameraSelector.Builder().requireLensFacing(lensFacing).build());
        if (QualitySelector.isQualitySupported(cameraInfo, quality)) {
            Size resolution = QualitySelector.getResolution(cameraInfo, quality);
            IDnowRecording recSettings = SessionData.getInstance().recording;
            return resolution.getWidth() >= recSettings.getMinWidth() && resolution.getHeight() >= recSettings.getMinHeight() ||
                    (resolution.getWidth() >= recSettings.getMinHeight() && resolution.getHeight() >= recSettings.getMinWidth());
        } else {
            return false;
        }
    }


    /**
     * Called when two frames are delivered after capture is performed.
     */
    public void onFrameCaptured(Frame frame, Frame backFrame) {
        // The security listener gets both frames in every mode. Image mode stores a converted JPEG
        // per session state, and stream mode queues the frames for listeners.
        if (listener != null) {
            CaptureSession session = ((CaptureSession) listener);
            if (session.sessionData.securityListener != null) {
                session.sessionData.securityListener.onSecurityFrameAvailable(frame, backFrame);
            }
            if (session.imageCaptureMode) {
                SessionData frameData = SessionData.getInstance();
                if (session.sessionState != null) {
                    switch (session.sessionState) {
                        case FRONT_SEGMENTATION:
                            // In image mode the second frame is kept as the capture frame for
                            // front and back segmentation only; other states store nothing here.
                            frameData.frontCaptureFrame = backFrame;
                            break;
                        case BACK_SEGMENTATION:
                            frameData.backCaptureFrame = backFrame;
                            break;
                        default:
                            break;
                    }
                }
                // Conversion runs only when a context and a frame are present; otherwise
                // onCaptureFinished is not called for this capture.
                Context context = IDnowOrchestrator.getContext();
                if (context != null) {
                    RenderScript renderScript = RenderScript.create(context);
                    if (frame != null) {
                        int width = frame.width;
                        int height = frame.height;
                        byte[] yuvData = frame.data;
                        System.currentTimeMillis();
                        // Convert the YUV frame to an RGBA bitmap
                        Allocation input = Allocation.createTyped(renderScript,
                                new Type.Builder(renderScript, Element.U8(renderScript)).setX(yuvData.length).create(),
                                Allocation.USAGE_SCRIPT);
                        input.copyFrom(yuvData);
                        Type.Builder outputType = new Type.Builder(renderScript, Element.RGBA_8888(renderScript));
                        outputType.setX(width);
                        outputType.setY(height);
                        Allocation output = Allocation.createTyped(renderScript, outputType.create());
                        ScriptIntrinsicYuvToRGB yuvToRgb = ScriptIntrinsicYuvToRGB.create(renderScript, Element.RGBA_8888(renderScript));
                        yuvToRgb.setInput(input);
                        yuvToRgb.forEach(output);
                        // The bitmap has the same width and height as the output allocation, which
                        // copyTo needs.
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        output.copyTo(bitmap);
                        System.currentTimeMillis();
                        SessionData metaData = SessionData.getInstance();
                        // The raw frame is stored under the field for the current state; with a
                        // null state no frame field is updated.
                        if (session.sessionState != null) {
                            switch (session.sessionState) {
                                case FRONT_SEGMENTATION:
                                    metaData.frontFrame = frame;
                                    break;
                                case BACK_SEGMENTATION:
                                    metaData.backFrame = frame;
                                    break;
                                case FACE_FRONTAL_IMAGE_VERIFICATION:
                                    metaData.selfieFrame = frame;
                                    break;
                                default:
                                    metaData.defaultFrame = frame;
                                    break;
                            }
                        }
                        // Compressing the image in the calling thread
                        int jpegQuality = SdkConfig.getInstance().getImageQuality();
                        byte[] image;
                        if (bitmap != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, stream);
                            image = stream.toByteArray();
                        } else {
                            // A two-byte array is stored in place of a JPEG when there is no
                            // bitmap.
                            image = new byte[]{0, 0};
                        }
                        SessionData imageData = SessionData.getInstance();
                        SessionState state = session.sessionState;
                        // Width and height are recorded for every capture, whatever the state, and
                        // describe the most recent image.
                        imageData.height = height;
                        imageData.width = width;
                        if (state != null) switch (state) {
                            case FRONT_SEGMENTATION:
                                imageData.frontImage = image;
                                break;
                            case BACK_SEGMENTATION:
                                imageData.backImage = image;
                                break;
                            case FACE_FRONTAL_IMAGE_VERIFICATION:
                                imageData.selfieImage = image;
                                break;
                            default:
                                imageData.defaultImage = image;
                                break;
                        }
                        session.callback.onCaptureFinished();
                    }
                }
            } else {
                // Locks are always taken as session.lock, then frontLock, then backLock. Other
                // code taking these locks must keep that order to avoid deadlock.
                synchronized (session.lock) {
                    synchronized (session.sessionData.frontLock) {
                        session.sessionData.frontFrames.push(frame);
                    }
                    synchronized (session.sessionData.backLock) {
                        session.sessionData.backFrames.push(backFrame);
                    }
                }
                // Notify outside of synchronized block
                session.sessionData.notifyListeners();
            }
        }

    }

    /**
     * Error on image capture
     */
    public void onImageCaptureError(ImageCaptureException exception) {
        // The exception is not inspected; every capture error produces the same toast and
        // callback. If release has already cleared activity, the failure is caught and printed.
        try {
            activity.runOnUiThread(this::showCaptureError);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Runs on the shared executor. A clean Finalize marks the ScreenRecorder as having a recording
     * and deletes the file when no main activity exists to take it; any finalize error aborts the
     * recording. Stats are read for every event type.
     */
    private void onVideoRecordEvent(VideoRecordEvent event) {
        if (event instanceof VideoRecordEvent.Start) {
            // start of a new active recording
        } else if (event instanceof VideoRecordEvent.Pause) {
            // recording paused
        } else if (event instanceof VideoRecordEvent.Resume) {
            // recording resumed
        } else if (event instanceof VideoRecordEvent.Finalize) {
            // a finalized event for an opened video record
            final VideoRecordEvent.Finalize finalizeEvent = (VideoRecordEvent.Finalize) event;
            final int error = finalizeEvent.getError();
            if (error == VideoRecordEvent.Finalize.ERROR_NONE) {
                videoRecorder.recording = true;
                // Nobody takes the recording, so remove the file
                if (IDnowOrchestrator.getInstance().mainActivity == null) {
                    videoRecorder.outputFile.delete();
                }
            } else {
                videoRecorder.abortRecording();
            }
        }

        RecordingStats stats = event.getRecordingStats();
        stats.getNumBytesRecorded();
        long newTime = stats.getRecordedDurationNanos() / 1000000;
    }

    /**
     * The helper gets the area, overlay and listener even when they are null. A null area clears
     * the overlay's corners and feedback listener, so the object detector runs without a card
     * region.
     */
    @Override
    public void setOverlay(IDnowTFOverlayView overlay, TensorFlowListener listener, RectF cardArea) {

        // Notify TF helper of the card area to be used or not in the object detector
        tensorFlowHelper.cardArea = cardArea;
        tensorFlowHelper.overlayView = overlay;
        tensorFlowHelper.listener = listener;

        if (cardArea != null) {

            // Send notifications from TF analyzer to UI so that we don't need to handle them in the callback
            if (overlay != null) {
                // Upper-left, lower-left, upper-right and lower-right corners of the card area
                overlay.setCorners(new PointF(cardArea.left, cardArea.top), new PointF(cardArea.left, cardArea.bottom),
                        new PointF(cardArea.right, cardArea.top), new PointF(cardArea.right, cardArea.bottom));
                overlay.setUiFeedbackListener(listener);
            }

        } else {
            if (overlay != null) {
                overlay.setCorners(null, null, null, null);
                overlay.setUiFeedbackListener(null);
            }
        }
    }

    /**
     * captureRunning is set first so isStreamingReady reflects the new state. An analytics event
     * opens once per active period, named by the state at its start. For example, active in
     * FRONT_SEGMENTATION starts the front event, becoming active again in BACK_SEGMENTATION starts
     * nothing new, and going inactive ends the front event. Other states mark the period open
     * without an event.
     */
    @Override
    public void setActive(boolean isActive, SessionState state) {

        captureRunning.set(isActive);
        tensorFlowHelper.scheduleQualityBypass(isActive);

        // Send analytics: the time spent scanning the document with TF
        if (isStreamingReady()) {
            if (!tfActive) {
                tfActive = true;
                String eventName = null;
                if (state != null) {
                    switch (state) {
                        case FRONT_SEGMENTATION:
                            eventName = "TS_TF_Frontside";
                            break;
                        case BACK_SEGMENTATION:
                            eventName = "TS_TF_Backside";
                            break;
                    }
                }
                tfTag = eventName;
                if (eventName != null) {
                    Analytics.startEvent(eventName);
                }
            }
        } else {
            if (tfActive) {
                tfActive = false;
                // Streaming stopped, end analytics
                if (tfTag != null) {
                    Analytics.endEvent(tfTag);
                    tfTag = null;
                }
            }
        }

    }

    /**
     * Shuts the executor (queued work still runs), unregisters the display listener, stops the
     * TensorFlow threads, removes their pending timeouts, closes the models and stops any
     * recording. The bound use cases stay tied to lifecycleOwner; this method does not unbind
     * them.
     */
    @Override
    public void release() {
        activity = null;
        executor.shutdown();
        displayManager.unregisterDisplayListener(displayListener);
        tensorFlowHelper.workerThread.quit();
        if (tensorFlowHelper.noDocumentTimeout != null) {
            tensorFlowHelper.workerHandler.removeCallbacks(tensorFlowHelper.noDocumentTimeout);
        }
        tensorFlowHelper.timeoutThread.quit();
        if (tensorFlowHelper.qualityTimeout != null) {
            tensorFlowHelper.timeoutHandler.removeCallbacks(tensorFlowHelper.qualityTimeout);
        }
        if (tensorFlowHelper.objectDetector != null) {
            tensorFlowHelper.objectDetector.close();
            tensorFlowHelper.objectDetector = null;
        }
        if (tensorFlowHelper.qualityClassifier != null) {
            tensorFlowHelper.qualityClassifier.close();
            tensorFlowHelper.qualityClassifier = null;
        }
        if (recording != null) {
            recording.stop();
            recording = null;
        }
    }
}
