/*
 * Shows the failure screen after an identification ends without success: a title, a message picked
 * from the abort reason code, the orchestrator token as the ident ID, an OK button and a retry
 * button. The caller's callback lives in a static field set by showMe and cleared in onDestroy,
 * and every use casts it to IDnowOrchestrator.OrchestratorStartState. When the configured finish
 * button is off, the button is hidden and a countdown timer dismisses the screen on its own. Retry
 * cancels that timer, swaps the content for a loading overlay and asks the callback to restart.
 */
package de.valvidex.core.ui.main.abort;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.IDnowSDK;
import de.valvidex.core.data.rest.IDnowCancelReason;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.CancelReasonLookup;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

public class IDnowIdentAbortedFragment extends Fragment {
    /**
     * Static, so it is shared by all instances; showMe assigns it before the fragment is created,
     * and a later showMe call replaces it for any instance still on screen.
     */
    private static FragmentCallback fragmentCallback;
    private TextView message;
    private TextView title;
    private TextView identLabel;
    private TextView identId;
    private IDnowPrimaryButton btnFinished;
    private TextView btnRetry;
    private TextView complexLoadingTitle;
    private TextView complexLoadingDescription;
    private ConstraintLayout complexLoadingLayout;
    private LottieAnimationView complexLoadingImage;
    /**
     * Set in onViewCreated before bindViews runs, because bindViews reads it to show or hide the
     * finish button.
     */
    private boolean isShowFinishButton;
    private String reasonCode;
    /**
     * Created only when there is no finish button; cancelled and nulled by clearTimerIfRunning,
     * which the retry button calls.
     */
    private CountDownTimer autoDismissTimer;

    /**
     * The callback goes into the static field rather than the arguments, while the reason code
     * goes into the arguments under "reason_code", which onViewCreated reads back.
     */
    public static void showMe(IDnowBaseActivity activity, int containerId, String reasonCode, FragmentCallback fragmentCallback) {
        IDnowIdentAbortedFragment.fragmentCallback = fragmentCallback;
        Bundle args = new Bundle();
        args.putString("reason_code", reasonCode);
        IDnowFragmentManager.showFragment(activity, containerId, IDnowIdentAbortedFragment.class, args, false, 0,0);
    }

