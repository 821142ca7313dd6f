package de.valvidex.core.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class IDnowLottieImageButton extends LottieAnimationView {

    public IDnowLottieImageButton(Context context) {
        super(context);
    }

    public IDnowLottieImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IDnowLottieImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enable() {
        setEnabled(true);
        setClickable(true);
        setAlpha(1f);
    }

    public void disable() {
        setEnabled(false);
        setClickable(false);
        setAlpha(0.5f);
    }
}
