/*
 * Shows the landing screen before a bank transfer, with an animation, a title, a message and a
 * continue button whose texts come from NameResolver with English fallbacks, plus a close button.
 * The host activity is captured in onAttach if it implements IDnowActivityCallback, and it
 * receives both click actions: continue advances to BANKTRANSFER_START, and close asks for abort
 * confirmation. While the view exists, the fragment is registered as the activity's network
 * listener, which disables the continue button on loss and enables it again on return. startWizard
 * embeds the wizard fragment as a child, and its finish, abort and network-error callbacks come
 * back here through FintechCallbackAdapter.
 */
package de.valvidex.core.ui.main.bank_transfer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.daltelor.xs2awizard.XS2AWizardFragment;
import com.daltelor.xs2awizard.components.XS2AWizardConfig;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.network.NetworkStateListener;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.FintechCallback;
import de.valvidex.core.util.FintechCallbackAdapter;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

public class IDnowBankTransferStartFragment extends Fragment implements View.OnClickListener, NetworkStateListener, FintechCallback {

    public static String TAG = IDnowBankTransferStartFragment.class.getSimpleName();

    private IDnowPrimaryButton continueButton;
    private TextView instructionTitle;
    private TextView instructionMessage;
    private LottieAnimationView instructionAnimation;
    /**
     * Stays null when the attached context does not implement the interface, and is cleared in
     * onDestroy, so every use below checks it first.
     */
    private IDnowActivityCallback activityCallback;

    /**
     * Lookup, show and hide pass this class to IDnowFragmentManager, so callers work through the
     * activity rather than through a held instance.
     */
    public static IDnowBankTransferStartFragment findMe(IDnowBaseActivity parentActivity) {
        return IDnowFragmentManager.findFragment(parentActivity, IDnowBankTransferStartFragment.class);
    }

    public static void hideMe(IDnowBaseActivity parentActivity) {
        IDnowFragmentManager.hideFragment(parentActivity, IDnowBankTransferStartFragment.class);
    }

    private void initView(View v) {
        instructionAnimation = v.findViewById(R.id.animation_instruction);
        instructionTitle = v.findViewById(R.id.instruction_title);
        IDnowCommonUtils.setTextViewFont(getContext(), instructionTitle, "medium");
        instructionMessage = v.findViewById(R.id.instruction_message);
        IDnowCommonUtils.setTextViewFont(getContext(), instructionMessage, "regular");
        continueButton = v.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(this);
        // Kept only as a local, unlike the other views, so it has nothing to release in
        // onDestroyView.
        LottieAnimationView closeButton = v.findViewById(R.id.idnow_close_button);
        LottieUtils.playLottieAnimation(closeButton, "animation_close.json", R.raw.idnow_animation_close_button);
        LottieUtils.applyColorFilter(closeButton, "disabledState",
                IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_GREY));
        closeButton.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));
        closeButton.setOnClickListener(this);
    }

    public static void showMe(IDnowBaseActivity parentActivity) {
        IDnowFragmentManager.showFragment(parentActivity, IDnowBankTransferStartFragment.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IDnowActivityCallback) {
            activityCallback = (IDnowActivityCallback) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_continue) {
            // Disabled at once so a second tap cannot request the transition twice; within this
            // class it is enabled again only by onNetworkAvailable.
            continueButton.setEnabled(false);
            Analytics.recordEvent("Bank transfer landing button");
            if (activityCallback != null) {
                activityCallback.continueInstructionScreenButton(SessionState.BANKTRANSFER_START);
            }
        } else if (v.getId() == R.id.idnow_close_button) {
            if (activityCallback != null) {
                activityCallback.showAbortConfirmation();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.idnow_fragment_qes_bank_start, container, false);

        // Must run before onViewCreated, because updateData dereferences every view field that
        // initView assigns.
        initView(root);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the timed event that onViewCreated starts.
        Analytics.endEvent("TS_Bank transfer landing screen");
        activityCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The fragment can outlive its view, so the view references are dropped here and the
        // network listener below is removed to stop further callbacks.
        continueButton = null;
        instructionTitle = null;
        instructionMessage = null;
        instructionAnimation = null;

        if (activityCallback != null) {
            activityCallback.setOnNetworkChangedCallback(null);
        }
    }

    @Override
    public void onNetworkAvailable() {
        // A network callback can still arrive after onDestroyView has nulled the button, so the
        // button is checked for null before use.
        if (continueButton != null) {
            this.continueButton.setEnabled(true);
        }
    }

    @Override
    public void onNetworkLost() {
        if (continueButton != null) {
            this.continueButton.setEnabled(false);
            // The alert is shown only while the view exists, because it sits inside the button's
            // null check.
            if (activityCallback != null) {
                activityCallback.showAlertMessage(getResources().getString(R.string.idnow_platform_error_noConnection));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks connectivity on each resume so the button starts disabled when offline; it is
        // never enabled here, even when the network is available.
        if (!IDnowCommonUtils.isNetworkAvailable(getContext())) {
            this.continueButton.setEnabled(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Safe here because onCreateView, and so initView, has already run.
        updateData();

        if (activityCallback != null) {
            // Registration pairs with the removal in onDestroyView.
            activityCallback.setOnNetworkChangedCallback(this);
        }

        Analytics.recordEvent("Bank transfer landing screen shown");
        Analytics.startEvent("TS_Bank transfer landing screen");
    }

    /**
     * Adds the wizard into this layout's bank_transfer_root container, tagged with the wizard
     * class name. commitAllowingStateLoss lets the commit go through even after the state has been
     * saved, at the cost of the addition possibly not being restored.
     */
    public void startWizard(String wizardKey) {
        getChildFragmentManager().beginTransaction().add(R.id.bank_transfer_root,
                new XS2AWizardFragment(new XS2AWizardConfig(wizardKey, new FintechCallbackAdapter(this))), XS2AWizardFragment.class.getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onFinish() {
        // The shared SessionData flag is set before the activity is told to advance, so it is
        // already true when BANKTRANSFER_END is requested.
        SessionData.getInstance().paymentSuccessful = true;
        if (activityCallback != null) {
            activityCallback.continueInstructionScreenButton(SessionState.BANKTRANSFER_END);
        }
    }

    @Override
    public void onAbort() {
        // An abort from the wizard leads to the same confirmation as the close button.
        if (activityCallback != null) {
            activityCallback.showAbortConfirmation();
        }
    }

    @Override
    public void onNetworkError() {
        if (activityCallback != null) {
            activityCallback.showAlertMessage(getResources().getString(R.string.idnow_platform_error_noConnection));
        }
    }

    @Override
    public boolean shouldLogError() {
        return true;
    }

    private void updateData() {

        // Each text falls back to its English default when NameResolver has no value for the key.
        LottieUtils.playLottieAnimation(instructionAnimation, "animation_intro_bank_transfer.json", R.raw.idnow_animation_intro_bank_transfer);
        instructionAnimation.setVisibility(View.VISIBLE);
        instructionTitle.setText(NameResolver.resolveNameOrDefault("idnow.platform.banktransfer.landing.header", "Bank Transfer"));
        instructionMessage.setText(NameResolver.resolveNameOrDefault("idnow.platform.banktransfer.landing.message", "Login to your bank account and transfer 1 cent"));
        continueButton.setText(NameResolver.resolveNameOrDefault("idnow.platform.banktransfer.landing.continueButton", "Start Bank Transfer"));
    }
}
