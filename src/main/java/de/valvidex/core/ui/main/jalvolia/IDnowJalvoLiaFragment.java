/*
 * Shows the instruction screen that comes before a face-liveness check. For the two liveness
 * session states it also initializes and styles the third-party JalvoLia SDK. Arguments packed by
 * showMe are read back in onViewCreated, which sets up the SDK, fills the texts and animation, and
 * then registers the fragment as the host's network listener. The host activity captured in
 * onAttach receives button clicks. Network callbacks and onResume toggle the continue button. The
 * views are bound in onCreateView, and onDestroyView drops them again, so any view access must
 * fall between those two calls.
 */
package de.valvidex.core.ui.main.jalvolia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvolia.sdk.JalvoLiaAuditTrailImagesToReturn;
import com.jalvolia.sdk.JalvoLiaAuditTrailType;
import com.jalvolia.sdk.JalvoLiaCancelButtonCustomization;
import com.jalvolia.sdk.JalvoLiaCustomization;
import com.jalvolia.sdk.JalvoLiaSDK;
import com.jalvolia.sdk.JalvoLiaVocalGuidanceCustomization;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.jalvolia.JalvoLiaStrings;
import de.valvidex.core.network.NetworkStateListener;
import de.valvidex.core.store.FontStore;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.ui.views.IDnowJalvoLiaOverlay;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.render.R;

/**
 * Serves as its own click listener for the close and continue buttons, and as the network listener
 * that the host activity calls once onViewCreated has registered it.
 */
public class IDnowJalvoLiaFragment extends Fragment implements View.OnClickListener, NetworkStateListener
{
    /* Constants */
    public static String TAG = IDnowJalvoLiaFragment.class.getSimpleName();

    /* Variables */
    private LottieAnimationView faceInstruction;
    private TextView popupMessage;
    private ConstraintLayout rootLayout;

    /**
     * Overlay whose face rectangle decides where the selfie animation sits; it is read only during
     * initView and set to null in onDestroyView.
     */
    private IDnowJalvoLiaOverlay facTecOverlay;
    private TextView facTecMessage;
    /**
     * Set in onAttach only when the host implements the callback interface, and cleared in
     * onDestroy. Each use checks it for null, so with a plain host, clicks and lost-network alerts
     * do nothing beyond analytics.
     */
    private IDnowActivityCallback activityCallback;
    private IDnowPrimaryButton continueButton;
    /**
     * Read from the "session_state" argument. It picks both whether the SDK is initialized and
     * which texts are shown, and it is passed back to the host when continue is pressed.
     */
    private SessionState sessionState;
    /**
     * Read from the "fragment_type" argument and left at the int default 0 when there are no
     * arguments. Only type 0 has behaviour in updateData and in the continue branch of onClick.
     */
    private int fragmentType;

    /**
     * Empty public constructor, which the fragment framework needs to recreate the fragment; the
     * data comes through the arguments bundle instead.
     */
    public IDnowJalvoLiaFragment()
    {
    }

    /**
     * Looks up an existing instance of this fragment in the given activity through the shared
     * fragment manager helper, by class.
     */
    public static IDnowJalvoLiaFragment findMe(IDnowBaseActivity activity)
    {
        return IDnowFragmentManager.findFragment(activity, IDnowJalvoLiaFragment.class);
    }

    /**
     * Takes the full display size in pixels from the system resources, not the size of this
     * fragment's view. The overlay then computes the face rectangle for that size. The result may
     * be null, and initView checks for that.
     */
    private RectF getFaceRect()
    {
        float windowWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        float windowHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        return facTecOverlay.getFaceRect(windowWidth, windowHeight);
    }

