// Stand-in for the vendor face-liveness SDK's internal class TextViewHelper.
package com.jalvolia.sdk;

import android.widget.TextView;

final class TextViewHelper {

    private TextViewHelper() {
    }

    static void setTextResource(TextView view, int res) {
        if (view != null && res != 0) {
            view.setText(res);
        }
    }
}
