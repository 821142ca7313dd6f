/*
 * Shows a timed feedback banner whose title and message come from string keys, then reports a
 * timeout to the hosting activity. showMe packs the session state, keys and duration into the
 * fragment arguments and sets a class-wide showing flag. onCreateView runs initView and
 * onViewCreated then runs initData, so every view is looked up before the arguments are applied to
 * it. After the given duration a delayed task notifies the activity callback, but only while the
 * flag is still set and a callback is attached; hideMe clears the flag.
 */
package de.valvidex.core.ui.main.feedback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

public class IDnowUserFeedbackFragment extends Fragment {

    public static String TAG = "IDnowUserFeedbackFragment";
    private IDnowActivityCallback activityCallback;
    private TextView instructionTitle;
    private TextView instructionMessage;
    private ConstraintLayout rootLayout;
    private ConstraintLayout contentLayout;
    /**
     * These hold lookup keys, not display text; initData turns them into text through
     * NameResolver.
     */
    private String userFeedbackTitleKey;
    private String userFeedbackMessageKey;
    private SessionState sessionState;
    /**
     * Milliseconds, because the value goes straight to postDelayed; a missing argument reads as 0,
     * so the timeout task runs on the next pass of the message queue.
     */
    private int userFeedbackDuration;

    /**
     * Static, so all instances share it, and only showMe and hideMe change it; removing the
     * fragment any other way leaves it true.
     */
    private static boolean isShowing = false;

    /**
     * Only ratios from 1.6 up to just below 1.8 get the taller 0.25 share, so 1.7 gives 0.25,
     * while 1.5 and 2.0 both give 0.2.
     */
    private float getHeightPercent() {
        double aspectRatio = IDnowCommonUtils.getScreenAspectRatio(getActivity());

        return aspectRatio < 1.6 ? 0.2f :
                aspectRatio < 1.8 ? 0.25f : 0.2f;
    }

    public static void hideMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.hideFragment(activity, IDnowUserFeedbackFragment.class);
        isShowing = false;
    }

    /**
     * Needs initView to have run first, since it writes to both text views and both layouts;
     * missing arguments leave the keys and the session state null.
     */
    private void initData() {
        if (getArguments() != null) {
            userFeedbackMessageKey = getArguments().getString("message_key");
            userFeedbackDuration = getArguments().getInt("duration");
            userFeedbackTitleKey = getArguments().getString("title_key");
            sessionState = (SessionState) getArguments().getSerializable("session_state");
        }

        ConstraintSet constraintSet = new ConstraintSet();

        // For the look-left and look-right face verification states, the content block's vertical
        // bias becomes 0.6, which places it a little below the centre of the root layout.
        if(sessionState!=null &&
                (sessionState == SessionState.FACE_LOOKLEFT_IMAGE_VERIFICATION
                        || sessionState == SessionState.FACE_LOOKRIGHT_IMAGE_VERIFICATION)){
            constraintSet.clone(rootLayout);
            // Register the constraint change
            constraintSet.setVerticalBias(R.id.user_feedback_content_layout, 0.6f);
            // Apply the changes to the ConstraintLayout
            constraintSet.applyTo(rootLayout);
        }

        String messageToShow = NameResolver.resolveName(userFeedbackMessageKey);
        // With no title key, the resolved message goes into the title view in regular weight,
        // replacing the bold set in initView. The message view is hidden, and the title is tied to
        // both the top and bottom of the content layout so it sits centred vertically.
        if (TextUtils.isEmpty(userFeedbackTitleKey)) {
            instructionTitle.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));
            IDnowCommonUtils.setTextViewFont(getContext(), instructionTitle, "regular");
            instructionTitle.setText(messageToShow);

            instructionMessage.setVisibility(View.GONE);

            ConstraintSet constraintSetTitle = new ConstraintSet();
            constraintSetTitle.clone(contentLayout);
            constraintSetTitle.connect(R.id.user_feedback_title, ConstraintSet.TOP, R.id.user_feedback_content_layout, ConstraintSet.TOP);
            constraintSetTitle.connect(R.id.user_feedback_title, ConstraintSet.BOTTOM, R.id.user_feedback_content_layout, ConstraintSet.BOTTOM);
            constraintSetTitle.applyTo(contentLayout);

        } else {
            instructionTitle.setText(NameResolver.resolveName(userFeedbackTitleKey));
            instructionMessage.setText(messageToShow);

            // The root is cloned again so any bias applied above is kept while the content height
            // is set to a share of the root; this sizing only happens when a title is shown.
            constraintSet.clone(rootLayout);
            constraintSet.constrainPercentHeight(R.id.user_feedback_content_layout, getHeightPercent());
            constraintSet.applyTo(rootLayout);
        }

        Analytics.recordEventWithMessage("UserFeedback*", messageToShow);

        // The task runs once after userFeedbackDuration; it does nothing if hideMe has already
        // cleared the flag or onDestroyView has cleared the callback.
        instructionMessage.postDelayed(() -> {
            if (activityCallback != null && isShowing) {
                activityCallback.handleUserFeedbackTimeOut();
            }
        }, userFeedbackDuration);
    }

    private void initView(View root) {
        instructionTitle = root.findViewById(R.id.user_feedback_title);
        instructionMessage = root.findViewById(R.id.user_feedback_message);

        instructionTitle.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));
        instructionMessage.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));

        IDnowCommonUtils.setTextViewFont(getContext(), instructionTitle, "bold");
        IDnowCommonUtils.setTextViewFont(getContext(), instructionMessage, "regular");

        rootLayout = root.findViewById(R.id.user_feedback_root_layout);
        contentLayout = root.findViewById(R.id.user_feedback_content_layout);
    }

    /**
     * The bundle keys must match the ones initData reads; the shared flag is set right after the
     * show request is made.
     */
    public static void showMe(IDnowBaseActivity context, SessionState sessionState, String userFeedbackMessageKey, String userFeedbackTitleKey, int duration) {
        Bundle args = new Bundle();
        args.putSerializable("session_state", sessionState);
        args.putString("message_key", userFeedbackMessageKey);
        args.putString("title_key", userFeedbackTitleKey);
        args.putInt("duration", duration);

        IDnowFragmentManager.showFragment(context, IDnowUserFeedbackFragment.class, args, true, R.anim.idnow_slide_up, R.anim.idnow_slide_down);
        isShowing = true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // When the host does not implement the callback interface, the field stays null and the
        // timeout is dropped without effect.
        if (context instanceof IDnowActivityCallback) {
            activityCallback = (IDnowActivityCallback) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.idnow_fragment_user_feedback, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initData();
        Analytics.recordEvent("User_Feedback screen shown");
        // This timed event is ended in onDestroyView.
        Analytics.startEvent("TS_User feedback");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Analytics.endEvent("TS_User feedback");
        // Clearing the callback here means a timeout still pending after the view is gone reaches
        // nobody.
        activityCallback = null;
        instructionMessage = null;
        instructionTitle = null;
        rootLayout = null;
        contentLayout = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityCallback = null;
    }
}
