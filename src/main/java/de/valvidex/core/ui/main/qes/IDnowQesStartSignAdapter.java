/*
 * Fills a RecyclerView with approval phrases, each row holding a Lottie checkbox and a phrase
 * rendered from HTML. setData replaces the array and redraws every row; the row count follows the
 * array and is 0 when the array is null. Checkbox changes go to PhraseCheckboxListener with the
 * row's adapter position and are logged with an ordinal word. Link taps inside a phrase go to
 * OnLinkClick rather than the URLSpan's default handling. setPhraseCheckboxListener must be called
 * before any checkbox changes, because the listener is called without a null check.
 */
package de.valvidex.core.ui.main.qes;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.valvidex.core.data.rest.IDnowQesApprovalPhrase;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.component.IDnowLottieCheckBox;
import de.valvidex.core.util.Analytics;
import de.valvidex.core.util.EmptyCheckUtils;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.LottieUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

public class IDnowQesStartSignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callback for clicks on links inside the Html phrase text
     */
    public interface OnLinkClick {
        void openLink(String url);
    }

    private final OnLinkClick onLinkClickListener;
    public interface PhraseCheckboxListener {
        void onPhraseCheckboxClicked(int position, boolean value);
    }

    private final LayoutInflater layoutInflater;
    private Context context;
    /**
     * May be null until setData runs; the array reference is stored as given.
     */
    private IDnowQesApprovalPhrase[] approvalPhrases;
    private PhraseCheckboxListener phraseCheckboxListener;

    public IDnowQesStartSignAdapter(Context context, OnLinkClick onLinkClickListener) {
        this.context = context;
        this.onLinkClickListener = onLinkClickListener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return approvalPhrases != null ? approvalPhrases.length : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PhraseViewHolder.
        final PhraseViewHolder phraseViewHolder = (PhraseViewHolder) holder;

        // When the phrase is null or empty, setTextViewHTML leaves the row's text as it was.
        if (approvalPhrases != null && approvalPhrases.length > position) {
            setTextViewHTML(phraseViewHolder.phraseText, approvalPhrases[position].getPhrase());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = layoutInflater.inflate(R.layout.idnow_qes_start_sign_item, parent, false);
        return new PhraseViewHolder(view);
    }

    public void setData(IDnowQesApprovalPhrase[] approvalPhrases) {
        this.approvalPhrases = approvalPhrases;

        // notifyDataSetChanged rebinds every visible row, because the whole array may have
        // changed.
        notifyDataSetChanged();
    }

    /**
     * Check Box Listener
     */
    public void setPhraseCheckboxListener(PhraseCheckboxListener phraseCheckboxListener) {
        this.phraseCheckboxListener = phraseCheckboxListener;
    }


    public class PhraseViewHolder extends RecyclerView.ViewHolder {

        public IDnowLottieCheckBox phraseCheckbox;
        public TextView phraseText;

        public PhraseViewHolder(@NonNull View itemView) {
            super(itemView);
            //phraseCheckbox
            phraseCheckbox = itemView.findViewById(R.id.phrase_checkbox);
            phraseCheckbox.setContentDescription(NameResolver.resolveName("idnow.platform.label.checkbox.unchecked"));
            LottieUtils.loadLottieAnimation(phraseCheckbox, "animation_checkbox.json", R.raw.idnow_animation_checkbox);
            phraseCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The position is read at click time, so it reflects the row's current binding; an
                // unbound row gives -1, which getLogPrefix maps to "Nth".
                int pos = getBindingAdapterPosition();
                phraseCheckboxListener.onPhraseCheckboxClicked(pos, isChecked);
                String logPrefix = getLogPrefix(pos);
                Analytics.recordEvent(logPrefix + " approval checkbox clicked");
            });

            //phraseText
            phraseText = itemView.findViewById(R.id.phrase_text);
            IDnowCommonUtils.setTextViewFont(context, phraseText, "regular");
            phraseText.setLinkTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));
            Linkify.addLinks(phraseText, Linkify.WEB_URLS);
        }

        /**
         * Create log prefix based on position
         */
        private String getLogPrefix (int pos) {
           // Positions 0 to 9 map to ordinal words, and anything else maps to "Nth"; for example,
           // position 2 logs "Third approval checkbox clicked".
           switch (pos) {
               case 0: return "First";
               case 1: return "Second";
               case 2: return "Third";
               case 3: return "Fourth";
               case 4: return "Fifth";
               case 5: return "Sixth";
               case 6: return "Seventh";
               case 7: return "Eighth";
               case 8: return "Ninth";
               case 9: return "Tenth";
               default: return "Nth";
           }
        }
    }

    public void setTextViewHTML(TextView text, String html) {
        if(!EmptyCheckUtils.isNullOrEmpty(html)) {
            // Html.fromHtml turns anchor tags into URLSpans; copying the result into a
            // SpannableStringBuilder makes those spans replaceable.
            CharSequence sequence = Html.fromHtml(html);
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
            URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
            for(URLSpan span : urls) {
                makeLinkClickable(strBuilder, span);
            }
            text.setText(strBuilder);
            // LinkMovementMethod is needed for taps on ClickableSpans to reach their onClick.
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        // The new ClickableSpan reuses the URLSpan's start, end and flags, so it covers exactly
        // the same text; the URLSpan is then removed so that only the clickable span handles the
        // tap, passing span.getURL() to OnLinkClick.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                onLinkClickListener.openLink(span.getURL());
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }
}
