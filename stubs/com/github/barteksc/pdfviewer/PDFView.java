// Stand-in for com.github.barteksc.pdfviewer.PDFView (PDF viewer library, not served here): the view that layouts inflate.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PDFView extends RelativeLayout {

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }
}
