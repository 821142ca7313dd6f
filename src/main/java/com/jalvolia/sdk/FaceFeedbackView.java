/*
 * Shows face-capture guidance text and animates each change of message. showFeedbackMessage
 * records the new resource id, announces it, locks out further messages for 1000 ms and starts
 * fadeInAnimator. messageChangeListener, built in the constructor for an animator to call, applies
 * the recorded text, stops any move-closer pulse and starts fadeOutAnimator. feedbackText,
 * frameView and both animators are public fields that the constructor never assigns, so they must
 * be set before these methods run. The static mappers turn presession and feedback states into
 * string resources; the feedback mapper picks accessibility wording when accessibility is on.
 */
package com.jalvolia.sdk;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.valvidex.render.R;

/**
 * A live feedback view in the JalvoLia SDK holding the feedback text, with custom animation code.
 */
class FaceFeedbackView extends LinearLayout{

    /**
     * Read by the change listener and by the pulse, so it must be non-null before either runs.
     */
    public TextView feedbackText;
    /**
     * Only its height is used: fadeInView starts the view half that height above its resting
     * position.
     */
    public View frameView;
    /**
     * Sets fadeInView's slide duration and, doubled, the 1000 ms message lock in
     * showFeedbackMessage.
     */
    private final int animationDurationMs = 500;

    // These animators are used to manage the animations used by the FeedbackText view
    public Animator fadeInAnimator;
    /**
     * showFeedbackMessage starts fadeInAnimator and messageChangeListener starts fadeOutAnimator;
     * neither is created here.
     */
    public Animator fadeOutAnimator;

    // Used to post the delayed vocal hint
    public Handler handler;
    /**
     * Non-null only while a move-closer pulse is running; the change listener cancels it and
     * clears it back to null.
     */
    private Animation pulseAnimation;

    public FeedbackState feedbackState = FeedbackState.FACE_NOT_FOUND;
    public PresessionState presessionState = PresessionState.FRAME_YOUR_FACE;
    /**
     * Zero matches no generated resource id, so the first real message always differs and is
     * shown.
     */
    public int currentMessageRes = 0;
    /**
     * True for 1000 ms after a message starts; messages arriving in that window are dropped, not
     * queued.
     */
    public boolean messageLocked = false;
    public final SimpleAnimatorListener messageChangeListener;

