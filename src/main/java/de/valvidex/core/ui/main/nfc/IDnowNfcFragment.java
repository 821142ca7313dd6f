/*
 * Shows one full-screen step of an NFC document read and tracks which of four states it is in:
 * instruction, processing, success or error. An activity opens it through showMe, which puts the
 * state and a SessionState in the arguments. onViewCreated reads them and calls updateData to set
 * up the views. While the fragment is on screen, the activity moves it on by calling
 * showProcessingNfc, showSuccessNfc or onErrorNfc. In the success and error states a timer hides
 * the fragment after 3 seconds and hands the stored SessionState back through
 * IDnowActivityCallback. Buttons and network changes also report to that callback.
 */
package de.valvidex.core.ui.main.nfc;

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

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.network.NetworkStateListener;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

public class IDnowNfcFragment extends Fragment implements View.OnClickListener, NetworkStateListener {

    public static String TAG = "IDnowNfcFragment";

    /**
     * View references below are bound in initView and set to null in onDestroyView, so a callback
     * that can arrive after the view is gone must null-check them first, as the network handlers
     * do.
     */
    private IDnowPrimaryButton buttonContinue;

    private LottieAnimationView idnowCheckmark;

    private LottieAnimationView imageLoading;

    private LottieAnimationView animationInstruction;

    private IDnowActivityCallback activityCallback;

    private TextView instructionTitle;
    // 0 = instruction, 1 = processing, 2 = success, 3 = error
    private int fragmentType;
    /**
     * Comes from the arguments or from the state-change methods, and is passed back unchanged to
     * the activity callback on a click or when the delayed dismiss runs.
     */
    private SessionState sessionState;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the host activity does not implement the callback, the field stays null and every
        // call through it below is skipped.
        if (context instanceof IDnowActivityCallback) {
            activityCallback = (IDnowActivityCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.idnow_fragment_nfc, container, false);
        // Views are bound here, before the arguments are read in onViewCreated, because updateData
        // needs both.
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, fragmentType keeps its default of 0 and sessionState stays null, so
        // the instruction state is shown.
        if (getArguments() != null) {
            fragmentType = getArguments().getInt("fragment_type");
            sessionState = (SessionState) getArguments().getSerializable("session_state");
        }
        updateData();
        if (null != activityCallback) {
            // The activity is asked to send network changes here; onDestroyView removes this
            // registration again.
            activityCallback.setOnNetworkChangedCallback(this);
        }
        Analytics.recordEvent("ReadID NFC landing screen shown");
        // This timed event is closed by endEvent in onDestroy.
        Analytics.startEvent("TS_ReadID NFC landing screen");
    }

