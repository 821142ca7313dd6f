package de.valvidex.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;

public class IDnowJalvoLiaOverlay extends IDnowSelfieOverlay {

    public IDnowJalvoLiaOverlay(Context context) {
        super(context);
    }

    public IDnowJalvoLiaOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IDnowJalvoLiaOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
