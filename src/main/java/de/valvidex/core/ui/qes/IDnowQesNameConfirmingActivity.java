/*
 * Screen that shows the session's full name and lets the user confirm it to continue or reject it
 * to abort. The confirm button starts disabled and is enabled only by the network callback's
 * onAvailable; losing the network disables it again and shows an alert. Confirming opens the
 * privacy screen when video recording is enabled, otherwise the main identification activity, and
 * then finishes this screen. The close button, back key, details-incorrect link and the abort or
 * quit fragments all lead to abortProcess, which cancels the ident through the orchestrator and
 * shows the abort dialog with a CANCELLED result.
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
import de.valvidex.core.data.SessionData;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.consent.IDnowPrivacyActivity;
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
 * IDnowQesNameConfirmingActivity
 * <p>
 * Shows the user's full name, which has to be confirmed before the signing process continues.
 */

public class IDnowQesNameConfirmingActivity extends IDnowBaseActivity implements IDnowAbortPopupFragment.IDnowAbortConfirmationFragmentCallback,
        IDnowUnifiedQuitFragment.IDnowUnifiedQuitFragmentCallback, IDnowCancelFeedbackFragment.IDnowCancelFeedbackFragmentCallback {

    /**
     * Nulled in onDestroy, and updateStartIdentButtonStatus checks for null, so a network callback
     * that arrives late does not touch a destroyed view.
     */
    private IDnowPrimaryButton btnConfirm;

    //region Activity lifecycle methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.idnow_activity_qes_name_confirming);
        initViews();

        // The callback is only stored here. It fires between registerNetworkConnection in onResume
        // and unRegisterNetworkConnection in onStop, so the button follows connectivity only while
        // the screen is active.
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
    public void onDestroy() {
        super.onDestroy();
        btnConfirm = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.onActivityStart(this);

        // The timed event started here is ended in onStop, so it measures how long the screen is
        // visible.
        Analytics.recordEvent("Confirm name screen shown");
        Analytics.startEvent("TS_Confirm name Screen");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onStop; registering again on every resume restores the
        // connectivity tracking after the screen was stopped.
        registerNetworkConnection();
    }

    @Override
    public void onStop() {
        // The timed event is closed before Analytics.onStop runs.
        Analytics.endEvent("TS_Confirm name Screen");

        Analytics.onStop();
        unRegisterNetworkConnection();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from a launched activity finishes this screen, whatever the request or result
        // code.
        finish();
    }

    @Override
    public void onBackPressed() {

        // Back handling in order: a visible cancel-feedback fragment is hidden only when abort
        // reasons are optional, and the back press is consumed either way; a visible aborted
        // fragment swallows the press; otherwise the abort choices are shown.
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

    //region Side navigation buttons methods
    private void showAbortFragment() {
        showAbortChoices(this, R.id.qes_confirm_root);
    }

    //endregion


    //region Continue/Abort operations
    private void startNextActivity() {
        // When the orchestrator holds an activity, that activity launches the next screen, so the
        // result goes to it and not to this screen, which finishes right away.
        Activity activity = IDnowOrchestrator.getInstance().activity;
        Boolean videoRecordingEnabled = SdkConfig.getInstance().videoRecordingEnabled;
        // A null setting counts as false, so the main activity is opened.
        Intent nextActivityIntent = videoRecordingEnabled != null && videoRecordingEnabled ?
                new Intent(this, IDnowPrivacyActivity.class) :
                new Intent(this, IDnowActivity.class);
        if (activity != null) {
            activity.startActivityForResult(nextActivityIntent, 0);
        } else {
            startActivityForResult(nextActivityIntent, 0);
        }
        // Finishes right after launching, so back from the next screen does not return here.
        finish();
    }


    private void abortProcess(String causeKey) {
        // The ident is cancelled first. A CANCELLED result with the same cause key is then built
        // and handed to the abort dialog.
        IDnowOrchestrator.getInstance().cancelIdent(causeKey);
        IDnowResult result = new IDnowResult(IDnowResult.ResultType.CANCELLED, causeKey);
        IDnowOrchestrator.getInstance().showAbortDialog(this, R.id.qes_confirm_root, causeKey, result);
    }

    @Override
    public void cancelFeedbackConfirmAbort(String identCloseReasonID) {
        abortProcess(identCloseReasonID);
    }

    @Override
    public void cancelFeebackCancelAbort() {
    }

    //endregion

    @Override
    public void unifiedQuitCancelAbortProcess() {
        IDnowUnifiedQuitFragment.hideMe(this);
    }

    @Override
    public void unifiedQuitAbortForAlternativeMethod() {
        abortProcess("USER_CANCELLATION_TRY_ALTERNATIVE_METHOD");
    }

    @Override
    public void abortPopupCancelAbortProcess(Boolean shouldAbort, String reasonCode) {
        IDnowAbortPopupFragment.hideMe(this);
        // The popup's reason code is forwarded as is; for example, the details-incorrect link
        // opens the popup with the name-rejected code, and that code becomes the cancel cause.
        if (shouldAbort.booleanValue()) {
            abortProcess(reasonCode);
        }
    }


    //region UI methods
    private void initViews() {

        LottieAnimationView btnClose = findViewById(R.id.idnow_close_button);
        LottieUtils.playLottieAnimation(btnClose, "animation_close.json", R.raw.idnow_animation_close_button);
        // Tints the animation's "disabledState" layer with the grey button color.
        LottieUtils.applyColorFilter(btnClose, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_GREY));

        btnClose.setOnClickListener(v -> showAbortFragment());
        btnClose.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));

        TextView header = findViewById(R.id.header);
        // Each label is resolved from its key, with an English default passed in as well.
        header.setText(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.nameConfirmation.header", "Confirm to continue"));
        IDnowCommonUtils.setTextViewFont(this, header, "regular");

        TextView subheader = findViewById(R.id.message);
        subheader.setText(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.nameConfirmation.message", "To begin the signing process, please ensure the name is correct."));
        subheader.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
        IDnowCommonUtils.setTextViewFont(this, subheader, "regular");

        TextView nameLabel = findViewById(R.id.name_label);
        nameLabel.setText(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.nameConfirmation.nameLabel", "Name"));
        nameLabel.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_2));
        IDnowCommonUtils.setTextViewFont(this, nameLabel, "regular");

        TextView fullname = findViewById(R.id.full_name);
        fullname.setText(SessionData.getInstance().fullName);
        fullname.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
        IDnowCommonUtils.setTextViewFont(this, fullname, "bold");

        btnConfirm = findViewById(R.id.confirm_button);
        // Stays disabled until the network callback reports an available network.
        btnConfirm.setEnabled(false);
        btnConfirm.setText(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.nameConfirmation.confirmButton", "Confirm"));
        btnConfirm.setOnClickListener((v) -> {
            Analytics.recordEvent("Confirm name_Confirm Button");
            startNextActivity();
        });

        TextView nameNotCorrect = findViewById(R.id.incorrect);
        nameNotCorrect.setText(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.nameConfirmation.incorrectDetailsButton", "Details incorrect?"));
        nameNotCorrect.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));
        IDnowCommonUtils.setTextViewFont(this, nameNotCorrect, "regular");
        // Replaces the color set two lines above: grey while pressed, primary color otherwise.
        nameNotCorrect.setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[]{
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_2),
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY)
                }
        ));
        nameNotCorrect.setOnClickListener(v -> {
            Analytics.recordEvent("Confirm name_Details incorrect Button");
            // Opening the popup does not abort by itself; the abort happens only if the user
            // confirms, through abortPopupCancelAbortProcess.
            IDnowAbortPopupFragment.showMe(IDnowQesNameConfirmingActivity.this, R.id.qes_confirm_root, "USER_CANCELLATION_ESIGNING_NAME_CONFIRMATION_REJECTED");
        });

        IDnowStyle.styleStatusBar(this);
    }

    private void updateStartIdentButtonStatus(boolean enabled) {
        // Connectivity callbacks arrive off the main thread, so the button change is posted to the
        // UI thread.
        runOnUiThread(() -> {
            if (btnConfirm != null) {
                btnConfirm.setEnabled(enabled);
            }
        });
    }

    //endregion

}
