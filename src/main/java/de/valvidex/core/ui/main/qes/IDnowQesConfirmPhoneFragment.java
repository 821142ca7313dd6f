/*
 * Asks the user to enter or confirm the phone number that will receive the signing code, split
 * into a country dial prefix and the remaining digits. onCreateView wires the views through
 * initView, then onViewCreated fills them from SessionData in updateData and registers the
 * fragment for network changes with the host activity. handleConfirmButtonStatus enables the
 * confirm button only when the number field is non-blank and the network is up, and it runs on
 * text changes, on resume and on network events. Confirming with a known prefix opens a dialog;
 * accepting it writes the prefix, number and country code into SessionData and advances the host
 * to the mobile-number input state.
 */
package de.valvidex.core.ui.main.qes;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.data.Country;
import de.valvidex.core.data.SessionData;
import de.valvidex.core.network.NetworkStateListener;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.util.EmptyCheckUtils;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.NameResolver;
import de.valvidex.core.util.SdkConfig;
import de.valvidex.render.R;

import java.util.Arrays;

public class IDnowQesConfirmPhoneFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, NetworkStateListener {

    /**
     * Set only when the host activity implements the callback interface, and cleared in onDestroy,
     * so every use is null-checked.
     */
    private IDnowActivityCallback activityCallback;
    /**
     * Set by updateData and by each spinner selection along with prefixPart, and stored into
     * SessionData on confirmation.
     */
    private String countryIsoCode;
    private IDnowPrimaryButton confirmButton;
    private AppCompatSpinner flagSpinner;
    private TextView headerText;
    private TextView mainText;
    /**
     * Dial prefix shown in the prefix field; empty when none could be detected or picked, which
     * makes a confirm click show a choose-country alert instead of the dialog.
     */
    private String prefixPart;
    private EditText phoneNumber;
    private EditText phonePrefix;

    public static IDnowQesConfirmPhoneFragment findMe(IDnowBaseActivity activity) {
        return IDnowFragmentManager.findFragment(activity, IDnowQesConfirmPhoneFragment.class);
    }

    /**
     * Returns early once onDestroyView has nulled the views, so a network or text callback
     * arriving after that does nothing.
     */
    private void handleConfirmButtonStatus(boolean hasNetworkAvailable) {
        if (confirmButton == null || phoneNumber == null) {
            return;
        }

        confirmButton.setEnabled(hasNetworkAvailable && !phoneNumber.getText().toString().trim().isEmpty());
    }

