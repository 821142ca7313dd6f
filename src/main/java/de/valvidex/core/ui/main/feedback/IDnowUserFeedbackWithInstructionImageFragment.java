/*
 * Shows a feedback screen with a fixed alert animation, a title and message, retry and cancel
 * actions, and a close button. showMe bundles the display text, a cancel reason code and a
 * confirmation flag. onCreateView looks up the views and wires the clicks through initView, and
 * onViewCreated then fills in the content through initData. Depending on the flag, retry either
 * closes the screen and reports to the activity or hands the retry to the activity. Close and
 * cancel both go through cancelIdent but take different paths.
 */
package de.valvidex.core.ui.main.feedback;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.ui.main.abort.IDnowAbortPopupFragment;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

public class IDnowUserFeedbackWithInstructionImageFragment extends Fragment {

    public static String TAG = "IDnowUserFeedbackWithInstructionImageFragment";
    private IDnowActivityCallback activityCallback;
    private TextView userFeedbackWithInstructionTitle;
    private TextView userFeedbackWithInstructionMessage;
    private IDnowPrimaryButton userFeedbackCancel;
    private TextView userFeedbackRetry;
    private String userFeedbackTitleString;
    private String userFeedbackMessageString;
    private LottieAnimationView instructionPhoto;
    /**
     * Forwarded to the abort popup when the cancel button is pressed.
     */
    private String cancelReasonCode;
    /**
     * Chooses what the retry action does; it is read in initData and used in the retry click
     * handler.
     */
    private Boolean isUserConfirmation;

    /**
     * Cancels the identification
     *
     * @param showAbortConfirmation true if the abort confirmation dialog should be shown
     */
    private void cancelIdent(boolean showAbortConfirmation) {
        // The close button passes true, which leaves the confirmation to the activity. The cancel
        // button passes false, which opens the abort popup directly with the reason code, so that
        // path works even with no callback. The cast assumes the host is an IDnowBaseActivity.
        if (showAbortConfirmation) {
            if (activityCallback != null) {
                activityCallback.showAbortConfirmation();
            }
        } else {
            IDnowAbortPopupFragment.showMe((IDnowBaseActivity) requireActivity(), cancelReasonCode);
        }
    }

    /**
     * Unlike the plain feedback fragment, no shown-state flag is kept here.
     */
    public static void hideMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.hideFragment(activity, IDnowUserFeedbackWithInstructionImageFragment.class);
    }

    /**
     * Title and message are shown exactly as passed, with no key lookup, while the button labels
     * are resolved with English fallbacks.
     */
    private void initData() {
        if (getArguments() != null) {
            userFeedbackMessageString = getArguments().getString("message");
            userFeedbackTitleString = getArguments().getString("title");
            cancelReasonCode = getArguments().getString("cancel_reason");
            // getBoolean yields false when the key is missing from the bundle.
            isUserConfirmation = getArguments().getBoolean("is_user_confirmation");
        }

        userFeedbackWithInstructionTitle.setText(userFeedbackTitleString);
        userFeedbackWithInstructionMessage.setText(userFeedbackMessageString);

        userFeedbackCancel.setText(NameResolver.resolveNameOrDefault("idnow.platform.cancel.identification", "Cancel Identification"));
        userFeedbackRetry.setText(NameResolver.resolveNameOrDefault("idnow.platform.retry", "Retry"));
        // The same animation resource is used whatever arguments arrive.
        instructionPhoto.setAnimation(R.raw.idnow_static_front_back_id_alert);

        Analytics.recordEventWithMessage("UserFeedback*", userFeedbackMessageString);
    }

    private void initView(View root) {
        userFeedbackWithInstructionTitle = root.findViewById(R.id.user_feedback_with_instruction_title);
        userFeedbackWithInstructionMessage = root.findViewById(R.id.user_feedback_with_instruction_message);
        userFeedbackCancel = root.findViewById(R.id.user_feedback_cancel);
        userFeedbackRetry = root.findViewById(R.id.user_feedback_retry);
        instructionPhoto = root.findViewById(R.id.instruction_photo);

        // Only the retry label is tinted here; the cancel button keeps its own component styling.
        userFeedbackRetry.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));

        IDnowCommonUtils.setTextViewFont(getContext(), userFeedbackRetry, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), userFeedbackWithInstructionTitle, "medium");
        IDnowCommonUtils.setTextViewFont(getContext(), userFeedbackWithInstructionMessage, "regular");

        LottieAnimationView closeBtn = root.findViewById(R.id.idnow_close_button);
        // The close control starts its animation and then has its "disabledState" layer tinted
        // grey from the style palette.
        LottieUtils.playLottieAnimation(closeBtn, "animation_close.json", R.raw.idnow_animation_close_button);
        LottieUtils.applyColorFilter(closeBtn, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_GREY));
        closeBtn.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));

        // In confirmation mode the fragment hides itself before reporting false to the activity.
        // Otherwise it stays on screen and the activity handles the retry.
        userFeedbackRetry.setOnClickListener((view) -> {
            if (isUserConfirmation) {
                hideMe((IDnowBaseActivity) requireActivity());
                if (activityCallback != null) {
                    activityCallback.handleFeedbackConfirmed(false);
                }

                Analytics.recordEvent("User_Confirmation_Retry button");
            } else {
                if (activityCallback != null) {
                    activityCallback.handleUserFeedbackWithImage();
                }
            }

        });

        closeBtn.setOnClickListener((view) -> cancelIdent(true));

        userFeedbackCancel.setOnClickListener((view) -> cancelIdent(false));
    }

    public static void showMe(IDnowBaseActivity context, String userFeedbackMessageString, String userFeedbackTitleString, String cancelReasonCode, Boolean isUserConfirmation) {
        Bundle args = new Bundle();
        args.putString("message", userFeedbackMessageString);
        args.putString("title", userFeedbackTitleString);
        args.putString("cancel_reason", cancelReasonCode);
        // These keys must match those read in initData.
        args.putBoolean("is_user_confirmation", isUserConfirmation);
        IDnowFragmentManager.showFragment(context, IDnowUserFeedbackWithInstructionImageFragment.class, args, true, R.anim.idnow_slide_up, R.anim.idnow_slide_down);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // With no matching interface, the callback stays null, so close and retry do nothing,
        // while cancel still shows the popup.
        if (context instanceof IDnowActivityCallback) {
            activityCallback = (IDnowActivityCallback) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.idnow_user_feedback_with_instruction_image, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initData();
        Analytics.recordEvent("User_Feedback screen shown");
        Analytics.startEvent("TS_User feedback");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Analytics.endEvent("TS_User feedback");
        // Only the views are released here; the callback is kept until onDestroy, unlike the
        // sibling fragment, which also drops it in onDestroyView.
        userFeedbackWithInstructionTitle = null;
        userFeedbackWithInstructionMessage = null;
        userFeedbackCancel = null;
        userFeedbackRetry = null;
        instructionPhoto = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityCallback = null;
    }
}