    private void initView(View view) {
        buttonContinue = view.findViewById(R.id.button_continue);
        idnowCheckmark = view.findViewById(R.id.idnow_checkmark);
        imageLoading = view.findViewById(R.id.image_loading);
        animationInstruction = view.findViewById(R.id.animation_instruction);
        instructionTitle = view.findViewById(R.id.instruction_title);
        idnowCheckmark.setContentDescription(NameResolver.resolveName("idnow.platform.tick.success"));

        LottieAnimationView closeButton = view.findViewById(R.id.idnow_close_button);
        LottieUtils.playLottieAnimation(closeButton, "animation_close.json", R.raw.idnow_animation_close_button);
        // Tints the close animation with the grey button color under the "disabledState" key.
        LottieUtils.applyColorFilter(closeButton, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_GREY));
        closeButton.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));
        closeButton.setOnClickListener(this);
        buttonContinue.setOnClickListener(this);
        // The loading animation stays hidden until the processing state calls showLoading.
        hideLoading();
        IDnowCommonUtils.setTextViewFont(getContext(), instructionTitle, "regular");
    }

    private void updateData() {
        // Each case sets the views for one state; any value other than 0 to 3 leaves the views as
        // they are.
        switch (fragmentType) {
            case 0:
                handleInstructionDataByState(sessionState);
                break;
            case 1:
                // Processing: the button is hidden but keeps its space, and only the loading
                // animation and the transfer title are shown.
                buttonContinue.setVisibility(View.INVISIBLE);
                imageLoading.setVisibility(View.GONE);
                idnowCheckmark.setVisibility(View.GONE);
                instructionTitle.setText(NameResolver.resolveNameOrDefault("idnow.platform.nfc.processing.title", "Transferring data securely"));
                showLoading();
                break;
            case 2:
                // Success: the checkmark animation plays, and the dismiss timer starts from
                // displayCheckMark.
                buttonContinue.setVisibility(View.INVISIBLE);
                imageLoading.setVisibility(View.GONE);
                idnowCheckmark.setVisibility(View.VISIBLE);
                instructionTitle.setText(NameResolver.resolveNameOrDefault("idnow.platform.nfc.success.title", "Success"));
                displayCheckMark(sessionState);
                break;
            case 3:
                // Error: no title or checkmark is shown, and the screen is dismissed after the
                // same delay as success.
                buttonContinue.setVisibility(View.INVISIBLE);
                idnowCheckmark.setVisibility(View.GONE);
                instructionTitle.setText("");
                dismissNfcWithDelay(sessionState);
                break;
        }
    }

    /**
     * Lets the activity ask a live instance which of the four states it is showing.
     */
    public int getCurrentFragmentType() {
        return fragmentType;
    }

    private void dismissNfcWithDelay(SessionState sessionState) {
        // The task is posted through the checkmark view so it runs on the UI thread after 3000 ms.
        // The Runnable keeps the sessionState it was given, so a later state change does not alter
        // what is handed on.
        idnowCheckmark.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the view was destroyed during the delay, the fragment neither hides itself
                // nor advances the flow.
                if (getView() == null)
                    return;
                // The fragment is hidden before the activity is told to handle the next state.
                IDnowNfcFragment.hideMe((IDnowBaseActivity) requireActivity());
                if (null != activityCallback) {
                    activityCallback.handleNextState(sessionState);
                }
            }
        }, 3000);
    }

    private void displayCheckMark(SessionState sessionState) {
        LottieUtils.playLottieAnimation(idnowCheckmark, "animation_checkmark.json", R.raw.idnow_animation_checkmark);
        dismissNfcWithDelay(sessionState);
    }

    private void hideLoading() {
        imageLoading.setVisibility(View.GONE);
    }

    private void showLoading() {
        imageLoading.setVisibility(View.VISIBLE);
        LottieUtils.playLottieAnimation(imageLoading, "animation_loading.json", R.raw.idnow_animation_loading);
    }

    /**
     * The bundle keys must match those read in onViewCreated; otherwise the fragment falls back to
     * the instruction state.
     */
    public static void showMe(IDnowBaseActivity activity, int fragmentType, SessionState sessionState) {
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", fragmentType);
        bundle.putSerializable("session_state", sessionState);
        IDnowFragmentManager.showFragment(activity, IDnowNfcFragment.class, bundle);
    }

    /**
     * Gives the activity the existing instance so it can call the state-change methods on it.
     */
    public static IDnowNfcFragment findMe(IDnowBaseActivity activity) {
        return IDnowFragmentManager.findFragment(activity, IDnowNfcFragment.class);
    }

    public static void hideMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.hideFragment(activity, IDnowNfcFragment.class);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_continue) {
            // The continue button only reacts in the instruction state; in the other states it is
            // hidden anyway.
            if (fragmentType == 0) {
                Analytics.recordEvent("ReadID NFC Start button");
                if (null != activityCallback) {
                    activityCallback.continueInstructionScreenButton(sessionState);
                }
            }
        } else if (v.getId() == R.id.idnow_close_button) {
            Analytics.recordEvent("ReadID NFC Cancel button");
            if (null != activityCallback) {
                activityCallback.showAbortConfirmation();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics.endEvent("TS_ReadID NFC landing screen");
        // The callback is dropped on destroy, after onDestroyView has already unregistered it from
        // network events.
        activityCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        buttonContinue = null;
        idnowCheckmark = null;
        imageLoading = null;
        animationInstruction = null;
        instructionTitle = null;
        if (null != activityCallback) {
            activityCallback.setOnNetworkChangedCallback(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a connection lost while the fragment was paused. The button is not re-enabled
        // here, only in onNetworkAvailable.
        if (!IDnowCommonUtils.isNetworkAvailable(getContext())) {
            buttonContinue.setEnabled(false);
        }
    }

    @Override
    public void onNetworkLost() {
        if (null != buttonContinue) {
            buttonContinue.setEnabled(false);
        }
        if (null != activityCallback) {
            // The alert goes out even when the view is gone, because this only needs the callback
            // and the resources.
            activityCallback.showAlertMessage(getResources().getString(R.string.idnow_platform_error_noConnection));
        }
    }

    @Override
    public void onNetworkAvailable() {
        if (null != buttonContinue) {
            buttonContinue.setEnabled(true);
        }
    }

    /**
     * The three state-change methods update the views directly through updateData, so they may
     * only be called while the view exists.
     */
    public void showProcessingNfc(SessionState sessionState) {
        fragmentType = 1;
        this.sessionState = sessionState;
        updateData();
    }

    public void showSuccessNfc(SessionState sessionState) {
        fragmentType = 2;
        this.sessionState = sessionState;
        updateData();
    }

    public void onErrorNfc(SessionState sessionState) {
        fragmentType = 3;
        this.sessionState = sessionState;
        updateData();
    }

    /**
     * Resets the screen to the instruction layout, then decides whether the start button can be
     * used.
     */
    private void handleInstructionDataByState(SessionState sessionState) {
        instructionTitle.setVisibility(View.VISIBLE);
        buttonContinue.setVisibility(View.VISIBLE);
        imageLoading.setVisibility(View.GONE);
        idnowCheckmark.setVisibility(View.GONE);
        instructionTitle.setText(NameResolver.resolveName("idnow.platform.nfc.instruction.message"));
        buttonContinue.setText(NameResolver.resolveName("idnow.platform.nfc.instruction.startButton"));
        LottieUtils.playLottieAnimation(animationInstruction, "animation_NFC.json", R.raw.idnow_animation_nfc);
        animationInstruction.setVisibility(View.VISIBLE);

        // For example, NFC_MRZ_SCANNING enables the button, while any state not listed disables
        // it. The button text and animation stay the same in both cases.
        switch (sessionState) {
            case NFC_MRZ_SCANNING:
            case GENERATE_OAUTH_TOKEN:
            case NFC_DATA_VERIFICATION:
                buttonContinue.setEnabled(true);
                break;
            default:
                buttonContinue.setEnabled(false);
                break;
        }

    }
}