    public static void hideMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.hideFragment(activity, IDnowQesConfirmPhoneFragment.class);
    }

    private void initView(View root) {
        headerText = root.findViewById(R.id.header_text);
        IDnowCommonUtils.setTextViewFont(getContext(), headerText, "regular");

        mainText = root.findViewById(R.id.main_text);
        IDnowCommonUtils.setTextViewFont(getContext(), mainText, "regular");

        flagSpinner = root.findViewById(R.id.flag_spinner);
        // The adapter adds a placeholder at position 0, so spinner position n shows country n - 1
        // of its sorted array.
        IDnowFlagSpinnerAdapter adapter = new IDnowFlagSpinnerAdapter(getContext());
        flagSpinner.setAdapter(adapter);
        flagSpinner.setOnItemSelectedListener(this);

        phonePrefix = root.findViewById(R.id.phone_prefix);
        IDnowCommonUtils.setTextViewFont(getContext(), phonePrefix, "regular");

        phoneNumber = root.findViewById(R.id.phone_number);
        IDnowCommonUtils.setTextViewFont(getContext(), phoneNumber, "regular");
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates the confirm button after every edit, using the current connectivity
                // rather than the last network event.
                handleConfirmButtonStatus(IDnowCommonUtils.isNetworkAvailable(getContext()));
            }
        });

        confirmButton = root.findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(this);

        LottieAnimationView buttonClose = root.findViewById(R.id.idnow_close_button);
        String animClose = "animation_close.json";
        LottieUtils.playLottieAnimation(buttonClose, animClose, R.raw.idnow_animation_close_button);
        LottieUtils.applyColorFilter(buttonClose, "disabledState", IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_GREY));

        buttonClose.setContentDescription(NameResolver.resolveName("idnow.platform.label.close"));
        buttonClose.setOnClickListener(this);
    }

    public static void showMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.showFragment(activity, IDnowQesConfirmPhoneFragment.class);
    }

    /**
     * Must run after initView, since it writes into the views found there; the fragment calls it
     * from onViewCreated.
     */
    private void updateData() {
        headerText.setText(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.confirmNumber.header", "Confirm number"));
        mainText.setText(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.confirmNumber.message", "To start the signing process, please enter or confirm your phone number for receiving the signing code."));

        String phoneWithCountryCode = SessionData.getInstance().phoneNumber;

        // Try 2-, 3- and 4-character dial prefixes in turn
        if (TextUtils.isEmpty(phoneWithCountryCode) || phoneWithCountryCode.length() < 4) {
            prefixPart = "";
        } else {
            prefixPart = phoneWithCountryCode.substring(0, 2);

            if (Country.findByPrefix(prefixPart) == null) {
                prefixPart = phoneWithCountryCode.substring(0, 3);

                if (Country.findByPrefix(prefixPart) == null) {
                    prefixPart = phoneWithCountryCode.substring(0, 4);

                    if (Country.findByPrefix(prefixPart) == null) {
                        prefixPart = "";
                    }
                }
            }
        }

        phonePrefix.setText(prefixPart);

        int selectedCountryIndex = 0;

        if (!TextUtils.isEmpty(prefixPart)) {
            // This sorts the same shared array the adapter sorted, with the same comparator, so
            // index i here is the country shown at spinner position i + 1.
            Country[] countries = Country.allCountries;
            Arrays.sort(countries, new Country.CountryComparator());

            for (int i = 0; i < countries.length; i++) {
                if (prefixPart.equals(countries[i].dialCode)) {
                    selectedCountryIndex = i;
                    break;
                }
            }
        }

        // A blank stored number leaves the number field untouched and selects the placeholder;
        // otherwise the field gets the text after the prefix, which is the whole number when no
        // prefix was found.
        if (EmptyCheckUtils.isBlank(phoneWithCountryCode)) {
            flagSpinner.setSelection(0);
        } else {
            phoneNumber.setText(phoneWithCountryCode.substring(prefixPart.length()));
            flagSpinner.setSelection(TextUtils.isEmpty(prefixPart) ? 0 : selectedCountryIndex + 1);
        }

        // With no detected prefix the index stays 0, so countryIsoCode starts as the first country
        // in sorted order.
        countryIsoCode = IDnowFlagSpinnerAdapter.countries[selectedCountryIndex].isoCode;
        confirmButton.setText(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.confirmNumber.confirmButton", "Confirm"));

        // Called with true here, so a configured lock takes effect as soon as a stored number is
        // present.
        enableOrDisablePhoneNoInput(true);
    }

    public void enableOrDisablePhoneNoInput(boolean hasNetworkAvailable) {
        // A null config value counts as false.
        boolean disableQesPhoneNumberInput = SdkConfig.getInstance().disableQesPhoneNumberInput != null && SdkConfig.getInstance().disableQesPhoneNumberInput;
        // Lock the country picker and number input when the config flag is set and a number is already known
        boolean disableFlagAndPhone = disableQesPhoneNumberInput && !TextUtils.isEmpty(SessionData.getInstance().phoneNumber) && hasNetworkAvailable;
        flagSpinner.setEnabled(!disableFlagAndPhone);
        phoneNumber.setEnabled(!disableFlagAndPhone);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof IDnowActivityCallback) {
            activityCallback = (IDnowActivityCallback) context;
        }
    }

    @Override
    public void onClick(View v) {
        // A whitespace-only number is ignored here as well as by the button state.
        if (v.getId() == R.id.button_confirm) {
            if (TextUtils.isEmpty(phoneNumber.getText().toString().trim())) {
                return;
            }

            if (EmptyCheckUtils.isBlank(prefixPart)) {
                if (activityCallback != null) {
                    // NOTE: display country alert.
                    activityCallback.showAlertMessage(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.confirmNumber.alert.chooseCountry.message", "Please pick your country first!"));
                }
            } else {
                final String numberPart = phoneNumber.getText().toString().trim();
                // The title shows the prefix and the trimmed number joined by one space; the same
                // captured values are stored if the user accepts.
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setTitle(prefixPart + " " + numberPart)
                        .setMessage(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.confirmNumber.alert.message", "Please confirm this phone number is correct."))
                        .setPositiveButton(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.confirmNumber.alert.confirm", "Confirm"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                Analytics.recordEvent("Confirm number_Confirm Button");

                                // SessionData is updated before continueInstructionScreenButton is
                                // called, so the new values are in place when the host advances.
                                SessionData.getInstance().phonePrefix = prefixPart;
                                SessionData.getInstance().phoneNumberPart = numberPart;
                                SessionData.getInstance().phoneCountryIsoCode = countryIsoCode;

                                if (activityCallback != null) {
                                    activityCallback.continueInstructionScreenButton(SessionState.ESIGNING_INPUT_MOBILE_NUMBER);
                                }
                            }
                        })
                        .setNegativeButton(NameResolver.resolveNameOrDefault("idnow.platform.qes.contract.confirmNumber.alert.cancel", "Cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        } else if (v.getId() == R.id.idnow_close_button) {
            // Closing asks the host for an abort confirmation rather than hiding this fragment.
            if (activityCallback != null) activityCallback.showAbortConfirmation();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.idnow_fragment_qes_confirm_phone, container, false);

        initView(root);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the timed event started in onViewCreated.
        Analytics.endEvent("TS_Confirm name Screen");

        activityCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Views are released here; handleConfirmButtonStatus checks for these nulls.
        headerText = null;
        mainText = null;
        flagSpinner = null;
        phonePrefix = null;
        phoneNumber = null;
        confirmButton = null;

        if (activityCallback != null) {
            // Unregisters this fragment, matching the registration in onViewCreated, so no network
            // callback targets the released views.
            activityCallback.setOnNetworkChangedCallback(null);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder, so choosing it keeps the current prefix and country.
        if (position == 0) {
            return;
        }

        // The adapter's item lookup is not shifted for the placeholder, so subtracting one maps
        // the spinner position to the matching index in its sorted country array.
        Country country = (Country) parent.getItemAtPosition(position - 1);

        countryIsoCode = country.isoCode;
        prefixPart = country.dialCode;

        phonePrefix.setText(prefixPart);

        Analytics.recordEvent("Confirm number_Country Picker clicked");
    }

    @Override
    public void onNetworkAvailable() {
        handleConfirmButtonStatus(true);
    }

    @Override
    public void onNetworkLost() {
        handleConfirmButtonStatus(false);

        if (activityCallback != null) {
            // Besides disabling the button, a lost connection shows the no-connection alert
            // through the host.
            activityCallback.showAlertMessage(this.getResources().getString(R.string.idnow_platform_error_noConnection));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the button on every resume, since connectivity may have changed while the
        // fragment was paused.
        handleConfirmButtonStatus(IDnowCommonUtils.isNetworkAvailable(getContext()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateData();

        // Registering here, after the views are filled, pairs with the unregistering in
        // onDestroyView.
        if (activityCallback != null) {
            activityCallback.setOnNetworkChangedCallback(this);
        }

        Analytics.recordEvent("Confirm number screen shown");
        Analytics.startEvent("TS_Confirm name Screen");
    }
}
