/*
 * Runs the retry screen in two stages: side-by-side retry content at stage 0, then a get-ready
 * view at stage 1, after which a press starts a new session. onCreate picks the starting stage and
 * posts a ten-minute timeout on the shared Handler. animateIn then fades in the views for the
 * current stage. Press handlers advance retryStage, and the static retryPressed flag blocks
 * further actions once a session start is underway. cancelTimeout and cancelRetryAnimation run on
 * pause and when leaving, so neither the timeout nor the frame animation outlives the screen.
 */
package com.jalvolia.sdk;

import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import de.valvidex.render.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class RetryGuidanceFragment extends BaseGuidanceFragment {
    private GuidanceCenterContentFragment contentFragment;
    public RetryFragment retryFragment;
    /**
     * Stage counter: 0 shows the side-by-side content and 1 shows get-ready. onReadyPressed
     * increments it on every call, so a press at stage 1 moves it to 2, where isGetReadyShown is
     * false.
     */
    public int retryStage = 0;
    private int animationDurationMs = 500;
    private int shortDelayMs = 300;
    /**
     * Static, so it is shared by every instance. newInstance resets it, onReadyPressed sets it at
     * stage 1 or later, and performActionIfEnabled ignores input while it is true.
     */
    public static boolean retryPressed = false;
    /**
     * Holds the pending timeout callbacks. Null means cancelTimeout has run and nothing is
     * scheduled on it, which animateIn and scheduleTimeout check before creating a new one.
     */
    private Handler handler;

    public static RetryGuidanceFragment newInstance() {
        RetryGuidanceFragment fragment = new RetryGuidanceFragment();
        fragment.setArguments(new Bundle());
        // Clears a press left by an earlier retry screen; otherwise performActionIfEnabled would
        // ignore every action here.
        RetryGuidanceFragment.retryPressed = false;
        fragment.isRetryScreen = true;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        // 600000 ms is ten minutes; the callback does nothing if the fragment no longer has a
        // session activity.
        int timeoutMs = 600000;

        handler.postDelayed(new ThrottledAction(() -> {
            SessionActivityBase activity = getSessionActivity();
            if (activity != null) {
                activity.onRetryTimeout();
            }
        }), timeoutMs);

        // Side-by-side retry content is shown when the lookup returns any entries.
        boolean shouldDoRetryWithSideBySide = ((byte[][]) CameraUtil.invoke(new Object[]{getSessionActivity(), false}, 1279423412, -1279423411, (int)System.currentTimeMillis())).length != 0;
        // This branch leaves retryStage at 0; the other starts directly at stage 1, skipping the
        // side-by-side content.
        if (shouldDoRetryWithSideBySide) {
            Analytics.mode = AnalyticsMode.SIDE_BY_SIDE_RETRY;
            retryFragment = new RetryFragment();
            getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.jalvolia_no_delay_fade_in, 0)
                .add(R.id.centerContentFrameLayout, retryFragment)
                .commitAllowingStateLoss();
            Analytics.logScreen(ScreenEvent.RETRY_SIDE_BY_SIDE);
            SessionState.sideBySideRetry = true;
            CameraUtil.setRetryActive(true);
        }
        else {
            Analytics.mode = AnalyticsMode.GET_READY_RETRY;
            retryStage = 1;
            Analytics.logScreen(ScreenEvent.RETRY_GET_READY);
            BaseGuidanceFragment.onScreenShown();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Cancelling here also nulls handler, so a later animateIn reschedules the ten-minute
        // timeout from the start.
        cancelTimeout();
        cancelRetryAnimation();
    }

    @Override
    public final void animateIn() {
        SessionActivityBase activity = getSessionActivity();
        if (activity != null && JalvoLiaSDK.currentCustomization.vocalGuidanceCustomization.mode == JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.FULL_VOCAL_GUIDANCE) {
            AccessibilityVocalGuidance.speak(activity, AccessibilityVocalGuidance.VocalGuidanceEvent.RETRY);
        }

        // Hide the Retry screen labels, images and the action button before animating them in.
        if (retryFragment != null) {
            retryFragment.headerText.setAlpha(0);
            retryFragment.subheaderText.setAlpha(0);
            retryFragment.instructionsContainer.setAlpha(0);
            retryFragment.imagesContainer.setAlpha(0);
            retryFragment.leftCaptionText.setAlpha(0);
            retryFragment.rightCaptionText.setAlpha(0);
            actionButton.setVisibility(View.INVISIBLE);
            actionButton.setAlpha(0);
        }
        // All input stays disabled until the fade-in end actions below turn it back on.
        auxiliaryView.setVisibility(View.GONE);
        actionButton.setEnabled(false);
        secondaryButton.setEnabled(false);
        setInteractionEnabled(false);

        ovalView.updateBorder(DisplayMetrics2.getBorderColor(), 0, 0);

        // Handler is null only after cancelTimeout, for example after onPause, so the timeout is
        // restored when the screen animates in again.
        if (handler == null) {
            handler = new Handler();
            int timeoutMs = 600000;
            handler.postDelayed(new ThrottledAction(() -> {
                SessionActivityBase sessionActivity = getSessionActivity();
                if (sessionActivity != null) {
                    sessionActivity.onRetryTimeout();
                }
            }), timeoutMs);
        }

        runWhenAttached(() -> {
            ScanActivity thisScanActivity = getScanActivity();
            if (thisScanActivity != null) {
                thisScanActivity.prepareOverlay();
            }
            RectF ovalRectF = ovalView.getOvalRect();
            // Rebuilt on each animateIn using the oval's top and bottom, so the get-ready text
            // fits around the oval; startGetReady later shows this same instance.
            contentFragment = GuidanceCenterContentFragment.newInstance(R.string.JalvoLia_instructions_header_ready_1, R.string.JalvoLia_instructions_message_ready_2, GuidanceCenterContentFragment.ScreenType.READY_OVAL, ovalRectF.top, ovalRectF.bottom, actionButton.getId());

            if (retryStage == 1) {
                getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.jalvolia_no_delay_fade_in, 0)
                    .replace(R.id.centerContentFrameLayout, contentFragment).commitAllowingStateLoss();
                AnimationUtil.setButtonText(actionButton, R.string.JalvoLia_action_im_ready);
                ovalView.borderPaint.setAlpha(255);
                ovalView.showBorder();

                // Border fade starts after 500 ms and lasts 500 ms.
                runDelayed(() ->  ovalView.fadeInBorder(animationDurationMs), animationDurationMs);

                actionButton.setAlpha(0);
                actionButton.setVisibility(View.VISIBLE);
                // The button fades in over 500 ms after a 300 ms delay, and the end action waits
                // another 300 ms, so the secondary button and interaction come back about 1100 ms
                // after this starts.
                actionButton.animate()
                 .alpha(1f)
                 .setDuration(animationDurationMs)
                 .setStartDelay(shortDelayMs)
                 .setListener(null)
                 .withEndAction(new ThrottledAction(() -> runDelayed(() -> {
                    ScanActivity scanActivity = getScanActivity();
                    if (scanActivity != null) {
                        setViewsAccessibilityImportant();
                        secondaryButton.setEnabled(true);
                        setInteractionEnabled(true);
                    }
                }, shortDelayMs))).start();

                fadeControls(true, animationDurationMs, shortDelayMs);

                // With a screen reader the button is enabled at once; otherwise scheduleAutoEnable
                // enables it after 4.5 s.
                if (AccessibilityVocalGuidance.isScreenReaderActive()) {
                    actionButton.setEnabled(true);
                }
                else {
                    scheduleAutoEnable();
                }
            } else {
                // Stage 0 content exists only when onCreate chose the side-by-side path; without
                // it nothing animates and the input disabled above stays off.
                if (retryFragment == null) {
                    return;
                }

                AnimationUtil.setButtonText(actionButton, R.string.JalvoLia_action_try_again);
                retryFragment.animateIn(new ThrottledAction(() -> {
                    retryFragment.getHeaderView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    // setAccessibilityHeading and setScreenReaderFocusable exist only from API 28,
                    // hence the version checks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        retryFragment.getHeaderView().setAccessibilityHeading(true);
                    }
                    setViewsAccessibilityImportant();

                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
                        retryFragment.getHeaderView().setScreenReaderFocusable(true);
                    }
                    // Sending a focus event moves screen reader focus to the header, so it is
                    // announced first.
                    retryFragment.getHeaderView().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

                    actionButton.setAlpha(0);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.animate()
                     .alpha(1f)
                     .setDuration(animationDurationMs)
                     .setStartDelay(shortDelayMs)
                     .setListener(null)
                     .withEndAction(new ThrottledAction(() -> {
                         // The frame animation starts only when frames are configured; it restarts
                         // from frame 0 after 10 ms.
                         if (DisplayMetrics2.getRetryAnimationFrames().length != 0) {
                             runDelayed(() -> {
                                 RetryAnimationController animationController = retryFragment.animationController;
                                 if (animationController.frames.length != 0) {
                                     animationController.currentIndex = 0;
                                     animationController.isRunning = true;
                                     animationController.showCurrentFrame();
                                     animationController.scheduleNext();
                                 }
                             }, 10);
                         }

                         runDelayed(() -> {
                             ScanActivity scanActivity = getScanActivity();
                             if (scanActivity != null) {
                                 // Enabled 300 ms after the button fade ends, matching the
                                 // get-ready path's timing.
                                 actionButton.setButtonEnabled(true, true);
                                 secondaryButton.setEnabled(true);
                                 setInteractionEnabled(true);
                             }
                         }, shortDelayMs);
                     })).start();

                    fadeControls(true, animationDurationMs, shortDelayMs);
                }));
            }
        });
    }

    @Override
    public final void onRetryPressed() {
        if (retryStage == 0) {
            startGetReady();
            CameraUtil.resetRetryState();
            retryStage++;
        }
        else {
            SessionActivityBase activity = getSessionActivity();
            if (activity != null) {
                activity.leaveRetryScreen();
            }
            cancelTimeout();
            cancelRetryAnimation();
        }
    }

    @Override
    public final void onReadyPressed() {
        cancelRetryAnimation();
        if (retryStage == 0) {
            startGetReady();
            CameraUtil.resetRetryState();
            if (JalvoLiaSDK.currentCustomization.vocalGuidanceCustomization.mode == JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.FULL_VOCAL_GUIDANCE) {
                AccessibilityVocalGuidance.speak(getSessionActivity(), AccessibilityVocalGuidance.VocalGuidanceEvent.GET_READY_FRAME_YOUR_FACE_AUTOMATIC);
            }
            runDelayed(() -> startSession(), 1000L);
        }
        else {
            retryPressed = true;
            cancelTimeout();
            fadeOutThen((Runnable)new ThrottledAction(() -> {
                SessionActivityBase activity = getSessionActivity();
                if (activity != null) {
                    activity.prepareRetrySession();
                    Analytics.logEvent(activity, AnalyticsEvent.GET_READY_IM_READY_PRESSED_RETRY, null, null);
                }

                startSession();
            }), 500);
        }

        // Runs for both branches: 0 becomes 1 and 1 becomes 2.
        retryStage++;
    }

    @Override
    public final void applyScreenColors() {
        // With side-by-side content, each group animates from its current or customized color to
        // its configured color. Without it, the get-ready content is hidden instead. The oval
        // colors animate in both cases.
        runWhenAttached(() -> {
            if (retryFragment != null) {
                if (retryFragment.isColorAnimationNeeded()) {
                    // Animate labels, image borders and the oval to their configured colors.
                    Number labelOneCurrentTextColor = retryFragment.headerText.getCurrentTextColor();
                    // The target header color comes from the DisplayMetrics2 lookup. The
                    // subheader's current color is used as the start for all five secondary
                    // labels.
                    Number labelOneCorrectTextColor = (Integer)DisplayMetrics2.invoke(new Object[]{retryFragment.getActivity()}, -1482500485, 1482500520, (int)System.currentTimeMillis());
                    ArrayList<TextView> labelsOneArrayList = new ArrayList<TextView>(Arrays.asList(retryFragment.headerText));
                    ViewUtils.animateTextColors(labelsOneArrayList, labelOneCurrentTextColor.intValue(), labelOneCorrectTextColor.intValue()).start();

                    Number labelTwoCurrentTextColor = retryFragment.subheaderText.getCurrentTextColor();
                    Number labelTwoCorrectTextColor = DisplayMetrics2.getSecondaryTextColor(retryFragment.getActivity());
                    ArrayList<TextView> labelsTwoArrayList = new ArrayList<TextView>(Arrays.asList(retryFragment.subheaderText, retryFragment.leftCaptionText, retryFragment.rightCaptionText, retryFragment.firstInstructionText, retryFragment.secondInstructionText));
                    ViewUtils.animateTextColors(labelsTwoArrayList, labelTwoCurrentTextColor.intValue(), labelTwoCorrectTextColor.intValue()).start();

                    // Image borders animate from the customized retry border color to the
                    // configured image border color, at the configured width.
                    Number circleCurrentTextColor = DisplayUtils.resolveColor(retryFragment.getActivity(), JalvoLiaSDK.currentCustomization.guidanceCustomization.retryScreenImageBorderColor);
                    Number circleCorrectTextColor = DisplayMetrics2.getImageBorderColor(retryFragment.getActivity());
                    ArrayList<View> circleArrayList = new ArrayList<View>(Arrays.asList(retryFragment.leftImage, retryFragment.rightImage));
                    ViewUtils.animateStroke(circleArrayList, retryFragment.imageBorderDrawable, DisplayMetrics2.getImageBorderWidth(), circleCurrentTextColor.intValue(), circleCorrectTextColor.intValue()).start();

                    Number ovalCurrentColor = DisplayUtils.resolveColor(retryFragment.getActivity(), JalvoLiaSDK.currentCustomization.guidanceCustomization.retryScreenOvalStrokeColor);
                    Number ovalCorrectColor = DisplayMetrics2.getOvalStrokeColor(retryFragment.getActivity());
                    ViewUtils.animateImageTint(retryFragment.ovalImage, ovalCurrentColor.intValue(), ovalCorrectColor.intValue()).start();
                }
            } else {
                if (contentFragment != null) {
                    contentFragment.setContentVisible(false);
                }
            }
        });

        ovalView.animateColors();
    }

    @Override
    public final void performActionIfEnabled() {
        // The action runs only when the button exists and is enabled, and never after a ready
        // press; stage 1 counts as ready and any other stage as retry.
        View button = getActionButtonView();
        if (button != null && button.isEnabled()) {
            if (retryPressed) {
                return;
            }
            if (isGetReadyShown()) {
                onReadyPressed();
            } else {
                onRetryPressed();
            }
        }
    }

    @Override
    public final boolean isGetReadyShown() {
        // Only stage 1 is get-ready; stages 0 and 2 return false.
        return retryStage == 1;
    }

    /**
     * Fades the button and controls out over 500 ms. At 800 ms it swaps the button text to the
     * ready label and fades everything back in, and at 1300 ms it re-enables the secondary button
     * and interaction.
     */
    private void startGetReady() {
        if (AccessibilityVocalGuidance.isScreenReaderActive()) {
            actionButton.setButtonEnabled(true, false);
        }
        else {
            scheduleAutoEnable();
        }

        fadeControls(false, animationDurationMs, 0);
        actionButton.animate()
          .alpha(0)
          .setDuration(animationDurationMs)
          .setStartDelay(0)
          .setListener(null)
          .start();

        runDelayed(() -> {
            AnimationUtil.setButtonText(actionButton, R.string.JalvoLia_action_im_ready);
            actionButton.animate()
              .alpha(1f)
              .setDuration(animationDurationMs)
              .setStartDelay(0)
              .setListener(null)
              .start();

            fadeControls(true, animationDurationMs, 0);
            runDelayed(() -> {
                secondaryButton.setEnabled(true);
                setInteractionEnabled(true);
            }, animationDurationMs);
        }, 800L);

        Analytics.mode = AnalyticsMode.GET_READY_RETRY;
        // Does nothing if animateIn has not yet built contentFragment.
        showContentFragment(contentFragment);
        // 500 × 2 = 1000 ms, after the fade-in has started.
        runDelayed(() -> setViewsAccessibilityImportant(), (animationDurationMs * 2));
        ovalView.prepareForReady();
        Analytics.logEvent(getSessionActivity(), AnalyticsEvent.GET_READY_IM_READY_SHOWN_AND_READY_RETRY, null, null);

        Analytics.logScreen(ScreenEvent.RETRY_GET_READY);
        BaseGuidanceFragment.onScreenShown();
    }

    private void showContentFragment(GuidanceCenterContentFragment fragment) {
        // A null fragment is skipped so no empty transaction is committed.
        if (fragment == null) {
            return;
        }

        getFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.jalvolia_slide_in_left, R.anim.jalvolia_slide_out_left)
            .replace(R.id.centerContentFrameLayout, fragment, "centerContentFrameLayout")
            .commitAllowingStateLoss();
    }

    private void cancelTimeout() {
        if (handler != null) {
            // Passing null removes every callback and message on this handler, including any extra
            // timeouts queued by scheduleTimeout.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void setViewsAccessibilityImportant() {
        actionButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        secondaryButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    private void scheduleAutoEnable() {
        // Uses its own handler, so cancelTimeout does not stop the 4500 ms auto-enable.
        Handler enableButtonHandler = new Handler();
        enableButtonHandler.postDelayed(new ThrottledAction(() -> {
            autoEnableTriggered = true;
            // Re-enabling is skipped when the button is already enabled, for example by a screen
            // reader path.
            if (!actionButton.isEnabled()) {
                actionButton.setButtonEnabled(true, true);
            }
        }), 4500L);
    }

    private void cancelRetryAnimation() {
        // Stops the side-by-side frame animation if that content and its controller exist.
        if (retryFragment != null) {
            RetryAnimationController animationController = retryFragment.animationController;
            if (animationController != null) {
                animationController.stop();
            }
        }
    }

    public final boolean isReadyStage() {
        // Same test as isGetReadyShown.
        return retryStage == 1;
    }

    public final void scheduleTimeout() {
        // Reuses the existing handler when one is present. Each call queues another ten-minute
        // timeout without removing earlier ones, so only cancelTimeout clears them all.
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new ThrottledAction(() -> {
            SessionActivityBase activity = getSessionActivity();
            if (activity != null) {
                activity.onRetryTimeout();
            }
        }), 600000L);
    }
}
