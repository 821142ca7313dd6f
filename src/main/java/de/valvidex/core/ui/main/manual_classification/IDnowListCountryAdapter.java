/*
 * Feeds a RecyclerView with country names and filters them by the typed prefix. setData installs
 * one list as both the full list and the shown list. getFilter builds a filter whose
 * performFiltering keeps the names that start with the constraint, ignoring case, and whose
 * publishResults swaps in the result and redraws. Each bound row shows the name, a flag found
 * through the matching DocumentOption's country code, and a click handler that records the tapped
 * position and passes the position and name to the CountryItemClickListener.
 */
package de.valvidex.core.ui.main.manual_classification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.valvidex.ai.websocket.DocumentOption;
import de.valvidex.core.data.Country;
import de.valvidex.core.data.DocumentOptionData;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.EmptyCheckUtils;
import de.valvidex.render.R;

import java.util.ArrayList;
import java.util.Map;

public class IDnowListCountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private static final String TAG = IDnowListCountryAdapter.class.getSimpleName();
    private LayoutInflater layoutInflater;
    /**
     * The full, unfiltered list, which is the source for every filter run.
     */
    private ArrayList<String> listCountry = new ArrayList<>();
    /**
     * The list on screen. getItemCount, binding and click lookups read from it, and publishResults
     * replaces it.
     */
    private ArrayList<String> listCountryFilter = new ArrayList<>();
    private CountryItemClickListener countryItemClickListener;
    private DocumentOptionData documentOptionData;
    private Map<String, DocumentOption> documentOptions;
    /**
     * Holds the name of the row bound most recently; each bind overwrites it before using it.
     */
    private String countryName;
    private Context context;
    /**
     * -1 means no tap is recorded. This field is written only on click and reset by
     * clearSelection.
     */
    private int selectedPosition = -1;

    public IDnowListCountryAdapter(Context context,
                                   DocumentOptionData documentOptionData,
                                   Map<String, DocumentOption> documentOptions) {
        layoutInflater = LayoutInflater.from(context);
        this.documentOptionData = documentOptionData;
        this.documentOptions = documentOptions;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.idnow_country_item_layout, parent, false);

        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position < getItemCount()) {
            // Any exception during binding is caught and ignored, so a failed bind leaves the
            // recycled row with its old content.
            try {
                CountryViewHolder countryViewHolder = (CountryViewHolder) holder;
                TextView countryText = countryViewHolder.countryText;
                ImageView countryFlag = countryViewHolder.countryFlag;
                ConstraintLayout rootLayout = countryViewHolder.rootLayout;

                // When the position lies past the end of the filtered list, the row falls back to
                // an empty name.
                if (position < listCountryFilter.size()) { // check length to avoid outOfBounds
                    countryName = listCountryFilter.get(position);
                } else {
                    countryName = "";
                }

                // show flags associated with country data
                DocumentOption documentOption;
                if ( documentOptions != null ) {
                    documentOption = documentOptions.get(countryName);
                    if (documentOption != null && countryFlag != null) {
                        // The flag key is the part of the country code after its last dot, so a
                        // code "a.b.xy" gives "xy". Errors from the flag lookup are swallowed,
                        // which leaves whatever image the recycled view already had.
                        String flagResource = documentOption.getCountryCode()
                                .substring(documentOption.getCountryCode()
                                .lastIndexOf(".") + 1);
                        try {
                            countryFlag.setImageResource(Country.getFlagResource(flagResource));
                        } catch (Exception exception) {
                            // do nothing
                        }
                    }
                }

                if (countryText != null) {
                    countryText.setText(countryName);
                    countryText.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
                    IDnowCommonUtils.setTextViewFont(context, countryText, "regular");
                }

                if ( rootLayout != null ) {
                    rootLayout.setBackgroundColor(context.getResources().getColor(R.color.idnow_seach_field_bg));
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    // p is captured once, when this bind runs, so a click reports the position the
                    // row had at bind time, not its current one.
                    private final int p = holder.getBindingAdapterPosition();

                    @Override
                    public void onClick(View v) {
                        selectedPosition = p;

                        if (countryItemClickListener != null) {

                            // Positions past the end are clamped to 0. Example: p=5 after the list
                            // has shrunk to 3 items selects the first entry.
                            int selectPos = p >= getItemCount() ? 0 : p;
                            countryItemClickListener.onCountryItemClick(selectPos,
                                    listCountryFilter.get(selectPos)
                            );
                        }
                    }
                });
            } catch (Exception exception) {
                // do nothing
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not the full one, so the count shrinks as the search narrows.
        return EmptyCheckUtils.sizeOrZero(listCountryFilter);
    }

    public void setCountryItemClickListener(CountryItemClickListener countryItemClickListener) {
        this.countryItemClickListener = countryItemClickListener;
    }

    public interface CountryItemClickListener {
        void onCountryItemClick(int position, String countryName);
    }

    public static class CountryViewHolder extends RecyclerView.ViewHolder {

        public TextView countryText;
        public ImageView countryFlag;
        public ConstraintLayout rootLayout;
        public View divider;

        /**
         * Finds each child view once per holder. A field is null when the layout lacks that id,
         * and onBindViewHolder checks for this before using it.
         */
        public CountryViewHolder(View itemView) {
            super(itemView);
            countryText = itemView.findViewById(R.id.country_item);
            countryFlag = itemView.findViewById(R.id.idnow_country_flag);
            divider = itemView.findViewById(R.id.divider);
            rootLayout = itemView.findViewById(R.id.country_item_root);
        }
    }

    /**
     * A new Filter is built on each call. Android's Filter runs performFiltering on a worker
     * thread and publishResults on the UI thread.
     */
    public Filter getFilter() {
        Filter listFilter = new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                String filterString = constraint.toString();

                ArrayList<String> listFiltered = new ArrayList<>();
                // Empty text restores a copy of the full list; otherwise both sides are
                // lower-cased and matched by prefix, so "ger" matches "Germany" but not "Algeria".
                if (filterString.isEmpty()) {
                    listFiltered.addAll(listCountry);
                } else {
                    for (String country : listCountry) {
                        if (country.toLowerCase().startsWith(filterString.toLowerCase())) {
                            listFiltered.add(country);
                        }
                    }
                }


                FilterResults results = new FilterResults();
                results.values = listFiltered;
                results.count = listFiltered.size();
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {

                // The shown list becomes a new list object, separate from listCountry from then
                // on.
                listCountryFilter = (ArrayList<String>) results.values;
                notifyDataSetChanged();

            }
        };

        return listFilter;
    }

    /**
     * Both fields point at the same list object until the first filter result replaces
     * listCountryFilter. No change notification is sent, and the fragment calls this before
     * setAdapter.
     */
    public void setData(ArrayList<String> listCountry) {
        this.listCountry = listCountry;
        this.listCountryFilter = listCountry;
    }

    /**
     * Returns the position of the last tapped row, as captured at bind time, or -1 if no tap is
     * recorded.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void clearSelection() {
        selectedPosition = -1;
    }

}
