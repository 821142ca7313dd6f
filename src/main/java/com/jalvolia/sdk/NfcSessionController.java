/*
 * Runs the passive NFC phase of a session. startNfc creates an NfcHelper, enables foreground
 * dispatch for IsoDep tags, schedules timeouts and animates the prompt in. The helper's callbacks
 * send a success to finishSession(true); an error either retries through startNfc or ends the
 * session with failure. UI work is posted through sessionView.runOnUi, and timeout stages run on a
 * main-looper handler that cancelPendingCallbacks clears. The faceFeedbackActive and
 * timeoutStarted flags stop pending stages, and most methods dereference the weakly held activity
 * directly, so it must still be reachable.
 */
package com.jalvolia.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;

import de.valvidex.render.R;

import java.lang.ref.WeakReference;

/**
 * This controls passive NFC.
 * If there's an exception, fail the session.
 */
final class NfcSessionController {
    /**
     * Bound to the main looper, so every timeout stage runs on the UI thread; clearing it removes
     * all pending stages at once.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SessionView sessionView;
    /**
     * Weak, so the controller does not keep the activity alive; get() can return null once the
     * activity is collected.
     */
    private final WeakReference<SessionActivityBase> activityRef;
    /**
     * setTimeoutFired sets faceFeedbackActive and setTimeoutActive sets timeoutStarted; when true,
     * either one makes the scheduled overlay stages return early.
     */
    private boolean faceFeedbackActive = false, timeoutStarted = false;
    public final NfcHelper.NfcCallbacks nfcCallbacks;
    public NfcHelper nfcHelper;
    /**
     * Chooses the full-page or partial-page feedback strings and images.
     */
    private final boolean fullPageMode;

    /**
     * The activity must be a SessionActivityBase, or the cast throws ClassCastException; imageOnly
     * is stored as fullPageMode.
     */
    public NfcSessionController(SessionView view, boolean imageOnly, Activity activity) {
        this.sessionView = view;
        this.fullPageMode = imageOnly;
        activityRef = new WeakReference<>((SessionActivityBase)activity);
        nfcCallbacks = new NfcHelper.NfcCallbacks() {
            @Override public final void onSuccess(NfcHelper.NfcResult result) {
                // Takes the optional "debug" field, or an empty string when it is absent; only a
                // non-empty value is logged.
                handleNfcMessage(NfcSessionController.this, result.data.optString("debug", ""));
            }

            @Override
            public final void onError(NfcErrorCode error, String message) {
                handleNfcError(NfcSessionController.this, error, message);
            }
        };
    }

    public static SessionView getSessionView(NfcSessionController sessionController) {
        return sessionController.sessionView;
    }

    /**
     * Does nothing once the session view has no activity; otherwise the text is set on the UI
     * thread.
     */
    private void setFeedbackText(final String timeoutText) {
        if (sessionView.getActivity() == null) {
            return;
        }
        sessionView.runOnUi(() -> sessionView.feedbackText.setText(timeoutText));
    }

    // Fades out the content, hides the overlay and shows the progress view.
    private void fadeOutForNfc() {
        // Marks the timeout as fired, which cancels pending stages, and disables the cancel
        // button. It then fades the content out over 500 ms and, when that ends, clears the NFC
        // image, hides the overlay and shows the progress view.
        sessionView.runOnUi(() -> {
            setTimeoutFired(true);
            setCancelButtonEnabled(false);
            sessionView.contentView.animate()
                    .alpha(0)
                    .setDuration(500)
                    .setListener(null)
                    .withEndAction(sessionView.new UiAction(() -> {
                        clearNfcImage();
                        sessionView.getOverlayView().setVisibility(View.GONE);
                        sessionView.progressView.setVisibility(View.VISIBLE);
                    }))
                    .start();
        });
    }

    private void clearNfcImage() {
        sessionView.nfcImage.setImageDrawable(null);
    }

