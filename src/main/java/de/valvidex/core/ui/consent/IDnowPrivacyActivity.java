/*
 * Shows a consent screen where the user must tick a privacy checkbox, plus a video-recording
 * checkbox when session recording is enabled, before the start button opens the main
 * identification activity. onCreate either gives the screen to a video recording fragment
 * (recording enabled but no video profile) or builds the views with initView, then initData, and
 * registers a network callback. The start button's enabled state is recomputed from both consent
 * flags and current connectivity whenever a checkbox changes, the network comes or goes, or state
 * is restored. Cancel, close and back all lead to abort popups whose callbacks end in abortIdent,
 * which cancels through the orchestrator and shows an abort dialog in the same root container.
 */
package de.valvidex.core.ui.consent;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.IDnowResult;
import de.valvidex.core.capture.video.VideoProfile;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.component.IDnowLottieCheckBox;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.ui.main.abort.IDnowAbortPopupFragment;
import de.valvidex.core.ui.main.abort.IDnowCancelFeedbackFragment;
import de.valvidex.core.ui.main.abort.IDnowIdentAbortedFragment;
import de.valvidex.core.ui.main.dialog.IDnowUnifiedQuitFragment;
import de.valvidex.core.ui.main.video_recording.IDnowVideoRecordingFragment;
import de.valvidex.core.ui.viewinterface.IDnowAbortCallback;
import de.valvidex.core.util.IDnowBrowser;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.render.R;

/**
 * Acts as the callback target for the abort popup, unified quit and cancel feedback fragments it
 * shows, so each user choice in them comes back to this activity.
 */
public class IDnowPrivacyActivity extends IDnowBaseActivity implements IDnowAbortPopupFragment.IDnowAbortConfirmationFragmentCallback, IDnowUnifiedQuitFragment.IDnowUnifiedQuitFragmentCallback, IDnowCancelFeedbackFragment.IDnowCancelFeedbackFragmentCallback, IDnowAbortCallback {

    /**
     * Mirrors the privacy checkbox; together with isVideoRecChecked it gates the start button, and
     * both must be true before an ident can start.
     */
    private boolean isPrivacyChecked;
    /**
     * Forced to true in initView when recording is off, so the gate then depends on the privacy
     * checkbox alone.
     */
    private boolean isVideoRecChecked;

    private IDnowLottieCheckBox privacyCheckbox;
    private IDnowLottieCheckBox videoRecCheckbox;

    private TextView privacyMessage;
    private TextView videoRecMessage;
    private TextView privacyLink;
    private TextView termsLink;
    private IDnowPrimaryButton btnStartIdentId;

    /**
     * Must run after initView, because it uses privacyLink, termsLink and the two message views
     * that initView assigns; calling it earlier would dereference null fields.
     */
    private void initData() {
        String tnc = NameResolver.resolveName("idnow.platform.consent.v2.terms");
        String privacy = NameResolver.resolveName("idnow.platform.consent.v2.privacyPolicy");
        privacyLink.setText(privacy);
        termsLink.setText(tnc);
        IDnowCommonUtils.setTextViewFont(this, privacyMessage, "regular");
        IDnowCommonUtils.setTextViewFont(this, videoRecMessage, "regular");
        IDnowCommonUtils.setTextViewFont(this, privacyLink, "regular");
        IDnowCommonUtils.setTextViewFont(this, termsLink, "regular");
    }

