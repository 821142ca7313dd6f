/*
 * Shows a popup asking the user to confirm aborting, with its body text chosen by a reason code.
 * showMe puts the code into the fragment's argument Bundle, and onViewCreated reads it back before
 * building the view. In setUpView the code is looked up among the contextual cancel reasons. If
 * that reason has a confirmation message key, the resolved text is shown; otherwise a generic
 * abort text is shown. Both buttons report the choice and the same reason code to the host
 * activity, which is captured in onAttach. A timed analytics event spans from onViewCreated to
 * onDestroy.
 */
package de.valvidex.core.ui.main.abort;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.valvidex.core.data.SessionData;
import de.valvidex.core.data.rest.IDnowCancelReason;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.CancelReasonLookup;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

public class IDnowAbortPopupFragment extends Fragment {

    private static final String TAG = IDnowAbortPopupFragment.class.getName();

    /**
     * Argument key shared by both showMe overloads and onViewCreated; they must agree, or the
     * reason code arrives as null.
     */
    private static final String REASON_CODE_KEY = "reason_code";

    /**
     * Set only when the host activity implements the callback interface. While it is null, button
     * taps just record analytics.
     */
    private IDnowAbortConfirmationFragmentCallback callback;
    /**
     * Stays null when no arguments were passed. The string comparison in setUpView is written
     * constant-first, so a null here does not throw.
     */
    private String reasonCode;

    public static IDnowAbortPopupFragment findMe(IDnowBaseActivity activity) {
        return IDnowFragmentManager.findFragment(activity, IDnowAbortPopupFragment.class);
    }

    public static void hideMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.hideFragment(activity, IDnowAbortPopupFragment.class);
    }

    private void setUpView(View parentView) {
        final TextView titleText = parentView.findViewById(R.id.confirmation_title);
        IDnowCommonUtils.setTextViewFont(getContext(), titleText, "medium");
        titleText.setText(NameResolver.resolveName("idnow.platform.abort.dialog.title"));
        TextView contentText = parentView.findViewById(R.id.confirmation_content);
        IDnowCommonUtils.setTextViewFont(getContext(), contentText, "regular");

        // Starts empty so that an unknown code, or a reason without a confirmation message, falls
        // through to the generic content text below.
        String cancelMessage = "";
        IDnowCancelReason reason = CancelReasonLookup.findByCode(CancelReasonLookup.contextualCancelReasons, reasonCode);
        if (reason != null) {
            cancelMessage = reason.getConfirmationMessage();
        }
        if (!TextUtils.isEmpty(cancelMessage)) {
            String confirmationText = NameResolver.resolveName(cancelMessage);
            // Only this reason code gets the placeholder filled, using the phone number held in
            // the shared session data. The null check guards against a message key that resolves
            // to nothing.
            if ("USER_CANCELLATION_INCORRECT_PHONE_NUMBER".equals(reasonCode) && confirmationText != null) {
                confirmationText = confirmationText.replace("{phoneNumber}", SessionData.getInstance().phoneNumber);
            }
            contentText.setText(confirmationText);
        } else {
            contentText.setText(NameResolver.resolveName("idnow.platform.abort.dialog.content"));
        }


        TextView noButton = parentView.findViewById(R.id.no_button);
        noButton.setText(NameResolver.resolveName("idnow.platform.abort.dialog.dismiss"));
        // Unlike the yes button, this listener does not hide the popup; it only passes shouldAbort
        // false with the reason code.
        noButton.setOnClickListener(v -> {
            Analytics.recordEvent("Abort_popup no");
            if (callback != null) {
                callback.abortPopupCancelAbortProcess(false, reasonCode);
            }
        });
        TextView yesButton = parentView.findViewById(R.id.yes_button);
        yesButton.setText(NameResolver.resolveName("idnow.platform.abort.dialog.cancelIdent"));
        yesButton.setOnClickListener(v -> {
            Analytics.recordEvent("Abort_popup yes cancel");
            // The popup is hidden first, then the host is told to abort, with the same reason
            // code.
            hideMe((IDnowBaseActivity) getActivity());
            if (callback != null) {
                callback.abortPopupCancelAbortProcess(true, reasonCode);
            }
        });
        // Both buttons get the same padding: 5 dp left and right, 4 dp top and bottom, converted
        // to pixels for the current display.
        noButton.setPadding(IDnowCommonUtils.dpToPx(requireContext(), 5), IDnowCommonUtils.dpToPx(requireContext(), 4), IDnowCommonUtils.dpToPx(requireContext(), 5), IDnowCommonUtils.dpToPx(requireContext(), 4));
        yesButton.setPadding(IDnowCommonUtils.dpToPx(requireContext(), 5), IDnowCommonUtils.dpToPx(requireContext(), 4), IDnowCommonUtils.dpToPx(requireContext(), 5), IDnowCommonUtils.dpToPx(requireContext(), 4));

    }

    /**
     * Variant that places the popup in the given container id; the reason code travels in the
     * Bundle, not a field, so it reaches the fragment instance that is actually created.
     */
    public static void showMe(IDnowBaseActivity activity, int replacementResourceId, String reasonCode) {
        Bundle b = new Bundle();
        b.putString(REASON_CODE_KEY, reasonCode);
        IDnowFragmentManager.showFragment(activity, replacementResourceId, IDnowAbortPopupFragment.class, b, true, 0, 0);
    }

    /**
     * Variant that leaves the placement to the fragment manager's default; the reason code is
     * passed the same way.
     */
    public static void showMe(IDnowBaseActivity activity, String reasonCode) {
        Bundle b = new Bundle();
        b.putString(REASON_CODE_KEY, reasonCode);
        IDnowFragmentManager.showFragment(activity, IDnowAbortPopupFragment.class, b);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast happens only if the host implements the interface, so any activity can host the
        // popup without a ClassCastException.
        if (context instanceof IDnowAbortConfirmationFragmentCallback) {
            callback = (IDnowAbortConfirmationFragmentCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.idnow_fragment_abort_popup, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read here, before setUpView, because setUpView needs reasonCode to choose
        // the text.
        if (getArguments() != null) {
            reasonCode = getArguments().getString(REASON_CODE_KEY);
        }
        Analytics.recordEvent("Abort_popup shown");
        // Starts the timed event that onDestroy ends, so the recorded span covers the whole time
        // the popup exists.
        Analytics.startEvent("TS_Abort_popup");
        setUpView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics.endEvent("TS_Abort_popup");
        // Dropping the callback keeps the fragment from holding the activity after destruction.
        callback = null;
    }

    /**
     * Receives the user's choice from the abort popup.
     */

    public interface IDnowAbortConfirmationFragmentCallback {
        /**
         * shouldAbort is true from the cancel button and false from the dismiss button. reasonCode
         * is whatever the popup was opened with, possibly null.
         */
        void abortPopupCancelAbortProcess(Boolean shouldAbort, String reasonCode);
    }
}
