/*
 * Shows the keys of a country-to-document-option map as a list that can be searched and tapped,
 * and reports which country was tapped. newInstance puts the map in a static object store and
 * passes only the returned id through the fragment arguments. onViewCreated looks the map up again
 * and, if it is found, builds the country adapter on the RecyclerView that onCreateView prepared.
 * Search text from the host goes through onSearchInputChange to the adapter's filter, and taps
 * come back through onCountryItemClick to the ItemSelectedListener, which onDestroy clears.
 */
package de.valvidex.core.ui.main.manual_classification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.valvidex.ai.websocket.DocumentOption;
import de.valvidex.core.data.DocumentOptionData;
import de.valvidex.core.store.ObjectStore;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.render.R;

import java.util.ArrayList;
import java.util.Map;

public class IDnowCountryListFragment extends Fragment implements IDnowListCountryAdapter.CountryItemClickListener {

    private Map<String, DocumentOption> documentOptions;
    private RecyclerView listCountry;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Static, so newInstance and the fragment instance reach the same store. The map never goes
     * into the Bundle; only the long id returned by put does.
     */
    private static ObjectStore argsStore = new ObjectStore();
    private IDnowListCountryAdapter listCountryAdapter;
    private DocumentOptionData documentOptionData;
    private ArrayList<String> countryList;


    public static IDnowCountryListFragment newInstance(Map<String, DocumentOption> documentOptions) {
        IDnowCountryListFragment fragment = new IDnowCountryListFragment();
        Bundle args = new Bundle();
        // The id returned by put is the key that onViewCreated later uses with argsStore.objects.
        args.putLong(ARG_DATA_ID, argsStore.put(documentOptions));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the id that newInstance wrote; getArguments is non-null only when the fragment was
     * built through newInstance.
     */
    private Long getMyDataIndex() {
        return getArguments().getLong(ARG_DATA_ID);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.idnow_fragment_country_list, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has called initView, so listCountry exists when initData
        // attaches the adapter. If the store has no map for this id, the list gets no adapter and
        // stays empty.
        documentOptions = (Map<String, DocumentOption>) argsStore.objects.get(getMyDataIndex());
        if (documentOptions != null) {
            initData();
        }
    }

    private void initData() {
        documentOptionData = new DocumentOptionData();
        // The country order follows the key-set iteration order of the map, and this is also the
        // adapter's unfiltered order.
        countryList = new ArrayList<>(documentOptions.keySet());
        listCountryAdapter = new IDnowListCountryAdapter(getContext(), documentOptionData, documentOptions);
        listCountryAdapter.setCountryItemClickListener(this);
        // The adapter uses this one list as both its full list and its shown list, so every
        // country is visible until a search runs; the call comes before setAdapter because setData
        // sends no change notification.
        listCountryAdapter.setData(countryList);
        listCountry.setAdapter(listCountryAdapter);
    }

    private void initView(View view) {
        listCountry = view.findViewById(R.id.list_country);
        listCountry.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        listCountry.setLayoutManager(linearLayoutManager);
        listCountry.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        itemSelectedListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listCountry = null;
        linearLayoutManager = null;
        listCountryAdapter = null;
    }

    /**
     * Any remembered tap is dropped before filtering, because after filtering a stored position
     * points into a different list. Calls made before initData has created the adapter do nothing.
     */
    public void onSearchInputChange(CharSequence charSequence) {
        if (listCountryAdapter != null) {
            if (listCountryAdapter.getSelectedPosition() != -1) {
                listCountryAdapter.clearSelection();
            }
            listCountryAdapter.getFilter().filter(charSequence);
        }
    }

    public interface ItemSelectedListener {
        void onItemSelectedListener(int position, String key);
    }

    private static final String ARG_DATA_ID = "document_option_data";


    private ItemSelectedListener itemSelectedListener;

    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }


    @Override
    public void onCountryItemClick(int position, String key) {
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelectedListener(position, key);
        }
        // The keyboard is hidden after the listener has been told, using listCountry as the anchor
        // view; requireContext throws if the fragment is no longer attached.
        IDnowCommonUtils.hideKeyboard(requireContext(), listCountry);

    }
}
