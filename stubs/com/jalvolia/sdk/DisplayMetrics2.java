// Stand-in for the vendor face-liveness SDK's internal class DisplayMetrics2: sizes, colours and images of its screens, taken from the current JalvoLiaCustomization.
package com.jalvolia.sdk;

import android.content.Context;
import android.view.View;

import de.valvidex.render.R;

final class DisplayMetrics2 {

    private DisplayMetrics2() {
    }

    private static JalvoLiaCustomization customization() {
        return JalvoLiaSDK.currentCustomization;
    }

    static Object dispatch(Object[] args, int m1, int m2, int m3) {
        switch (m1 + m2) {
            case 39:
                return customization().frameCustomization.backgroundColor;
            case 18:
                return 0;
            default:
                throw new IllegalArgumentException("Unknown selector " + (m1 + m2));
        }
    }

    static Object invoke(Object[] args, int m1, int m2, int m3) {
        if (m1 + m2 == 35) {
            return customization().guidanceCustomization.foregroundColor;
        }
        throw new IllegalArgumentException("Unknown selector " + (m1 + m2));
    }

    static int getTopMargin() {
        return Math.round(ViewUtils.dipToPx(20));
    }

    static float getWidthRatio() {
        return 1f;
    }

    static float getScaleFactor() {
        return 1f;
    }

    static float getIconScale() {
        return 1f;
    }

    static int getFrameDp() {
        return customization().frameCustomization.cornerRadius;
    }

    static int getStrokeDp() {
        return customization().frameCustomization.borderWidth;
    }

    static int getStrokeColor(Context context) {
        return customization().frameCustomization.borderColor;
    }

    static int getBorderColor() {
        return customization().ovalCustomization.strokeColor;
    }

    static int getTintRes() {
        return customization().feedbackCustomization.textColor;
    }

    static int getBackgroundColorRes() {
        return customization().feedbackCustomization.backgroundColors;
    }

    static int getBackgroundAlpha() {
        return 255;
    }

    static void tintView(View view, int color) {
        if (view.getBackground() != null) {
            DisplayUtils.tintDrawable(view.getBackground(), DisplayUtils.resolveColor(view.getContext(), color));
        }
    }

    static int getSingleImageRes() {
        return 0;
    }

    static int getFrontImageRes() {
        return R.drawable.jalvolia_internal_id_card_front;
    }

    static int getBackImageRes() {
        return 0;
    }

    static int getHideDelay() {
        return 1500;
    }

    static String getFeedbackString(FeedbackKey key, boolean fullPage) {
        switch (key) {
            case SCANNING:
                return "Scanning, hold still";
            case WEAK_CONNECTION:
                return "Weak connection, hold the document still";
            case DISABLED:
                return "Please turn on NFC";
            default:
                return fullPage ? "Place the document on the back of the phone" : "Hold the document to the back of the phone";
        }
    }

    static int getFullPageImageId() {
        return 0;
    }

    static int getFullPageAltImageId() {
        return 0;
    }

    static int getPartialPageImageId() {
        return 0;
    }

    static int[] getRetryAnimationFrames() {
        return new int[0];
    }

    static int getSecondaryTextColor(Context context) {
        return customization().guidanceCustomization.foregroundColor;
    }

    static int getImageBorderColor(Context context) {
        return customization().guidanceCustomization.retryScreenImageBorderColor;
    }

    static int getImageBorderWidth() {
        return customization().guidanceCustomization.retryScreenImageBorderWidth;
    }

    static int getOvalStrokeColor(Context context) {
        return customization().guidanceCustomization.retryScreenOvalStrokeColor;
    }
}
