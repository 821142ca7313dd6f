package de.valvidex.sdk.views;

import android.content.Context;
import android.util.AttributeSet;

import de.valvidex.sdk.util.Util_CustomWebView;

public class PDFWebView extends Util_CustomWebView {

    public PDFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
