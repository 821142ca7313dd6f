/*
 * Turns CameraX images into NV21 byte frames and hands them to the capture engine, which every use
 * casts to CameraController. processFrame copies the Y plane and then the chroma rows into one
 * array and rotates it when the image info reports a rotation. It then builds two Frame objects:
 * the full frame and a copy of its first ySize bytes. In streaming mode the full frame is also
 * scaled to fit 480x640 and run through the TensorFlowHelper's object detector; outside streaming
 * mode both frames go straight to onFrameCaptured. The inner analyzer and capture callback feed
 * processFrame, while BitmapFrameSender converts ARGB preview bitmaps to NV21 itself, relying on
 * the PreviewSize that processFrame fills from the first frame.
 */
package de.valvidex.core.capture;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.Image;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;

import com.jalvolia.sdk.a0;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.capture.tensorflow.TensorFlowHelper;
import de.valvidex.core.data.BitmapHolder;
import de.valvidex.core.data.Frame;
import de.valvidex.core.data.ImageOperation;
import de.valvidex.core.data.ImageProcessor;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.EmptyTimerCallbacks;
import de.valvidex.core.util.TimerControl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.task.vision.detector.Detection;

/**
 * Camera frame processor that listens for incoming camera frames, converts them to NV21
 * and passes them to the {@link CameraController}, optionally through TensorFlow document detection.
 */
public class CameraFrameProcessor implements TensorFlowHelper.TensorFlowHost {

    /**
     * Must be a CameraController, since each use casts it to that class.
     */
    public final CaptureCallback engine;

    /**
     * Shared with BitmapFrameSender and PreviewTickListener, which both wait until processFrame
     * has replaced the -1 dimensions.
     */
    public final PreviewSize previewSize;

    public final TensorFlowHelper detector;

    /**
     * @param engine      - back-end listener
     * @param previewSize - holder for frame width/height and crop dimensions
     * @param detector    - helper to detect documents on camera frames
     */
    public CameraFrameProcessor(@NonNull CaptureCallback engine, @NonNull PreviewSize previewSize,
                                @NonNull TensorFlowHelper detector) {
        this.engine = engine;
        this.previewSize = previewSize;
        this.detector = detector;
        // Registering this processor as host lets processFrame reach the engine through
        // tensorFlow.host when frames are sent without detection.
        detector.setHost(this);
    }