    /**
     * Both liveness states share the same message, button label and winking-selfie animation. Any
     * other state leaves the views as the layout inflated them.
     */
    private void handleInstructionDataByState(SessionState sessionState)
    {
        switch(sessionState)
        {
            case SHOW_JALVOLIA_INSTRUCTION:
            case JALVOLIA_LIVENESS:
                facTecMessage.setText(NameResolver.resolveName("idnow.platform.jalvolia.instruction.message"));
                continueButton.setText(NameResolver.resolveName("idnow.platform.jalvolia.instruction.startButton"));

                // LottieUtils receives both an asset file name and a raw resource id for the same
                // animation.
                LottieUtils.playLottieAnimation(faceInstruction,
                        "animation_selfie.json",
                        R.raw.idnow_animation_selfie_wink);

                // The animation is made visible only here, so for other states it keeps whatever
                // visibility the layout gives it.
                faceInstruction.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Static counterpart to showMe, hiding this fragment in the given activity through the
     * fragment manager helper.
     */
    public static void hideMe(IDnowBaseActivity activity)
    {
        IDnowFragmentManager.hideFragment(activity, IDnowJalvoLiaFragment.class);
    }

    /**
     * Binds the views and adjusts the layout once, right after inflation. facTecOverlay must be
     * assigned before getFaceRect is called, because getFaceRect reads it directly.
     */
    private void initView(View view)
    {
        facTecMessage = view.findViewById(R.id.instruction_message);
        continueButton = view.findViewById(R.id.button_continue);
        popupMessage = view.findViewById(R.id.instruction_popup);
        rootLayout = view.findViewById(R.id.ft_root_layout);
        LottieAnimationView closeButton = view.findViewById(R.id.idnow_close_button);

        // Starts the close button's Lottie animation before tinting it, using the same
        // asset-name-plus-raw-resource pair as the selfie animation.
        LottieUtils.playLottieAnimation(closeButton,
                "animation_close.json",
                R.raw.idnow_animation_close_button);

        // Tints the "disabledState" layer of the close animation white, and gives the icon-only
        // button a localized accessibility label.
        LottieUtils.applyColorFilter(closeButton, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));
        closeButton.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));

        faceInstruction = view.findViewById(R.id.animation_instruction);
        facTecOverlay = view.findViewById(R.id.border_overlay);

