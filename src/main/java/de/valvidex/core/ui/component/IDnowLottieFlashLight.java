package de.valvidex.core.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class IDnowLottieFlashLight extends LottieAnimationView {

    private boolean on;

    public IDnowLottieFlashLight(Context context) {
        super(context);
    }

    public IDnowLottieFlashLight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IDnowLottieFlashLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFlashLightOnClick(Runnable onClick) {
        setOnClickListener(v -> {
            if (on) {
                toggleOff();
            } else {
                toggleOn();
            }
            if (onClick != null) {
                onClick.run();
            }
        });
    }

    public boolean isOn() {
        return on;
    }

    public void toggleOn() {
        on = true;
        setSpeed(1f);
        playAnimation();
    }

    public void toggleOff() {
        on = false;
        cancelAnimation();
        setProgress(0f);
    }

    public void enable() {
        setEnabled(true);
        setAlpha(1f);
    }

    public void disable() {
        setEnabled(false);
        setAlpha(0.5f);
    }
}
