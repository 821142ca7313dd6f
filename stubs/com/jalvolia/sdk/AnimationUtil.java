// Stand-in for the vendor face-liveness SDK's internal class AnimationUtil: text helpers of its screens.
package com.jalvolia.sdk;

import android.content.Context;
import android.widget.TextView;

final class AnimationUtil {

    private AnimationUtil() {
    }

    static boolean hasString(Context context, int res) {
        return context != null && !context.getString(res).trim().isEmpty();
    }

    static void setTextRes(TextView view, int res) {
        view.setText(res);
        view.setContentDescription(view.getText());
    }

    static void setButtonText(TextView button, int res) {
        setTextRes(button, res);
    }
}
