package de.valvidex.core.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.util.IDnowCommonUtils;

public class IDnowPrimaryButton extends AppCompatButton {

    public IDnowPrimaryButton(Context context) {
        super(context);
        init();
    }

    public IDnowPrimaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IDnowPrimaryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setAllCaps(false);
        int[][] states = {{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}};
        IDnowCommonUtils.setButtonTint(this, new ColorStateList(states, new int[]{
                IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_DISABLED),
                IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON_PRESSED),
                IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON)}));
        setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON_TEXT));
        IDnowCommonUtils.setTextViewFont(getContext(), this, "medium");
    }
}
