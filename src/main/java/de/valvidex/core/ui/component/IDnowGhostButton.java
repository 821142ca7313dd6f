package de.valvidex.core.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.util.IDnowCommonUtils;

public class IDnowGhostButton extends AppCompatButton {

    public IDnowGhostButton(Context context) {
        super(context);
        init();
    }

    public IDnowGhostButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IDnowGhostButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setAllCaps(false);
        IDnowCommonUtils.setButtonTint(this, ColorStateList.valueOf(IDnowStyle.getColor(IDnowStyle.IDnowColor.SECONDARY_BUTTON)));
        int[][] states = {{-android.R.attr.state_enabled}, {}};
        setTextColor(new ColorStateList(states, new int[]{
                IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_DISABLED),
                IDnowStyle.getColor(IDnowStyle.IDnowColor.SECONDARY_BUTTON_TEXT)}));
        IDnowCommonUtils.setTextViewFont(getContext(), this, "medium");
    }
}