    public static IDnowIdentAbortedFragment findMe(IDnowBaseActivity activity) {
        return IDnowFragmentManager.findFragment(activity, IDnowIdentAbortedFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.idnow_fragment_ident_aborted, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments reasonCode stays null, and getReasonKey then returns the generic
        // message key.
        if (getArguments() != null) {
            reasonCode = getArguments().getString("reason_code");
        }
        Analytics.recordEvent("Ident Aborted shown");

        final Boolean finishScreenButtonVisible = SdkConfig.getInstance().finishScreenButtonVisible;
        // A null setting counts as false, so when the option is unset the screen takes the
        // auto-dismiss path.
        Boolean showFinishButton = finishScreenButtonVisible != null && finishScreenButtonVisible;
        isShowFinishButton = showFinishButton;
        if (!showFinishButton) {
            // Cancels any timer left from an earlier onViewCreated call on this instance, so two
            // timers cannot both dismiss.
            clearTimerIfRunning();

            // without a finish button the screen dismisses itself after this many milliseconds
            Integer delayBeforeUrlAutoRedirect = SdkConfig.getInstance().delayBeforeUrlAutoRedirect;
            if (delayBeforeUrlAutoRedirect == null) {
                // The default applies only when the setting is null, for example null gives 3000
                // ms, so onFinish fires about 3 seconds later; ticks every 1000 ms do nothing.
                delayBeforeUrlAutoRedirect = 3000;
            }
            autoDismissTimer = new CountDownTimer(delayBeforeUrlAutoRedirect, 1000) {
                public void onTick(long millisUntilFinished) {

                }
                public void onFinish() {
                    // Reads the static field when the timer ends, so if onDestroy has already
                    // cleared it nothing happens.
                    if (fragmentCallback != null) {
                        ((IDnowOrchestrator.OrchestratorStartState) fragmentCallback).dismiss();
                    }
                }
            }.start();
        }
        // Must come after isShowFinishButton is set, since bindViews decides the finish button's
        // visibility from it.
        bindViews(view);
    }

    private void bindViews(View view) {
        title = view.findViewById(R.id.finish_title);
        message = view.findViewById(R.id.finish_message);
        btnFinished = view.findViewById(R.id.finish_btn_close);
        btnRetry = view.findViewById(R.id.btn_try_again);
        identId = view.findViewById(R.id.ident_id);
        identLabel = view.findViewById(R.id.ident_label);
        // Retry is removed entirely in unified ident mode, so only the finish button or the timer
        // can leave the screen.
        if (IDnowSDK.isUnifiedIdent()) {
            btnRetry.setVisibility(View.GONE);
        }

        //complex loading layout
        complexLoadingLayout = view.findViewById(R.id.idnow_complex_loading_layout);
        complexLoadingTitle = view.findViewById(R.id.complex_loading_title);
        complexLoadingDescription = view.findViewById(R.id.complex_loading_description);
        complexLoadingImage = view.findViewById(R.id.complex_loading_image);

        final LottieAnimationView lottieAnimationView = view.findViewById(R.id.finish_imageView);
        // Passes an animation asset, a static asset and a raw resource; LottieUtils decides which
        // of them is shown.
        LottieUtils.playLottieAnimationWithFallback(lottieAnimationView, "animation_error.json", "static_error.json", R.raw.idnow_static_icon_cancel);

        IDnowCommonUtils.setTextViewFont(requireActivity(), complexLoadingTitle, "bold");
        IDnowCommonUtils.setTextViewFont(requireActivity(), complexLoadingDescription, "regular");

        title.setText(NameResolver.resolveNameOrDefault("idnow.platform.failureScreen.title", "Identification Not Submitted Successfully"));
        // The name passed here is either the generic message key or a matched reason's ack
        // message, and NameResolver falls back to the fixed text if it cannot resolve it.
        message.setText(NameResolver.resolveNameOrDefault(getReasonKey(), "Sorry, we were unable to verify your Identification."));
        btnFinished.setText(NameResolver.resolveNameOrDefault("idnow.platform.failureScreen.buttonFinish", "OK"));

        btnRetry.setText(NameResolver.resolveNameOrDefault("idnow.platform.failureScreen.buttonRetry", "Try again"));
        identLabel.setText(NameResolver.resolveNameOrDefault("idnow.platform.failureScreen.identID", "Ident-ID"));

        title.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
        message.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
        identLabel.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
        identId.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));