    /**
     * Converts the YUV_420_888 camera image to NV21, rotates it and passes it on.
     */
    public static void processFrame(CameraFrameProcessor processor, ImageProxy imageProxy) {
        // When getImage returns null, nothing is converted and the proxy is only closed at the
        // end.
        @SuppressLint("UnsafeOptInUsageError") Image frame = imageProxy.getImage();

        if (frame != null) {
            int frameWidth = frame.getWidth();
            int frameHeight = frame.getHeight();

            PreviewSize previewSize = processor.previewSize;
            // Only the first frame, seen while the dimensions are still -1, sets them; later
            // frames leave them unchanged.
            if (previewSize.frameWidth == -1 || previewSize.frameHeight == -1) {
                previewSize.frameWidth = frameWidth;
                previewSize.frameHeight = frameHeight;
            }

            Image.Plane[] planes = frame.getPlanes();

            // In YUV_420_888, planes 0, 1 and 2 hold Y, U and V, and that format always has three
            // planes.
            ByteBuffer buffer = planes[0].getBuffer();
            ByteBuffer uBuffer = planes[1].getBuffer();
            ByteBuffer vBuffer = planes[2].getBuffer();

            int width = frame.getWidth();
            int height = frame.getHeight();
            int bitsPerPixel = ImageFormat.getBitsPerPixel(frame.getFormat());

            int rowStride = planes[0].getRowStride();
            int pixelStride = planes[1].getPixelStride();

            int position = width * height;
            // ImageFormat.getBitsPerPixel gives 12 for YUV_420_888, so a 640x480 frame needs
            // 640*480*12/8 = 460800 bytes: 307200 for Y followed by 153600 for chroma.
            int dataSize = bitsPerPixel * position / 8;
            byte[] data = new byte[dataSize];

            // The sizes are read before any get() moves the buffer positions; ySize later fixes
            // the length of the second frame.
            int ySize = buffer.remaining();
            int vSize = vBuffer.remaining();
            int uSize = uBuffer.remaining();

            // Padding per Y row: for example, rowStride 704 with width 640 means 64 bytes are
            // skipped after each row. The chroma loops reuse this same value.
            int paddingStride = rowStride - width;

            // Copy Y data, skipping the row padding
            if (width != rowStride) {
                // position restarts at 0 and reaches width*height after the loop, which is where
                // the chroma bytes begin.
                position = 0;
                for (int i = 0; i < height; i++) {
                    buffer.get(data, position, width);
                    position += width;

                    // The last row may have no trailing padding. Stopping here avoids moving past
                    // the buffer limit, where Buffer.position would throw
                    // IllegalArgumentException.
                    if (buffer.limit() <= buffer.position() + paddingStride) {
                        break;
                    }
                    ((Buffer) buffer).position(buffer.position() + paddingStride);
                }

            } else {
                // Without padding, the whole Y plane is copied in one call, leaving position at
                // width*height.
                buffer.get(data, 0, position);
            }

            // Copy V and U data
            int chromaHeight = height / 2;
            // With pixel stride 1, each output row gets width/2 V and width/2 U samples, one of
            // each per iteration. With stride 2, width bytes are copied straight from the V
            // buffer.
            int chromaRowStride = pixelStride == 1 ? width / 2 : width;

            // The loop stops one row short of chromaHeight; for a 480-row frame it covers 239 of
            // the 240 chroma rows.
            for (int i = 0; i < chromaHeight - 1; i++) {
                if (pixelStride == 1) {
                    // Interleave planar V and U values
                    for (int j = 0; j < chromaRowStride; j++) {
                        // Each iteration reads one sample from each planar buffer and advances
                        // position by two bytes.
                        data[position++] = vBuffer.get();
                        data[position++] = uBuffer.get();

                        if (j == paddingStride) {
                            ((Buffer) uBuffer).position(uBuffer.position() + paddingStride);
                            ((Buffer) vBuffer).position(vBuffer.position() + paddingStride);
                        }
                    }

                } else {
                    // Copies one chroma row, then skips the padding so the next get starts on the
                    // following row.
                    vBuffer.get(data, position, chromaRowStride);
                    ((Buffer) vBuffer).position(vBuffer.position() + paddingStride);
                    position += chromaRowStride;
                }
            }

            // Copy the remaining, unpadded last chroma row
            if (pixelStride != 1) {
                // For stride 2 and width 640, this reads 640 - 2 + 1 = 639 bytes.
                vBuffer.get(data, position, chromaRowStride - pixelStride + 1);
            }

            // CameraX reports the clockwise rotation in degrees needed to match the target
            // orientation; only 0, 90, 180 and 270 pass the check below.
            int outputRotation = imageProxy.getImageInfo().getRotationDegrees();

            if (outputRotation != 0) {
                // Rotate Y, U, and V channels.
                if (outputRotation % 90 != 0 || outputRotation < 0 || outputRotation > 270) {
                    // The exception leaves processFrame before imageProxy.close(); the analyzer's
                    // catch then closes the proxy, and the capture callback reports an error to
                    // the engine.
                    throw new IllegalArgumentException("0 <= rotation < 360, rotation % 90 == 0");
                }

                // The rotated copy keeps dataSize, because 90 and 270 degrees only swap width and
                // height.
                byte[] outputData = new byte[dataSize];

                int imageSize = frameWidth * frameHeight;
                // 90 and 270 swap width and height. xflip holds for 90 and 180 (270 % 270 is 0),
                // and yflip holds for 180 and 270.
                boolean swapWH = outputRotation % 180 != 0;

                boolean xflip = outputRotation % 270 != 0;
                boolean yflip = outputRotation >= 180;

                // Each source pixel maps to one destination pixel. For example, with rotation 90
                // and a 640x480 frame, source i1=0, j=0 gives xo = 480-0-1 = 479 and yo = 0, so
                // its Y byte lands at offset 479 of the 480-wide output.
                for (int j = 0; j < frameHeight; j++) {
                    for (int i1 = 0; i1 < frameWidth; i1++) {
                        int yIndex = j * frameWidth + i1;
                        // The chroma area starts after imageSize bytes. Clearing the lowest column
                        // bit and halving the row make each 2x2 block of Y pixels share one byte
                        // pair.
                        int uIndex = (j >> 1) * frameWidth + imageSize + (i1 & ~1);
                        int vIndex = uIndex + 1;

                        int wh = swapWH ? frameHeight : frameWidth;
                        int hw = swapWH ? frameWidth : frameHeight;
                        int xo = swapWH ? j : i1;
                        int yo = swapWH ? i1 : j;
                        xo = xflip ? wh - xo - 1 : xo;
                        yo = yflip ? hw - yo - 1 : yo;
                        int fu = (yo >> 1) * wh + imageSize + (xo & ~1);
                        int fv = fu + 1;
                        int toffset = yo * wh + xo;

                        // Each Y byte is moved once, while every chroma pair is written by all
                        // four pixels that share it.
                        outputData[toffset] = (byte) (data[yIndex] & 0xff);
                        outputData[fu] = (byte) (data[uIndex] & 0xff);
                        outputData[fv] = (byte) (data[vIndex] & 0xff);
                    }
                }

                data = outputData;
            }

            // imageData is the first ySize bytes of data, ySize being the Y plane buffer's size
            // read before any copying.
            byte[] imageData = new byte[ySize];
            System.arraycopy(data, 0, imageData, 0, ySize);

            Frame cameraFrame = new Frame(data, frameHeight, frameWidth, 4, 0);
            // The second frame takes the first frame's timestamp, so both frames of a pair share
            // one time.
            Frame frameToSend = new Frame(imageData, frameHeight, frameWidth, 5, 0, cameraFrame.timestamp);

            // Delegate detection to TensorFlowHelper in streaming mode only
            if (((CameraController) processor.engine).isStreamingReady()) {
                TensorFlowHelper tensorFlow = processor.detector;
                // Called on every streaming frame; objectDetector can still be null afterwards,
                // which the branch below handles.
                tensorFlow.initObjectDetector();
                // Taken before conversion and detection, and passed on to processDetection.
                long uptimeMillis = SystemClock.uptimeMillis();

                // The converter is fetched lazily from the orchestrator singleton the first time
                // it is needed.
                if (tensorFlow.imageConverter == null) {
                    tensorFlow.imageConverter = IDnowOrchestrator.getInstance().imageOperation;
                }

                BitmapHolder holder = ((ImageProcessor) tensorFlow.imageConverter)
                        .yuvToBitmap(cameraFrame.data, cameraFrame.width, cameraFrame.height);

                Bitmap bitmap;
                if (holder.bitmap != null) {
                    Matrix matrix = new Matrix();
                    // Fits the bitmap into a 480x640 box, keeping its aspect ratio. For example,
                    // 960x1280 scales by 0.5 to 480x640, while 1280x720 scales by min(480/1280,
                    // 640/720) = 0.375 to 480x270.
                    matrix.setRectToRect(new RectF(0.0F, 0.0F, holder.bitmap.getWidth(), holder.bitmap.getHeight()),
                            new RectF(0.0F, 0.0F, 480.0F, 640.0F), Matrix.ScaleToFit.CENTER);
                    Bitmap source = holder.bitmap;
                    bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), holder.bitmap.getHeight(), matrix, true);
                } else {
                    bitmap = null;
                }

                // Without a detector or bitmap, the frames still reach the engine through the host
                // set in the constructor.
                if (tensorFlow.objectDetector != null && bitmap != null) {
                    TensorImage tensorImage = TensorImage.fromBitmap(bitmap);
                    List<Detection> detections = tensorFlow.objectDetector.detect(tensorImage);

                    // Only the first detection is used. With no detections, the timeout is
                    // scheduled, the overlay is cleared and this path sends no frame to the
                    // engine.
                    if (detections != null && !detections.isEmpty()) {
                        Analytics.recordEvent("TF: document detected.");
                        tensorFlow.cancelNoDocumentTimeout();
                        tensorFlow.processDetection(detections.get(0), tensorImage, cameraFrame, frameToSend, uptimeMillis);
                    } else {
                        tensorFlow.scheduleNoDocumentTimeout();
                        tensorFlow.clearOverlay();
                    }

                } else {
                    Analytics.recordEvent("TF: Object detector still not initialized or new frame is null; send frames without object detection.");
                    TensorFlowHelper.TensorFlowHost host = tensorFlow.host;
                    if (host != null) {
                        ((CameraController) ((CameraFrameProcessor) host).engine).onFrameCaptured(cameraFrame, frameToSend);
                    }
                }

            } else {
                // Outside streaming mode, detection is skipped and the overlay is cleared before
                // both frames are sent.
                processor.detector.clearOverlay();
                ((CameraController) processor.engine).onFrameCaptured(cameraFrame, frameToSend);
            }
        }

        // Reached after every path that does not throw, including a null image, so CameraX can
        // deliver the next image.
        imageProxy.close();
    }

    /**
     * Receiver of captured frames; implemented by {@link CameraController}.
     */
    public interface CaptureCallback {
    }

    /**
     * Target of requested preview frames.
     */
    public interface FrameConsumer {
    }

    /**
     * API which required to support bitmap processing. Could be used to replace default operation resource to get preview frame.
     */
    public interface PreviewFrameRequester {

        /**
         * Request a new preview frame
         *
         * @param consumer      - frame send helper
         * @param previewWidth  - width of the preview frame dimension for cropping
         * @param previewHeight - height of the preview frame dimension for cropping
         */
        void requestNewPreviewFrame(@NonNull FrameConsumer consumer, int previewWidth, int previewHeight);
    }

    /**
     * Converts preview bitmaps to NV21 frames and passes them to the capture engine.
     */
    public class BitmapFrameSender implements FrameConsumer {

        // Outer processor, exposed for PreviewTickListener
        public final CameraFrameProcessor processor = CameraFrameProcessor.this;

        /**
         * PreviewTickListener resets this to null when its timer finishes.
         */
        @Nullable
        public TimerControl frameTimer;

        public final EmptyTimerCallbacks timer = new EmptyTimerCallbacks();

        /**
         * When null, PreviewTickListener never requests frames.
         */
        @Nullable
        public final PreviewFrameRequester requester;

        @NonNull
        public final ImageOperation frameConverter;

        /**
         * Proxy frame send helper
         *
         * @param requester - optional frame provider
         */
        public BitmapFrameSender(@Nullable PreviewFrameRequester requester) {
            this.requester = requester;
            // The converter is taken from the orchestrator singleton once, at construction.
            frameConverter = IDnowOrchestrator.getInstance().getImageOperation();
        }

        /**
         * Receives raw {@link Bitmap} object and sends it as NV21 frames
         *
         * @param bitmap - raw camera preview bitmap
         */
        public void sendBitmap(@Nullable Bitmap bitmap) {
            // Bitmaps are ignored until processFrame has recorded the preview dimensions.
            if (bitmap != null && previewSize.frameWidth != -1 && previewSize.frameHeight != -1) {
                BitmapHolder scaledHolder = ((ImageProcessor) frameConverter).resizeBitmap(new BitmapHolder(bitmap), previewSize.frameHeight, previewSize.frameWidth);
                Bitmap scaledBitmap = scaledHolder != null ? scaledHolder.bitmap : null;

                if (scaledBitmap != null) {
                    int bitmapW = scaledBitmap.getWidth();
                    int bitmapH = scaledBitmap.getHeight();
                    int imageSize = bitmapW * bitmapH;

                    int[] argb = new int[imageSize];
                    scaledBitmap.getPixels(argb, 0, bitmapW, 0, 0, bitmapW, bitmapH);

                    // NV21 needs 1.5 bytes per pixel: 640x480 gives 307200 Y bytes plus 153600 VU
                    // bytes, 460800 in all.
                    byte[] bitmapData = new byte[imageSize * 3 / 2];

                    int yIndex = 0;
                    int uvIndex = imageSize;
                    int bIndex = 0;

                    for (int j = 0; j < bitmapH; ++j) {
                        for (int i = 0; i < bitmapW; ++i) {
                            // Alpha is dropped; only the 8-bit red, green and blue channels are
                            // used.
                            int r = (argb[bIndex] & 0xff0000) >> 16;
                            int g = (argb[bIndex] & 0xff00) >> 8;
                            int b = (argb[bIndex] & 0xff);

                            // RGB to YUV conversion
                            int y = (a0.a(b, 25, g * 129 + r * 66, 128) >> 8) + 16;
                            int u = (a0.a(b, 112, r * -38 - g * 74, 128) >> 8) + 128;
                            // With r=255 and g=b=0, this gives ((28560 + 128) >> 8) + 128 = 112 +
                            // 128 = 240.
                            int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                            // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
                            bitmapData[yIndex++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));

                            // One VU pair is written per 2x2 block, on even rows and even pixel
                            // indices. bIndex is the running pixel index, so its parity matches
                            // the column's when bitmapW is even.
                            if (j % 2 == 0 && bIndex % 2 == 0) {
                                bitmapData[uvIndex++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                                bitmapData[uvIndex++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                            }

                            bIndex++;
                        }
                    }

                    ((CameraController) engine).onFrameCaptured(new Frame(bitmapData, previewSize.frameHeight, previewSize.frameWidth, 4, 0),
                            new Frame(bitmapData, previewSize.frameHeight, previewSize.frameWidth, 4, 0));
                }
            }
        }

    }

    /**
     * {@link ImageCapture.OnImageCapturedCallback} implementation
     */
    public class ImageCaptureCallback extends ImageCapture.OnImageCapturedCallback {

        @Override
        public void onCaptureSuccess(@NonNull ImageProxy image) {
            super.onCaptureSuccess(image);
            try {
                // Any exception from processFrame, such as an unsupported rotation, is reported to
                // the engine as ERROR_UNKNOWN instead of propagating.
                processFrame(CameraFrameProcessor.this, image);
            } catch (Exception exception) {
                ((CameraController) engine).onImageCaptureError(new ImageCaptureException(ImageCapture.ERROR_UNKNOWN, "Exception thrown while processing image", exception.getCause()));
            } finally {
                image.close();
            }
        }

        @Override
        public void onError(@NonNull ImageCaptureException exception) {
            // Capture errors are forwarded to the engine unchanged.
            super.onError(exception);
            ((CameraController) engine).onImageCaptureError(exception);
        }

    }

    /**
     * {@link ImageAnalysis.Analyzer} implementation
     */
    public class FrameAnalysisAnalyzer implements ImageAnalysis.Analyzer {

        @Override
        public void analyze(@NonNull ImageProxy imageProxy) {
            CameraController captureEngine = (CameraController) engine;
            long currentTimeMillis = System.currentTimeMillis();
            long lastFrameTime;
            boolean frameDue;

            // Outside streaming mode frames are throttled by the engine's last frame time and interval
            if (!captureEngine.isStreamingReady() && (lastFrameTime = captureEngine.autoCaptureStartTime) != -1L
                    && (lastFrameTime == -2L || lastFrameTime + captureEngine.autoCaptureDelay > currentTimeMillis)) {
                // Frames are dropped while autoCaptureStartTime is -2, or while it is set and its
                // delay has not yet passed; -1 lifts the throttle. For example, start 1000 with
                // delay 500 drops frames until the clock reaches 1500.
                frameDue = false;
            } else {
                frameDue = true;
            }

            // imageMode also blocks processing. On success processFrame closes the proxy itself,
            // and the catch closes it when processing throws.
            if (frameDue && !((CameraController) engine).imageMode) {
                try {
                    processFrame(CameraFrameProcessor.this, imageProxy);
                } catch (Exception exception) {
                    imageProxy.close();
                }

            } else {
                // Skipped frames are closed at once so the analyzer keeps receiving images, and
                // the detection overlay is cleared.
                imageProxy.close();
                detector.clearOverlay();
            }
        }

    }

}
