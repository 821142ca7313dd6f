/*
 * Timer listener that, on each tick, asks the BitmapFrameSender's requester for a new preview
 * frame sized to the processor's PreviewSize, passing height before width. When the timer
 * finishes, it clears the sender's frameTimer.
 */
package de.valvidex.core.capture;

import androidx.annotation.NonNull;

import de.valvidex.core.util.TimerCallbacks;

/**
 * Periodical scheduler listener requesting preview frames for the {@link CameraFrameProcessor.BitmapFrameSender}
 */
public class PreviewTickListener implements TimerCallbacks.TimerListener {

    @NonNull
    public final CameraFrameProcessor.BitmapFrameSender handler;

    public PreviewTickListener(@NonNull CameraFrameProcessor.BitmapFrameSender handler) {
        this.handler = handler;
    }

    @Override
    public void onFinish() {
        handler.frameTimer = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks before the first camera frame has set the size, or with no requester, do nothing.
        if (handler.requester != null && handler.processor.previewSize.frameWidth != -1 && handler.processor.previewSize.frameHeight != -1) {
            handler.requester.requestNewPreviewFrame(handler, handler.processor.previewSize.frameHeight, handler.processor.previewSize.frameWidth);
        }
    }

}
