/*
 * Shows the abort-feedback screen, where the user may pick a reason before cancelling the
 * identification or go back. getReasons builds the list from the session state the host activity
 * reports next. It copies one state-specific group of reasons from CancelReasonLookup into its
 * shared currentCancelReasons list and appends the generic reasons. IDnowCancelReasonAdapter
 * renders that list and calls back onReasonItemClicked, which stores the chosen code and label and
 * updates the finish button. When the configuration makes abort reasons mandatory, finishing stays
 * disabled until a reason is picked. Finish and back both hide the screen and report to the host
 * through IDnowCancelFeedbackFragmentCallback.
 */
package de.valvidex.core.ui.main.abort;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.data.rest.IDnowCancelReason;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.ui.qes.IDnowQesNameConfirmingActivity;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.CancelReasonLookup;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.render.R;

import java.util.ArrayList;

public class IDnowCancelFeedbackFragment extends Fragment implements IDnowCancelReasonAdapter.ReasonClickListener {

    private static final String TAG = IDnowCancelFeedbackFragment.class.getName();

    private IDnowCancelFeedbackFragmentCallback callback;

    /**
     * Empty rather than null, so the host still receives a non-null code when the user finishes
     * without choosing a reason.
     */
    private String userReasonCode = "";
    private String userReasonLabel = "";
    /**
     * Tracks whether any row has been tapped since the view was built; setUpView resets it and
     * onReasonItemClicked sets it.
     */
    private boolean isOneReasonSelected;
    /**
     * Separate from callback because the host may implement either interface or both; both are set
     * in onAttach and cleared in onDestroy.
     */
    private IDnowActivityCallback activityCallback;

    public static IDnowCancelFeedbackFragment findMe(IDnowBaseActivity activity) {
        return IDnowFragmentManager.findFragment(activity, IDnowCancelFeedbackFragment.class);
    }

