/*
 * Takes one card detection and decides whether the camera frames behind it go on to the camera
 * controller. processDetection scales the bounding box into overlay pixels, writes corners, colors
 * and valid flags into the overlay, and then either skips all checks while qualityBypass is set or
 * requires isPositionValid and checkQuality. After a frame is sent, scheduleQualityBypass clears
 * the bypass and arms a timer on its own thread that sets the bypass again after
 * qualityCheckTimeout (7000 ms when unset). A separate worker-thread timer reports a missing
 * document after detectionTimeout (5000 ms when unset) unless it is cancelled. All feedback
 * reaches the listener through main-thread posts.
 */
package de.valvidex.core.capture.tensorflow;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import de.valvidex.core.capture.CameraController;
import de.valvidex.core.capture.CameraFrameProcessor;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.ImageOperation;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.NameResolver;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.render.R;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.task.core.BaseOptions;
import org.tensorflow.lite.task.core.vision.ImageProcessingOptions;
import org.tensorflow.lite.task.vision.classifier.Classifications;
import org.tensorflow.lite.task.vision.classifier.ImageClassifier;
import org.tensorflow.lite.task.vision.detector.Detection;
import org.tensorflow.lite.task.vision.detector.ObjectDetector;

public class TensorFlowHelper {
    public final Context context;
    /**
     * The worker handler runs the no-document timer and the timeout handler runs the
     * quality-bypass timer, each on its own thread started in the constructor.
     */
    public final Handler timeoutHandler;
    public final HandlerThread timeoutThread;
    public final Handler workerHandler;
    public final HandlerThread workerThread;
    public TensorFlowHost host;
    /**
     * Pixel sizes read from dimension resources. processDetection moves the box edges inward
     * horizontally and outward vertically by these amounts before scaling.
     */
    public final int horizontalMargin;
    public final int verticalMargin;
    public ObjectDetector objectDetector = null;
    public ImageClassifier qualityClassifier = null;
    /**
     * Target area for the card in overlay pixels; while it is null, isPositionValid accepts any
     * position.
     */
    public RectF cardArea = null;
    /**
     * When null, processDetection returns before drawing or sending anything.
     */
    public IDnowTFOverlayView overlayView = null;
    /**
     * Non-null while a no-document timer has been scheduled and not yet cancelled.
     */
    public Runnable noDocumentTimeout = null;
    public TensorFlowListener listener = null;
    /**
     * Atomic because the timeout thread sets it while the detection path reads it. While it is
     * true, frames are sent without position or quality checks.
     */
    public AtomicBoolean qualityBypass = new AtomicBoolean(false);
    public Runnable qualityTimeout = null;
    public ImageOperation imageConverter = null;

    /**
     * processDetection casts the host to CameraFrameProcessor and its engine to CameraController,
     * so any host passed to setHost must be a CameraFrameProcessor with that engine.
     */
    public interface TensorFlowHost {
    }

