/*
 * Shows the face-check overlay used in liveness steps, made of an oval illustration, left and
 * right arrow animations, a scanning bar and a message box. showMe stores the SessionState in the
 * arguments, and onViewCreated reads it back and passes it, together with a wait time from
 * SdkConfig (3000 ms when unset), to updateInstruction. For the look-left and look-right states,
 * the matching arrow and the scanning bar are shown. After that wait, the fragment sends an
 * IDnowStartStateData for the state to the controller through the host activity.
 * displayFaceCheckSuccessInAFewSeconds switches the overlay to its success look and, three seconds
 * later, can hide the fragment and then hands the next state to the activity.
 */
package de.valvidex.core.ui.main.dermalog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.ui.views.IDnowScanningProgressView;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

public class IDnowFaceInstructionFragment extends Fragment {
    private LottieAnimationView faceInstructionImage;
    private LottieAnimationView faceInstructionCheckmark;
    private TextView faceInstructionText;
    /**
     * Set in onAttach only when the context implements the interface and cleared in onDestroy, so
     * every use checks it for null.
     */
    private IDnowActivityCallback activityCallback;
    private LottieAnimationView faceArrowLeftInstruction;
    private LottieAnimationView faceArrowRightInstruction;
    private IDnowScanningProgressView scanningBar;
    private LinearLayout messageLayout;
    /**
     * Used only as the view that schedules the delayed success step.
     */
    private View faceInstructionLayoutRoot;

    public static String TAG = IDnowFaceInstructionFragment.class.getSimpleName();

    public static IDnowFaceInstructionFragment findMe(IDnowBaseActivity parentActivity) {
        return IDnowFragmentManager.findFragment(parentActivity, IDnowFaceInstructionFragment.class);
    }

    public static void hideMe(IDnowBaseActivity parentActivity) {
        IDnowFragmentManager.hideFragment(parentActivity, IDnowFaceInstructionFragment.class);
    }

    /**
     * Resets the oval to its neutral image and hides the checkmark, undoing the success look from
     * an earlier step.
     */
    private void initData() {
        faceInstructionImage.setAnimation(R.raw.idnow_static_ic_face_check_oval);
        faceInstructionCheckmark.setVisibility(View.INVISIBLE);
    }