    // Marks the timeout as fired and fades out the feedback overlay.
    private void setTimeoutFired(boolean timeoutFired) {
        // Passing false only clears the flag; it neither cancels stages nor touches the overlay.
        faceFeedbackActive = timeoutFired;
        if (faceFeedbackActive) {
            // Cancels pending stages, then setTimeoutActive(true) also deactivates the overlay
            // before it is faded to alpha 0.
            cancelPendingCallbacks();
            setTimeoutActive(true);
            sessionView.runOnUi(() -> {
                sessionView.feedbackOverlay.animate().alpha(0).setDuration(500).setListener(null).start();
            });
        }
    }

    public static void handleNfcError(NfcSessionController sessionController, NfcErrorCode error, String errorMessage) {
        // Cleared before stopNfc and any retry, because startNfc returns early while nfcActive is
        // set.
        final ScanActivity sessionActivity = (JalvoLiaSessionActivity)sessionController.activityRef.get();
        sessionActivity.nfcActive = false;
        sessionController.stopNfc();
        Logger2.log(sessionActivity, error, errorMessage);
        // Only ConnectionError and UnknownRetry are retried; every other code falls through to a
        // failed finish.
        if ((error == NfcErrorCode.ConnectionError || error == NfcErrorCode.UnknownRetry)) {
            ScanActivity sessionActivity2 = (JalvoLiaSessionActivity)sessionController.activityRef.get();
            // Because of short-circuiting, the counter only moves when retries are enabled. The
            // errors that take it from 1 to 5 retry, and the one that takes it to 6 ends the
            // session. With retries disabled it never ends here and always retries.
            if (!sessionActivity2.retriesDisabled && ++sessionActivity2.retryCount > 5 && sessionController.sessionView != null) {
                sessionController.finishSession(false);
                return; // maximum errors happened, abort
            }
            // isCountdown true makes startNfc skip its own prompt, since this method animates the
            // weak-connection feedback itself.
            sessionController.startNfc(true, false);
            sessionController.sessionView.runOnUi(() -> {
                sessionController.scheduleTimeouts();
                sessionController.sessionView.nfcImage.animate().alpha(0).setDuration(500).setListener(null).start();
                // Fades the image and text out over 500 ms, swaps in the weak-connection text,
                // fades both back in, re-enables cancel and shows the normal NFC image after 100
                // ms.
                sessionController.sessionView.feedbackText.animate().alpha(0).setDuration(500).setListener(null).withEndAction(sessionController.sessionView.new UiAction(() -> {
                    sessionController.setFeedbackText(DisplayMetrics2.getFeedbackString(FeedbackKey.WEAK_CONNECTION, sessionController.fullPageMode));
                    sessionController.sessionView.nfcImage.animate()
                            .alpha(1)
                            .setDuration(500)
                            .setListener(null)
                            .start();
                    sessionController.sessionView.feedbackText.animate()
                            .alpha(1)
                            .setDuration(500)
                            .setListener(null)
                            .start();
                    sessionController.setCancelButtonEnabled(true);
                    sessionController.sessionView.runDelayed(() -> sessionController.showNfcImage(false), 100);
                })).start();
            });
            return;
        }
        // this is an unrecoverable error, so stop the session
        sessionController.finishSession(false);
    }

    /**
     * Any result counts as success; a non-empty debug string is only logged, under the Unknown
     * code.
     */
    public static void handleNfcMessage(NfcSessionController sessionController, String debugMessage) {
        final ScanActivity activity = (JalvoLiaSessionActivity)sessionController.activityRef.get();
        activity.nfcActive = false;
        sessionController.stopNfc();
        if (!debugMessage.isEmpty()) {
            Logger2.log(activity, NfcErrorCode.Unknown, debugMessage);
        }
        sessionController.finishSession(true); // success
    }

    /**
     * Setting sessionEnded makes any later startNfc call return at once; the result goes to the
     * activity after the fade-out has been started.
     */
    private void finishSession(boolean success) {
        final ScanActivity act = (JalvoLiaSessionActivity)activityRef.get();
        fadeOutForNfc();
        act.sessionEnded = true;
        act.finishAndReport(success);
    }

