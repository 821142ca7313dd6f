/*
 * A frame layout that slides a child thumb view back and forth across its width as a scanning
 * indicator. Every constructor adds the thumb, which is blue by default, 80dp wide and full
 * height. The first layout pass starts the animation. Each run moves the thumb's x to the far
 * right or back to zero over 1300 ms, and its end listener starts the run in the other direction,
 * so the motion loops until releaseAnimation removes the listener.
 */
package de.valvidex.core.ui.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class IDnowScanningProgressView extends FrameLayout {

    private View thumb;
    private ObjectAnimator animation;

    public IDnowScanningProgressView(@NonNull Context context) {
        super(context);
        setupThumb();
    }

    public IDnowScanningProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupThumb();
    }

    public IDnowScanningProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupThumb();
    }

    public IDnowScanningProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupThumb();
    }

    /**
     * Uses the system display density rather than this view's context, and the cast truncates; for
     * example, a density of 2.75 turns 80dp into 220px.
     */
    private static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void setupThumb() {
        thumb = new View(getContext());
        thumb.setBackgroundColor(Color.BLUE);
        addView(thumb);

        // The thumb was added without explicit params, so FrameLayout gave it
        // FrameLayout.LayoutParams and this cast holds.
        LayoutParams thumbLayoutParams = (LayoutParams) thumb.getLayoutParams();
        thumbLayoutParams.width = dpToPx(80);
        thumbLayoutParams.height = LayoutParams.MATCH_PARENT;
        thumb.setLayoutParams(thumbLayoutParams);
    }

    /**
     * Set on the first layout so that later layout passes, which happen often, do not start a
     * second loop.
     */
    private boolean wasStart = false;

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!wasStart) {
            wasStart = true;
            startAnimation();
        }
    }

    /**
     * Removing the listeners stops new runs from being chained after the current one; the run
     * already in progress is not cancelled and finishes its move.
     */
    public void releaseAnimation() {
        if (animation != null) {
            animation.removeAllListeners();
        }
    }

    private void startAnimation() {
        startAnimation(1);
    }

    public void setThumbBackgroundColor(int color) {
        thumb.setBackgroundColor(color);
    }

    public void setThumbBackgroundResource(int id) {
        thumb.setBackgroundResource(id);
    }

    /**
     * Width in pixels. The travel distance is computed from the thumb's laid-out width when each
     * run starts, so it follows the new width from the next run.
     */
    public void setThumbWidth(int thumbWidth) {
        LayoutParams thumbLayoutParams = (LayoutParams) thumb.getLayoutParams();
        thumbLayoutParams.width = thumbWidth;
        thumb.setLayoutParams(thumbLayoutParams);
    }

    /**
     * A signal of 1 targets x equal to the layout width minus the thumb width, and 0 targets x =
     * 0; (signal + 1) % 2 alternates between them. Example: layout 1000px and thumb 220px give
     * 780, then 0, then 780. Both widths are read at the start of each run, so a resize takes
     * effect at the next turn.
     */
    private void startAnimation(int signal) {

        int difference = this.getWidth() - this.thumb.getWidth();

        animation = ObjectAnimator.ofFloat(thumb,"x", difference * signal);
        animation.setDuration(1300);
        animation.addListener(new Animator.AnimatorListener() {

            public WeakReference<IDnowScanningProgressView> weakReference = new WeakReference<>(IDnowScanningProgressView.this);
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A cleared reference ends the loop without starting another run.
                if (weakReference.get() == null) {
                    return;
                }
                startAnimation((signal + 1) % 2);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animation.start();
    }
}