    /**
     * Each thread is started before its looper is requested, since a Handler needs a running
     * looper. Both models are loaded synchronously here; a failed load leaves its field null.
     */
    public TensorFlowHelper(Context context) {
        this.context = context;
        this.horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.idnow_di_4dp);
        this.verticalMargin = context.getResources().getDimensionPixelSize(R.dimen.idnow_di_1dp);
        HandlerThread handlerThread = new HandlerThread("IDnowTensorFlowHelperThread");
        this.workerThread = handlerThread;
        handlerThread.start();
        this.workerHandler = new Handler(handlerThread.getLooper());
        HandlerThread handlerThread2 = new HandlerThread("IDnowTensorFlowQualityCheckTimeoutThread");
        this.timeoutThread = handlerThread2;
        handlerThread2.start();
        this.timeoutHandler = new Handler(handlerThread2.getLooper());
        initObjectDetector();
        initQualityClassifier();
    }

    public void setHost(TensorFlowHost host) {
        this.host = host;
    }

    /**
     * Does nothing when no timer is pending. Otherwise it removes the timer and reports
     * onDetectionStatus(true).
     */
    public final void cancelNoDocumentTimeout() {
        Runnable runnable = this.noDocumentTimeout;
        if (runnable != null) {
            this.workerHandler.removeCallbacks(runnable);
            this.noDocumentTimeout = null;
            if (this.listener != null) {
                postToMainThread(() -> this.listener.onDetectionStatus(true));
            }
        }
    }

    public final void scheduleNoDocumentTimeout() {
        // Schedules at most one timer. The timer does not clear noDocumentTimeout when it fires,
        // so later calls do nothing until cancelNoDocumentTimeout runs.
        if (this.noDocumentTimeout == null) {
            this.noDocumentTimeout = () -> {
                Analytics.recordEvent("TF: show no document detected feedback.");
                if (this.listener != null) {
                    postToMainThread(() -> this.listener.onDetectionStatus(false));
                }
            };
            Handler handler = this.workerHandler;
            Runnable runnable = this.noDocumentTimeout;
            Integer num = SdkConfig.getInstance().detectionTimeout;
            handler.postDelayed(runnable, num == null ? 5000 : num.intValue());
        }
    }

    /**
     * Loads a detector only when none exists or the existing one is closed. It keeps at most one
     * result scoring at least 0.8 and uses 4 threads; any exception is logged and the field keeps
     * its previous value.
     */
    public final void initObjectDetector() {
        ObjectDetector objectDetector = this.objectDetector;
        if (objectDetector != null && !objectDetector.isClosed()) {
            return;
        }
        ObjectDetector.ObjectDetectorOptions options = ObjectDetector.ObjectDetectorOptions.builder().setScoreThreshold(0.8f).setMaxResults(1).setBaseOptions(BaseOptions.builder().setNumThreads(4).build()).build();
        try {
            this.objectDetector = ObjectDetector.createFromFileAndOptions(this.context, "id_card_model_new.tflite", options);
        } catch (Exception e) {
            Analytics.recordEvent("TF: failed to initialize the object detector." + e.getMessage());
        }
    }

    /**
     * Same reuse rule as the detector, with a 0.5 score threshold. Only IOException is caught
     * here, so other exceptions reach the constructor or checkQuality.
     */
    public final void initQualityClassifier() {
        ImageClassifier imageClassifier = this.qualityClassifier;
        if (imageClassifier != null && !imageClassifier.isClosed()) {
            return;
        }
        ImageClassifier.ImageClassifierOptions options = ImageClassifier.ImageClassifierOptions.builder().setScoreThreshold(0.5f).setMaxResults(1).setBaseOptions(BaseOptions.builder().setNumThreads(4).build()).build();
        try {
            this.qualityClassifier = ImageClassifier.createFromFileAndOptions(this.context, "model_qualitydetection.tflite", options);
        } catch (IOException e) {
            Analytics.recordEvent("TF: failed to initialize the quality detector." + e.getMessage());
        }
    }

    public final void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void clearOverlay() {
        IDnowTFOverlayView overlay = this.overlayView;
        if (overlay != null) {
            overlay.clearCorners();
        }
    }

    /**
     * Runs on whatever thread delivers detections; the overlay is updated from here and redrawn
     * through postInvalidate.
     */
    public final void processDetection(Detection detection, TensorImage image, Frame data1, Frame data2, long startTime) {
        if (this.overlayView == null) {
            Analytics.recordEvent("TF: cannot draw detected card as UI is cleared. Send frames without TF validation");
            return;
        }
        RectF boundingBox = detection.getBoundingBox();
        // Fill scaling: the larger ratio is used and no offset is applied. Example: a 1080x1920
        // overlay and a 640x480 image give max(1.6875, 4.0) = 4.0.
        float scaleFactor = Math.max((this.overlayView.getWidth() * 1.0f) / image.getWidth(), (this.overlayView.getHeight() * 1.0f) / image.getHeight());
        // With horizontalMargin 8 and scale 4, a box left edge of 100 maps to (100 + 8) * 4 = 432.
        RectF scaledBoundingBox = new RectF((boundingBox.left + this.horizontalMargin) * scaleFactor, (boundingBox.top - this.verticalMargin) * scaleFactor, (boundingBox.right - this.horizontalMargin) * scaleFactor, (boundingBox.bottom + this.verticalMargin) * scaleFactor);
        IDnowTFOverlayView overlay = this.overlayView;
        PointF topLeft = new PointF(scaledBoundingBox.left, scaledBoundingBox.top);
        PointF bottomLeft = new PointF(scaledBoundingBox.left, scaledBoundingBox.bottom);
        PointF topRight = new PointF(scaledBoundingBox.right, scaledBoundingBox.top);
        PointF bottomRight = new PointF(scaledBoundingBox.right, scaledBoundingBox.bottom);
        overlay.topLeftCorner = topLeft;
        overlay.bottomLeftCorner = bottomLeft;
        overlay.topRightCorner = topRight;
        overlay.bottomRightCorner = bottomRight;

        // A corner is accepted when it lies on the inner side of its guide point and at most 130 px away from it.
        PointF insetTopLeft = overlay.insetTopLeft;
        boolean topLeftValid;
        if (insetTopLeft == null) {
            overlay.topLeftColor = overlay.colorForDistance(Integer.MAX_VALUE);
            topLeftValid = false;
        } else if (topLeft.x < insetTopLeft.x || topLeft.y < insetTopLeft.y) {
            // Outside the guide: the corner is hidden if it lies left of the guide, or if only its
            // y is outside and y < 130 (near the top). Otherwise it stays drawn in the far color.
            // Example: guide (112, 212) and corner (150, 180) stays visible but is invalid.
            if (insetTopLeft.x - topLeft.x > 0.0f) {
                overlay.topLeftCorner = null;
            } else if (topLeft.y < 130.0f) {
                overlay.topLeftCorner = null;
            }
            overlay.topLeftColor = overlay.colorForDistance(Integer.MAX_VALUE);
            topLeftValid = false;
        } else {
            // Example: corner (142, 252) and guide (112, 212) give dx 30, dy 40, distance 50, so
            // the corner is optimal and valid.
            double distance = Math.sqrt(Math.pow(topLeft.x - insetTopLeft.x, 2.0d) + Math.pow(topLeft.y - insetTopLeft.y, 2.0d));
            overlay.topLeftColor = overlay.colorForDistance(distance);
            topLeftValid = distance <= 130.0d;
        }
        overlay.topLeftValid = topLeftValid;

        PointF bottomLeftCorner = overlay.bottomLeftCorner;
        PointF insetBottomLeft = overlay.insetBottomLeft;
        boolean bottomLeftValid;
        // Mirrors the top-left rule: outside means left of or below the guide, and the corner is
        // hidden when it is left of the guide or lies within 130 px of the view's getBottom().
        if (bottomLeftCorner == null || insetBottomLeft == null) {
            overlay.bottomLeftColor = overlay.colorForDistance(Integer.MAX_VALUE);
            bottomLeftValid = false;
        } else if (bottomLeftCorner.x < insetBottomLeft.x || bottomLeftCorner.y > insetBottomLeft.y) {
            if (insetBottomLeft.x - bottomLeftCorner.x > 0.0f) {
                overlay.bottomLeftCorner = null;
            } else if (bottomLeftCorner.y >= overlay.getBottom() - 130.0f) {
                overlay.bottomLeftCorner = null;
            }
            overlay.bottomLeftColor = overlay.colorForDistance(Integer.MAX_VALUE);
            bottomLeftValid = false;
        } else {
            double distance = Math.sqrt(Math.pow(bottomLeftCorner.x - insetBottomLeft.x, 2.0d) + Math.pow(bottomLeftCorner.y - insetBottomLeft.y, 2.0d));
            overlay.bottomLeftColor = overlay.colorForDistance(distance);
            bottomLeftValid = distance <= 130.0d;
        }
        overlay.bottomLeftValid = bottomLeftValid;

        PointF topRightCorner = overlay.topRightCorner;
        PointF insetTopRight = overlay.insetTopRight;
        boolean topRightValid;
        // Outside means right of or above the guide. The corner is hidden when it is right of the
        // guide or its y is below 130.
        if (topRightCorner == null || insetTopRight == null) {
            overlay.topRightColor = overlay.colorForDistance(Integer.MAX_VALUE);
            topRightValid = false;
        } else if (topRightCorner.x > insetTopRight.x || topRightCorner.y < insetTopRight.y) {
            if (topRightCorner.x - insetTopRight.x > 0.0f) {
                overlay.topRightCorner = null;
            } else if (topRightCorner.y < 130.0f) {
                overlay.topRightCorner = null;
            }
            overlay.topRightColor = overlay.colorForDistance(Integer.MAX_VALUE);
            topRightValid = false;
        } else {
            double distance = Math.sqrt(Math.pow(topRightCorner.x - insetTopRight.x, 2.0d) + Math.pow(topRightCorner.y - insetTopRight.y, 2.0d));
            overlay.topRightColor = overlay.colorForDistance(distance);
            topRightValid = distance <= 130.0d;
        }
        overlay.topRightValid = topRightValid;

        PointF bottomRightCorner = overlay.bottomRightCorner;
        PointF insetBottomRight = overlay.insetBottomRight;
        boolean bottomRightValid;
        // Outside means right of or below the guide. The corner is hidden when it is right of the
        // guide or lies within 130 px of getBottom().
        if (bottomRightCorner == null || insetBottomRight == null) {
            overlay.bottomRightColor = overlay.colorForDistance(Integer.MAX_VALUE);
            bottomRightValid = false;
        } else if (bottomRightCorner.x > insetBottomRight.x || bottomRightCorner.y > insetBottomRight.y) {
            if (bottomRightCorner.x - insetBottomRight.x > 0.0f) {
                overlay.bottomRightCorner = null;
            } else if (bottomRightCorner.y >= overlay.getBottom() - 130.0f) {
                overlay.bottomRightCorner = null;
            }
            overlay.bottomRightColor = overlay.colorForDistance(Integer.MAX_VALUE);
            bottomRightValid = false;
        } else {
            double distance = Math.sqrt(Math.pow(bottomRightCorner.x - insetBottomRight.x, 2.0d) + Math.pow(bottomRightCorner.y - insetBottomRight.y, 2.0d));
            overlay.bottomRightColor = overlay.colorForDistance(distance);
            bottomRightValid = distance <= 130.0d;
        }
        overlay.bottomRightValid = bottomRightValid;

        // Schedules a redraw from this thread; the redraw then sends the corner callback to the
        // listener.
        overlay.postInvalidate();
        // The bypass path skips the position and quality checks and does not re-arm the timer, so
        // the flag stays set until scheduleQualityBypass is called again.
        if (this.qualityBypass.get()) {
            Analytics.recordEvent("TF: bypass quality and position checks; sending frame to backend.");
            if (this.listener != null) {
                postToMainThread(() -> this.listener.onTensorFlowFeedback(NameResolver.resolveNameOrDefault("idnow.platform.tf.holdSteady", "Hold steady")));
            }
            ((CameraController) ((CameraFrameProcessor) this.host).engine).onFrameCaptured(data1, data2);
            return;
        }
        boolean validPosition = isPositionValid(scaledBoundingBox);
        // isPositionValid has already posted the matching feedback, so the frame is simply dropped
        // here.
        if (this.host == null || !validPosition) {
            Analytics.recordEvent("TF: detected card is not positioned correctly.");
            return;
        }
        SystemClock.uptimeMillis();
        Analytics.recordEvent("TF: detected card is not positioned correctly.");
        // Quality is judged on the full model image, using the unscaled bounding box in image
        // coordinates as the region of interest.
        if (checkQuality(image, boundingBox)) {
            Analytics.recordEvent("TF: sending validated frame to backend.");
            if (this.listener != null) {
                postToMainThread(() -> this.listener.onTensorFlowFeedback(NameResolver.resolveNameOrDefault("idnow.platform.tf.holdSteady", "Hold steady")));
            }
            ((CameraController) ((CameraFrameProcessor) this.host).engine).onFrameCaptured(data1, data2);
            // Clears the bypass and restarts its timer after every checked frame that is sent.
            scheduleQualityBypass(true);
        }
    }

    /**
     * Cancels any pending timer first. With true, it clears the bypass and arms a new timer; with
     * false, it only cancels and leaves the flag as it is.
     */
    public void scheduleQualityBypass(boolean newStatus) {
        Runnable runnable = this.qualityTimeout;
        if (runnable != null) {
            this.timeoutHandler.removeCallbacks(runnable);
            this.qualityTimeout = null;
        }
        if (newStatus) {
            this.qualityBypass.set(false);
            this.qualityTimeout = () -> this.qualityBypass.set(true);
            Handler handler = this.timeoutHandler;
            Runnable bypassTimeout = this.qualityTimeout;
            Integer num = SdkConfig.getInstance().qualityCheckTimeout;
            handler.postDelayed(bypassTimeout, num == null ? 7000 : num.intValue());
        }
    }

    /**
     * Returns true when cardArea or the overlay is missing. Otherwise the box must lie inside
     * cardArea and all four overlay corners must be valid.
     */
    public final boolean isPositionValid(RectF area) {
        RectF target = this.cardArea;
        if (target != null && this.overlayView != null) {
            if (!target.contains(area)) {
                // When the box sticks out, the first edge that is off by more than 80 px picks the
                // hint; otherwise the hint is to move further away. Example: cardArea top 300 and
                // box top 200 differ by 100, which gives move down.
                if (this.cardArea.top - area.top > 80.0f) {
                    if (this.listener != null) {
                        postToMainThread(() -> this.listener.onTensorFlowFeedback(NameResolver.resolveNameOrDefault("idnow.platform.tf.moveDown", "Move document down, so the document is fully visible")));
                    }
                } else if (area.top - this.cardArea.top > 80.0f) {
                    if (this.listener != null) {
                        postToMainThread(() -> this.listener.onTensorFlowFeedback(NameResolver.resolveNameOrDefault("idnow.platform.tf.moveUp", "Move document up, so the document is fully visible")));
                    }
                } else if (area.left - this.cardArea.left > 80.0f) {
                    if (this.listener != null) {
                        postToMainThread(() -> this.listener.onTensorFlowFeedback(NameResolver.resolveNameOrDefault("idnow.platform.tf.moveLeft", "Move document to the left, so the document is fully visible")));
                    }
                } else if (this.cardArea.right - area.right > 80.0f) {
                    if (this.listener != null) {
                        postToMainThread(() -> this.listener.onTensorFlowFeedback(NameResolver.resolveNameOrDefault("idnow.platform.tf.moveRight", "Move document to the right, so the document is fully visible")));
                    }
                } else if (this.listener != null) {
                    postToMainThread(() -> this.listener.onTensorFlowFeedback(NameResolver.resolveNameOrDefault("idnow.platform.tf.moveFurther", "Move document further from the camera")));
                }
                return false;
            }
            // Inside the area but with any corner too far from its guide, the result is false with
            // a move-closer hint.
            boolean valid = this.overlayView.topLeftValid && this.overlayView.bottomLeftValid && this.overlayView.topRightValid && this.overlayView.bottomRightValid;
            if (!valid) {
                if (this.listener != null) {
                    postToMainThread(() -> this.listener.onTensorFlowFeedback(NameResolver.resolveNameOrDefault("idnow.platform.tf.moveCloser", "Move document closer to the camera")));
                }
            }
            return valid;
        }
        return true;
    }

    public final boolean checkQuality(TensorImage image, RectF area) {
        // Retries loading here, so a classifier that failed in the constructor can still become
        // available later.
        initQualityClassifier();
        ImageClassifier classifier = this.qualityClassifier;
        if (classifier != null) {
            SystemClock.uptimeMillis();
            // The region's float edges are truncated to int.
            ImageProcessingOptions options = ImageProcessingOptions.builder().setRoi(new Rect((int) area.left, (int) area.top, (int) area.right, (int) area.bottom)).build();
            List results = classifier.classify(image, options);
            // Acceptance depends only on whether any category passed the 0.5 score threshold; the
            // category's label is not read.
            boolean qualityOk = !results.isEmpty() && !((Classifications) results.get(0)).getCategories().isEmpty();
            float result = 0.0f;
            // Reading the score inside try lets an empty result log 0.0 instead of throwing.
            try {
                result = ((Classifications) results.get(0)).getCategories().get(0).getScore();
            } catch (Exception e) {
            }
            if (qualityOk) {
                Analytics.recordEvent("TF: quality is accepted: " + result);
                ((Classifications) results.get(0)).getCategories().get(0).getScore();
                SystemClock.uptimeMillis();
            } else {
                Analytics.recordEvent("TF: quality is too low: " + result);
                if (this.listener != null) {
                    postToMainThread(() -> this.listener.onTensorFlowFeedback(NameResolver.resolveNameOrDefault("idnow.platform.tf.poorQuality", "Please try to refocus, as current image quality is insufficient")));
                }
            }
            return qualityOk;
        }
        // Without a classifier every frame passes, so only the position check gates sending.
        Analytics.recordEvent("TF: Quality detector still not initialized; send frames without quality check.");
        return true;
    }
}
