/*
 * Holds process-wide overlay state and builds the overlay view: a dark full-screen layout with a
 * centred logo and a row of three dots below it that pulse one after another. The instance is
 * created lazily on first access. It keeps the enabled flag plus the single cached view that the
 * modules and the activity reuse.
 */
package com.quabelix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SecurityOverlayViewSingleton {
    private static SecurityOverlayViewSingleton instance;
    private View overlayView;
    /**
     * Starts true, so the overlay is shown until JavaScript turns it off.
     */
    private boolean isOverlayEnabled = true;

    private SecurityOverlayViewSingleton() {
        // Constructor riêng tư
    }

    public static SecurityOverlayViewSingleton getInstance() {
        if (instance == null) {
            instance = new SecurityOverlayViewSingleton();
        }
        return instance;
    }

    public View getOverlayView() {
        return overlayView;
    }

    public void setOverlayView(View overlayView) {
        this.overlayView = overlayView;
    }

    public boolean isOverlayEnabled() {
        return isOverlayEnabled;
    }

    public void setOverlayEnabled(boolean overlayEnabled) {
        isOverlayEnabled = overlayEnabled;
    }

    /**
     * Each call returns a new view without storing it; callers cache it through setOverlayView.
     * The dot animation starts here, before the view is attached anywhere.
     */
    public View createOverlayView(Activity activity) {
       RelativeLayout overlayRelativeLayout = new RelativeLayout(activity);
        overlayRelativeLayout.setBackgroundColor(Color.parseColor("#0E0F39"));
        ImageView logoImageView = new ImageView(activity);
        int logoImageViewId = View.generateViewId();
        logoImageView.setId(logoImageViewId);

        logoImageView.setImageResource(R.drawable.quabelix_logo_light_small); 

       // Pixel sizes come from screen density with rounding. At density 2.0 a dot is
       // (int)(5*2+0.5)=10 px and the logo is (int)(100*2+0.5)=200 px square.
       float scale = activity.getResources().getDisplayMetrics().density;

        
        int dotSize =(int) (5 * scale + 0.5f);
        int logoIconDimension =(int) (100 * scale + 0.5f);
        
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(logoIconDimension, logoIconDimension); 
        logoParams.addRule(RelativeLayout.CENTER_IN_PARENT); 
        overlayRelativeLayout.addView(logoImageView, logoParams);

        LinearLayout dotLayout = new LinearLayout(activity);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        // With a 10 px dot, the row is at least 15 px high and 60 px wide.
        dotLayout.setMinimumHeight((int)(dotSize * 1.5f));
        dotLayout.setMinimumWidth(dotSize * 6);
        dotLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams dotLayoutParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, 
        ViewGroup.LayoutParams.WRAP_CONTENT  
        );
        dotLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL); 
        // The dots are placed under the logo through the id generated above, which is why the logo
        // needs an id.
        dotLayoutParams.addRule(RelativeLayout.BELOW, logoImageViewId);
        // Unlike the dot sizes, this margin is in raw pixels and is not scaled by density.
        dotLayoutParams.topMargin = 50;

        overlayRelativeLayout.addView(dotLayout, dotLayoutParams);
        
        View[] dots = new View[3];
        for (int i = 0; i < 3; i++) {
            dots[i] = new View(activity);
            dots[i].setVisibility(View.INVISIBLE);
            ShapeDrawable oval = new ShapeDrawable(new OvalShape());
            oval.getPaint().setColor(Color.parseColor("#CAAB8D"));
            oval.setIntrinsicWidth(dotSize);
            oval.setIntrinsicHeight(dotSize);

            // setBackground exists only from API 16; older releases use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                dots[i].setBackground(oval);
            } else {
                dots[i].setBackgroundDrawable(oval);
            }

            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            // Neighbouring dots are spaced one dot width apart; the first dot gets no margin.
            if (i > 0) {
                dotParams.leftMargin = dotSize; 
            }
            dotLayout.addView(dots[i], dotParams);
        }

        for (View dot : dots) {
            dot.setVisibility(View.VISIBLE);
        }

        startDotAnimation(dots, 0,1.5f);

        return overlayRelativeLayout;
    }
    /**
     * Scales one dot up to peakScale and back over 400 ms, and starts the next dot when that ends.
     * After the last index it wraps to 0, so the three dots pulse in turn again and again.
     */
    private void startDotAnimation(final View[] dots, final int index, final float peakScale) {
        if (index < dots.length) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(dots[index], "scaleX", 1f, peakScale, 1f),
                ObjectAnimator.ofFloat(dots[index], "scaleY", 1f, peakScale, 1f)
            );
            animatorSet.setDuration(400); 
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    startDotAnimation(dots, index + 1,peakScale);
                }
            });
            animatorSet.start();
        } else {
            startDotAnimation(dots, 0,peakScale);
        }
    }
}