    /**
     * Alpha is 1 when enabled and 0 when not. A CUSTOM location uses the activity's button; any
     * other location, DISABLED included, animates the session view's own button.
     */
    private void setCancelButtonEnabled(boolean enabled) {
        final ScanActivity activity = (JalvoLiaSessionActivity)sessionView.getActivity();
        float alpha = enabled ? 1 : 0;
        if (JalvoLiaSDK.currentCustomization.cancelButtonCustomization.location != JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM) {
            sessionView.cancelButton.animate().alpha(alpha).setDuration(500).setListener(null).start();
            sessionView.cancelButton.setEnabled(enabled);
        } else {
            activity.cancelButton.animate().alpha(alpha).setDuration(500).setListener(null).start();
            activity.cancelButton.setEnabled(enabled);
        }
    }

    /**
     * Marks the timeout as fired and hides cancel, then crossfades the text to the SCANNING string
     * and, 100 ms later, shows the scanning image.
     */
    public final void startScanningFeedback() {
        sessionView.runOnUi(() -> {
            setTimeoutFired(true);
            setCancelButtonEnabled(false);
            sessionView.nfcImage.animate().alpha(0)
                    .setDuration(500)
                    .setListener(null)
                    .start();
            sessionView.feedbackText.animate().alpha(0).setDuration(500).setListener(null).withEndAction(sessionView.new UiAction(() -> {
                setFeedbackText(DisplayMetrics2.getFeedbackString(FeedbackKey.SCANNING, fullPageMode));
                sessionView.nfcImage.animate().alpha(1).setDuration(500).setListener(null).start();
                sessionView.feedbackText.animate().alpha(1).setDuration(500).setListener(null).start();
                sessionView.runDelayed(() -> showNfcImage(true), 100);
            })).start();
        });
    }

    /**
     * Skips release() when NFC is disabled and swallows any exception from it; the helper is
     * nulled in both cases, so the next startNfc creates a new one.
     */
    public final void stopNfc() {
        final ScanActivity sessionActivity = (JalvoLiaSessionActivity)this.activityRef.get();
        if (this.nfcHelper != null) {
            if (!sessionActivity.nfcDisabled) {
                try {
                    this.nfcHelper.release();
                } catch (Exception ignored) {
                }
            }
            this.nfcHelper = null;
        }
    }

    /**
     * Clears the image first, so a failed or null async load leaves it empty instead of showing
     * the previous image.
     */
    private void showNfcImage(boolean isScanning) {
        clearNfcImage();
        sessionView.runOnUi(() -> {
            int normalVectorRes, alternateVectorRes;
            if (fullPageMode) {
                normalVectorRes = DisplayMetrics2.getFullPageImageId();
                alternateVectorRes = DisplayMetrics2.getFullPageAltImageId();
            } else {
                normalVectorRes = DisplayMetrics2.getPartialPageImageId();
                alternateVectorRes = ((Integer) DisplayMetrics2.dispatch(new Object[0], 735886485, -735886467, (int) System.currentTimeMillis())).intValue();
            }
            Activity activity = sessionView.getActivity();
            // Scanning uses only the alternate id and idle uses only the normal id. For example,
            // scanning with an alternate id of 0 gives 0 and the built-in drawable, even when the
            // normal id is set.
            int imageRes = isScanning && alternateVectorRes != 0 ? alternateVectorRes : (!isScanning && normalVectorRes != 0 ? normalVectorRes : 0);
            if (imageRes != 0) {
                DisplayUtils.ImageResourceCallback callback = new DisplayUtils.ImageResourceCallback() {
                    @Override
                    public void loadImage(Drawable drawable) {
                        if (drawable != null) {
                            sessionView.nfcImage.setImageDrawable(drawable);
                        }
                    }
                };
                // The callback ignores a null drawable, so the image stays cleared in that case.
                DisplayUtils.loadImageResourceAsync(sessionView.nfcImage, imageRes, callback, true);
            } else {
                // Fall back to the built-in NFC drawable.
                sessionView.nfcImage.getLayoutParams().width = (int)(0.875F * sessionView.nfcImage.getLayoutParams().height);
                sessionView.nfcImage.requestLayout();
                Drawable d = ContextCompat.getDrawable(activity, R.drawable.jalvolia_internal_nfc);
                if (d != null) {
                    sessionView.nfcImage.setImageDrawable(d);
                }
            }
        });
    }

