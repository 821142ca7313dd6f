/*
 * Shows a two-page ViewPager where the user first picks an issuing country and then a document
 * type, and hands the result to the host activity. The document options map is not put in the
 * Bundle: newInstance stores it in the static ObjectStore and keeps only the returned long key,
 * which onViewCreated uses to fetch the map again. The pager adapter relays picks back into this
 * fragment, which records the country, moves to page 1, and later sends the country code with the
 * chosen document type through the activity callback. Page changes reset or lock the search field,
 * and network callbacks enable or disable the search icon.
 */
package de.valvidex.core.ui.main.manual_classification;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.ai.websocket.DocumentOption;
import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.core.network.NetworkStateListener;
import de.valvidex.core.store.ObjectStore;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.main.IDnowActivityCallback;
import de.valvidex.core.ui.main.abort.IDnowAbortPopupFragment;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

import java.util.Map;

public class IDnowManualClassificationFragment extends Fragment
        implements IDnowManualClassificationPagerAdaper.ItemSelectedListener, NetworkStateListener {

    public static final String TAG = "IDnowManualClassificationFragment";

    private static final String DOCUMENT_OPTION_DATA = "document_option_data";

    /**
     * Static, so a map put here in newInstance stays reachable by its key for as long as the
     * process lives, including after the fragment is recreated from its arguments.
     */
    private static ObjectStore argsStore = new ObjectStore();

    /**
     * Set by onCountrySelectedListener and reset to "" whenever page 0 is shown again, so
     * onDocumentSelectedListener sends the country picked most recently.
     */
    private String countryCode;
    /**
     * Shown in the disabled search field when page 1 is selected.
     */
    private String countryName;
    private IDnowManualClassificationPagerAdaper pagerAdapter;
    private Map<String, DocumentOption> documentOptions;
    private ViewPager viewpager;
    private LottieAnimationView countrySearchIcon;
    private TextView idSelectionHeader;
    private TextView btnCountryNotListed;
    private TextView idSelectionTitle;
    private EditText searchText;
    /**
     * Read from the arguments in onCreate, which runs before onCreateView, so initView can already
     * pick the header text and button visibility from it.
     */
    private boolean isDocumentNotAllowedFeedback;

    private IDnowActivityCallback activityCallback;
    private static final String DOCUMENT_NOT_ALLOWED = "document_not_allowed";

    /**
     * The map goes into argsStore and only the long key it returns is saved in the arguments; the
     * feedback flag is saved directly as a boolean.
     */
    public static IDnowManualClassificationFragment newInstance(
            final Map<String, DocumentOption> documentOptions,
            final boolean isDocumentNotAllowedFeedback) {

        final Bundle args = new Bundle();
        args.putLong(DOCUMENT_OPTION_DATA, argsStore.put(documentOptions));
        args.putBoolean(DOCUMENT_NOT_ALLOWED, isDocumentNotAllowedFeedback);
        final IDnowManualClassificationFragment fragment = new IDnowManualClassificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects the arguments set by newInstance; without arguments getArguments() returns null and
     * this call throws.
     */
    private Long getMyDataIndex() {
        return getArguments().getLong(DOCUMENT_OPTION_DATA);
    }

    public static void hideMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.hideFragment(activity, IDnowManualClassificationFragment.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the activity does not implement the callback it stays null, and every use checks for
        // null, so network updates, classification results and the abort confirmation are then
        // skipped.
        if (context instanceof IDnowActivityCallback) {
            activityCallback = (IDnowActivityCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(DOCUMENT_NOT_ALLOWED)) {
            isDocumentNotAllowedFeedback = getArguments().getBoolean(DOCUMENT_NOT_ALLOWED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.idnow_fragment_manual_classification,
                container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the timed event started in onViewCreated, so each view lifetime records one span.
        Analytics.endEvent("TS_ID selection Screen");
        // Dropping the view references lets the destroyed hierarchy be released; the network
        // callbacks check countrySearchIcon for null for this reason.
        viewpager = null;
        countrySearchIcon = null;
        idSelectionHeader = null;
        btnCountryNotListed = null;
        idSelectionTitle = null;
        searchText = null;
        if (activityCallback != null) {
            // Unregisters this fragment so the activity no longer calls onNetworkAvailable or
            // onNetworkLost on a fragment without a view.
            activityCallback.setOnNetworkChangedCallback(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (activityCallback != null) {
            activityCallback.setOnNetworkChangedCallback(this);
        }
        // The map must be fetched here, before initData, because the pager adapter and its country
        // list are built from it.
        documentOptions = (Map<String, DocumentOption>) argsStore.objects.get(getMyDataIndex());
        initData();
        Analytics.recordEvent("ID_Selection screen shown");
        Analytics.startEvent("TS_ID selection Screen");
    }

    @Override
    public void onCountrySelectedListener(int position, String countryCode, String countryName) {
        this.countryCode = countryCode;
        this.countryName = countryName;

        // Go to doc Selection
        if (!TextUtils.isEmpty(countryCode)) {
            Analytics.recordEvent("ID_Selection_Continue button");
            viewpager.setCurrentItem(1);
        }
    }

    @Override
    public void onDocumentSelectedListener(int position, DocumentType documentType) {
        // Uses the countryCode stored by the earlier country pick; with no callback attached the
        // choice is dropped.
        if (activityCallback != null) {
            activityCallback.sendManualClassification(countryCode, documentType);
        }
    }

    private void initData() {
        // Needs viewpager already bound, which initView does during onCreateView, before
        // onViewCreated calls this.
        pagerAdapter = new IDnowManualClassificationPagerAdaper(requireActivity().getSupportFragmentManager(),
                documentOptions);
        pagerAdapter.setItemSelectedListener(this);
        viewpager.setAdapter(pagerAdapter);
    }

    private void initView(View view) {
        viewpager = view.findViewById(R.id.viewpager);

        countrySearchIcon = view.findViewById(R.id.country_search_icon);
        idSelectionHeader = view.findViewById(R.id.id_selection_header);
        btnCountryNotListed = view.findViewById(R.id.btn_country_not_listed);
        idSelectionTitle = view.findViewById(R.id.id_selection_title);
        searchText = view.findViewById(R.id.search_text);
        // In feedback mode the header changes and the not-listed button is made visible; otherwise
        // its visibility is left as the layout defines it.
        if (isDocumentNotAllowedFeedback) {
            idSelectionHeader.setText(NameResolver.resolveName(
                    "idnow.platform.userfeedback.document.not.allowed.title"));
            btnCountryNotListed.setVisibility(View.VISIBLE);
        } else {
            idSelectionHeader.setText(NameResolver.resolveName(
                    "idnow.platform.classification.idselection.userfeedback"));
        }
        idSelectionTitle.setText(NameResolver.resolveName(
                "idnow.platform.classification.idselection.select.issuing.country"));
        searchText.setHint(NameResolver.resolveName(
                "idnow.platform.classification.idselection.select.issuing.country.hint"));
        btnCountryNotListed.setText(NameResolver.resolveNameOrDefault(
                "idnow.platform.userfeedback.document.not.allowed.abort",
                "My country/document is not listed"));

        // Opens the abort popup with this cancellation reason.
        btnCountryNotListed.setOnClickListener((clickedView) ->
                IDnowAbortPopupFragment.showMe((IDnowBaseActivity) requireActivity(),
                        "USER_CANCELLATION_DOCUMENT_NOT_ACCEPTED"));

        countrySearchIcon.setAnimation(R.raw.idnow_static_ic_icons_search);

        //Setting fonts
        IDnowCommonUtils.setTextViewFont(getContext(), idSelectionHeader, "bold");
        IDnowCommonUtils.setTextViewFont(getContext(), idSelectionTitle, "bold");
        IDnowCommonUtils.setTextViewFont(getContext(), searchText, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), btnCountryNotListed, "medium");

        idSelectionTitle.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));
        btnCountryNotListed.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));

        LottieAnimationView closeButton = view.findViewById(R.id.idnow_close_button);
        LottieUtils.playLottieAnimation(
                closeButton, "animation_close.json", R.raw.idnow_animation_close_button);

        // Tints the animation layer named "disabledState" with the grey button colour.
        LottieUtils.applyColorFilter(closeButton, "disabledState",
                IDnowStyle.getColor(IDnowStyle.IDnowColor.BUTTON_GREY));

        closeButton.setContentDescription(NameResolver.resolveName(
                "idnow.platform.label.close"));
        closeButton.setOnClickListener((clickedView) -> {
            if (activityCallback != null) {
                activityCallback.showAbortConfirmation();
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Returning to the country page re-enables the search field, clears it and resets
                // countryCode, so a document pick can only follow a new country pick.
                if (position == 0) {
                    countrySearchIcon.setAnimation(R.raw.idnow_static_ic_icons_search);
                    searchText.setEnabled(true);
                    searchText.setText("");
                    idSelectionTitle.setText(NameResolver.resolveName(
                            "idnow.platform.classification.idselection.select.issuing.country"));
                    countryCode = "";
                } else {
                    // On the document page the icon turns into an edit icon and the field becomes
                    // a read-only label showing the chosen country.
                    countrySearchIcon.setAnimation(R.raw.idnow_static_ic_edit);
                    searchText.setEnabled(false);
                    searchText.setText(countryName);
                    idSelectionTitle.setText(NameResolver.resolveName(
                            "idnow.platform.classification.idselection.issuing.country"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters only on page 0; on page 1 the field holds the country name written by
                // onPageSelected, not a search term.
                if (viewpager.getCurrentItem() == 0) {
                    pagerAdapter.onSearchTextChange(s);
                }
            }
        });

        countrySearchIcon.setOnClickListener((clickView) -> {
            // The icon acts as the way back: on page 1 a tap returns to the country list, which
            // triggers the page 0 reset.
            if (viewpager.getCurrentItem() == 1) {
                viewpager.setCurrentItem(0);
            }
        });
    }

    @Override
    public void onNetworkAvailable() {
        if (countrySearchIcon != null) {
            // Clicks come back 1000 ms after the network returns; the runnable checks the field
            // again because the view may be destroyed during the delay.
            countrySearchIcon.postDelayed(
                    () -> {
                        if (countrySearchIcon != null) {
                            countrySearchIcon.setClickable(true);
                        }
                    }, 1000);
        }
    }

    @Override
    public void onNetworkLost() {
        if (countrySearchIcon != null) {
            // While offline the icon cannot be tapped, so the user cannot return to the country
            // list.
            countrySearchIcon.setClickable(false);
        }
    }
}