        // Computed during view creation, before any layout pass. It works because the overlay is
        // given the display size rather than its own measured size.
        RectF rect = getFaceRect();
        if (rect != null)
        {
            int top = (int) rect.top;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) faceInstruction.getLayoutParams();
            // Margins change only for a positive top; a zero or negative top keeps the layout's
            // values. Worked example with rect.top 400.7, rect height 600.3 and a density of 2.0:
            // the casts truncate to 400 and 600, so topMargin = 400 + 40 = 440 and height = 600 +
            // 70 = 670 pixels.
            if (top > 0)
            {
                layoutParams.topMargin = top + IDnowCommonUtils.dpToPx(requireContext(), 20);
                int height = (int) rect.height();
                layoutParams.height = height + IDnowCommonUtils.dpToPx(requireContext(), 35);
                faceInstruction.setLayoutParams(layoutParams);
            }
        }

        // On screens whose ratio from getScreenAspectRatio is under 1.8 (1.78 qualifies, 2.0 does
        // not), the instruction block is pushed down with a vertical bias of 0.9. Screens at or
        // above 1.8 keep the bias from the layout XML.
        if (IDnowCommonUtils.getScreenAspectRatio(getActivity()) < 1.8)
        {
            // Cloning the root's current constraints first means applyTo changes only the bias of
            // instruction_layout and leaves every other constraint as inflated.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(rootLayout);
            constraintSet.setVerticalBias(R.id.instruction_layout, 0.9f);
            constraintSet.applyTo(rootLayout);
        }

        closeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        // Fonts are applied by style name: "medium" for the main message and "regular" for the
        // popup text.
        IDnowCommonUtils.setTextViewFont(getContext(), facTecMessage, "medium");
        IDnowCommonUtils.setTextViewFont(getContext(), popupMessage, "regular");
    }


    /**
     * Starts SDK initialization, sets the audit-trail options, then builds three separate
     * customization objects and hands them to the SDK: normal, low light and dynamic dimming. All
     * three set the same fields. A style change meant for every mode must be repeated in each
     * block, since each SDK setter receives its own object.
     */
    private void initializeJalvoLiaSdk()
    {
        initJalvolia();
        // Audit-trail images are requested at full resolution, with up to six returned. Both are
        // set through static SDK calls, not per fragment instance.
        JalvoLiaSDK.setAuditTrailType(JalvoLiaAuditTrailType.FULL_RESOLUTION);
        JalvoLiaSDK.setMaxAuditTrailImages(JalvoLiaAuditTrailImagesToReturn.UP_TO_SIX);

        FragmentActivity owner  = this.requireActivity();


        JalvoLiaVocalGuidanceCustomization vocalGuidanceCustomization = new JalvoLiaVocalGuidanceCustomization();
        // Vocal guidance is turned off here, and again in the low-light and dynamic-dimming
        // blocks.
        vocalGuidanceCustomization.mode = JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE;
        JalvoLiaCustomization customization = new JalvoLiaCustomization();
        customization.vocalGuidanceCustomization = vocalGuidanceCustomization;

        Typeface regular =  FontStore.getTypeface(owner, "regular");
        Typeface medium = FontStore.getTypeface(owner, "medium");
        Typeface bold = FontStore.getTypeface(owner, "bold");
        // A single background colour is reused for the overlay, guidance, result screen and frame,
        // so those surfaces match.
        int color = ContextCompat.getColor(owner, R.color.idnow_jalvolia_background);
        int idnowWhite = ContextCompat.getColor(owner, R.color.idnow_white);

        //Overlay Customization
        customization.getOverlayCustomization().backgroundColor = color;
        // The branding image is hidden, and its resource id is set to 0 (no resource).
        customization.getOverlayCustomization().showBrandingImage = false;
        customization.getOverlayCustomization().brandingImage = 0;


        //GuidanceCustomization
        customization.getGuidanceCustomization().backgroundColors = color;
        customization.getGuidanceCustomization().foregroundColor = idnowWhite;
        customization.getGuidanceCustomization().buttonTextNormalColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON_TEXT);
        customization.getGuidanceCustomization().buttonBackgroundNormalColor =IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON);
        customization.getGuidanceCustomization().buttonTextHighlightColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON_TEXT);
        customization.getGuidanceCustomization().buttonBackgroundHighlightColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON_PRESSED);
        customization.getGuidanceCustomization().buttonTextDisabledColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON_TEXT);
        customization.getGuidanceCustomization().buttonBackgroundDisabledColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_DISABLED);
        // A colour int of 0 is fully transparent ARGB, so together with width 0 no button border
        // shows.
        customization.getGuidanceCustomization().buttonBorderColor = 0;
        customization.getGuidanceCustomization().buttonBorderWidth = 0;
        // The SDK's button corner radius comes from the shared SdkConfig, so these buttons match
        // the app's own primary buttons.
        customization.getGuidanceCustomization().buttonCornerRadius = SdkConfig.getInstance().getButtonCornerRadius();
        // Colour 0 is transparent ARGB, so the ready screen's oval is drawn unfilled. The same
        // applies to the retry-image border colour below.
        customization.getGuidanceCustomization().readyScreenOvalFillColor = 0;
        customization.getGuidanceCustomization().readyScreenTextBackgroundColor = idnowWhite;
        customization.getGuidanceCustomization().readyScreenTextBackgroundCornerRadius = 5;
        customization.getGuidanceCustomization().retryScreenImageBorderColor = 0;
        customization.getGuidanceCustomization().retryScreenImageBorderWidth = 2;
        customization.getGuidanceCustomization().retryScreenImageCornerRadius = 10;
        customization.getGuidanceCustomization().retryScreenOvalStrokeColor = idnowWhite;
        customization.getGuidanceCustomization().retryScreenSlideshowInterval = 2000;
        customization.getGuidanceCustomization().enableRetryScreenSlideshowShuffle = true;
        // Font roles map to three typefaces: regular for body text, medium for the ready-screen
        // header, and bold for buttons and the retry-screen header.
        customization.getGuidanceCustomization().headerFont = regular;
        customization.getGuidanceCustomization().subtextFont = regular;
        customization.getGuidanceCustomization().buttonFont = bold;
        customization.getGuidanceCustomization().readyScreenHeaderFont = medium;
        customization.getGuidanceCustomization().readyScreenSubtextFont = regular;
        customization.getGuidanceCustomization().retryScreenHeaderFont = bold;
        customization.getGuidanceCustomization().retryScreenSubtextFont = regular;


        //ResultScreenCustomization
        customization.getResultScreenCustomization().backgroundColors = color;
        customization.getResultScreenCustomization().foregroundColor = idnowWhite;
        customization.getResultScreenCustomization().activityIndicatorColor = idnowWhite;
        customization.getResultScreenCustomization().customActivityIndicatorRotationInterval = 800;
        // The result animation uses the style's success colour behind a white foreground. The
        // low-light block swaps this foreground to black.
        customization.getResultScreenCustomization().resultAnimationBackgroundColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.SUCCESS_COLOR);
        customization.getResultScreenCustomization().resultAnimationForegroundColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE);
        // The upload progress bar is shown: a light-gray track filled with the style's primary
        // colour.
        customization.getResultScreenCustomization().showUploadProgressBar = true;
        customization.getResultScreenCustomization().uploadProgressTrackColor = ContextCompat.getColor(owner, R.color.idnow_light_gray);
        customization.getResultScreenCustomization().uploadProgressFillColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY);
        customization.getResultScreenCustomization().messageFont = regular;


        //FeedbackCustomization
        customization.getFeedbackCustomization().backgroundColors = ContextCompat.getColor(owner, R.color.idnow_jalvolia_semi_transparent);
        customization.getFeedbackCustomization().textColor = idnowWhite;
        customization.getFeedbackCustomization().cornerRadius = 5;
        customization.getFeedbackCustomization().elevation = 10;
        customization.getFeedbackCustomization().textFont = regular;


        //FrameCustomization
        customization.getFrameCustomization().backgroundColor = color;
        // With border, corner radius and elevation all 0, the frame is a flat area in the shared
        // background colour.
        customization.getFrameCustomization().borderColor = 0;
        customization.getFrameCustomization().borderWidth = 0;
        customization.getFrameCustomization().cornerRadius = 0;
        customization.getFrameCustomization().elevation = 0;


        //OvalCustomization
        customization.getOvalCustomization().strokeColor = idnowWhite;
        // Both progress colours are the same primary colour, so the oval's progress shows as one
        // solid colour.
        customization.getOvalCustomization().progressColor1 = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY);
        customization.getOvalCustomization().progressColor2 = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY);


        //Cancel button
        customization.getCancelButtonCustomization().customImage = R.drawable.idnow_ic_close;
        customization.getCancelButtonCustomization().setLocation(JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM);
        // Rect(12, 12, 28, 28) means left and top at 12 and right and bottom at 28, which gives a
        // 16 by 16 box offset 12 from the top-left corner.
        customization.getCancelButtonCustomization().setCustomLocation(new Rect(12, 12, 28, 28));

        // The normal-mode customization is handed over before the low-light object is built; the
        // SDK receives each variant through its own setter.
        JalvoLiaSDK.setCustomization(customization);


        //-------LOW LIGHT-------
        owner  = this.requireActivity();


        JalvoLiaVocalGuidanceCustomization vocalGuidanceCustomizationLow = new JalvoLiaVocalGuidanceCustomization();
        vocalGuidanceCustomizationLow.mode = JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE;
        JalvoLiaCustomization customizationLow = new JalvoLiaCustomization();
        customizationLow.vocalGuidanceCustomization = vocalGuidanceCustomizationLow;

        regular = FontStore.getTypeface(owner, "regular");
        medium = FontStore.getTypeface(owner, "medium");
        bold = FontStore.getTypeface(owner, "bold");
        color = ContextCompat.getColor(owner, R.color.idnow_jalvolia_background);
        // Low light replaces white with black for the guidance foreground, the ready-screen text
        // background, the retry oval stroke, the result text and indicator, and the oval stroke.
        int idnowBlack = ContextCompat.getColor(owner, R.color.idnow_black);


        //Overlay Customization
        customizationLow.getOverlayCustomization().backgroundColor = color;
        customizationLow.getOverlayCustomization().showBrandingImage = false;
        customizationLow.getOverlayCustomization().brandingImage = 0;


        //GuidanceCustomization
        customizationLow.getGuidanceCustomization().backgroundColors = color;
        customizationLow.getGuidanceCustomization().foregroundColor = idnowBlack;
        customizationLow.getGuidanceCustomization().buttonTextNormalColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON_TEXT);
        customizationLow.getGuidanceCustomization().buttonBackgroundNormalColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON);
        customizationLow.getGuidanceCustomization().buttonTextHighlightColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON_TEXT);
        customizationLow.getGuidanceCustomization().buttonBackgroundHighlightColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON_PRESSED);
        customizationLow.getGuidanceCustomization().buttonTextDisabledColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON_TEXT);
        customizationLow.getGuidanceCustomization().buttonBackgroundDisabledColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_DISABLED);
        customizationLow.getGuidanceCustomization().buttonBorderColor = 0;
        customizationLow.getGuidanceCustomization().buttonBorderWidth = 0;
        customizationLow.getGuidanceCustomization().buttonCornerRadius = SdkConfig.getInstance().getButtonCornerRadius();
        customizationLow.getGuidanceCustomization().readyScreenOvalFillColor = 0;
        customizationLow.getGuidanceCustomization().readyScreenTextBackgroundColor = idnowBlack;
        customizationLow.getGuidanceCustomization().readyScreenTextBackgroundCornerRadius = 5;
        customizationLow.getGuidanceCustomization().retryScreenImageBorderColor = 0;
        customizationLow.getGuidanceCustomization().retryScreenImageBorderWidth = 2;
        customizationLow.getGuidanceCustomization().retryScreenImageCornerRadius = 10;
        customizationLow.getGuidanceCustomization().retryScreenOvalStrokeColor = idnowBlack;
        customizationLow.getGuidanceCustomization().retryScreenSlideshowInterval = 2000;
        customizationLow.getGuidanceCustomization().enableRetryScreenSlideshowShuffle = true;
        customizationLow.getGuidanceCustomization().headerFont = regular;
        customizationLow.getGuidanceCustomization().subtextFont = regular;
        customizationLow.getGuidanceCustomization().buttonFont = bold;
        customizationLow.getGuidanceCustomization().readyScreenHeaderFont = medium;
        customizationLow.getGuidanceCustomization().readyScreenSubtextFont = regular;
        customizationLow.getGuidanceCustomization().retryScreenHeaderFont = bold;
        customizationLow.getGuidanceCustomization().retryScreenSubtextFont = regular;


        //ResultScreenCustomization
        customizationLow.getResultScreenCustomization().backgroundColors = color;
        customizationLow.getResultScreenCustomization().foregroundColor = idnowBlack;
        customizationLow.getResultScreenCustomization().activityIndicatorColor = idnowBlack;
        customizationLow.getResultScreenCustomization().customActivityIndicatorRotationInterval = 800;
        customizationLow.getResultScreenCustomization().resultAnimationBackgroundColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.SUCCESS_COLOR);
        // Here the result animation's foreground is the style's black, where the normal and
        // dynamic modes use white.
        customizationLow.getResultScreenCustomization().resultAnimationForegroundColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.BLACK);
        customizationLow.getResultScreenCustomization().showUploadProgressBar = true;
        customizationLow.getResultScreenCustomization().uploadProgressTrackColor = ContextCompat.getColor(owner, R.color.idnow_light_gray);
        customizationLow.getResultScreenCustomization().uploadProgressFillColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY);
        customizationLow.getResultScreenCustomization().messageFont = regular;


        //FeedbackCustomization
        customizationLow.getFeedbackCustomization().backgroundColors = ContextCompat.getColor(owner, R.color.idnow_semi_transparent);
        customizationLow.getFeedbackCustomization().textColor = ContextCompat.getColor(owner, R.color.idnow_white);
        customizationLow.getFeedbackCustomization().cornerRadius = 5;
        customizationLow.getFeedbackCustomization().elevation = 10;
        customizationLow.getFeedbackCustomization().textFont = regular;


        //FrameCustomization
        customizationLow.getFrameCustomization().backgroundColor = color;
        customizationLow.getFrameCustomization().borderColor = 0;
        customizationLow.getFrameCustomization().borderWidth = 0;
        customizationLow.getFrameCustomization().cornerRadius = 0;
        customizationLow.getFrameCustomization().elevation = 0;


        //OvalCustomization
        customizationLow.getOvalCustomization().strokeColor = idnowBlack;
        customizationLow.getOvalCustomization().progressColor1 = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY);
        customizationLow.getOvalCustomization().progressColor2 = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY);


        //Cancel button
        customizationLow.getCancelButtonCustomization().customImage = R.drawable.idnow_ic_close;
        customizationLow.getCancelButtonCustomization().setLocation(JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM);
        customizationLow.getCancelButtonCustomization().setCustomLocation(new Rect(12, 12, 28, 28));

        // Registers the black-foreground variant as the SDK's low-light customization.
        JalvoLiaSDK.setLowLightCustomization(customizationLow);


        //-------DYNAMIC DIMMING-------
        owner  = this.requireActivity();


        JalvoLiaVocalGuidanceCustomization vocalGuidanceCustomizationDynamic = new JalvoLiaVocalGuidanceCustomization();
        vocalGuidanceCustomizationDynamic.mode = JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE;
        JalvoLiaCustomization customizationDynamic = new JalvoLiaCustomization();
        customizationDynamic.vocalGuidanceCustomization = vocalGuidanceCustomizationDynamic;

        regular = FontStore.getTypeface(owner, "regular");
        medium = FontStore.getTypeface(owner, "medium");
        bold = FontStore.getTypeface(owner, "bold");
        color = ContextCompat.getColor(owner, R.color.idnow_jalvolia_background);
        // Dynamic dimming repeats the normal mode's white-foreground scheme. Its only difference
        // is the feedback banner background.
        idnowWhite = ContextCompat.getColor(owner, R.color.idnow_white);


        //Overlay Customization
        customizationDynamic.getOverlayCustomization().backgroundColor = color;
        customizationDynamic.getOverlayCustomization().showBrandingImage = false;
        customizationDynamic.getOverlayCustomization().brandingImage = 0;


        //GuidanceCustomization
        customizationDynamic.getGuidanceCustomization().backgroundColors = color;
        customizationDynamic.getGuidanceCustomization().foregroundColor = idnowWhite;
        customizationDynamic.getGuidanceCustomization().buttonTextNormalColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON_TEXT);
        customizationDynamic.getGuidanceCustomization().buttonBackgroundNormalColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON);
        customizationDynamic.getGuidanceCustomization().buttonTextHighlightColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON_TEXT);
        customizationDynamic.getGuidanceCustomization().buttonBackgroundHighlightColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON_PRESSED);
        customizationDynamic.getGuidanceCustomization().buttonTextDisabledColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON_TEXT);
        customizationDynamic.getGuidanceCustomization().buttonBackgroundDisabledColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_DISABLED);
        customizationDynamic.getGuidanceCustomization().buttonBorderColor = 0;
        customizationDynamic.getGuidanceCustomization().buttonBorderWidth = 0;
        customizationDynamic.getGuidanceCustomization().buttonCornerRadius = SdkConfig.getInstance().getButtonCornerRadius();
        customizationDynamic.getGuidanceCustomization().readyScreenOvalFillColor = 0;
        customizationDynamic.getGuidanceCustomization().readyScreenTextBackgroundColor = idnowWhite;
        customizationDynamic.getGuidanceCustomization().readyScreenTextBackgroundCornerRadius = 5;
        customizationDynamic.getGuidanceCustomization().retryScreenImageBorderColor = 0;
        customizationDynamic.getGuidanceCustomization().retryScreenImageBorderWidth = 2;
        customizationDynamic.getGuidanceCustomization().retryScreenImageCornerRadius = 10;
        customizationDynamic.getGuidanceCustomization().retryScreenOvalStrokeColor = idnowWhite;
        customizationDynamic.getGuidanceCustomization().retryScreenSlideshowInterval = 2000;
        customizationDynamic.getGuidanceCustomization().enableRetryScreenSlideshowShuffle = true;
        customizationDynamic.getGuidanceCustomization().headerFont = regular;
        customizationDynamic.getGuidanceCustomization().subtextFont = regular;
        customizationDynamic.getGuidanceCustomization().buttonFont = bold;
        customizationDynamic.getGuidanceCustomization().readyScreenHeaderFont = medium;
        customizationDynamic.getGuidanceCustomization().readyScreenSubtextFont = regular;
        customizationDynamic.getGuidanceCustomization().retryScreenHeaderFont = bold;
        customizationDynamic.getGuidanceCustomization().retryScreenSubtextFont = regular;


        //ResultScreenCustomization
        customizationDynamic.getResultScreenCustomization().backgroundColors = color;
        customizationDynamic.getResultScreenCustomization().foregroundColor = idnowWhite;
        customizationDynamic.getResultScreenCustomization().activityIndicatorColor = idnowWhite;
        customizationDynamic.getResultScreenCustomization().customActivityIndicatorRotationInterval = 800;
        customizationDynamic.getResultScreenCustomization().resultAnimationBackgroundColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.SUCCESS_COLOR);
        customizationDynamic.getResultScreenCustomization().resultAnimationForegroundColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE);
        customizationDynamic.getResultScreenCustomization().showUploadProgressBar = true;
        customizationDynamic.getResultScreenCustomization().uploadProgressTrackColor = ContextCompat.getColor(owner, R.color.idnow_light_gray);
        customizationDynamic.getResultScreenCustomization().uploadProgressFillColor = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY);
        customizationDynamic.getResultScreenCustomization().messageFont = regular;


        //FeedbackCustomization
        customizationDynamic.getFeedbackCustomization().backgroundColors = ContextCompat.getColor(owner, R.color.idnow_semi_transparent);
        customizationDynamic.getFeedbackCustomization().textColor = idnowWhite;
        customizationDynamic.getFeedbackCustomization().cornerRadius = 5;
        customizationDynamic.getFeedbackCustomization().elevation = 10;
        customizationDynamic.getFeedbackCustomization().textFont = regular;


        //FrameCustomization
        customizationDynamic.getFrameCustomization().backgroundColor = color;
        customizationDynamic.getFrameCustomization().borderColor = 0;
        customizationDynamic.getFrameCustomization().borderWidth = 0;
        customizationDynamic.getFrameCustomization().cornerRadius = 0;
        customizationDynamic.getFrameCustomization().elevation = 0;


        //OvalCustomization
        customizationDynamic.getOvalCustomization().strokeColor = idnowWhite;
        customizationDynamic.getOvalCustomization().progressColor1 = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY);
        customizationDynamic.getOvalCustomization().progressColor2 = IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY);


        //Cancel button
        customizationDynamic.getCancelButtonCustomization().customImage = R.drawable.idnow_ic_close;
        customizationDynamic.getCancelButtonCustomization().setLocation(JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM);
        customizationDynamic.getCancelButtonCustomization().setCustomLocation(new Rect(12, 12, 28, 28));

        // Registers the third variant as the SDK's dynamic-dimming customization.
        JalvoLiaSDK.setDynamicDimmingCustomization(customizationDynamic);

    }

    /**
     * Packs the fragment type and session state under the keys that onViewCreated reads back, then
     * shows the fragment with that bundle. The key strings in both places must stay in sync.
     */
    public static void showMe(IDnowBaseActivity activity, int fragmentType, SessionState sessionState)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", fragmentType);
        bundle.putSerializable("session_state", sessionState);

        IDnowFragmentManager.showFragment(activity, IDnowJalvoLiaFragment.class, bundle);
    }

    /**
     * Only type 0 fills in content, by routing to the state-based instruction setup. Other types
     * keep the inflated layout's texts.
     */
    private void updateData()
    {
        switch(fragmentType)
        {
           case 0:
                handleInstructionDataByState(sessionState);
               break;
        }
    }

    /**
     * Records an analytics event, then starts SDK initialization. The mode depends on
     * JalvoLiaStrings.productId: development mode when it is null or empty, production mode
     * otherwise. Both calls pass the same license key, the same PEM public key literal and the
     * same callback.
     */
    public void initJalvolia()
    {
        Analytics.recordEvent("Video_selfie begin initialize");
        // Initialize JalvoLia SDK
        JalvoLiaSDK.InitializeCallback fctInitCallback = failed -> {
            // If the fragment's view is already gone when the SDK reports back, the callback
            // records nothing. Otherwise it logs success or failure according to the failed flag.
            if (getView() == null) return;
            if (!failed) Analytics.recordEvent("Video_selfie initialized");
            else Analytics.recordEvent("Video_selfie jalvolia failed initialized");
        };
        // TextUtils.isEmpty treats both null and "" as empty, so a missing product id also selects
        // development mode.
        if (TextUtils.isEmpty(JalvoLiaStrings.productId)) {
            JalvoLiaSDK.initializeInDevelopmentMode(
                    requireActivity(), JalvoLiaStrings.licenseKey,
                    "-----BEGIN PUBLIC KEY-----\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzcFx8OHVd/ENfL43ImQj\nyKWGWtcLXg4JM3qH9G1Z0OHUkQrDaAasH2v1/nZOEA0fwguy+VsYckXhCSeUIl/c\nhSwmGe/xghE594WJck++PSqOhlR3I3fIEOxgIaNlVD9bopp7dhOaZPwWHWFkZC5s\n7OoaplUJfIOfNcgagkZvzaeflN7lyTBVY9br6rpgZKQIsn87SxOw7LyMSESo7F93\nFgA2o9VmffsHAwSzdzPYlsntbCuQpzoEb6erlIYWl8EP6by3Eqq/7m1BbfpV7DML\niGIVSfytqr0nJNYSamGx68LRO2p0NDRXYGozIb1IyJawJiYCv11CVJcyKpP5Qijp\nswIDAQAB\n-----END PUBLIC KEY-----",
                    fctInitCallback);
        } else {
            JalvoLiaSDK.initializeInProductionMode(
                    requireActivity(), JalvoLiaStrings.productId, JalvoLiaStrings.licenseKey,
                    "-----BEGIN PUBLIC KEY-----\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzcFx8OHVd/ENfL43ImQj\nyKWGWtcLXg4JM3qH9G1Z0OHUkQrDaAasH2v1/nZOEA0fwguy+VsYckXhCSeUIl/c\nhSwmGe/xghE594WJck++PSqOhlR3I3fIEOxgIaNlVD9bopp7dhOaZPwWHWFkZC5s\n7OoaplUJfIOfNcgagkZvzaeflN7lyTBVY9br6rpgZKQIsn87SxOw7LyMSESo7F93\nFgA2o9VmffsHAwSzdzPYlsntbCuQpzoEb6erlIYWl8EP6by3Eqq/7m1BbfpV7DML\niGIVSfytqr0nJNYSamGx68LRO2p0NDRXYGozIb1IyJawJiYCv11CVJcyKpP5Qijp\nswIDAQAB\n-----END PUBLIC KEY-----",
                    fctInitCallback);
        }
    }


    /**
     * Captures the host activity as the callback target only if it implements
     * IDnowActivityCallback. This runs before any view callback, so the later registration in
     * onViewCreated can use the host.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof IDnowActivityCallback) {
            this.activityCallback = (IDnowActivityCallback) context;
        }
    }

    /**
     * The continue button forwards the current session state to the host only for fragment type 0.
     * The close button asks the host for an abort confirmation. Analytics events are recorded even
     * when there is no host callback.
     */
    @Override
    public void onClick(View view)
    {
        if(view.getId() == R.id.button_continue)
        {
            switch(fragmentType)
            {
                case 0:
                    Analytics.recordEvent("Video_selfie_Start button");
                    if(activityCallback != null)
                        activityCallback.continueInstructionScreenButton(sessionState);
                    break;
            }

        }else if (view.getId() == R.id.idnow_close_button)
        {
            Analytics.recordEvent("Video_selfie_Cancel button");
            if(activityCallback != null)
                activityCallback.showAbortConfirmation();
        }
    }

    /**
     * Inflates without attaching (false), since the fragment system adds the view itself. initView
     * runs immediately so the views are bound before onViewCreated calls updateData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.idnow_fragment_factec, container, false);
        initView(view);
        return view;
    }

    /**
     * Ends the timed analytics event started in onViewCreated and drops the host reference.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Analytics.endEvent("TS_Video Selfie instruction screen");
        activityCallback = null;
    }

    /**
     * Drops the view references so the destroyed hierarchy is not held, and unregisters from the
     * host's network notifications. This runs before onDestroy, so activityCallback is normally
     * still set here.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        facTecOverlay = null;
        continueButton = null;
        facTecMessage = null;
        faceInstruction = null;
        popupMessage = null;
        rootLayout = null;
        if(activityCallback != null)
            activityCallback.setOnNetworkChangedCallback(null);
    }

    /**
     * continueButton is null-checked because a network notification can arrive after onDestroyView
     * has cleared it.
     */
    @Override
    public void onNetworkAvailable()
    {
        if (continueButton != null) {
            continueButton.setEnabled(true);
        }
    }

    /**
     * Disables continue and, when a host is attached, has it show the localized no-connection
     * alert.
     */
    @Override
    public void onNetworkLost()
    {
        if (continueButton != null) {
            continueButton.setEnabled(false);
        }
        if (activityCallback != null) {
            activityCallback.showAlertMessage(getResources().getString(R.string.idnow_platform_error_noConnection));
        }
    }

    /**
     * On every resume, the continue button's enabled state is recomputed from current
     * connectivity. Unlike the network callbacks, this does not null-check continueButton and
     * relies on the view being alive at resume.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        this.continueButton.setEnabled(IDnowCommonUtils.isNetworkAvailable(getContext()));
    }

    /**
     * The order matters: arguments are read first, because the SDK check and updateData both
     * depend on sessionState. The network listener is registered only after the content is set,
     * and the timed analytics event starts last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null)
        {
            this.fragmentType = getArguments().getInt("fragment_type");
            this.sessionState = (SessionState) getArguments().getSerializable("session_state");
        }

        // The SDK is initialized only for the same two states that handleInstructionDataByState
        // fills in. Other states show the screen without SDK setup.
        if(sessionState != null
                && (sessionState == SessionState.JALVOLIA_LIVENESS
                    || sessionState == SessionState.SHOW_JALVOLIA_INSTRUCTION))
            initializeJalvoLiaSdk();

        updateData();

        // Registers this fragment for network changes; onDestroyView removes it again by passing
        // null.
        if(activityCallback != null)
            activityCallback.setOnNetworkChangedCallback(this);

        Analytics.recordEvent("Video_selfie_pre_Instruction screen shown");
        Analytics.startEvent("TS_Video Selfie instruction screen");
    }
}
