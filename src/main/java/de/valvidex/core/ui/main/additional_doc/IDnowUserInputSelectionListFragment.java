/*
 * Shows one searchable list of options for a single input field and returns the chosen option to
 * the host activity. showMe packs the field position, title and options into arguments.
 * onViewCreated loads them into the adapter, the search box filters the adapter as the text
 * changes, and a tap comes back through onCountryItemClick. There the choice is tagged with the
 * field position, passed to OnOptionListClickListener, and the fragment pops itself off the back
 * stack.
 */
package de.valvidex.core.ui.main.additional_doc;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.valvidex.core.data.DataOption;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.render.R;

import java.util.ArrayList;
import java.util.List;

public class IDnowUserInputSelectionListFragment extends Fragment implements IDnowUserInputSelectionListAdapter.CountryItemClickListener {
    private static final String TAG = "IDnowUserInputSelectionListFragment";

    private TextView title;
    private IDnowUserInputSelectionListAdapter listCountryAdapter;
    private OnOptionListClickListener listClickListener;
    /**
     * Position of the form field this list belongs to, copied into the returned option so the
     * receiver knows which field to update.
     */
    private int userInputPosition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Set only when the host activity implements the interface; otherwise selections are not
        // reported.
        if (context instanceof OnOptionListClickListener)
            listClickListener = (OnOptionListClickListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewCreated = inflater.inflate(R.layout.idnow_fragment_list_country, container, false);
        initView(viewCreated);
        return viewCreated;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments the list stays empty and the title unset; the keys read here must
        // match those written in showMe.
        if (getArguments() != null) {

            String titleData = getArguments().getString("title_data");
            userInputPosition = getArguments().getInt("position_data");
            ArrayList<DataOption> listData = getArguments().getParcelableArrayList("list_country_data");
            listCountryAdapter.setData(listData);
            title.setText(titleData);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listClickListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the title is cleared with the view; the adapter is recreated by initView on the
        // next view.
        title = null;
    }

    private void initView(View viewCreated) {

        title = viewCreated.findViewById(R.id.country_title);
        RecyclerView listCountryView = viewCreated.findViewById(R.id.list_country);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        listCountryView.setLayoutManager(layoutManager);
        listCountryView.setItemAnimator(new DefaultItemAnimator());
        listCountryAdapter = new IDnowUserInputSelectionListAdapter(getContext());
        listCountryAdapter.setCountryItemClickListener(this);
        listCountryView.setAdapter(listCountryAdapter);

        EditText searchText = viewCreated.findViewById(R.id.search_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters on every edit; the adapter searches its full list each time, so deleting
                // characters widens the result again.
                listCountryAdapter.getFilter().filter(editable);
            }
        });

        // The done action or the enter key hides the keyboard
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == KeyEvent.KEYCODE_ENTER) {
                IDnowCommonUtils.hideKeyboard(requireContext(), v);
                return true;
            }
            return false;
        });
        IDnowCommonUtils.setTextViewFont(getContext(), title, "regular");
    }

    public static void showMe(IDnowBaseActivity activity, int userInputPosition, String titleData, List<DataOption> listOption) {

        Bundle bundleData = new Bundle();
        bundleData.putInt("position_data", userInputPosition);
        bundleData.putString("title_data", titleData);
        // The cast needs an ArrayList at run time; any other List type throws ClassCastException
        // here.
        bundleData.putParcelableArrayList("list_country_data", (ArrayList<? extends Parcelable>) listOption);

        IDnowFragmentManager.showFragment(activity, IDnowUserInputSelectionListFragment.class, bundleData, true, R.anim.idnow_slide_in_right, R.anim.idnow_no_change);
    }

    @Override
    public void onCountryItemClick(int position, DataOption dataOption) {

        if (listClickListener != null)
            listClickListener.onUserInputSelectionListClickListener(new DataOption(userInputPosition, dataOption.label, dataOption.value));

        // Pops only while the fragment is visible and has a view, because the click arrives 300 ms
        // after the tap, when the fragment may already be gone.
        if (isVisible() && getView() != null) {
            getParentFragmentManager().popBackStackImmediate();
        }

    }

    public interface OnOptionListClickListener {

        void onUserInputSelectionListClickListener(DataOption dataOption);
    }
}