    private void initView() {
        btnStartIdentId = findViewById(R.id.buttonStartIdent);
        // Starts disabled; only updateStartIdentButtonStatus enables it later.
        btnStartIdentId.setEnabled(false);

        TextView headerText = findViewById(R.id.consentScreenHeader);
        String strHeader = NameResolver.resolveName("idnow.platform.consent.v2.header");
        headerText.setText(strHeader);
        IDnowCommonUtils.setTextViewFont(this, headerText, "regular");

        TextView btnCancel = findViewById(R.id.cancel);
        String strLine = NameResolver.resolveName("idnow.platform.consent.v2.cancel");
        btnCancel.setText(strLine);
        IDnowCommonUtils.setTextViewFont(this, btnCancel, "regular");

        // ColorStateList uses the first state set that matches, so pressed gives GRAY_2 and the
        // empty set, which matches any state, gives PRIMARY. Listing the empty set first would
        // make the pressed colour unreachable.
        int colors[] = {IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_2), IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY)};
        int states[][] = {{android.R.attr.state_pressed},
                {}};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        btnCancel.setTextColor(colorStateList);

        LottieAnimationView btnClose = findViewById(R.id.btn_close);
        LottieUtils.playLottieAnimation(btnClose, "animation_close.json", R.raw.idnow_animation_close_button);
        LottieUtils.applyColorFilter(btnClose, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_GREY));
        btnClose.setOnClickListener(v -> showAbortFragment());
        btnClose.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));

        privacyLink = findViewById(R.id.textViewPrivacyPolicy);
        privacyLink.setPaintFlags(privacyLink.getPaintFlags());
        privacyLink.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));

        termsLink = findViewById(R.id.textTermsOfService);
        termsLink.setPaintFlags(termsLink.getPaintFlags());
        termsLink.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));

        privacyCheckbox = findViewById(R.id.privacy_item_body_checkbox);
        privacyCheckbox.setContentDescription(NameResolver.resolveName("idnow.platform.label.checkbox.unchecked"));
        LottieUtils.loadLottieAnimation(privacyCheckbox, "animation_checkbox.json", R.raw.idnow_animation_checkbox);
        // Each change stores the new flag and recomputes the button with a live connectivity
        // check. For example, ticking privacy while offline leaves the button disabled even if
        // video recording is already ticked.
        privacyCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Analytics.recordEvent("TnC approval checkbox clicked");
            IDnowPrivacyActivity.this.isPrivacyChecked = isChecked;
            updateStartIdentButtonStatus(IDnowCommonUtils.isNetworkAvailable(IDnowPrivacyActivity.this));
        });

        privacyMessage = findViewById(R.id.checkScreenDocumentHeader);
        privacyMessage.setText(NameResolver.resolveName("idnow.platform.consent.v2.message"));
        privacyMessage.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));

        videoRecCheckbox = findViewById(R.id.video_recording_checkbox);
        videoRecCheckbox.setContentDescription(NameResolver.resolveName("idnow.platform.label.checkbox.unchecked"));
        LottieUtils.loadLottieAnimation(videoRecCheckbox, "animation_checkbox.json", R.raw.idnow_animation_checkbox);
        videoRecCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            IDnowPrivacyActivity.this.isVideoRecChecked = isChecked;
            updateStartIdentButtonStatus(IDnowCommonUtils.isNetworkAvailable(IDnowPrivacyActivity.this));
        });

        videoRecMessage = findViewById(R.id.checkVideoRecordingHeader);
        videoRecMessage.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
        // With recording enabled the user must tick the video consent. Otherwise the row is hidden
        // and preset to checked, so the hidden requirement never blocks the button.
        if (SessionData.getInstance().recording != null && SessionData.getInstance().recording.isEnabled()) {
            final String resolveNameOrDefault = NameResolver.resolveNameOrDefault("idnow.platform.recording.consent.message", "I give my consent to record video of steps in the identification process for the purpose of compliance with local regulations.");
            videoRecMessage.setText(resolveNameOrDefault);
        } else {
            videoRecCheckbox.setVisibility(View.GONE);
            videoRecCheckbox.setChecked(true);
            videoRecMessage.setVisibility(View.GONE);
            isVideoRecChecked = true;
        }
        // Tapping the message text toggles the checkbox, so it runs through the same change
        // listener as a direct tap.
        privacyMessage.setOnClickListener(v -> {
            privacyCheckbox.toggle();
        });

        videoRecMessage.setOnClickListener(v -> {
            videoRecCheckbox.toggle();
        });

        privacyLink.setOnClickListener(v -> IDnowPrivacyActivity.this.onPrivacyPolicyClick(NameResolver.resolveName("idnow.platform.consent.privacyPolicy.link")));
        termsLink.setOnClickListener(v -> IDnowPrivacyActivity.this.onTermOfServiceClick(NameResolver.resolveName("idnow.platform.consent.terms.link")));
        btnStartIdentId.setText(NameResolver.resolveName("idnow.platform.consent.v2.proceedButton"));
        btnStartIdentId.setOnClickListener(v -> {
            Analytics.recordEvent("TnC_Continue Button");
            // The flags and the network are checked again at click time, so losing the connection
            // between enabling and tapping shows an alert instead of starting the camera activity.
            if (isPrivacyChecked && isVideoRecChecked) {
                if (IDnowCommonUtils.isNetworkAvailable(this))
                    startCameraActivity();
                else
                    showBaseAlert(getResources().getString(R.string.idnow_platform_error_noConnection));
            }
        });

        btnCancel.setOnClickListener(v -> {
            Analytics.recordEvent("I do not agree Button");
            // Declining the terms opens the abort popup with the terms-denied reason; confirming
            // it reaches abortPopupCancelAbortProcess.
            IDnowAbortPopupFragment.showMe(IDnowPrivacyActivity.this, R.id.id_list_privacy_root, "USER_CANCELLATION_TERMS_DENIED");
        });

        IDnowStyle.styleStatusBar(this);
    }

    /**
     * Shared by the close button and the final branch of onBackPressed.
     */
    private void showAbortFragment() {
        showAbortChoices(this, R.id.id_list_privacy_root);
        Analytics.recordEvent("TnC_Cancel Button");
    }

    /**
     * Removes the consent layout's children so the recording fragment takes over the root
     * container; in this path the checkbox and button fields stay null.
     */
    private void showVideoRecordingFragment() {
        final ViewGroup childContainer = findViewById(R.id.id_list_privacy_root);
        childContainer.removeAllViews();
        IDnowVideoRecordingFragment.showMe(this, R.id.id_list_privacy_root, 0);
    }

    /**
     * When the orchestrator holds an activity, that activity starts IDnowActivity and receives its
     * result; otherwise this activity starts it. Either way this screen finishes at once and does
     * not stay on the back stack.
     */
    private void startCameraActivity() {
        Activity activity = IDnowOrchestrator.getInstance().activity;
        Intent intent = new Intent(IDnowPrivacyActivity.this, IDnowActivity.class);

        if (activity != null)
            activity.startActivityForResult(intent, 0);
        else
            startActivityForResult(intent, 0);

        finish();
    }

    private void startWebLink(String privacyWebLink) {
        IDnowBrowser.openUrl(this, privacyWebLink);
    }

    /**
     * Posts to the UI thread because network callbacks may arrive on another thread. The null
     * check covers both onDestroy clearing the field and the recording fragment path never setting
     * it. Example: privacy true, video true, isEnabled false gives a disabled button.
     */
    private void updateStartIdentButtonStatus(final boolean isEnabled) {
        runOnUiThread(() -> {
            if (btnStartIdentId != null)
                btnStartIdentId.setEnabled(isPrivacyChecked && isVideoRecChecked && isEnabled);
        });
    }

    @Override
    public void abortIdent(String abortReason) {
        IDnowOrchestrator.getInstance().cancelIdent(abortReason);
        // A null reason becomes an empty string in the result, while cancelIdent receives the
        // value unchanged.
        IDnowResult result = new IDnowResult(IDnowResult.ResultType.CANCELLED, abortReason == null ? "" : abortReason);
        IDnowOrchestrator.getInstance().showAbortDialog(this, R.id.id_list_privacy_root, abortReason, result);
    }

    @Override
    public void abortPopupCancelAbortProcess(Boolean shouldAbort, String reasonCode) {
        // The popup is hidden first in every case; the ident is aborted only when the user
        // confirmed.
        IDnowAbortPopupFragment.hideMe(IDnowPrivacyActivity.this);
        if (shouldAbort)
            abortIdent("USER_CANCELLATION_TERMS_DENIED");
    }

    @Override
    public void cancelFeebackCancelAbort() {
    }

    @Override
    public void cancelFeedbackConfirmAbort(String abortReason) {
        // A confirmed feedback choice aborts with the reason the feedback fragment supplies.
        abortIdent(abortReason);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // A visible cancel feedback fragment consumes the back press. It is hidden only when abort
        // reasons are optional, so mandatory reasons keep the user on it.
        Fragment cancelFeedbackFragment = IDnowCancelFeedbackFragment.findMe(this);
        if (cancelFeedbackFragment != null && cancelFeedbackFragment.isVisible()) {
            if (!SdkConfig.getInstance().isUserAbortReasonsMandatory())
                IDnowCancelFeedbackFragment.hideMe(this);
            return;
        }

        // While the aborted screen is visible, back does nothing.
        Fragment identAbortedFragment = IDnowIdentAbortedFragment.findMe(this);
        if (identAbortedFragment != null && identAbortedFragment.isVisible()) {
            return;
        }
        showAbortFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idnow_activity_privacy);
        // Recording enabled with no video profile available sends the user to the recording
        // fragment instead of the consent UI; the views and network callback are then not set up.
        if (SessionData.getInstance().recording != null && SessionData.getInstance().recording.isEnabled() && (new VideoProfile(this)).profile == null) {
            showVideoRecordingFragment();
        } else {
            Analytics.startEvent("TS_TnC Screen");
            Analytics.recordEvent("TnC Screen shown");
            initView();
            initData();
            // onAvailable only re-enables the button through the consent flags, while onLost also
            // alerts the user that the connection is gone.
            setNetworkConnectionCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    updateStartIdentButtonStatus(true);
                }

                @Override
                public void onLost(Network network) {
                    updateStartIdentButtonStatus(false);
                    showBaseAlert(getResources().getString(R.string.idnow_platform_error_noConnection));
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view fields are cleared so callbacks that arrive late find null in
        // updateStartIdentButtonStatus and skip the update.
        Analytics.endEvent("TS_TnC Screen");
        privacyCheckbox = null;
        videoRecCheckbox = null;
        privacyMessage = null;
        videoRecMessage = null;
        privacyLink = null;
        termsLink = null;
        btnStartIdentId = null;
    }

    public void onPrivacyPolicyClick(final String privacyWebLink) {
        Analytics.recordEvent("Privacy Policy link");
        startWebLink(privacyWebLink);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys read as false, so when nothing was saved (as in the recording fragment
        // path) no checkbox is touched. The saved values override the flag set in initView, which
        // stays true when recording is off because the hidden box was saved as checked.
        isPrivacyChecked = savedInstanceState.getBoolean("privacy_checkbox_data");
        if (isPrivacyChecked) {
            privacyCheckbox.setChecked(true);
        }

        isVideoRecChecked = savedInstanceState.getBoolean("videorec_checkbox_data");
        if (isVideoRecChecked) {
            videoRecCheckbox.setChecked(true);
        }

        // Restored flags only count once connectivity is checked again, because the button state
        // was not saved.
        updateStartIdentButtonStatus(IDnowCommonUtils.isNetworkAvailable(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unRegisterNetworkConnection in onStop, so button updates from the network
        // callback only arrive while the screen is started.
        registerNetworkConnection();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // the checkboxes are not set up while the video recording fragment is shown
        if (privacyCheckbox != null && videoRecCheckbox != null) {
            outState.putBoolean("privacy_checkbox_data", privacyCheckbox.isChecked());
            outState.putBoolean("videorec_checkbox_data", videoRecCheckbox.isChecked());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.onActivityStart(this);
    }

    @Override
    public void onStop() {
        // Analytics and the network callback are released before super.onStop runs.
        Analytics.onStop();
        unRegisterNetworkConnection();
        super.onStop();
    }

    public void onTermOfServiceClick(final String termOfServiceWebLink) {
        Analytics.recordEvent("Terms and Conditions Link");
        startWebLink(termOfServiceWebLink);
    }

    @Override
    public void unifiedQuitAbortForAlternativeMethod() {
        // Choosing another method aborts with its own reason code and goes through the same dialog
        // path as any other abort.
        abortIdent("USER_CANCELLATION_TRY_ALTERNATIVE_METHOD");
    }

    @Override
    public void unifiedQuitCancelAbortProcess() {
        // Backing out of the quit dialog only hides it; the consent state and flags stay as they
        // were.
        IDnowUnifiedQuitFragment.hideMe(IDnowPrivacyActivity.this);
    }
}
