// Stand-in for the vendor face-liveness SDK's internal class RetryAnimationController: cycles the retry screen's image frames.
package com.jalvolia.sdk;

import android.widget.ImageView;

final class RetryAnimationController {

    private static final long FRAME_MS = 1000L;

    final int[] frames;
    final ImageView target;
    int currentIndex;
    boolean isRunning;

    RetryAnimationController(ImageView target, int[] frames) {
        this.target = target;
        this.frames = frames;
    }

    void showCurrentFrame() {
        target.setImageResource(frames[currentIndex]);
    }

    void scheduleNext() {
        target.postDelayed(() -> {
            if (!isRunning) {
                return;
            }
            currentIndex = (currentIndex + 1) % frames.length;
            showCurrentFrame();
            scheduleNext();
        }, FRAME_MS);
    }

    void stop() {
        isRunning = false;
    }
}
