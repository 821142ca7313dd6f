// Stand-in for the vendor 3-D liveness SDK's customization holder (plain fields that the app sets).
package com.jalvolia.sdk;

import android.graphics.Typeface;

public class JalvoLiaCustomization {

    public JalvoLiaVocalGuidanceCustomization vocalGuidanceCustomization = new JalvoLiaVocalGuidanceCustomization();
    final OverlayCustomization overlayCustomization = new OverlayCustomization();
    final GuidanceCustomization guidanceCustomization = new GuidanceCustomization();
    final ResultScreenCustomization resultScreenCustomization = new ResultScreenCustomization();
    final FeedbackCustomization feedbackCustomization = new FeedbackCustomization();
    final FrameCustomization frameCustomization = new FrameCustomization();
    final OvalCustomization ovalCustomization = new OvalCustomization();
    final JalvoLiaCancelButtonCustomization cancelButtonCustomization = new JalvoLiaCancelButtonCustomization();

    public OverlayCustomization getOverlayCustomization() {
        return overlayCustomization;
    }

    public GuidanceCustomization getGuidanceCustomization() {
        return guidanceCustomization;
    }

    public ResultScreenCustomization getResultScreenCustomization() {
        return resultScreenCustomization;
    }

    public FeedbackCustomization getFeedbackCustomization() {
        return feedbackCustomization;
    }

    public FrameCustomization getFrameCustomization() {
        return frameCustomization;
    }

    public OvalCustomization getOvalCustomization() {
        return ovalCustomization;
    }

    public JalvoLiaCancelButtonCustomization getCancelButtonCustomization() {
        return cancelButtonCustomization;
    }

    public static class OverlayCustomization {
        public int backgroundColor;
        public boolean showBrandingImage;
        public int brandingImage;
    }

    public static class GuidanceCustomization {
        public int backgroundColors;
        public int foregroundColor;
        public int buttonTextNormalColor;
        public int buttonBackgroundNormalColor;
        public int buttonTextHighlightColor;
        public int buttonBackgroundHighlightColor;
        public int buttonTextDisabledColor;
        public int buttonBackgroundDisabledColor;
        public int buttonBorderColor;
        public int buttonBorderWidth;
        public int buttonCornerRadius;
        public int readyScreenOvalFillColor;
        public int readyScreenTextBackgroundColor;
        public int readyScreenTextBackgroundCornerRadius;
        public int retryScreenImageBorderColor;
        public int retryScreenImageBorderWidth;
        public int retryScreenImageCornerRadius;
        public int retryScreenOvalStrokeColor;
        public int retryScreenSlideshowInterval;
        public boolean enableRetryScreenSlideshowShuffle;
        public Typeface headerFont;
        public Typeface subtextFont;
        public Typeface buttonFont;
        public Typeface readyScreenHeaderFont;
        public Typeface readyScreenSubtextFont;
        public Typeface retryScreenHeaderFont;
        public Typeface retryScreenSubtextFont;
    }

    public static class ResultScreenCustomization {
        public int backgroundColors;
        public int foregroundColor;
        public int activityIndicatorColor;
        public int customActivityIndicatorRotationInterval;
        public int resultAnimationBackgroundColor;
        public int resultAnimationForegroundColor;
        public boolean showUploadProgressBar;
        public int uploadProgressTrackColor;
        public int uploadProgressFillColor;
        public Typeface messageFont;
    }

    public static class FeedbackCustomization {
        public int backgroundColors;
        public int textColor;
        public int cornerRadius;
        public int elevation;
        public Typeface textFont;
    }

    public static class FrameCustomization {
        public int backgroundColor;
        public int borderColor;
        public int borderWidth;
        public int cornerRadius;
        public int elevation;
    }

    public static class OvalCustomization {
        public int strokeColor;
        public int progressColor1;
        public int progressColor2;
    }
}