    /**
     * Picks a reason group by the next session state. For example, FRONT_OCR falls through to the
     * OCR case, so the list is a copy of the OCR reasons followed by the generic ones. If the OCR
     * group is null, only the generic ones are listed. States with no case, such as any unlisted
     * state, hit default and also yield only the generic reasons.
     */
    private ArrayList<IDnowCancelReason> getReasons() {

        SessionState nextState = null;
        // The e-signing name confirmation screen does not report a state, so it is treated as the
        // mobile-number step and gets the e-signing reasons. requireActivity throws if the
        // fragment is not attached.
        if (requireActivity() instanceof IDnowQesNameConfirmingActivity) {
            nextState = SessionState.ESIGNING_INPUT_MOBILE_NUMBER;
        } else if (activityCallback != null) {
            nextState = activityCallback.getNextState();
        }
        if (nextState == null) {
            // Returns the shared generic list itself, not a copy, so the adapter gets that same
            // list object.
            return CancelReasonLookup.genericCancelReasons;
        } else {
            // Replaced with a fresh list on each call, so repeated calls never stack reasons from
            // an earlier state.
            CancelReasonLookup.currentCancelReasons = new ArrayList<>();
            switch (nextState) {
                case SHOW_FRONT_OCR_INSTRUCTION:

                case SHOW_BACK_OCR_INSTRUCTION:

                case FRONT_SEGMENTATION:
                case FRONT_CLASSIFICATION:
                case FRONT_SUB_CLASSIFICATION:
                case FRONT_MANUAL_CLASSIFICATION:
                case FRONT_TRACKING_CONFIRMATION:
                case FRONT_DOCUMENT_IMAGE_CAPTURE:
                case FRONT_OCR:

                case BACK_SEGMENTATION:
                case BACK_CLASSIFICATION:
                case BACK_SUB_CLASSIFICATION:
                case BACK_TRACKING_CONFIRMATION:
                case BACK_DOCUMENT_IMAGE_CAPTURE:
                case BACK_OCR:

                case OCR_CONFIRMATION:
                    if (CancelReasonLookup.ocrCancelReasons != null) {
                        // Cloned (a shallow ArrayList copy) because addAll below adds to
                        // currentCancelReasons; working on a copy keeps the source group
                        // unchanged.
                        CancelReasonLookup.currentCancelReasons = (ArrayList<IDnowCancelReason>) CancelReasonLookup.ocrCancelReasons.clone();
                    }
                    break;

                case SHOW_FRONT_SECURITY_INSTRUCTION:

                case FRONT_SECURITY_FEATURE:
                case BACK_SECURITY_FEATURE:
                    if (CancelReasonLookup.securityCancelReasons != null) {
                        CancelReasonLookup.currentCancelReasons = (ArrayList<IDnowCancelReason>) CancelReasonLookup.securityCancelReasons.clone();
                    }
                    break;

                case SHOW_LIVENESS_INSTRUCTION:

                case SHOW_JALVOLIA_INSTRUCTION:

                case SHOW_FACE_COMPARISON_INSTRUCTION:

                case FACE_FRONTAL_IMAGE_VERIFICATION:
                case FACE_COMPARISON:
                case FACE_LOOKLEFT_IMAGE_VERIFICATION:
                case FACE_LOOKRIGHT_IMAGE_VERIFICATION:
                case FACE_LIVENESS:
                case JALVOLIA_LIVENESS:
                    if (CancelReasonLookup.livenessCancelReasons != null) {
                        CancelReasonLookup.currentCancelReasons = (ArrayList<IDnowCancelReason>) CancelReasonLookup.livenessCancelReasons.clone();
                    }
                    break;

                case SHOW_DOCUMENT_INSTRUCTION:

                case START_DOCUMENT_COMPONENT:

                case SHOW_DOCUMENT_DATA_INPUT:

                case SUBMIT_DOCUMENT_DATA_INPUT:

                case ADDITIONAL_DOCUMENT_IMAGE_CAPTURE:

                case DOCUMENT_IMAGE_CONFIRMATION:

                case FINISH_DOCUMENT_COMPONENT:
                    if (CancelReasonLookup.utilityBillCancelReasons != null) {
                        CancelReasonLookup.currentCancelReasons = (ArrayList<IDnowCancelReason>) CancelReasonLookup.utilityBillCancelReasons.clone();
                    }
                    break;
                case START_NFC_COMPONENT:
                case NFC_MRZ_SCANNING:
                case DOCUMENT_SUPPORTS_NFC:
                case GENERATE_OAUTH_TOKEN:
                case NFC_DATA_VERIFICATION:
                    if (CancelReasonLookup.nfcCancelReasons != null) {
                        CancelReasonLookup.currentCancelReasons = (ArrayList<IDnowCancelReason>) CancelReasonLookup.nfcCancelReasons.clone();
                    }
                    break;

                case ESIGNING_INPUT_MOBILE_NUMBER:
                case ESIGNING_GET_APPROVAL_PHRASES:
                case ESIGNING_CONSENT_SCREEN_AND_SEND_OTP_SMS:
                case ESIGNING_ENTER_OTP:
                case ESIGNING_SIGNING_SUBMITTED:
                    if (CancelReasonLookup.esigningCancelReasons != null) {
                        CancelReasonLookup.currentCancelReasons = (ArrayList<IDnowCancelReason>) CancelReasonLookup.esigningCancelReasons.clone();
                    }
                    break;
                case BANKTRANSFER_START:
                case BANKTRANSFER_END:
                    if (CancelReasonLookup.bankTransferCancelReasons != null) {
                        CancelReasonLookup.currentCancelReasons = (ArrayList<IDnowCancelReason>) CancelReasonLookup.bankTransferCancelReasons.clone();
                    }
                    break;
                case ENTER_OTP:
                    if (CancelReasonLookup.otpAuthCancelReasons != null) {
                        CancelReasonLookup.currentCancelReasons = (ArrayList<IDnowCancelReason>) CancelReasonLookup.otpAuthCancelReasons.clone();
                    }
                    break;
                default:
                    break;
            }

            // Generic reasons always come after the state-specific ones, so those lead the
            // displayed order.
            CancelReasonLookup.currentCancelReasons.addAll(CancelReasonLookup.genericCancelReasons);
            return CancelReasonLookup.currentCancelReasons;
        }
    }

