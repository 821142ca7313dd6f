/*
 * Turns each YUV 420 frame rendered into its input surface into an RGBA byte array and hands it
 * with the frame size to the registered listener. The constructor builds a RenderScript input
 * allocation whose buffer callback drives all the work, a YUV-to-RGB intrinsic reading that input,
 * and an RGBA output of the same size. When captureRequested is set, the next delivered frame also
 * compares two copies of the output and passes the outcome to FlagStore before the listener runs.
 */
package com.jalvolia.sdk;

import android.content.Context;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Size;
import android.view.KeyEvent;
import android.view.Surface;
import android.widget.ExpandableListView;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

final class YuvFrameConverter
{
    private final Allocation rgbOutput;

    private final ScriptIntrinsicYuvToRGB yuvToRgb;

    private final Allocation yuvInput;

    public FrameListener listener;

    private final Size frameSize;
    public final AtomicBoolean captureRequested;

    /**
     * Input and output share frameSize, so each converted frame fills the whole output; the output
     * is four bytes per pixel, e.g. 640 by 480 gives 1,228,800 bytes.
     */
    public YuvFrameConverter(final Context context, final Size frameSize) {
        captureRequested = new AtomicBoolean(false);
        final RenderScript create = RenderScript.create(context);
        final Type.Builder builder = new Type.Builder(create, Element.YUV(create));
        builder.setX(frameSize.getWidth());
        builder.setY(frameSize.getHeight());
        builder.setYuvFormat(ImageFormat.YUV_420_888);
        (this.yuvInput = Allocation.createTyped(create, builder.create(), 33)).setOnBufferAvailableListener(this::onInputBufferAvailable);
        this.frameSize = frameSize;
        (this.yuvToRgb = ScriptIntrinsicYuvToRGB.create(create, Element.createPixel(create, Element.DataType.UNSIGNED_8, Element.DataKind.PIXEL_YUV))).setInput(this.yuvInput);
        this.rgbOutput = Allocation.createTyped(create, new Type.Builder(create, Element.RGBA_8888(create)).setX(frameSize.getWidth()).setY(frameSize.getHeight()).create(), Allocation.USAGE_SCRIPT);
    }

    /**
     * Runs for each buffer queued on the input surface; ioReceive comes first so the buffer is
     * taken in even when no listener is set.
     */
    private void onInputBufferAvailable(final Allocation allocation) {
        try {
            this.yuvInput.ioReceive();
            // Read once into a local so a concurrent setListener cannot turn it null between the
            // check and the call.
            final FrameListener listener = this.listener;
            if (listener == null) {
                return;
            }
            this.yuvToRgb.forEach(this.rgbOutput);
            // A fresh array per frame, so the listener may keep it after returning.
            final byte[] array = new byte[this.rgbOutput.getBytesSize()];
            this.rgbOutput.copyTo(array);
            // getAndSet clears the request atomically, so each request is handled by exactly one
            // frame even if frames arrive on another thread.
            if (this.captureRequested.getAndSet(false)) {
                final byte[] array2 = new byte[this.rgbOutput.getBytesSize()];
                this.rgbOutput.copyTo(array2);
                // True only when the two copies of the same output differ.
                final boolean changed = Arrays.equals(array, array2) ^ true;
                // lookup arguments are derived from runtime calls
                final char positionType = (char) ExpandableListView.getPackedPositionType(0L);
                // The last lookup argument is 25 plus the sign of the thread time, so it can only
                // be 24, 25 or 26.
                final int deadChar = KeyEvent.getDeadChar(0, 0);
                final long threadTime = SystemClock.currentThreadTimeMillis();
                FlagStore.setFlag((Enum) ((Class) ReflectionCache.loadClass(positionType, deadChar,
                        (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 25))
                        .getField("c").get(null), changed);
            }
            listener.onImageAvailable(array, this.frameSize);
        } catch (Throwable thrown) {
            // Rethrows any failure, checked or not, to the thread delivering the callback.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Producers draw into this surface, and each queued buffer triggers onInputBufferAvailable.
     */
    public final Surface getSurface() {
        return this.yuvInput.getSurface();
    }

    public final void setListener(final FrameListener listener) {
        this.listener = listener;
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast is unchecked under erasure, so the original throwable escapes; the
        // RuntimeException return type lets callers write throw sneakyThrow(e) although the method
        // never returns.
        throw (T) thrown;
    }

    @FunctionalInterface
    public interface FrameListener
    {
        /**
         * Called on the thread delivering the input callback, once per frame while a listener is
         * set.
         */
        void onImageAvailable(byte[] frame, Size size);
    }
}
