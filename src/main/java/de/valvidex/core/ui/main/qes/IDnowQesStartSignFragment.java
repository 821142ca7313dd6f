/*
 * Shows the signing-consent screen, where the user must tick every approval phrase before the
 * continue button is enabled. The phrases live in the shared SessionData singleton. The list
 * adapter reports each checkbox change to onPhraseCheckboxClicked, which writes into that array
 * and re-evaluates the button. Network callbacks, registered with the host activity in
 * onViewCreated and cleared in onDestroyView, also re-evaluate it, so the button is enabled only
 * while all phrases are checked and a connection exists. Continue advances the session to the
 * consent and OTP SMS state through the activity callback, cancel opens the abort popup with a
 * rejection reason, and close asks for abort confirmation.
 */
package de.valvidex.core.ui.main.qes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.data.rest.IDnowQesApprovalPhrase;
import de.valvidex.core.network.NetworkStateListener;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.ui.main.abort.IDnowAbortPopupFragment;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

public class IDnowQesStartSignFragment extends Fragment
  implements View.OnClickListener, IDnowQesStartSignAdapter.PhraseCheckboxListener, NetworkStateListener, IDnowQesStartSignAdapter.OnLinkClick {
  public static String TAG = IDnowQesStartSignFragment.class.getSimpleName();
  /**
   * Set in onAttach only when the host activity implements the callback interface, and cleared in
   * onDestroy, so every use checks it for null.
   */
  private IDnowActivityCallback activityCallback;
  private TextView cancelText;
  private TextView headerText;
  private TextView mainText;
  private RecyclerView phrasesRecycler;
  private IDnowPrimaryButton continueButton;

  /**
   * Scans the shared array and stops at the first unchecked phrase. For [checked, unchecked,
   * checked] the scan returns false at index 1. An empty array yields true.
   */
  private boolean allMarkedAsChecked() {
    IDnowQesApprovalPhrase[] approvalPhrases = SessionData.getInstance().approvalPhrases;
    for (IDnowQesApprovalPhrase approvalPhrase : approvalPhrases) {
      if (! approvalPhrase.isChecked()) {
        return false;
      }
    }

    return true;
  }

  public static IDnowQesStartSignFragment findMe(IDnowBaseActivity activity) {
    return IDnowFragmentManager.findFragment(activity, IDnowQesStartSignFragment.class);
  }

  public static void hideMe(IDnowBaseActivity activity) {
    IDnowFragmentManager.hideFragment(activity, IDnowQesStartSignFragment.class);
  }

  private void initView(View parent) {
    headerText = parent.findViewById(R.id.header_text);
    IDnowCommonUtils.setTextViewFont(getContext(), headerText, "regular");

    mainText = parent.findViewById(R.id.main_text);
    IDnowCommonUtils.setTextViewFont(getContext(), mainText, "regular");
    // Links in the main text take the primary style color rather than the default link color.
    mainText.setLinkTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));
    Linkify.addLinks(mainText, Linkify.WEB_URLS);

    phrasesRecycler = parent.findViewById(R.id.list_phrases);
    phrasesRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    phrasesRecycler.setItemAnimator(new DefaultItemAnimator());

    continueButton = parent.findViewById(R.id.button_continue);
    // Starts disabled. Only updateContinueButtonStatus turns it on, once every phrase is checked
    // and the network is reported available.
    continueButton.setEnabled(false);
    continueButton.setOnClickListener(this);

    cancelText = parent.findViewById(R.id.cancel_text);
    IDnowCommonUtils.setTextViewFont(getContext(), cancelText, "regular");
    cancelText.setOnClickListener(this);

    // ColorStateList uses the first entry whose state set matches. The empty set matches any
    // state, so it must stay last. Pressed shows GRAY_2, and anything else shows PRIMARY.
    int[][] states = new int[][]{
            new int[]{ android.R.attr.state_pressed }, // pressed
            new int[]{ }
    };
    int[] colors = new int[]{
            IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_2),
            IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY)
    };
    ColorStateList myList = new ColorStateList(states, colors);
    cancelText.setTextColor(myList);

    LottieAnimationView btnClose = parent.findViewById(R.id.idnow_close_button);
    LottieUtils.playLottieAnimation(btnClose, "animation_close.json", R.raw.idnow_animation_close_button);
    LottieUtils.applyColorFilter(btnClose, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_GREY));
    btnClose.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));
    btnClose.setOnClickListener(this);
  }

  public static void showMe(IDnowBaseActivity activity) {
    IDnowFragmentManager.showFragment(activity, IDnowQesStartSignFragment.class);
  }

  /**
   * Runs on the UI thread, so network callbacks from any thread can call it. The null check skips
   * the update once onDestroyView has cleared the view fields. For example, all phrases checked
   * with isNetworkAvailable false leaves the button disabled.
   */
  private void updateContinueButtonStatus(boolean isNetworkAvailable) {
    requireActivity().runOnUiThread(() -> {
            if (continueButton != null) {
              continueButton.setEnabled(allMarkedAsChecked() && isNetworkAvailable);
            }
    });
  }

  private void updateData(String contractType) {
    // This fragment is both the adapter's constructor argument and its checkbox listener, so
    // checkbox toggles come back as onPhraseCheckboxClicked with the row position.
    IDnowQesStartSignAdapter adapter = new IDnowQesStartSignAdapter(requireContext(), this);
    adapter.setPhraseCheckboxListener(this);
    // The adapter gets the same array that onPhraseCheckboxClicked indexes, so row positions match
    // array indices.
    adapter.setData(SessionData.getInstance().approvalPhrases);
    phrasesRecycler.setAdapter(adapter);

    headerText.setText(NameResolver.resolveName("idnow.platform.qes.contract.approval.header"));
    continueButton.setText(NameResolver.resolveName("idnow.platform.qes.contract.approval.continueButton"));
    cancelText.setText(NameResolver.resolveName("idnow.platform.qes.contract.approval.cancelButton"));

    // Switching on a String throws NullPointerException for null, so sessionType must be set
    // before the view is created. Any value other than the two cases leaves the main text as the
    // layout defines it.
    switch (contractType) {
      case "CONTRACT":
        // Builds "<sessionKey>, You are signing 1 document." using the default texts. The "1
        // document" part is made by createLink with signDocumentPath as its target, and the whole
        // string is handed to the adapter to render into mainText.
        String s = SessionData.getInstance().sessionKey + ", " +
                NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.approval.message", "You are signing") + " " +
                      IDnowCommonUtils.createLink(new StringBuilder().append("1 ").append(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.approval.document.text", "document")).toString(),
                              SessionData.getInstance().signDocumentPath) + ".";
        adapter.setTextViewHTML(mainText, s);
        break;
      case "QES_ONLY":
        mainText.setText(NameResolver.resolveNameOrDefault("idnow.platform.qes.only.approval.message",
                "To complete identification, please review the documents and sign digitally by entering the verification code that you will receive via SMS in the next step."));
        break;
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof IDnowActivityCallback) {
      activityCallback = (IDnowActivityCallback)context;
    }
  }

  @Override
  public void onClick(View view) {

    if (view.getId() == R.id.button_continue) {
      // Re-checks the phrases at click time, so continuing depends on the data itself and not only
      // on the button's enabled state.
      if (allMarkedAsChecked()) {
        Analytics.recordEvent("Signing data_Continue Button");
        if (activityCallback != null) {
          activityCallback.continueInstructionScreenButton(SessionState.ESIGNING_CONSENT_SCREEN_AND_SEND_OTP_SMS);
        }
      }
    } else if (view.getId() == R.id.cancel_text) {
      // The fixed reason string is passed to the abort popup for a user rejection of signing.
      IDnowAbortPopupFragment.showMe(
        (IDnowBaseActivity) requireActivity(),
        "USER_CANCELLATION_ESIGNING_REJECTED");
    } else if (view.getId() == R.id.idnow_close_button && activityCallback != null) {
      activityCallback.showAbortConfirmation();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View parent = (View)inflater.inflate(R.layout.idnow_fragment_qes_start_sign, container, false);
    initView(parent);
    return parent;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Closes the timed event opened in onViewCreated.
    Analytics.endEvent("TS_Signing data Screen");
    activityCallback = null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulling these fields is what makes the continueButton null check in
    // updateContinueButtonStatus skip late network callbacks.
    headerText = null;
    mainText = null;
    phrasesRecycler = null;
    continueButton = null;
    cancelText = null;
    if (activityCallback != null) {
      // Unregisters this fragment from network changes, undoing the registration made in
      // onViewCreated.
      activityCallback.setOnNetworkChangedCallback(null);
    }
  }

  @Override
  public void onNetworkAvailable() {
    updateContinueButtonStatus(true);
  }

  @Override
  public void onNetworkLost() {
    updateContinueButtonStatus(false);
    // A lost connection disables the button first and then shows the no-connection alert, provided
    // a host callback exists.
    if (activityCallback != null) {
      activityCallback.showAlertMessage(getResources().getString(R.string.idnow_platform_error_noConnection));
    }
  }

  @Override
  public void onPhraseCheckboxClicked(int position, boolean isChecked) {
    IDnowQesApprovalPhrase[] approvalPhrases = SessionData.getInstance().approvalPhrases;
    // position indexes the shared array directly, so the adapter must list phrases in array order.
    // The assignment back stores the same array reference.
    approvalPhrases[position].setChecked(isChecked);
    SessionData.getInstance().approvalPhrases = approvalPhrases;
    // Reads the current connectivity here, because a checkbox change carries no network state of
    // its own.
    updateContinueButtonStatus(IDnowCommonUtils.isNetworkAvailable(getContext()));
  }

  @Override
  public void onResume() {
    super.onResume();
    // Can only disable the button, never enable it. Enabling waits for a checkbox change or a
    // network-available callback.
    if (!IDnowCommonUtils.isNetworkAvailable(getContext())) {
      continueButton.setEnabled(false);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The session type chosen in SessionData decides which main message updateData shows.
    updateData(SessionData.getInstance().sessionType);

    if (activityCallback != null) {
      activityCallback.setOnNetworkChangedCallback(this);
    }

    Analytics.recordEvent("Signing data screen shown");
    Analytics.startEvent("TS_Signing data Screen");
  }

  @Override
  public void openLink(String url) {
    // Link clicks from the adapter open the URL in the PDF web view fragment instead of an
    // external browser.
    IDnowPdfWebviewFragment.showMe((IDnowBaseActivity) requireActivity(), url);
  }
}
