// Stand-in for the vendor face-liveness SDK's internal class BaseGuidanceFragment: the base of its guidance screens (action buttons, oval, centre content frame).
package com.jalvolia.sdk;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.valvidex.render.R;

public abstract class BaseGuidanceFragment extends Fragment {

    static final class GuidanceButton extends Button {

        GuidanceButton(Context context) {
            super(context);
        }

        void setButtonEnabled(boolean enabled, boolean animate) {
            setEnabled(enabled);
            if (animate) {
                animate().alpha(enabled ? 1f : 0.5f).setDuration(300).start();
            } else {
                setAlpha(enabled ? 1f : 0.5f);
            }
        }
    }

    static final class OvalView extends View {

        final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF ovalRect = new RectF();
        private boolean borderShown;

        OvalView(Context context) {
            super(context);
            borderPaint.setStyle(Paint.Style.STROKE);
        }

        RectF getOvalRect() {
            float width = getWidth() * 0.6f;
            float height = width * 1.3f;
            ovalRect.set((getWidth() - width) / 2f, (getHeight() - height) / 2f, (getWidth() + width) / 2f, (getHeight() + height) / 2f);
            return ovalRect;
        }

        void updateBorder(int color, int width, int alpha) {
            borderPaint.setColor(color);
            borderPaint.setStrokeWidth(width);
            borderPaint.setAlpha(alpha);
            invalidate();
        }

        void showBorder() {
            borderShown = true;
            invalidate();
        }

        void fadeInBorder(int durationMs) {
            ValueAnimator animator = ValueAnimator.ofInt(0, 255);
            animator.setDuration(durationMs);
            animator.addUpdateListener(a -> {
                borderPaint.setAlpha((int) a.getAnimatedValue());
                invalidate();
            });
            animator.start();
        }

        void animateColors() {
            borderPaint.setColor(JalvoLiaSDK.currentCustomization.ovalCustomization.strokeColor);
            invalidate();
        }

        void prepareForReady() {
            borderShown = true;
            borderPaint.setAlpha(255);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (borderShown) {
                canvas.drawOval(getOvalRect(), borderPaint);
            }
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    boolean isRetryScreen;
    boolean autoEnableTriggered;
    GuidanceButton actionButton;
    View secondaryButton;
    View auxiliaryView;
    OvalView ovalView;

    static void onScreenShown() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        ovalView = new OvalView(context);
        root.addView(ovalView);
        FrameLayout center = new FrameLayout(context);
        center.setId(R.id.centerContentFrameLayout);
        root.addView(center);
        LinearLayout controls = new LinearLayout(context);
        controls.setOrientation(LinearLayout.VERTICAL);
        actionButton = new GuidanceButton(context);
        actionButton.setId(View.generateViewId());
        actionButton.setOnClickListener(v -> {
            if (isGetReadyShown()) {
                onReadyPressed();
            } else {
                onRetryPressed();
            }
        });
        secondaryButton = new Button(context);
        auxiliaryView = new View(context);
        controls.addView(actionButton);
        controls.addView(secondaryButton);
        controls.addView(auxiliaryView);
        root.addView(controls);
        root.setBackgroundColor(Color.WHITE);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyScreenColors();
        animateIn();
    }

    SessionActivityBase getSessionActivity() {
        Activity activity = getActivity();
        return activity instanceof SessionActivityBase ? (SessionActivityBase) activity : null;
    }

    ScanActivity getScanActivity() {
        Activity activity = getActivity();
        return activity instanceof ScanActivity ? (ScanActivity) activity : null;
    }

    View getActionButtonView() {
        return actionButton;
    }

    void setInteractionEnabled(boolean enabled) {
        View view = getView();
        if (view != null) {
            view.setClickable(!enabled);
        }
    }

    void runWhenAttached(Runnable action) {
        View view = getView();
        if (view != null) {
            view.post(action);
        }
    }

    void runDelayed(Runnable action, long delayMs) {
        handler.postDelayed(() -> {
            if (getActivity() != null) {
                action.run();
            }
        }, delayMs);
    }

    void fadeControls(boolean visible, int durationMs, int delayMs) {
        secondaryButton.animate().alpha(visible ? 1f : 0f).setDuration(durationMs).setStartDelay(delayMs).start();
    }

    void fadeOutThen(Runnable action, int durationMs) {
        View view = getView();
        if (view == null) {
            action.run();
            return;
        }
        view.animate().alpha(0f).setDuration(durationMs).withEndAction(action).start();
    }

    void startSession() {
        SessionActivityBase activity = getSessionActivity();
        if (activity != null) {
            activity.leaveRetryScreen();
        }
    }

    public void animateIn() {
    }

    public void onRetryPressed() {
    }

    public void onReadyPressed() {
    }

    public void applyScreenColors() {
    }

    public void performActionIfEnabled() {
    }

    public boolean isGetReadyShown() {
        return false;
    }
}
