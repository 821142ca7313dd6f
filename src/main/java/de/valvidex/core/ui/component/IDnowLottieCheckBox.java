package de.valvidex.core.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.core.util.NameResolver;

public class IDnowLottieCheckBox extends LottieAnimationView implements Checkable {

    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public IDnowLottieCheckBox(Context context) {
        super(context);
        init();
    }

    public IDnowLottieCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IDnowLottieCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        setOnClickListener(v -> toggle());
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        if (checked) {
            setSpeed(1f);
            playAnimation();
        } else {
            cancelAnimation();
            setProgress(0f);
        }
        setContentDescription(NameResolver.resolveName(checked ? "idnow.platform.label.checkbox.checked" : "idnow.platform.label.checkbox.unchecked"));
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(IDnowLottieCheckBox buttonView, boolean isChecked);
    }
}
