/*
 * Lists cancel reasons in a RecyclerView as rows with a label and a radio button, allowing one
 * selection at a time. Selection is kept in selectedPosition, not in the views. A tap stores the
 * row's position, rebinds every row so only that row shows as checked, and passes the tapped
 * reason to the listener. The owning fragment supplies the list through setData and registers
 * itself as the listener.
 */
package de.valvidex.core.ui.main.abort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.valvidex.core.data.rest.IDnowCancelReason;
import de.valvidex.core.util.EmptyCheckUtils;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

import java.util.ArrayList;

public class IDnowCancelReasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "IDnowCancelReasonAdapter";
    private ReasonClickListener reasonClickListener;
    /**
     * -1 matches no row, so no radio is checked until the first tap.
     */
    private int selectedPosition = -1;
    private final LayoutInflater layoutInflater;
    /**
     * Starts as an empty list so binding works before setData is called.
     */
    private ArrayList<IDnowCancelReason> reasonsList = new ArrayList<>();

    private Context context;

    public IDnowCancelReasonAdapter(Context aContext) {
        context = aContext;
        layoutInflater = LayoutInflater.from(aContext);

    }

    @Override
    public int getItemCount() {
        return EmptyCheckUtils.sizeOrZero(reasonsList);
    }

    // Holds the label and the radio button of one cancel reason row
    public class ReasonViewHolder extends RecyclerView.ViewHolder {
        public TextView reasonText;

        public RadioButton reasonRadio;

        public ReasonViewHolder(View v) {
            super(v);
            reasonText =  v.findViewById(R.id.reason_text);
            reasonRadio =  v.findViewById(R.id.reason_radio);
            // The font is applied once per holder at creation, not on every bind, since recycled
            // holders keep it.
            IDnowCommonUtils.setTextViewFont(context, reasonText, "regular");
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view =  layoutInflater.inflate(R.layout.idnow_cancel_reason_item_layout, parent, false);
        RecyclerView.ViewHolder menuHolder = new ReasonViewHolder(view);
        return menuHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ReasonViewHolder itemHolder = (ReasonViewHolder) holder;

        // Here we are setting the data in view holder elements.
        itemHolder.reasonText.setText(NameResolver.resolveName(reasonsList.get(position).getLabel()));

        // Both branches are needed because holders are recycled; a reused row could still show the
        // check from its previous reason.
        if (selectedPosition == position) {
            itemHolder.reasonRadio.setChecked(true);
        } else {
            itemHolder.reasonRadio.setChecked(false);
        }

        // This line assign click listener to whole list item
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // position captured when the row is bound
            public int pos = holder.getAdapterPosition();

            @Override
            public void onClick(View view) {
                selectedPosition = pos;
                // Rebinding everything is how the previously checked row gets cleared; only the
                // new selectedPosition matches in onBindViewHolder.
                notifyDataSetChanged();
                if (reasonClickListener != null) {
                    reasonClickListener.onReasonItemClicked(reasonsList.get(pos));
                }
            }
        });

    }

    public void setData(ArrayList<IDnowCancelReason> reasonsList) {
        // Stores the caller's list itself, without copying; for state-specific reasons this is the
        // shared list built by the fragment.
        this.reasonsList = reasonsList;
        notifyDataSetChanged();
    }

    public void setReasonClickListener(ReasonClickListener reasonClickListener) {
        this.reasonClickListener = reasonClickListener;
    }

    /**
     * Receives the reason object of the tapped row, after the selection has already been redrawn.
     */
    public interface ReasonClickListener {
        void onReasonItemClicked(final IDnowCancelReason cancelReason);
    }

}