        IDnowCommonUtils.setTextViewFont(getContext(), title, "bold");
        IDnowCommonUtils.setTextViewFont(getContext(), message, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), identLabel, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), identId, "bold");

        btnFinished.setVisibility(isShowFinishButton ? View.VISIBLE : View.GONE);
        // A ColorStateList uses the first entry whose states match, and the empty array matches
        // every state, so pressed must come first or its gray would never show.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{} // default
        };
        final int[] colors = new int[]{
                IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_2),
                IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON)
        };
        ColorStateList myColorStateList = new ColorStateList(states, colors);
        btnRetry.setTextColor(myColorStateList);

        btnFinished.setOnClickListener(v -> {
            Analytics.recordEvent("Ident Aborted dismissed");
            // Copied to a local so the null check and the call use the same value even if
            // onDestroy clears the field in between.
            final FragmentCallback callback = fragmentCallback;
            if (callback != null) {
                ((IDnowOrchestrator.OrchestratorStartState) callback).dismiss();
            }
        });

        btnRetry.setOnClickListener(v -> {
            Analytics.recordEvent("Ident Aborted retry identification");
            // The overlay goes up and the timer is cancelled before retry, so the auto-dismiss
            // cannot fire while the restart is running.
            showComplexLoading();
            clearTimerIfRunning();
            final FragmentCallback callback = fragmentCallback;
            if (callback != null) {
                ((IDnowOrchestrator.OrchestratorStartState) callback).retry();
            }
        });
        identId.setText(IDnowOrchestrator.getInstance().getToken());
    }

    /**
     * Safe to call repeatedly: nulling the field makes later calls skip the cancel.
     */
    private void clearTimerIfRunning() {
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
            autoDismissTimer = null;
        }
    }

    /**
     * Searches the reason tables in a fixed order (generic, OCR, security, liveness, utility bill,
     * NFC, e-signing, bank transfer, OTP, contextual), and the first match wins, so a code present
     * in several tables uses the earliest. An empty or null code, no match, or a match with an
     * empty ack message all return "idnow.platform.failureScreen.message".
     */
    private String getReasonKey() {
        String reason = "idnow.platform.failureScreen.message";
        if (TextUtils.isEmpty(reasonCode)) {
            return reason;
        }
        IDnowCancelReason cancelReasonDetail = CancelReasonLookup.findByCode(CancelReasonLookup.genericCancelReasons, reasonCode);
        if (cancelReasonDetail == null) {
            cancelReasonDetail = CancelReasonLookup.findByCode(CancelReasonLookup.ocrCancelReasons, reasonCode);
        }
        if (cancelReasonDetail == null) {
            cancelReasonDetail = CancelReasonLookup.findByCode(CancelReasonLookup.securityCancelReasons, reasonCode);
        }
        if (cancelReasonDetail == null) {
            cancelReasonDetail = CancelReasonLookup.findByCode(CancelReasonLookup.livenessCancelReasons, reasonCode);
        }
        if (cancelReasonDetail == null) {
            cancelReasonDetail = CancelReasonLookup.findByCode(CancelReasonLookup.utilityBillCancelReasons, reasonCode);
        }
        if (cancelReasonDetail == null) {
            cancelReasonDetail = CancelReasonLookup.findByCode(CancelReasonLookup.nfcCancelReasons, reasonCode);
        }
        if (cancelReasonDetail == null) {
            cancelReasonDetail = CancelReasonLookup.findByCode(CancelReasonLookup.esigningCancelReasons, reasonCode);
        }
        if (cancelReasonDetail == null) {
            cancelReasonDetail = CancelReasonLookup.findByCode(CancelReasonLookup.bankTransferCancelReasons, reasonCode);
        }
        if (cancelReasonDetail == null) {
            cancelReasonDetail = CancelReasonLookup.findByCode(CancelReasonLookup.otpAuthCancelReasons, reasonCode);
        }
        if (cancelReasonDetail == null) {
            cancelReasonDetail = CancelReasonLookup.findByCode(CancelReasonLookup.contextualCancelReasons, reasonCode);
        }
        // A non-empty ack message is returned in place of a key, and the caller passes it to
        // NameResolver as it would a key.
        if (cancelReasonDetail != null) {
            final String ackMessage = cancelReasonDetail.getAckMessage();
            if (!TextUtils.isEmpty(ackMessage)) {
                return ackMessage;
            }
        }
        return reason;
    }

    /**
     * Acts only when the overlay is bound and not already visible, so repeated retry taps do not
     * restart the loading animation. It hides every failure view, and hideComplexLoading does not
     * show them again.
     */
    public void showComplexLoading() {
        if (complexLoadingLayout != null && complexLoadingLayout.getVisibility() != View.VISIBLE) {
            title.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
            btnFinished.setVisibility(View.GONE);
            btnRetry.setVisibility(View.GONE);
            identLabel.setVisibility(View.GONE);
            identId.setVisibility(View.GONE);

            complexLoadingLayout.setVisibility(View.VISIBLE);
            complexLoadingImage.setVisibility(View.VISIBLE);

            complexLoadingTitle.setText(NameResolver.resolveNameOrDefault("idnow.platform.restartScreen.title", "Restarting identification"));
            complexLoadingDescription.setText(NameResolver.resolveNameOrDefault("idnow.platform.restartScreen.message", "Please wait while we setup your identification process!"));

            complexLoadingTitle.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));
            complexLoadingDescription.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));
            LottieUtils.playLottieAnimation(complexLoadingImage, "animation_loading.json", R.raw.idnow_animation_loading);
        }
    }

    /**
     * Hides only the overlay and does nothing once onDestroyView has nulled the views.
     */
    public void hideComplexLoading() {
        if (complexLoadingLayout != null && complexLoadingImage != null) {
            complexLoadingLayout.setVisibility(View.GONE);
            complexLoadingImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static callback, so a countdown that finishes after destruction finds null
        // and dismisses nothing.
        fragmentCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs before the references are nulled, because hideComplexLoading needs the overlay
        // views to still be set.
        hideComplexLoading();
        message = null;
        title = null;
        identLabel = null;
        identId = null;
        btnFinished = null;
        btnRetry = null;
        complexLoadingLayout = null;
        complexLoadingTitle = null;
        complexLoadingDescription = null;
        complexLoadingImage = null;
    }

    /**
     * Every caller in this class casts the instance to IDnowOrchestrator.OrchestratorStartState,
     * so the object passed to showMe must be of that type or the cast throws.
     */
    public interface FragmentCallback {
        void dismiss();

        void retry();
    }
}
