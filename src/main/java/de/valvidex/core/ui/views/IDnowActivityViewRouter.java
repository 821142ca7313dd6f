/*
 * Shows and hides the activity's two loading overlays and sends feedback and capture-fragment
 * requests on to the fragment classes. The constructor receives all overlay views: a plain loading
 * layout with one animation, and a complex layout that also carries a title and a description. The
 * show methods make a layout and its animation visible and start the shared loading animation, and
 * the hide methods set both views to GONE. Fragment showing and hiding goes through static helpers
 * of the fragment classes, so this class keeps no fragment state of its own.
 */
package de.valvidex.core.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.ui.main.automatic_capture.IDnowLNFragment;
import de.valvidex.core.ui.main.feedback.IDnowUserFeedbackWithInstructionImageFragment;
import de.valvidex.core.ui.main.feedback.IDnowUserFeedbackWithPreviewImageFragment;
import de.valvidex.core.ui.main.manual_capture.IDnowManualCaptureDocumentFragment;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

public class IDnowActivityViewRouter {

    private LottieAnimationView idnowImageLoading;
    private ConstraintLayout idnowLoadingLayout;

    private ConstraintLayout complexLoadingLayout;

    private LottieAnimationView complexLoadingImage;

    private TextView complexLoadingTitle;

    private TextView complexLoadingDescription;

    public IDnowActivityViewRouter(ConstraintLayout idnowLoadingLayout, LottieAnimationView idnowImageLoading,
                                   ConstraintLayout complexLoadingLayout, LottieAnimationView complexLoadingImage,
                                   TextView complexLoadingTitle, TextView complexLoadingDescription) {

        this.idnowLoadingLayout = idnowLoadingLayout;
        this.idnowImageLoading = idnowImageLoading;

        this.complexLoadingImage = complexLoadingImage;
        this.complexLoadingLayout = complexLoadingLayout;
        this.complexLoadingTitle = complexLoadingTitle;
        this.complexLoadingDescription = complexLoadingDescription;

    }

    public void hideComplexLoading() {
        this.complexLoadingLayout.setVisibility(View.GONE);
        this.complexLoadingImage.setVisibility(View.GONE);
    }


    /**
     * Asks both capture fragment classes to hide themselves, whichever one is on screen; what
     * hideMe does when its fragment is absent is decided by those classes.
     */
    public void hideCurrentOCRFragment(IDnowActivity activity) {
        IDnowManualCaptureDocumentFragment.hideMe(activity);
        IDnowLNFragment.hideMe(activity);
    }

    public void hideLoading() {
        this.idnowLoadingLayout.setVisibility(View.GONE);
        this.idnowImageLoading.setVisibility(View.GONE);
    }

    /**
     * Only fills in the overlay and starts it when it is not already visible, so calls made while
     * it is shown keep the first title and description and do not start the animation again.
     */
    public void showComplexLoading(String titleKey, String titleDefault, String descriptionKey, String descriptionDefault) {
        if (this.complexLoadingLayout.getVisibility() != View.VISIBLE) {

            this.complexLoadingLayout.setVisibility(View.VISIBLE);
            this.complexLoadingImage.setVisibility(View.VISIBLE);

            // Each key is resolved to display text, with the matching default passed as the
            // fallback, and both texts are drawn in the style's white.
            this.complexLoadingTitle.setText(NameResolver.resolveNameOrDefault(titleKey, titleDefault));
            this.complexLoadingTitle.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));

            this.complexLoadingDescription.setText(NameResolver.resolveNameOrDefault(descriptionKey, descriptionDefault));
            this.complexLoadingDescription.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));

            LottieUtils.playLottieAnimation(this.complexLoadingImage, "animation_loading.json",  R.raw.idnow_animation_loading);
        }
    }

    /**
     * Unlike showComplexLoading there is no visibility check here, so every call sets visibility
     * and calls playLottieAnimation again.
     */
    public void showLoading() {
        this.idnowLoadingLayout.setVisibility(View.VISIBLE);
        this.idnowImageLoading.setVisibility(View.VISIBLE);
        LottieUtils.playLottieAnimation(this.idnowImageLoading, "animation_loading.json",  R.raw.idnow_animation_loading);
    }

    /**
     * A message key containing document.not.allowed gets the instruction-image fragment with both
     * texts already resolved, plus an empty string and false; any other key goes unresolved to the
     * preview-image fragment together with the session state.
     */
    public void showUserFeedback(IDnowActivity activity, SessionState sessionState, String messageKey, String titleKey) {
        if (messageKey.contains("document.not.allowed")) {
            IDnowUserFeedbackWithInstructionImageFragment.showMe(activity, NameResolver.resolveName(messageKey), NameResolver.resolveName(titleKey), "", false);
        } else {
            IDnowUserFeedbackWithPreviewImageFragment.showMe(activity, sessionState, messageKey, titleKey);
        }
    }

    /**
     * Sets the plain layout's background from the loading background colour resource and then
     * shows it; the colour stays on the layout for later showLoading calls, because hideLoading
     * does not reset it.
     */
    public void showWhiteBackgroundLoading(Context applicationContext) {
        idnowLoadingLayout.setBackgroundColor(applicationContext.getResources().getColor(R.color.idnow_loading_background));
        showLoading();
    }
}
