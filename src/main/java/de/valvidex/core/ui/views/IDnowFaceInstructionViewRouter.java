/*
 * Forwards face-check UI events from the activity to whichever of two face fragments is present:
 * the manual selfie fragment or the face instruction fragment. Each method finds its fragment
 * through the fragment class's static findMe and does nothing when the fragment is absent. The
 * exception is displayFaceCheckSuccessInAFewSeconds, which then moves the activity to its next
 * state directly. The activity reference passed to the constructor is the only state.
 */
package de.valvidex.core.ui.views;

import androidx.fragment.app.Fragment;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.ui.main.dermalog.IDnowFaceInstructionFragment;
import de.valvidex.core.ui.main.dermalog.IDnowManualSelfieFragment;
import de.valvidex.core.util.SdkConfig;

public class IDnowFaceInstructionViewRouter {

    public IDnowBaseActivity activity;

    public IDnowFaceInstructionViewRouter(IDnowBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * isManualSelfie chooses which fragment shows the success; message and
     * removeFaceInstructionFragment reach only the face instruction fragment. When the chosen
     * fragment is missing, the activity is cast to IDnowActivity and handleNextState is called, so
     * this fallback needs an IDnowActivity and not just any IDnowBaseActivity.
     */
    public void displayFaceCheckSuccessInAFewSeconds(SessionState sessionState, String message, boolean removeFaceInstructionFragment, boolean isManualSelfie) {
        if (isManualSelfie) {
            IDnowManualSelfieFragment manualSelfieFragment = IDnowManualSelfieFragment.findMe(activity);
            if (manualSelfieFragment != null) {
                manualSelfieFragment.displayFaceCheckSuccessInAFewSeconds(sessionState);
            } else {
                IDnowActivity idnowActivity = (IDnowActivity) activity;
                idnowActivity.handleNextState(sessionState);
            }
        } else {
            IDnowFaceInstructionFragment faceInstructionFragment = IDnowFaceInstructionFragment.findMe(activity);
            if (faceInstructionFragment != null) {
                faceInstructionFragment.displayFaceCheckSuccessInAFewSeconds(sessionState, message, removeFaceInstructionFragment);
            } else {
                IDnowActivity idnowActivity = (IDnowActivity) activity;
                idnowActivity.handleNextState(sessionState);
            }
        }
    }

    /**
     * The two fragments are checked separately, so if both are visible both are hidden; a fragment
     * that exists but is not visible is left alone.
     */
    public void hideCurrentVisibleFragment() {
        Fragment manualSelfie = IDnowManualSelfieFragment.findMe(activity);
        Fragment faceInstruction = IDnowFaceInstructionFragment.findMe(activity);
        if (manualSelfie != null && manualSelfie.isVisible()) {
            IDnowManualSelfieFragment.hideMe(activity);
        }
        if (faceInstruction != null && faceInstruction.isVisible()) {
            IDnowFaceInstructionFragment.hideMe(activity);
        }
    }

    /**
     * Only the manual selfie fragment has this loading view; with no fragment present the call
     * does nothing.
     */
    public void hideLivenessLoading() {
        IDnowManualSelfieFragment manualSelfieFragment = IDnowManualSelfieFragment.findMe(activity);
        if (manualSelfieFragment != null) {
            manualSelfieFragment.hideLoading();
        }
    }

    /**
     * Hides the instruction message by calling showMessageInstruction with false.
     */
    public void hideMessageInstruction() {
        IDnowFaceInstructionFragment faceInstructionFragment = IDnowFaceInstructionFragment.findMe(activity);
        if (faceInstructionFragment != null) {
            faceInstructionFragment.showMessageInstruction(false);
        }
    }

    public void showMessageFaceLiveness(boolean isShow) {
        IDnowManualSelfieFragment manualSelfieFragment = IDnowManualSelfieFragment.findMe(activity);
        if (manualSelfieFragment != null) {
            manualSelfieFragment.showInstructionMessage(isShow);
        }
    }

    /**
     * If the state is the same as before, a wait of 0 is passed; if it has changed,
     * turningFaceWaitingTime from SdkConfig is passed, or 3000 when that is null. Example:
     * previous state A, new state B, config value null gives updateInstruction(B, 3000).
     */
    public void updateInstruction(SessionState sessionState, SessionState prevSessionState) {
        IDnowFaceInstructionFragment faceInstructionFragment = IDnowFaceInstructionFragment.findMe(activity);
        if (faceInstructionFragment != null) {
            if (sessionState == prevSessionState) {
                faceInstructionFragment.updateInstruction(sessionState, 0);
            } else {
                Integer turningFaceWaitingTime = SdkConfig.getInstance().turningFaceWaitingTime;
                faceInstructionFragment.updateInstruction(sessionState, turningFaceWaitingTime != null ? turningFaceWaitingTime : 3000);
            }

        }
    }
}
