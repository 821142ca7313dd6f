/*
 * Lists OCR results as title/value rows in a RecyclerView and also wires up two footer buttons in
 * a layout passed in by the caller. The constructor finds those buttons, gives them text and
 * styling, and sends their clicks to an OnOCRResultListener. setData swaps in the list and redraws
 * it. onBindViewHolder turns each OcrResult into a resolved label and its plain text, leaving MRZ
 * entries blank. enableButton lets the owner turn both footer buttons on or off together.
 */
package de.valvidex.core.ui.main.ocr;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.valvidex.ai.websocket.OcrResult;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.component.IDnowGhostButton;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.util.EmptyCheckUtils;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

import java.util.ArrayList;
import java.util.List;

class IDnowOcrListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as an empty list so counting and binding work before setData is called.
     */
    private List<OcrResult> ocrResults = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private IDnowPrimaryButton confirm;
    private IDnowGhostButton reject;
    private final OnOCRResultListener onOCRResultListener;
    private LinearLayout buttonLayout;
    private Context context;

    //CONSTRUCTOR
    public IDnowOcrListAdapter(Context context, OnOCRResultListener onOCRResultListener, LinearLayout buttons) {
        this.layoutInflater = LayoutInflater.from(context);
        this.onOCRResultListener = onOCRResultListener;
        this.buttonLayout = buttons;
        this.context = context;
        // Footer setup runs in the constructor, so the button layout must already contain both
        // button ids when the adapter is created.
        setupFooterButtons();
    }

    /**
     * The owning fragment can also look up these ids and toggle them when the list scrolls, while
     * this class toggles them through enableButton.
     */
    private void setupFooterButtons() {
        buttonLayout.setBackgroundColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.WHITE));
        reject = buttonLayout.findViewById(R.id.ocr_id_cancel);
        reject.setText(NameResolver.resolveName("idnow.platform.ocr.v2.checkscreen.redoButton"));
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOCRResultListener.onRejectClick();
            }
        });

        confirm = buttonLayout.findViewById(R.id.ocr_id_ok);
        confirm.setText(NameResolver.resolveName("idnow.platform.ocr.v2.checkscreen.proceedButton"));
        IDnowCommonUtils.setButtonTint(confirm, new ColorStateList(IDnowStyle.idnowButtonState(), IDnowStyle.idnowStateColorEnable()));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOCRResultListener.onConfirmClick();
            }
        });

    }

    /**
     * Each button is null-checked on its own, so a layout missing one button still lets the other
     * be toggled.
     */
    public void enableButton(boolean isEnable) {
        if (reject != null) {
            reject.setEnabled(isEnable);
        }
        if (confirm != null) {
            confirm.setEnabled(isEnable);
        }
    }



    @Override
    public int getItemCount() {
        // A null list counts as 0 rows, so the RecyclerView shows nothing instead of failing.
        return (EmptyCheckUtils.isNullOrEmpty(ocrResults)) ? 0 : ocrResults.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BodyViewHolder viewHolder = (BodyViewHolder) holder;
        // MRZ entries and null entries still take a row, but with empty title and text. The else
        // branch also clears text left over from a recycled holder.
        if (EmptyCheckUtils.isNotNull(ocrResults.get(position)) && !"idnow.platform.ocr.checkscreenLabel.mrz".equals(ocrResults.get(position).getFieldType())) {
            String fieldType = ocrResults.get(position).getFieldType();
            String titleResult = NameResolver.resolveName(fieldType);
            String textResult = ocrResults.get(position).getPlainText();
            // Street and city values can span up to 5 lines; every other field is cut to 1 line.
            if (fieldType.equalsIgnoreCase("idnow.platform.ocr.checkscreenLabel.addressStreet") || fieldType.equalsIgnoreCase("idnow.platform.ocr.checkscreenLabel.addressCity"))
                viewHolder.text.setMaxLines(5);
            else
                viewHolder.text.setMaxLines(1);
            viewHolder.title.setText(titleResult);
            viewHolder.text.setText(textResult);
        } else {
            viewHolder.title.setText("");
            viewHolder.text.setText("");
        }
        // Hides the divider under the last row only. With 3 results, position 2 has no divider,
        // and positions 0 and 1 keep theirs.
        if (position == getItemCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, so onCreateViewHolder ignores viewType and always inflates
        // the body layout.
        return 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = layoutInflater.inflate(R.layout.idnow_ocr_result_item_body, parent, false);
        return new BodyViewHolder(view);
    }

    public void setData(List<OcrResult> ocrResults) {
        // The adapter keeps the caller's list reference and redraws every row, not only the rows
        // that changed.
        this.ocrResults = ocrResults;
        notifyDataSetChanged();
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView text;
        private View divider;


        public BodyViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.ocr_id_title);
            this.text = view.findViewById(R.id.ocr_id_text);
            this.divider = view.findViewById(R.id.divider);
            // The font is set once per holder, when it is created, not on every bind.
            IDnowCommonUtils.setTextViewFont(context, title,"regular");
            IDnowCommonUtils.setTextViewFont(context, text,"regular");

        }
    }

    public interface OnOCRResultListener {
        void onRejectClick();

        void onConfirmClick();
    }
}
