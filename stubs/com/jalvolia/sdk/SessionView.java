// Stand-in for the vendor face-liveness SDK's internal class SessionView: the session screen's views (feedback text, NFC image, overlay, progress, cancel).
package com.jalvolia.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

final class SessionView {

    static final class FeedbackOverlay extends FrameLayout {

        FeedbackOverlay(Activity activity) {
            super(activity);
        }

        void setActive(boolean active, boolean animate) {
            setEnabled(active);
            float alpha = active ? 1f : 0f;
            if (animate) {
                animate().alpha(alpha).setDuration(500).start();
            } else {
                setAlpha(alpha);
            }
        }
    }

    final class UiAction implements Runnable {

        private final Runnable action;

        UiAction(Runnable action) {
            this.action = action;
        }

        @Override
        public void run() {
            if (getActivity() != null) {
                action.run();
            }
        }
    }

    private final WeakReference<Activity> activityRef;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout overlayView;
    final TextView feedbackText;
    final View contentView;
    final View progressView;
    final View cancelButton;
    final ImageView nfcImage;
    final FeedbackOverlay feedbackOverlay;

    SessionView(Activity activity) {
        activityRef = new WeakReference<>(activity);
        overlayView = new FrameLayout(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        feedbackText = new TextView(activity);
        nfcImage = new ImageView(activity);
        nfcImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 200));
        content.addView(feedbackText);
        content.addView(nfcImage);
        contentView = content;
        progressView = new ProgressBar(activity);
        progressView.setVisibility(View.GONE);
        cancelButton = new ImageView(activity);
        feedbackOverlay = new FeedbackOverlay(activity);
        overlayView.addView(contentView);
        overlayView.addView(progressView);
        overlayView.addView(cancelButton);
        overlayView.addView(feedbackOverlay);
    }

    Activity getActivity() {
        Activity activity = activityRef.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    View getOverlayView() {
        return overlayView;
    }

    void runOnUi(Runnable action) {
        handler.post(new UiAction(action));
    }

    void runDelayed(Runnable action, long delayMs) {
        handler.postDelayed(new UiAction(action), delayMs);
    }

    void runWhenReady(Runnable action) {
        overlayView.post(new UiAction(action));
    }
}
