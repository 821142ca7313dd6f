/*
 * Terms-and-conditions screen where the user must tick a consent checkbox before identification
 * can start. The start button is enabled only when the box is checked and the network is
 * available. The checkbox listener and the network callback both call
 * updateStartIdentButtonStatus, which combines the stored checked flag with the connectivity value
 * passed in. The checked state survives activity recreation through the saved instance bundle.
 * Proceeding opens the main identification activity and finishes this screen; cancel, close and
 * back lead to abort flows that cancel the ident through the orchestrator.
 */
package de.valvidex.core.ui.qes;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.IDnowResult;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.component.IDnowLottieCheckBox;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivity;
import de.valvidex.core.ui.main.abort.IDnowAbortPopupFragment;
import de.valvidex.core.ui.main.abort.IDnowCancelFeedbackFragment;
import de.valvidex.core.ui.main.abort.IDnowIdentAbortedFragment;
import de.valvidex.core.ui.main.dialog.IDnowUnifiedQuitFragment;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.render.R;

/**
 * IDnowQesTermsActivity
 *
 * Shows the QES terms of service consent checkbox; the identification can only be started once it is checked.
 */

public class IDnowQesTermsActivity extends IDnowBaseActivity implements IDnowAbortPopupFragment.IDnowAbortConfirmationFragmentCallback,
        IDnowUnifiedQuitFragment.IDnowUnifiedQuitFragmentCallback, IDnowCancelFeedbackFragment.IDnowCancelFeedbackFragmentCallback {

    //region Fields
    private IDnowLottieCheckBox checkBox;
    /**
     * The consent text; tapping it toggles the checkbox as well.
     */
    private TextView message;

    private IDnowPrimaryButton btnStartIdentId;

    /**
     * Mirrors the checkbox state. The change listener and state restore write it; the start
     * button's click handler and updateStartIdentButtonStatus read it.
     */
    private boolean isPrivacyChecked = false;

    //endregion


    //region Activity lifecycle methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idnow_activity_qes_terms);
        initView();

        // Network gain or loss recomputes the button from the current checkbox flag; loss also
        // shows an alert.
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

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unRegisterNetworkConnection in onStop.
        registerNetworkConnection();
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.onActivityStart(this);
    }

    @Override
    public void onStop() {
        Analytics.onStop();
        unRegisterNetworkConnection();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the launched activity finishes this screen, whatever the request or
        // result code.
        finish();
    }
    //endregion

    //region View State
    @Override
    public void onSaveInstanceState(Bundle instanceState) {
        super.onSaveInstanceState(instanceState);
        // Saved under the same key that onRestoreInstanceState reads.
        instanceState.putBoolean("term_of_service_data", checkBox.isChecked());
    }

    @Override
    public void onRestoreInstanceState(Bundle instanceState) {
        super.onRestoreInstanceState(instanceState);
        // This runs after onCreate, so checkBox is already set. Forcing the box unchecked and then
        // toggling leaves it checked through the same toggle call the consent text uses.
        isPrivacyChecked = instanceState.getBoolean("term_of_service_data");
        if (isPrivacyChecked) {
            checkBox.setChecked(false);
            checkBox.toggle();
        }
    }

    @Override
    public void onBackPressed() {

        // Back handling in order: a visible cancel-feedback fragment is hidden only when abort
        // reasons are optional, and the press is consumed either way; a visible aborted fragment
        // swallows the press; otherwise the abort choices are shown.
        Fragment cancelFragment = IDnowCancelFeedbackFragment.findMe(this);
        if ((cancelFragment != null) && cancelFragment.isVisible()) {
            if (!SdkConfig.getInstance().isUserAbortReasonsMandatory()) {
                IDnowCancelFeedbackFragment.hideMe(this);
            }
            return;
        }

        Fragment abortedFragment = IDnowIdentAbortedFragment.findMe(this);
        if ((abortedFragment != null) && abortedFragment.isVisible()) {
            return;
        }

        showAbortFragment();
    }

    //endregion


    //region Side navigation buttons methods
    private void showAbortFragment() {
        showAbortChoices(this, R.id.qes_terms_root);
    }
    //endregion


    //region View init
    private void initView() {

        TextView header = findViewById(R.id.consentScreenHeader);
        header.setText("Terms & Conditions");
        IDnowCommonUtils.setTextViewFont(this, header, "regular");

        TextView cancel = findViewById(R.id.cancel);
        cancel.setText(NameResolver.resolveName("idnow.platform.consent.v2.cancel"));
        IDnowCommonUtils.setTextViewFont(this, cancel, "regular");
        // Grey while pressed, primary color otherwise.
        cancel.setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[]{
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_2),
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY)
                }
        ));

        message = findViewById(R.id.checkScreenDocumentHeader);
        message.setText("I agree to the Terms of Service and Privacy Policy of Verity Labs and Quill Trust.");
        message.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
        IDnowCommonUtils.setTextViewFont(this, message, "regular");

        LottieAnimationView btnClose = findViewById(R.id.idnow_close_button);
        LottieUtils.playLottieAnimation(btnClose, "animation_close.json", R.raw.idnow_animation_close_button);
        LottieUtils.applyColorFilter(btnClose, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_GREY));
        btnClose.setOnClickListener(v -> showAbortFragment());
        btnClose.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));

        checkBox = findViewById(R.id.privacy_item_body_checkbox);
        checkBox.setContentDescription(NameResolver.resolveName("idnow.platform.label.checkbox.unchecked"));
        LottieUtils.loadLottieAnimation(checkBox, "animation_checkbox.json", R.raw.idnow_animation_checkbox);
        // Stores the new state, then recomputes the button with the current connectivity. For
        // example, unchecking disables the button even when online.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isPrivacyChecked = isChecked;
            updateStartIdentButtonStatus(IDnowCommonUtils.isNetworkAvailable(this));
        });
        // Set same functionality as for checkbox click when text is pressed
        message.setOnClickListener(v -> {
            checkBox.toggle();
        });

        btnStartIdentId = findViewById(R.id.buttonStartIdent);
        // Starts disabled; it needs both the checked flag and a network to become enabled.
        btnStartIdentId.setEnabled(false);
        btnStartIdentId.setText(NameResolver.resolveName("idnow.platform.consent.v2.proceedButton"));
        btnStartIdentId.setOnClickListener(v -> {
            Analytics.recordEvent("TnC_Continue Button");
            // Both conditions are checked again at click time; when the network is missing, an
            // alert is shown instead of launching.
            if (isPrivacyChecked) {
                if (IDnowCommonUtils.isNetworkAvailable(this)) {
                    startCameraActivity();
                } else {
                    showBaseAlert(getResources().getString(R.string.idnow_platform_error_noConnection));
                }
            }
        });

        cancel.setOnClickListener(v -> {
            // The popup is opened with the terms-denied code; the abort itself happens only if the
            // user confirms in the popup.
            IDnowAbortPopupFragment.showMe(IDnowQesTermsActivity.this, R.id.qes_terms_root, "USER_CANCELLATION_TERMS_DENIED");
        });

        IDnowStyle.styleStatusBar(this);
    }

    private void updateStartIdentButtonStatus(boolean enabled) {
        runOnUiThread(() -> {
            if (btnStartIdentId != null) {
                // Example: checked with network gives enabled; checked without network, or
                // unchecked with network, gives disabled.
                btnStartIdentId.setEnabled(isPrivacyChecked && enabled);
            }
        });
    }
    //endregion

    //region Continue/Abort operations
    private void startCameraActivity() {
        // When the orchestrator holds an activity, it launches the next screen and receives its
        // result, since this screen finishes right away.
        Activity activity = IDnowOrchestrator.getInstance().activity;
        Intent nextActivityIntent = new Intent(this, IDnowActivity.class);
        if (activity != null) {
            activity.startActivityForResult(nextActivityIntent, 0);
        } else {
            startActivityForResult(nextActivityIntent, 0);
        }
        finish();
    }

    @Override
    public void abortPopupCancelAbortProcess(Boolean shouldAbort, String reasonCode) {
        IDnowAbortPopupFragment.hideMe(this);
        if (shouldAbort.booleanValue()) {
            // Always uses the terms-denied code, whatever reasonCode the popup passes.
            abortProcess("USER_CANCELLATION_TERMS_DENIED");
        }
    }

    @Override
    public void cancelFeebackCancelAbort() {    // Non required
    }


    /**
     * Cancels the ident first, then shows the abort dialog with a CANCELLED result that carries
     * the same cause key.
     */
    private void abortProcess(String causeKey) {
        IDnowOrchestrator.getInstance().cancelIdent(causeKey);
        IDnowResult result = new IDnowResult(IDnowResult.ResultType.CANCELLED, causeKey);
        IDnowOrchestrator.getInstance().showAbortDialog(this, R.id.qes_terms_root, causeKey, result);
    }
    //endregion

    @Override
    public void unifiedQuitCancelAbortProcess() {
        IDnowUnifiedQuitFragment.hideMe(this);
    }

    @Override
    public void unifiedQuitAbortForAlternativeMethod() {
        // Aborts with the fixed try-alternative-method code.
        abortProcess("USER_CANCELLATION_TRY_ALTERNATIVE_METHOD");
    }

    @Override
    public void cancelFeedbackConfirmAbort(String identCloseReasonID) {
        // Aborts with the reason the user picked in the cancel-feedback fragment.
        abortProcess(identCloseReasonID);
    }
}