    public static void hideMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.hideFragment(activity, IDnowCancelFeedbackFragment.class);
    }
    
    /**
     * Syncs the finish button with the current selection. The view can be gone when this runs,
     * hence the null checks.
     */
    private void setFinishBtnStatus(){
        
        // Without the mandatory-reason setting, finishing is always allowed, with or without a
        // selection.
        if (!SdkConfig.getInstance().isUserAbortReasonsMandatory()){
            if (getView()!=null){
               getView().findViewById(R.id.finish_button).setEnabled(true);
            }
            return;
        }
        
        if (getView()!=null){
            // With the setting on, the button is enabled exactly when a reason has been picked.
            getView().findViewById(R.id.finish_button).setEnabled(isOneReasonSelected);
        }
    }

    private void setUpView(View view) {
        TextView titleText = view.findViewById(R.id.title_text);
        titleText.setText(NameResolver.resolveName("idnow.platform.abortScreen.title"));
        IDnowCommonUtils.setTextViewFont(getContext(), titleText, "medium");
        TextView subtitleText = view.findViewById(R.id.subtitle_text);
        subtitleText.setText(NameResolver.resolveName("idnow.platform.abortScreen.subtitle"));
        IDnowCommonUtils.setTextViewFont(getContext(), subtitleText, "medium");
        TextView messageText = view.findViewById(R.id.message_text);
        messageText.setText(NameResolver.resolveName("idnow.platform.abortScreen.message"));
        IDnowCommonUtils.setTextViewFont(getContext(), messageText, "regular");

        // Initialize a list view object.
        RecyclerView list = view.findViewById(R.id.list_reasons);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setItemAnimator(new DefaultItemAnimator());
        list.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

        // Initialize a new instance of list adapter.
        IDnowCancelReasonAdapter adapter = new IDnowCancelReasonAdapter(getContext());

        // Set the data to list view adapter.
        adapter.setReasonClickListener(this);
        // The click listener is set before the data, so it is already in place when rows are first
        // bound.
        adapter.setData(getReasons());

        // Finally, attach the adapter to the list object.
        list.setAdapter(adapter);

        // Each time the view is rebuilt, the selection state starts cleared, matching the finish
        // button's initial state set below.
        isOneReasonSelected = false;


        IDnowPrimaryButton finishBtn = view.findViewById(R.id.finish_button);
        finishBtn.setText(NameResolver.resolveName("idnow.platform.abortScreen.buttonFinish"));
        finishBtn.setOnClickListener(v -> {
            // When reasons are mandatory, the button can only be enabled after a pick, so the
            // label is always logged here. Otherwise the event depends on whether a reason was
            // picked.
            if (SdkConfig.getInstance().isUserAbortReasonsMandatory()) {
                Analytics.recordEventWithMessage("Abort_Reason Cancel identification button", userReasonLabel);
            } else if (isOneReasonSelected) {
                Analytics.recordEventWithMessage("Abort_Reason Cancel identification button", userReasonLabel);
            } else {
                Analytics.recordEvent("Abort_Reason: Cancel without reason");
            }
            hideMe((IDnowBaseActivity) getActivity());
            if (callback != null) {
                // Passes the chosen code, or the empty string if none was picked, after the screen
                // has been hidden.
                callback.cancelFeedbackConfirmAbort(userReasonCode);
            }
        });
        // Initial state only: disabled when reasons are mandatory, enabled otherwise.
        // setFinishBtnStatus updates it after each pick.
        finishBtn.setEnabled(SdkConfig.getInstance().isUserAbortReasonsMandatory()?false:true);



        TextView retryBtn = view.findViewById(R.id.back_button);
        retryBtn.setText(NameResolver.resolveName("idnow.platform.abortScreen.buttonRetry"));

        // Two-state colour list: gray while pressed, the primary button colour in every other
        // state. The empty state set acts as the catch-all, so it must stay last.
        ColorStateList stateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed}, // exact match, if button is pressed we don't need the colour of the other states
                        new int[]{} // match anything else
                },
                new int[]{
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_2),
                        IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY_BUTTON)
                });
        retryBtn.setTextColor(stateList);
        // Going back hides the screen and tells the host the abort was withdrawn; no reason code
        // is sent.
        retryBtn.setOnClickListener(v -> {
            Analytics.recordEvent("Abort_Reason_Cancel button");
            hideMe((IDnowBaseActivity) getActivity());
            if (callback != null) {
                callback.cancelFeebackCancelAbort();
            }
        });
    }

    /**
     * Places the screen in the given container id and passes no arguments, since the reasons are
     * derived from the host state instead.
     */
    public static void showMe(IDnowBaseActivity activity,int replacementResourceId) {
        IDnowFragmentManager.showFragment(activity, replacementResourceId, IDnowCancelFeedbackFragment.class, null, true, 0, 0);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Each interface is checked separately, so a host implementing only one still gets that
        // part wired.
        if (context instanceof IDnowCancelFeedbackFragmentCallback) {
            callback = (IDnowCancelFeedbackFragmentCallback) context;
        }
        if (context instanceof IDnowActivityCallback) {
            activityCallback = (IDnowActivityCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.idnow_fragment_cancel_feedback, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.recordEvent("Abort_Reason screen shown");
        // Timed event paired with endEvent in onDestroy.
        Analytics.startEvent("TS_Abort_Reason Screen");
        setUpView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics.endEvent("TS_Abort_Reason Screen");
        callback = null;
        activityCallback = null;
    }

    /**
     * Variant that leaves the placement to the fragment manager's default.
     */
    public static void showMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.showFragment(activity, IDnowCancelFeedbackFragment.class);
    }

    @Override
    public void onReasonItemClicked(IDnowCancelReason cancelReason) {
        cancelReason.getCode();
        // Code and label are kept for the finish button, the code for the host callback and the
        // label for analytics. A later tap overwrites both.
        userReasonCode = cancelReason.getCode();
        isOneReasonSelected = true;
        userReasonLabel = cancelReason.getLabel();
        // Re-evaluates the finish button right away, so a mandatory-reason screen is enabled on
        // the first pick.
        setFinishBtnStatus();
    }

    /**
     * Implemented by the host activity. cancelFeedbackConfirmAbort carries the selected code, or
     * an empty string. cancelFeebackCancelAbort means the user went back without aborting.
     */
    public interface IDnowCancelFeedbackFragmentCallback {
        void cancelFeedbackConfirmAbort(String reasonCode);

        void cancelFeebackCancelAbort();
    }
}
