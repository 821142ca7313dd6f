/*
 * Shows the screen that follows a completed identification and then sends the user on. When the
 * view is created, the fragment reads SdkConfig to decide whether a finish button is shown and
 * builds the success URL with the transaction number filled in. It then styles the views and plays
 * the finish animation, whose start listener fills in the texts and the token. Without a button, a
 * countdown (3000 ms by default) opens the success URL and ends the identification through the
 * orchestrator singleton. That countdown starts at once or, if the host shows a rating popup, only
 * when the host later calls onRatingHandled; with the button, a click does the same redirect
 * without delay.
 */
package de.valvidex.core.ui.main.finish;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.IDnowBrowser;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.render.R;

/**
 * Displayed after ident process has been completed
 */
public class IDnowFinishProcessFragment extends Fragment {

    /**
     * Success URL from config with the transaction number substituted; set in onCreateView and
     * handed to the browser helper when the redirect runs.
     */
    private String successUrl;
    /**
     * Only assigned on the delayed redirect path; kept so onDestroy can cancel a pending redirect.
     */
    private CountDownTimer timer;

    /**
     * Stays null when the host does not implement the callback interface, and then the automatic
     * finish in onViewCreated never runs.
     */
    private IDnowActivityCallback activityCallback;

    private TextView title;

    private TextView message;

    private TextView identLabel;

    private TextView identId;

    private IDnowPrimaryButton btnFinished;

    private LottieAnimationView animationFinished;

    /**
     * True only when the config flag is non-null and true, so a missing setting means no button
     * and an automatic redirect.
     */
    private boolean isShowFinishButton;

    /**
     * Adds this screen to the parent through the shared fragment manager, passing null as the
     * third argument.
     */
    public static void showMe(IDnowBaseActivity parent) {
        IDnowFragmentManager.showFragment(parent, IDnowFinishProcessFragment.class, null);
    }

    public static IDnowFinishProcessFragment findMe(IDnowBaseActivity parent) {
        return IDnowFragmentManager.findFragment(parent, IDnowFinishProcessFragment.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IDnowActivityCallback) {
            activityCallback = (IDnowActivityCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View newView = layoutInflater.inflate(R.layout.idnow_fragment_finish, viewGroup, false);

        Boolean isFinishButtonVisible = SdkConfig.getInstance().finishScreenButtonVisible;
        // The null check avoids unboxing a null Boolean, which would throw.
        this.isShowFinishButton = isFinishButtonVisible != null && isFinishButtonVisible;

        SdkConfig sdkConfig = SdkConfig.getInstance();
        this.successUrl = sdkConfig.replaceTransactionNumber(sdkConfig.successUrl);

        this.title = newView.findViewById(R.id.finish_title);
        this.message = newView.findViewById(R.id.finish_message);
        this.btnFinished = newView.findViewById(R.id.finish_btn_close);
        this.animationFinished = newView.findViewById(R.id.finish_imageView);
        this.identId = newView.findViewById(R.id.ident_id);
        this.identLabel = newView.findViewById(R.id.ident_label);

        return newView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.recordEvent("Finish screen shown");
        setupView();

        // When showRatingPopup returns true, the finish step is left to onRatingHandled; when it
        // returns false, the redirect logic runs right away.
        if (activityCallback != null && !activityCallback.showRatingPopup()) {
            handleFinish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics.recordEvent("Finish screen dismissed");
        // Cancelling stops onFinish from opening the URL and finishing the identification after
        // this screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        activityCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are released here because the fragment instance can outlive its view; the
        // animation listener checks getView before touching them.
        this.message = null;
        this.title = null;
        this.identLabel = null;
        this.identId = null;
        this.btnFinished = null;
        this.animationFinished = null;
    }

    /**
     * Called by the host once the rating popup is done, and it follows the same rule as the
     * automatic path, so nothing happens while the finish button is shown.
     */
    public void onRatingHandled() {
        handleFinish();
    }

    private void handleFinish() {
        // In button mode the click handler drives the redirect, so no timer is started here.
        if (!isShowFinishButton) {
            redirectToSuccessOrFinish(true);
        }
    }

    /**
     * The URL is opened first and only then is the identification finished; both steps need the
     * fragment attached, because requireActivity throws otherwise.
     */
    private void launchActionViewIfSuccessUrlAvailable() {
        IDnowBrowser.openUrl(requireActivity(), successUrl);
        IDnowOrchestrator orchestrator = IDnowOrchestrator.getInstance();
        orchestrator.finishIdent(requireActivity());
    }

    private void redirectToSuccessOrFinish(boolean isWithDelay) {
        if (isWithDelay) {
            Integer delayBeforeUrlAutoRedirect = SdkConfig.getInstance().delayBeforeUrlAutoRedirect;
            // A missing delay falls back to 3000 ms; for example, a configured 5000 opens the URL
            // after about five seconds, and the 1000 ms tick interval has no effect because onTick
            // is empty.
            timer = new CountDownTimer(
                    delayBeforeUrlAutoRedirect == null ? 3000 : (long) delayBeforeUrlAutoRedirect, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    launchActionViewIfSuccessUrlAvailable();
                }
            };
            timer.start();
        } else {
            launchActionViewIfSuccessUrlAvailable();
        }
    }

    private void setupView() {
        btnFinished.setText(NameResolver.resolveNameOrDefault("idnow.platform.finished.v3.finishButton",
                "Finish"));

        title.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
        message.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
        identLabel.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
        identId.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));

        IDnowCommonUtils.setTextViewFont(getContext(), title, "bold");
        IDnowCommonUtils.setTextViewFont(getContext(), message, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), identLabel, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), identId, "bold");

        btnFinished.setVisibility(isShowFinishButton ? View.VISIBLE : View.GONE);
        // A click skips the countdown and redirects at once, then records the analytics event.
        btnFinished.setOnClickListener(view -> {
            redirectToSuccessOrFinish(false);
            Analytics.recordEvent("Finish Button Click");
        });

        showFinishAnimation();

        IDnowCommonUtils.hideKeyboard(requireActivity(), btnFinished);
    }

    private void showFinishAnimation() {
        // Plays the finish animation, passing a bundled raw resource alongside the asset name.
        LottieUtils.playLottieAnimation(animationFinished,
                "animation_finished.json", R.raw.idnow_passport_id);

        // The texts are set when the animation starts, so they appear together with it.
        animationFinished.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The listener can fire after onDestroyView has cleared the view fields, so it
                // skips all work when no view exists.
                if (getView() != null) {
                    message.setText(NameResolver.resolveNameOrDefault("idnow.platform.finished.v3.message",
                            "Thank you for using our online identity verification service!"));
                    title.setText(NameResolver.resolveNameOrDefault("idnow.platform.finished.v3.title",
                            "Verification data submitted successfully"));

                    identLabel.setText(NameResolver.resolveNameOrDefault("idnow.platform.finished.v3.identID",
                            "Ident-ID"));
                    // The orchestrator's token is shown as the ident id.
                    identId.setText(IDnowOrchestrator.getInstance().getToken());
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