    /**
     * The timeouts require a Handler reference in order to "postDelayed."
     */
    private void cancelPendingCallbacks() {
        if (mainHandler != null) {
            // A null token removes every pending callback and message on the handler, i.e. all
            // timeout stages.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Passing true cancels pending stages and deactivates the overlay, animating only when the
     * overlay has some alpha; passing false just clears the flag.
     */
    private void setTimeoutActive(boolean value) {
        timeoutStarted = value;
        if (value) {
            cancelPendingCallbacks();
            sessionView.runOnUi(() -> {
                sessionView.feedbackOverlay.setActive(false, sessionView.feedbackOverlay.getAlpha() > 0);
            });
        }
    }

    /**
     * User cancellation: it stops NFC, fades out and flags the activity as ended with shutdown
     * requested, then notifies it through onSessionEnded rather than finishAndReport.
     */
    public final void cancelSession() {
        final ScanActivity act = (JalvoLiaSessionActivity)this.activityRef.get();
        stopNfc();
        fadeOutForNfc();
        act.sessionEnded = true;
        act.shutdownRequested = true;
        act.onSessionEnded();
    }

    // Starts NFC foreground dispatch and, unless isCountdown is set, shows the NFC prompt.
    public final void startNfc(boolean isCountdown, boolean quiet) {
        final ScanActivity activity = (JalvoLiaSessionActivity)this.activityRef.get();
        // An ended session or an NFC read already in progress makes this a no-op.
        if (activity.sessionEnded || activity.nfcActive) {
            return;
        }
        // The helper is created lazily and kept across calls; if creation returns null, the
        // session fails.
        if (this.nfcHelper == null) {
            this.nfcHelper = NfcHelper.create(activity, activity.nfcConfig);
        }
        if (this.nfcHelper == null) {
            finishSession(false);
            return;
        }
        // With NFC disabled it returns after the helper exists, without enabling dispatch or
        // showing a prompt.
        if (activity.nfcDisabled) {
            return;
        }
        try {
            String nfcText = activity.pendingNfcText;
            // The helper's own weak host reference; if it has been cleared, dispatch is not
            // enabled and the session fails with "did not start".
            Activity hostActivity = this.nfcHelper.activityRef.get();
            boolean started = true;
            if (hostActivity == null) {
                started = false;
            } else {
                this.nfcHelper.nfcText = nfcText;
                Intent intent = new Intent(hostActivity, JalvoLiaSessionActivity.class);
                // With SINGLE_TOP, a tag intent is delivered to the existing top activity instance
                // instead of creating a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(hostActivity, 0, intent, NfcHelper.getPendingIntentFlags());
                // Only tags that expose the IsoDep technology are dispatched to this activity.
                String[][] techLists = {{"android.nfc.tech.IsoDep"}};
                this.nfcHelper.nfcAdapter.enableForegroundDispatch(hostActivity, pendingIntent, null, techLists);
            }
            if (!started) {
                Logger2.log(activity, NfcErrorCode.Unknown, "did not start");
                finishSession(false);
                return;
            }
            // Countdown callers and a detached view get no prompt; dispatch is already enabled at
            // this point.
            if (isCountdown || sessionView.getActivity() == null) {
                return;
            }
            sessionView.runOnUi(() -> {
                scheduleTimeouts();
                // Quiet mode only crossfades the text to the STARTING string, with no cancel
                // button, content or image changes.
                if (quiet) {
                    sessionView.feedbackText.animate().alpha(0).setDuration(500).setListener(null).withEndAction(sessionView.new UiAction(()-> {
                        setFeedbackText(DisplayMetrics2.getFeedbackString(FeedbackKey.STARTING, fullPageMode));
                        sessionView.feedbackText.animate()
                                .alpha(1)
                                .setDuration(500)
                                .setListener(null)
                                .start();
                    })).start();


                } else {
                    sessionView.runWhenReady(() -> {
                        final ScanActivity activity1 = (JalvoLiaSessionActivity)sessionView.getActivity();
                        if (activity1 == null) { return; }
                        // Non-custom, non-disabled locations show the view's button. A CUSTOM
                        // button is made visible at alpha 0 and faded in by
                        // setCancelButtonEnabled(true) below.
                        if (JalvoLiaSDK.currentCustomization.cancelButtonCustomization.location != JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM && JalvoLiaSDK.currentCustomization.cancelButtonCustomization.location != JalvoLiaCancelButtonCustomization.ButtonLocation.DISABLED) {
                            sessionView.cancelButton.setVisibility(View.VISIBLE);
                        } else if (JalvoLiaSDK.currentCustomization.cancelButtonCustomization.location == JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM) {
                            activity1.cancelButton.setVisibility(View.VISIBLE);
                            activity1.cancelButton.setAlpha(0);
                        }
                        // NFC hardware that exists but is switched off gives the DISABLED text,
                        // marks the timeout as fired and starts face feedback; otherwise the
                        // STARTING text is shown.
                        if (NfcHelper.isNfcAvailable(sessionView.getActivity()) && !NfcHelper.isNfcEnabled(activity1)) {
                            setTimeoutFired(true);
                            activity1.startFaceFeedback();
                            setFeedbackText(DisplayMetrics2.getFeedbackString(FeedbackKey.DISABLED, fullPageMode));
                        } else {
                            setFeedbackText(DisplayMetrics2.getFeedbackString(FeedbackKey.STARTING, fullPageMode));
                        }
                        sessionView.contentView.animate()
                                .alpha(1)
                                .setDuration(500)
                                .setListener(null)
                                .start();
                        sessionView.getOverlayView().animate()
                                .alpha(1)
                                .setDuration(500)
                                .setListener(null)
                                .start();
                        setCancelButtonEnabled(true);
                        sessionView.runDelayed(() -> showNfcImage(false), 100);
                    });
                }
            });
        } catch (Exception e) {
            // Any exception while starting is printed, logged under the Unknown code and ends the
            // session with failure.
            e.printStackTrace();
            Logger2.log(activity, NfcErrorCode.Unknown, e.getMessage());
            finishSession(false);
        }
    }

    /**
     * Schedules two staged steps on mainHandler; a retries-disabled activity gets none.
     */
    private void scheduleTimeouts() {
        final ScanActivity activity = (JalvoLiaSessionActivity)this.activityRef.get();
        if (activity.retriesDisabled) { return; }
        // No wait when the overlay is already fully opaque; otherwise 6000 ms, or 30000 ms in
        // debug mode.
        int icDelay = sessionView.feedbackOverlay.getAlpha() == 1 ? 0 : (SdkConfig.debugMode ? 30000 : 6000);
        cancelPendingCallbacks();
        // Both flags are cleared, after cancelling the old stages, so the new stages are not
        // stopped by an earlier fired or active state.
        setTimeoutFired(false);
        setTimeoutActive(false);
        mainHandler.postDelayed(sessionView.new UiAction(() -> {
            if (faceFeedbackActive) { return; }
            // The overlay fades in over 500 ms, or instantly if it is already opaque. After that,
            // the wait is 0 ms if it is opaque and enabled, otherwise 4000 ms. Normally the
            // overlay is activated at about 6000 + 500 + 4000 = 10500 ms.
            int fadeIn = sessionView.feedbackOverlay.getAlpha() == 1 ? 0 : 500;
            sessionView.feedbackOverlay.animate().alpha(1).setDuration(fadeIn).setListener(null).withEndAction(sessionView.new UiAction(() -> {
                if (timeoutStarted) { return; }
                int res = sessionView.feedbackOverlay.getAlpha() == 1 && sessionView.feedbackOverlay.isEnabled() ? 0 : 4000;
                setTimeoutActive(false);
                mainHandler.postDelayed(sessionView.new UiAction(() -> {
                    if (timeoutStarted) { return; }
                    // Activates the overlay only if it is fully opaque and not yet enabled.
                    if (sessionView.feedbackOverlay.getAlpha() == 1 && !sessionView.feedbackOverlay.isEnabled()) {
                        sessionView.feedbackOverlay.setActive(/*timeoutActive*/true, /*animateAlpha*/sessionView.feedbackOverlay.getAlpha() > 0);
                    }
                }), res);
            }));
        }), icDelay);
    }
}
