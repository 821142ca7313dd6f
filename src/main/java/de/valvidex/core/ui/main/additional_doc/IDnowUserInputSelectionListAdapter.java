/*
 * Lists selectable options, narrows them by a typed prefix, and reports the tapped option after
 * marking it. setData installs both the full list and the displayed list; the Filter replaces only
 * the displayed list, and binding, the item count and clicks all use positions in that displayed
 * list. A tap stores its position, rebinds all rows so only that row is highlighted, then calls
 * the listener with the displayed option at that position.
 */
package de.valvidex.core.ui.main.additional_doc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.valvidex.core.data.DataOption;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.util.EmptyCheckUtils;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.render.R;

import java.util.ArrayList;
import java.util.List;

public class IDnowUserInputSelectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Full option list; the filter always searches this list, never the already filtered one.
     */
    private List<DataOption> listCountry = new ArrayList<>();
    /**
     * Options currently displayed, either listCountry itself or a filtered copy.
     */
    private List<DataOption> listCountryFilter = new ArrayList<>();

    private Context context;
    private LayoutInflater layoutInflater;

    private CountryItemClickListener countryItemClickListener;

    /**
     * Index into the displayed list of the highlighted row, with -1 meaning none. Filtering does
     * not reset it, so it keeps a position rather than an option.
     */
    private int selectedPosition = -1;

    public IDnowUserInputSelectionListAdapter(Context context) {

        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                // An empty query shows the full list; otherwise labels are matched by prefix
                // ignoring case, so for example ger keeps Germany but not Algeria.
                String charString = charSequence.toString();
                List<DataOption> resultList;
                if (charString.isEmpty()) {
                    resultList = listCountry;
                } else {
                    ArrayList<DataOption> filteredList = new ArrayList<>();
                    for (DataOption dataOption : listCountry) {
                        if (dataOption.label.toLowerCase().startsWith(charString.toLowerCase())) {
                            filteredList.add(dataOption);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the list built by performFiltering and redraws every row.
                listCountryFilter = (ArrayList<DataOption>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, not the full one.
        return EmptyCheckUtils.sizeOrZero(listCountryFilter);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CoutryViewHolder myViewHolder = (CoutryViewHolder) holder;
        TextView textCoutry = myViewHolder.countryText;
        ImageView checkMark = myViewHolder.checkMark;
        textCoutry.setText(listCountryFilter.get(position).label);

        // Each bind sets both color and font, because a recycled row can still carry the highlight
        // of an earlier position.
        if (selectedPosition == position) {
            textCoutry.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));
            IDnowCommonUtils.setTextViewFont(context, textCoutry, "bold");
            checkMark.setVisibility(View.VISIBLE);
        } else {
            textCoutry.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
            IDnowCommonUtils.setTextViewFont(context, textCoutry, "regular");
            checkMark.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            // Position taken when the row is bound; notifyDataSetChanged after each tap and each
            // filter rebinds the rows and refreshes it.
            public int adapterPosition = holder.getAdapterPosition();

            @Override
            public void onClick(View view) {

                selectedPosition = adapterPosition;
                notifyDataSetChanged();
                // Report the selection after a short delay so the highlight is visible
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (countryItemClickListener != null) {
                        // selectedPosition and listCountryFilter are read when the delay ends, not
                        // at tap time.
                        countryItemClickListener.onCountryItemClick(selectedPosition, listCountryFilter.get(selectedPosition));
                    }
                }, 300);

            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View countryLayout = layoutInflater.inflate(R.layout.idnow_country_item_layout, parent, false);
        return new de.valvidex.core.ui.main.additional_doc.IDnowUserInputSelectionListAdapter.CoutryViewHolder(countryLayout);
    }

    public void setCountryItemClickListener(CountryItemClickListener countryItemClickListener) {

        this.countryItemClickListener = countryItemClickListener;
    }

    public void setData(List<DataOption> listCountry) {

        // Both fields point at the same list object until a non-empty query replaces the displayed
        // one.
        this.listCountry = listCountry;
        this.listCountryFilter = listCountry;
        notifyDataSetChanged();
    }

    public class CoutryViewHolder extends RecyclerView.ViewHolder {

        public TextView countryText;
        public ImageView checkMark;

        public CoutryViewHolder(View itemView) {

            super(itemView);
            countryText = itemView.findViewById(R.id.country_item);
            checkMark = itemView.findViewById(R.id.idnow_country_flag);
            // The check mark image is set once per holder; onBindViewHolder only switches its
            // visibility.
            checkMark.setImageResource(R.drawable.idnow_checkmark_green);
            IDnowCommonUtils.setTextViewFont(context, countryText, "regular");
        }
    }

    public interface CountryItemClickListener {

        void onCountryItemClick(int position, DataOption dataOption);
    }
}