    /**
     * The (Context, AttributeSet) constructor is the one layout inflation calls.
     */
    public FaceFeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies the current message text, stops any pulse and starts the next animation
        messageChangeListener = animator -> {
            // Reads currentMessageRes when the animator calls back, so the text shown is the one
            // recorded by the latest accepted showFeedbackMessage call.
            TextViewHelper.setTextResource(feedbackText, currentMessageRes);
            Animation pulse = this.pulseAnimation;
            if (pulse != null) {
                // Cancelling stops the repeating scale, and the explicit 1.0 scales leave the next
                // message at normal size.
                pulse.cancel();
                this.pulseAnimation = null;
                feedbackText.setScaleX(1.0F);
                feedbackText.setScaleY(1.0F);
            }
            // Runs after the text swap, so the second animation always plays with the new text in
            // place.
            fadeOutAnimator.start();
        };
    }

    /**
     * Pulses the feedback text while the move-closer message is shown.
     */
    public final void startMoveCloserPulse() {
        // Only Show Pulse when Move Closer State Shows
        if (currentMessageRes == R.string.JalvoLia_feedback_move_phone_closer) {
            // Grows the text from 100% to 115% around its own centre, since the pivots are 0.5
            // relative to the view itself.
            pulseAnimation = new ScaleAnimation(
                    1.0f, 1.15f,
                    1.0f, 1.15f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // Each leg lasts 1000 ms; with REVERSE and INFINITE the text grows for 1 s, shrinks
            // for 1 s and repeats until the change listener cancels it.
            pulseAnimation.setDuration(1000);
            pulseAnimation.setRepeatMode(Animation.REVERSE);
            pulseAnimation.setRepeatCount(Animation.INFINITE);
            feedbackText.startAnimation(pulseAnimation);

            // Unless vocal guidance is full or off, speak a delayed move-closer hint
            if (JalvoLiaSDK.currentCustomization.vocalGuidanceCustomization.mode != JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.FULL_VOCAL_GUIDANCE &&
                    JalvoLiaSDK.currentCustomization.vocalGuidanceCustomization.mode != JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE) {
                // new Handler() binds to the calling thread's looper, so this method must run on a
                // looper thread such as the UI thread.
                handler = new Handler();
                handler.postDelayed(() -> {
                    // Checked again when the hint fires, because the message may have changed or
                    // other speech may have started during the 1000 ms wait.
                    if (!AccessibilityVocalGuidance.isVocalPlaying && currentMessageRes == R.string.JalvoLia_feedback_move_phone_closer) {
                        AccessibilityVocalGuidance.speak(getContext(), AccessibilityVocalGuidance.VocalGuidanceEvent.FACE_CAPTURE_MOVE_CLOSER_DELAYED);
                    }
                }, 1000);  // 1000 milliseconds
            }
        }
    }

    /**
     * Show a message on the FeedbackView, with a transition.
     * Handles the lifecycle of making sure that the actual change in state is animated.
     */
    public final void  showFeedbackMessage(int msgResId) {
        // Ignores a repeat of the current message and any message that arrives while the lock is
        // held.
        if (!this.messageLocked && msgResId != this.currentMessageRes) {
            this.currentMessageRes = msgResId;
            this.messageLocked = true;
            // Announced as soon as the message is accepted, before any animation finishes.
            AccessibilityVocalGuidance.announce(msgResId);
            fadeInAnimator.start();
            // Releases the lock after 2 × 500 = 1000 ms.
            postDelayed(() -> this.messageLocked = false, (long)(2 * animationDurationMs));
        }
    }

    /**
     * After 50 ms, reads the view's current Y, makes it visible at alpha 0 and half a frame height
     * higher, then animates it down to that Y while fading in over 500 ms. For example, with a 401
     * px frame the integer division gives a start 200 px above.
     */
    public final void fadeInView() {
        LinearLayout thisView = this;
        postDelayed(() -> {
            float position = thisView.getY();
            thisView.setVisibility(View.VISIBLE);
            thisView.setAlpha(0.0F);
            thisView.setY(position - (float)(frameView.getHeight() / 2));
            // animate() reuses one ViewPropertyAnimator per view, so setListener(null) drops any
            // listener left from an earlier animation.
            thisView.animate().setDuration((long)animationDurationMs).alpha(1.0F).y(position).setListener(null).start();
        }, 50);
    }

    /**
     * NONE and FRAME_YOUR_FACE share one message, and the initial value covers any constant not
     * listed; a null state throws NullPointerException at the switch.
     */
    public static int getPresessionStringRes(PresessionState presessionState) {
        int messageResId = R.string.JalvoLia_presession_frame_your_face;
        switch (presessionState) {
            case NONE:
            case FRAME_YOUR_FACE:
                messageResId = R.string.JalvoLia_presession_frame_your_face;
                break;
            case WEARING_SUNGLASSES:
                messageResId = R.string.JalvoLia_presession_remove_dark_glasses;
                break;
            case BAD_POSE:
                messageResId = R.string.JalvoLia_presession_position_face_straight_in_oval;
                break;
            case TOO_BRIGHT:
                messageResId = R.string.JalvoLia_presession_conditions_too_bright;
                break;
            case TOO_DARK:
                messageResId = R.string.JalvoLia_presession_brighten_your_environment;
                break;
            case MAKING_FACE:
                messageResId = R.string.JalvoLia_presession_neutral_expression;
                break;
            case HOLD_STEADY_3:
                messageResId = R.string.JalvoLia_presession_hold_steady_3;
                break;
            case HOLD_STEADY_2:
                messageResId = R.string.JalvoLia_presession_hold_steady_2;
                break;
            case HOLD_STEADY_1:
                messageResId = R.string.JalvoLia_presession_hold_steady_1;
                break;
            // Uses the same resource as the feedback move-closer message, so startMoveCloserPulse
            // also pulses for this presession state.
            case MOVE_CLOSER:
                messageResId = R.string.JalvoLia_feedback_move_phone_closer;
                break;
            case MOVE_AWAY:
                messageResId = R.string.JalvoLia_feedback_move_phone_away;
                break;
        }
        return messageResId;
    }

    // Maps a FeedbackState to the message resource shown to the user
    public static int getFeedbackStringRes(FeedbackState feedbackState) {
        // default message resource id
        int messageResId = R.string.JalvoLia_feedback_face_not_found;

        // status const for all the voice guidance accessibility feedback states
        boolean isAccessibilityOn = AccessibilityVocalGuidance.isAccessibilityEnabled();

        // Accessibility is read once per call. For example, MOVE_FACE_CLOSER or
        // MOVE_FACE_EVEN_CLOSER give the standard move-closer text, or its accessibility variant
        // when accessibility is on. States not listed keep face_not_found.
        switch (feedbackState) {
            case HOLD_STEADY:
                messageResId = R.string.JalvoLia_feedback_hold_steady;
                break;
            case FACE_NOT_FOUND:
                messageResId = R.string.JalvoLia_feedback_face_not_found;
                if (isAccessibilityOn) {
                    messageResId = R.string.JalvoLia_accessibility_feedback_face_not_on_camera;
                }
                break;
            case MOVE_FACE_CLOSER:
                messageResId = R.string.JalvoLia_feedback_move_phone_closer;
                if (isAccessibilityOn) {
                    messageResId = R.string.JalvoLia_accessibility_feedback_move_phone_closer;
                }
                break;
            case MOVE_FACE_EVEN_CLOSER:
                messageResId = R.string.JalvoLia_feedback_move_phone_closer;
                if (isAccessibilityOn) {
                    messageResId = R.string.JalvoLia_accessibility_feedback_move_phone_closer;
                }
                break;
            case MOVE_FACE_FURTHER_AWAY:
                messageResId = R.string.JalvoLia_feedback_move_phone_away;
                if (isAccessibilityOn) {
                    messageResId = R.string.JalvoLia_accessibility_feedback_move_phone_away;
                }
                break;
            case MOVE_FACE_AWAY_A_LITTLE:
                messageResId = R.string.JalvoLia_feedback_move_phone_away;
                if (isAccessibilityOn) {
                    messageResId = R.string.JalvoLia_accessibility_feedback_move_phone_away;
                }
                break;
            // The four centring cases share one standard message but each has its own directional
            // accessibility message.
            case FACE_CENTERED_TOO_FAR_TOP:
                messageResId = R.string.JalvoLia_feedback_center_face;
                if (isAccessibilityOn) {
                    messageResId = R.string.JalvoLia_accessibility_feedback_face_too_high;
                }
                break;
            case FACE_CENTERED_TOO_FAR_BOTTOM:
                messageResId = R.string.JalvoLia_feedback_center_face;
                if (isAccessibilityOn) {
                    messageResId = R.string.JalvoLia_accessibility_feedback_face_too_low;
                }
                break;
            case FACE_CENTERED_TOO_FAR_LEFT:
                messageResId = R.string.JalvoLia_feedback_center_face;
                if (isAccessibilityOn) {
                    messageResId = R.string.JalvoLia_accessibility_feedback_face_too_far_left;
                }
                break;
            case FACE_CENTERED_TOO_FAR_RIGHT:
                messageResId = R.string.JalvoLia_feedback_center_face;
                if (isAccessibilityOn) {
                    messageResId = R.string.JalvoLia_accessibility_feedback_face_too_far_right;
                }
                break;
            case FACE_ROTATED_TOO_FAR_LEFT:
                messageResId = R.string.JalvoLia_feedback_face_not_upright;
                if (isAccessibilityOn) {
                    messageResId = R.string.JalvoLia_accessibility_feedback_face_rotated_too_far_left;
                }
                break;
            case FACE_ROTATED_TOO_FAR_RIGHT:
                messageResId = R.string.JalvoLia_feedback_face_not_upright;
                if (isAccessibilityOn) {
                    messageResId = R.string.JalvoLia_accessibility_feedback_face_rotated_too_far_right;
                }
                break;
            case MOVE_PHONE_TO_EYE_LEVEL:
                messageResId = R.string.JalvoLia_feedback_move_phone_to_eye_level;
                if (isAccessibilityOn) {
                    messageResId = R.string.JalvoLia_accessibility_feedback_hold_device_to_eye_level;
                }
                break;
            case FACE_LOOKING_TOO_FAR_LEFT:
                messageResId = R.string.JalvoLia_feedback_face_not_looking_straight_ahead;
                if (isAccessibilityOn) {
                    messageResId = R.string.JalvoLia_accessibility_feedback_face_pointing_too_far_left;
                }
                break;
            case FACE_LOOKING_TOO_FAR_RIGHT:
                messageResId = R.string.JalvoLia_feedback_face_not_looking_straight_ahead;
                if (isAccessibilityOn) {
                    messageResId = R.string.JalvoLia_accessibility_feedback_face_pointing_too_far_right;
                }
                break;
            // These last two states have no accessibility variant, so they give the same text
            // either way.
            case FACE_NOT_LOOKING_STRAIGHT_AHEAD:
                messageResId = R.string.JalvoLia_feedback_face_not_looking_straight_ahead;
                break;
            case USE_EVEN_LIGHTING:
                messageResId = R.string.JalvoLia_feedback_use_even_lighting;
                break;
        }
        return messageResId;
    }
}