    private void initView(View v) {
        faceInstructionLayoutRoot = v.findViewById(R.id.selfie_instructions_layout_root);
        faceInstructionImage = v.findViewById(R.id.selfie_instruction_image);
        faceInstructionCheckmark = v.findViewById(R.id.selfie_instruction_checkmark);
        faceInstructionCheckmark.setContentDescription(
                NameResolver.resolveName("idnow.platform.tick.success"));
        faceInstructionText = v.findViewById(R.id.selfie_instructions_text);
        faceArrowLeftInstruction = v.findViewById(R.id.instruction_arrow_left);
        faceArrowRightInstruction = v.findViewById(R.id.instruction_arrow_right);
        scanningBar = v.findViewById(R.id.scanningbar);
        scanningBar.setBackgroundColor(getResources().getColor(R.color.idnow_progress_end_color));
        scanningBar.setThumbBackgroundColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));

        messageLayout = v.findViewById(R.id.selfie_instructions_text_layout);

        LottieUtils.setTintedLottieAnimation(faceArrowLeftInstruction,
                "animation_liveness_arrow_left.json",
                R.drawable.idnow_ic_arrow_face_left,
                IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_ILLUSTRATIONS));
        LottieUtils.setTintedLottieAnimation(faceArrowRightInstruction,
                "animation_liveness_arrow_right.json",
                R.drawable.idnow_ic_arrow_face_right,
                IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_ILLUSTRATIONS));
        IDnowCommonUtils.setTextViewFont(getContext(), faceInstructionText, "regular");
    }

    /**
     * Hides both arrows and the scanning bar, colours the text with the success colour on a white
     * box, plays the checkmark, and swaps the oval for its success image.
     */
    private void showFaceCheckSuccess(String message) {
        faceArrowRightInstruction.setVisibility(View.INVISIBLE);
        faceArrowLeftInstruction.setVisibility(View.INVISIBLE);

        showScanningBar(false);
        faceInstructionText.setText(message);
        faceInstructionText.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.SUCCESS_COLOR));
        messageLayout.getBackground().setColorFilter(
                IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE), android.graphics.PorterDuff.Mode.SRC_IN);
        faceInstructionCheckmark.setVisibility(View.VISIBLE);
        LottieUtils.playLottieAnimation(faceInstructionCheckmark, "animation_checkmark.json", R.raw.idnow_animation_checkmark);
        faceInstructionImage.setAnimation(R.raw.idnow_static_ic_liveness_check_oval_success);
    }

    /**
     * The state travels through the arguments bundle under "session_state", which onViewCreated
     * reads back. Slide-up and no-change animation resources are passed for the transition.
     */
    public static void showMe(IDnowBaseActivity parentActivity, SessionState state) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("session_state", state);
        IDnowFragmentManager.showFragment(parentActivity, IDnowFaceInstructionFragment.class, bundle, true, R.anim.idnow_slide_up, R.anim.idnow_no_change);
    }

    private void showScanningBar(boolean show) {
        if (show) {
            scanningBar.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the bar from layout entirely, whereas showMessageInstruction uses
            // INVISIBLE so that the message box keeps its space.
            scanningBar.setVisibility(View.GONE);
        }
    }

    /**
     * Also makes the message box visible, so setting text this way undoes an earlier
     * showMessageInstruction(false).
     */
    private void updateTextInstruction(String instructions) {
        showMessageInstruction(true);
        faceInstructionText.setText(instructions);
    }

    public void displayFaceCheckSuccessInAFewSeconds(SessionState nextState,
                                                     String message,
                                                     boolean removeFaceInstructionFragment) {
        showFaceCheckSuccess(message);

        // Runs on the UI thread 3000 ms later. If the view has been destroyed by then, the fields
        // are already null, so it returns and the next state is not handed on.
        faceInstructionLayoutRoot.postDelayed(() -> {
            if (getView() == null) {
                return;
            }
            faceInstructionCheckmark.setVisibility(View.INVISIBLE);
            if (activityCallback != null) {
                // The fragment is hidden before handleNextState, so the activity moves on with the
                // overlay already gone when requested.
                if (removeFaceInstructionFragment) {
                    activityCallback.hideFaceInstructionFragment();
                }
                activityCallback.handleNextState(nextState);
            }
        }, 3000);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IDnowActivityCallback) {
            activityCallback = (IDnowActivityCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.idnow_face_instruction_layout, container, false);

        initView(root);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        activityCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The animation is released while the bar is still referenced, since the field is nulled
        // just below.
        scanningBar.releaseAnimation();
        faceInstructionLayoutRoot = null;
        faceInstructionImage = null;
        faceInstructionCheckmark = null;
        faceInstructionText = null;
        faceArrowLeftInstruction = null;
        faceArrowRightInstruction = null;
        messageLayout = null;
        scanningBar = null;

        // The host is notified through resetFaceInstructionInitialized each time this view is torn
        // down.
        if (activityCallback != null) {
            activityCallback.resetFaceInstructionInitialized();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the fragment was shown through showMe; a missing state makes updateInstruction
        // stop after initData.
        SessionState state = (SessionState) getArguments().getSerializable("session_state");
        Integer turningFaceWaitingTime = SdkConfig.getInstance().turningFaceWaitingTime;
        // Example: an unset value gives a 3000 ms wait, and a configured 0 gives 0, which skips
        // the immediate text in the look cases.
        int minTimer = turningFaceWaitingTime == null ? 3000 : turningFaceWaitingTime;
        updateInstruction(state, minTimer);
    }

    public void showMessageInstruction(boolean show) {
        if (show) {
            messageLayout.setVisibility(View.VISIBLE);
        } else {
            messageLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Public, so the host can call it again with a new state and timer; initData runs first each
     * time to clear any success look.
     */
    public void updateInstruction(SessionState state, int timer) {
        initData();
        if (state == null) return;

        switch (state) {
            case FACE_LOOKRIGHT_IMAGE_VERIFICATION: {
                faceArrowRightInstruction.setVisibility(View.VISIBLE);
                faceArrowLeftInstruction.setVisibility(View.INVISIBLE);
                showScanningBar(true);
                faceInstructionText.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));

                messageLayout.getBackground().setColorFilter(
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY), android.graphics.PorterDuff.Mode.SRC_IN);
                this.faceInstructionText.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));


                // With a timer of 0, the text is set only by the posted runnable, which then runs
                // on the next message-loop pass.
                if (timer > 0) {
                    updateTextInstruction(NameResolver.resolveName("idnow.platform.liveness.v3.right.message.initial"));
                }
                // Checks the text view for null because onDestroyView clears it. Returning early
                // also skips the start command, so a destroyed view never starts the state.
                faceInstructionText.postDelayed(() -> {
                    if (faceInstructionText == null) {
                        return;
                    }
                    updateTextInstruction(NameResolver.resolveName("idnow.platform.liveness.v3.right.message.initial"));
                    // Finally tell the controller to start this state
                    if (activityCallback != null) {
                        // Capture starts only after the wait, so the instruction is visible for
                        // the full timer before the controller acts.
                        activityCallback.sendCommandFromUiToController(new IDnowStartStateData<>(state, null));
                    }
                }, timer);
                break;
            }
            case FACE_LOOKLEFT_IMAGE_VERIFICATION: {
                faceArrowLeftInstruction.setVisibility(View.VISIBLE);
                faceArrowRightInstruction.setVisibility(View.INVISIBLE);
                showScanningBar(true);
                messageLayout.getBackground().setColorFilter(
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY), android.graphics.PorterDuff.Mode.SRC_IN);
                this.faceInstructionText.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));

                if (timer > 0) {
                    updateTextInstruction(NameResolver.resolveName("idnow.platform.liveness.v3.left.message.initial"));
                }

                // Same delayed pattern as the look-right case: the text is reapplied, then the
                // state start is sent to the controller.
                faceInstructionText.postDelayed(() -> {
                    if (faceInstructionText == null) {
                        return;
                    }

                    updateTextInstruction(NameResolver.resolveName("idnow.platform.liveness.v3.left.message.initial"));

                    // Finally tell the controller to start this state
                    if (activityCallback != null) {
                        activityCallback.sendCommandFromUiToController(new IDnowStartStateData<>(state, null));
                    }
                }, timer);
                break;
            }
            case FACE_FRONTAL_IMAGE_VERIFICATION: {
                faceArrowLeftInstruction.setVisibility(View.INVISIBLE);
                faceArrowRightInstruction.setVisibility(View.INVISIBLE);
                // Uses setText directly, so the message box visibility and the scanning bar are
                // left as they were, and no start command is sent for this state here.
                this.faceInstructionText.setText(NameResolver.resolveName("idnow.platform.facecomparison.v2.initial"));

                messageLayout.getBackground().setColorFilter(
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY), android.graphics.PorterDuff.Mode.SRC_IN);
                this.faceInstructionText.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));
                break;
            }
            // Any other state only gets the reset done by initData.
            default:
                break;
        }
    }
}
