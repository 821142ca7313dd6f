/*
 * Shows a form of input fields taken from the session, lets the user fill them in, and hands the
 * collected values to the host activity. initData wraps each session field in an InputFieldHolder,
 * and that one list is shared by the adapter, by the option-click handler, which looks up options
 * by position, and by the continue handler, which reads the values back. Selection fields are
 * answered outside this fragment: the activity receives the sorted options, and the chosen one
 * comes back through updateUserInputFormDataAfterSelection. The host activity must implement
 * OnUserInputListener and IDnowActivityCallback for clicks and network changes to reach it;
 * otherwise those calls are skipped.
 */
package de.valvidex.core.ui.main.additional_doc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.ai.websocket.additionalDocument.UserInputField;
import de.valvidex.ai.websocket.additionalDocument.UserInputResult;
import de.valvidex.core.data.DataOption;
import de.valvidex.core.data.InputFieldHolder;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.network.NetworkStateListener;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.EmptyCheckUtils;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IDnowUserInputFragment extends Fragment implements NetworkStateListener {

    public static final String TAG = "IDnowUserInputFragment";
    private TextView addressTitle;
    private RecyclerView listUserInputView;
    private IDnowPrimaryButton continueButton;
    private ConstraintLayout idnowLoadingLayout;

    private LottieAnimationView imageLoading;

    private OnUserInputListener userInputListener;

    private IDnowActivityCallback activityCallback;

    private IDnowUserInputAdapter listUserInputAdapter;

    /**
     * Holders for the session's input fields, in the same order as the adapter rows, so the
     * option-click handler can look up a field by the position it is given. initData refills this
     * list rather than replacing it.
     */
    private final List<InputFieldHolder> userInputFieldDatas = new ArrayList<>();

    /**
     * Reused for every continue tap and cleared first, so a second tap does not append a duplicate
     * set of results.
     */
    private final List<UserInputResult> userInputResults = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnUserInputListener)
            userInputListener = (OnUserInputListener) context;
        if (context instanceof IDnowActivityCallback)
            activityCallback = (IDnowActivityCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewCreated = inflater.inflate(R.layout.idnow_fragment_addition_adress, container, false);
        initView(viewCreated);
        return viewCreated;
    }

    public static IDnowUserInputFragment findMe(IDnowBaseActivity activity) {

        return IDnowFragmentManager.findFragment(activity, IDnowUserInputFragment.class);
    }


    public static void hideMe(IDnowBaseActivity activity) {

        IDnowFragmentManager.hideFragment(activity, IDnowUserInputFragment.class);
    }

    public static void showMe(IDnowBaseActivity activity) {

        IDnowFragmentManager.showFragment(activity, IDnowUserInputFragment.class, null, true, R.anim.idnow_slide_in_right, R.anim.idnow_no_change);
    }

    /**
     * Runs after continue is tapped; no code in this class hides the overlay again, so it covers
     * the form from then on.
     */
    private void showLoading() {

        idnowLoadingLayout.setVisibility(View.VISIBLE);
        LottieUtils.playLottieAnimation(imageLoading, "animation_loading.json", R.raw.idnow_animation_loading);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData needs the views found in onCreateView, so it runs here, once the view exists.
        initData();

        if (activityCallback != null) {
            // Registers for network changes; onDestroyView removes the registration.
            activityCallback.setOnNetworkChangedCallback(this);
        }

        Analytics.recordEvent("User_Input screen shown");
        Analytics.startEvent("TS_User input Screen");
    }

    private void initData() {
        // Read from the session singleton; for example, a document type of passport gives the
        // header key idnow.platform.documentcapture.v2.passport.userInput.header, and a null type
        // puts the text null into the key.
        String documentKey = SessionData.getInstance().additionalDocumentType;
        // Cleared before refilling because the fragment instance and this list outlive its view,
        // so a recreated view would otherwise list each field twice.
        userInputFieldDatas.clear();
        List<UserInputField> listUserInputField = SessionData.getInstance().userInputFields;
        if (listUserInputField != null) {
            for (UserInputField field : listUserInputField) {
                userInputFieldDatas.add(new InputFieldHolder(field));
            }
        }
        RecyclerView.LayoutManager layoutManager;
        addressTitle.setText(NameResolver.resolveName("idnow.platform.documentcapture.v2." + documentKey + ".userInput.header"));
        continueButton.setText(NameResolver.resolveName("idnow.platform.documentcapture.v2.userInput.continueButton"));

        listUserInputAdapter = new IDnowUserInputAdapter(getActivity());
        listUserInputAdapter.setUserInputClickListener(new IDnowUserInputAdapter.UserInputClickListener() {

            @Override
            public void onUserInputFieldClickListener(int position, String value) {

                List<DataOption> optionDataList = new ArrayList<>();
                // The position indexes userInputFieldDatas, the list handed to the adapter;
                // getOptions must return a list, since a null would make the loop throw.
                List<UserInputField.Option> optionList = userInputFieldDatas.get(position).inputField.getOptions();
                for (UserInputField.Option options : optionList) {
                    optionDataList.add(new DataOption(NameResolver.resolveName(options.getLabel()), options.getValue()));
                }

                // Sorted by the resolved label, ignoring case, so for example austria comes before
                // Belgium.
                Collections.sort(optionDataList, (country1, country2) -> country1.label.compareToIgnoreCase(country2.label));

                if (userInputListener != null) {
                    userInputListener.onUserInputClickListener(position, value, optionDataList);
                }
            }

            @Override
            public void onUserFillInputListener(List<InputFieldHolder> data) {

                IDnowCommonUtils.showKeyboard(requireContext(), listUserInputView);

                // The button stays disabled while any field is still empty
                for (InputFieldHolder inputFieldHolder : data) {
                    // Checks inputKey, not inputValue. Each filled holder enables the button and
                    // the first empty one disables it and stops the loop, so with fields [filled,
                    // empty] the button ends disabled; an empty list leaves the button as it was.
                    if (EmptyCheckUtils.isNullOrEmpty(inputFieldHolder.inputKey)) {
                        if (continueButton != null) {
                            continueButton.setEnabled(false);
                        }
                        break;
                    } else {
                        if (continueButton != null) {
                            continueButton.setEnabled(true);
                        }
                    }
                }

            }

        });
        listUserInputView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this.getActivity());
        listUserInputView.setLayoutManager(layoutManager);
        listUserInputView.setItemAnimator(new DefaultItemAnimator());
        listUserInputView.setAdapter(listUserInputAdapter);
        listUserInputAdapter.setData(userInputFieldDatas);
        // After each layout pass, such as the keyboard resizing the list, scrolls to the adapter's
        // selected row; position 0 and negative positions are not scrolled to.
        listUserInputView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int position = listUserInputAdapter.getSelectedPosition();
            if (position > 0) {
                layoutManager.smoothScrollToPosition(listUserInputView, null, position);
            }
        });

        continueButton.setOnClickListener(view -> {
            // Results keep the field order and pair each field type with its entered value.
            userInputResults.clear();
            for (InputFieldHolder inputFieldHolder : userInputFieldDatas) {
                userInputResults.add(new UserInputResult(inputFieldHolder.inputField.getFieldType(), inputFieldHolder.inputValue));
            }
            if (userInputListener != null) {
                userInputListener.onUserInputContinueClickListener(userInputResults);
            }

            // Runs after the listener call, so the loading overlay appears once the results have
            // been handed off.
            showLoading();

            Analytics.recordEvent("User_Input_Continue button");
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are dropped here, after onDestroyView, which still needs activityCallback to
        // remove the network registration.
        activityCallback = null;
        userInputListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the timed event started in onViewCreated.
        Analytics.endEvent("TS_User input Screen");

        if (activityCallback != null) {
            activityCallback.setOnNetworkChangedCallback(null);
        }
        // View references are cleared so the destroyed view is not held; the network callbacks
        // below check for null for this reason.
        addressTitle = null;
        listUserInputView = null;
        continueButton = null;
        idnowLoadingLayout = null;
        imageLoading = null;
    }

    /**
     * Called with the option picked on the selection screen; the adapter exists only after
     * onViewCreated, and requireContext throws if the fragment is detached.
     */
    public void updateUserInputFormDataAfterSelection(DataOption option) {
        listUserInputAdapter.updateCountry(option);
        IDnowCommonUtils.hideKeyboard(requireContext(), continueButton);
    }


    private void initView(View viewCreated) {

        addressTitle = viewCreated.findViewById(R.id.address_title);
        addressTitle.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
        IDnowCommonUtils.setTextViewFont(getContext(), addressTitle, "regular");
        listUserInputView = viewCreated.findViewById(R.id.address_list_info);
        continueButton = viewCreated.findViewById(R.id.btn_continue);
        idnowLoadingLayout = viewCreated.findViewById(R.id.idnow_loading_layout);
        imageLoading = viewCreated.findViewById(R.id.image_loading);
        IDnowCommonUtils.setTextViewFont(getContext(), addressTitle, "regular");
    }

    public interface OnUserInputListener {

        void onUserInputClickListener(int position, String dialCode, List<DataOption> listOption);

        void onUserInputContinueClickListener(List<UserInputResult> userInputResults);
    }

    @Override
    public void onNetworkAvailable() {

        if (continueButton != null) {
            // Enables the button one second after the network returns; the null check is repeated
            // inside because the view can be destroyed during the delay.
            continueButton.postDelayed(() -> {
                if (continueButton != null) {
                    continueButton.setEnabled(true);
                }
            }, 1000);
        }
    }

    @Override
    public void onNetworkLost() {

        if (continueButton != null) {
            // Disabled at once when the network drops, with no delay.
            continueButton.setEnabled(false);
        }
    }
}
