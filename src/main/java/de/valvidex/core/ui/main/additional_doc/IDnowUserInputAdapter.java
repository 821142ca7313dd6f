/*
 * Lays out form fields in a RecyclerView: a field marked dropdown with options becomes a tappable
 * text row (view type 1), and any other field becomes an editable text row (view type 0). Text
 * edits are written straight into the caller's InputFieldHolder list, and the whole list is
 * reported through the listener after each change. selectedPosition and lastPosition track the
 * highlighted row; each selection rebinds the old and the new row so only one shows the primary
 * color. Tapping a dropdown row hands the position to the listener, and the chosen option comes
 * back through updateCountry. setData and setUserInputClickListener must run before rows can be
 * touched or edited, since the listener is called without a null check.
 */
package de.valvidex.core.ui.main.additional_doc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.valvidex.core.data.DataOption;
import de.valvidex.core.data.InputFieldHolder;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.EmptyCheckUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

import java.util.List;

public class IDnowUserInputAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "IDnowUserInputAdapter";
    private final Context context;
    private final LayoutInflater layoutInflater;
    private UserInputClickListener userInputClickListener;
    /**
     * -1 means no row is highlighted. A value at or past the row count, which IME_ACTION_NEXT on
     * the last row can produce, matches no bound row.
     */
    private int selectedPosition = -1;
    /**
     * The row highlighted before the current one; rebinding it clears its highlight. -1 means
     * there is none.
     */
    private int lastPosition = -1;

    /**
     * The caller's list object itself is kept, so the adapter's writes to inputKey and inputValue
     * change the caller's elements.
     */
    private List<InputFieldHolder> userInputFields;

    public IDnowUserInputAdapter(@NonNull Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Rebinds every row, while selectedPosition and lastPosition keep their old values.
     */
    public void setData(List<InputFieldHolder> userInputFields) {
        this.userInputFields = userInputFields;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1 = dropdown selection, anything else = free text input
        if (viewType == 1) {
            final View rootView = layoutInflater.inflate(R.layout.idnow_address_item_layout, parent, false);
            return new UserInputTextViewHolder(rootView);
        } else {
            final View rootView =
                    layoutInflater.inflate(R.layout.idnow_address_item_input_layout, parent, false);
            return new UserInputEditTextViewHolder(rootView);
        }
    }

    public void setUserInputClickListener(UserInputClickListener userInputClickListener) {
        this.userInputClickListener = userInputClickListener;
    }

    /**
     * A dropdown field with a null or empty option list is shown as a free text row instead.
     */
    private boolean isListSelection(int position) {
        return userInputFields.get(position).inputField.isDropdown()
                && !EmptyCheckUtils.isNullOrEmpty(userInputFields.get(position).inputField.getOptions());
    }

    @Override
    public int getItemViewType(int position) {
        // With a null or empty list every position reports type 0.
        if (!EmptyCheckUtils.isNullOrEmpty(userInputFields) && isListSelection(position)) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no row is bound before setData supplies data.
        return EmptyCheckUtils.sizeOrZero(userInputFields);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final InputFieldHolder inputElement = userInputFields.get(position);
        if (holder instanceof UserInputEditTextViewHolder) {
            ((UserInputEditTextViewHolder) holder).title.setText(NameResolver.resolveName(inputElement.inputField.getFieldLabel()));
            ((UserInputEditTextViewHolder) holder).inputText.setText(inputElement.inputKey);
            ((UserInputEditTextViewHolder) holder).inputText.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
            IDnowCommonUtils.setTextViewFont(((UserInputEditTextViewHolder) holder).title.getContext(), ((UserInputEditTextViewHolder) holder).title, "regular");
            IDnowCommonUtils.setTextViewFont(((UserInputEditTextViewHolder) holder).inputText.getContext(), ((UserInputEditTextViewHolder) holder).inputText, "regular");
            // The selected text row takes focus, moves the cursor to the end and opens the
            // keyboard each time it is bound.
            if (selectedPosition == position) {
                ((UserInputEditTextViewHolder) holder).title.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));
                ((UserInputEditTextViewHolder) holder).baseLineInput.setBackgroundColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));
                ((UserInputEditTextViewHolder) holder).inputText.requestFocus();
                ((UserInputEditTextViewHolder) holder).inputText.setSelection(((UserInputEditTextViewHolder) holder).inputText.getText().length());
                IDnowCommonUtils.showKeyboard(context, ((UserInputEditTextViewHolder) holder).inputText);
            } else {
                ((UserInputEditTextViewHolder) holder).title.setTextColor(context.getResources().getColor(R.color.idnow_ocr_result_color_title));
                ((UserInputEditTextViewHolder) holder).baseLineInput.setBackgroundColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_2));
            }
            // DONE is used on the last row or when the next row is a dropdown, so NEXT only links
            // consecutive text rows. For rows [text, text, dropdown], row 0 gets NEXT and row 1
            // gets DONE.
            if (position == getItemCount() - 1 || getItemViewType(position + 1) == 1) {
                ((UserInputEditTextViewHolder) holder).inputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                ((UserInputEditTextViewHolder) holder).inputText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
        } else if (holder instanceof UserInputTextViewHolder) {
            ((UserInputTextViewHolder) holder).title.setText(NameResolver.resolveName(inputElement.inputField.getFieldLabel()));
            ((UserInputTextViewHolder) holder).selectedText.setText(inputElement.inputKey);
            ((UserInputTextViewHolder) holder).selectedText.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.TEXT));
            IDnowCommonUtils.setTextViewFont(((UserInputTextViewHolder) holder).title.getContext(), ((UserInputTextViewHolder) holder).title, "regular");
            IDnowCommonUtils.setTextViewFont(((UserInputTextViewHolder) holder).selectedText.getContext(), ((UserInputTextViewHolder) holder).selectedText, "regular");
            if (selectedPosition == position) {
                ((UserInputTextViewHolder) holder).title.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));
                ((UserInputTextViewHolder) holder).baseLineInput.setBackgroundColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));
            } else {
                ((UserInputTextViewHolder) holder).title.setTextColor(context.getResources().getColor(R.color.idnow_ocr_result_color_title));
                ((UserInputTextViewHolder) holder).baseLineInput.setBackgroundColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_2));
            }
        }
    }

    /**
     * Skips -1, the value before anything has been selected.
     */
    private void notifyChangedLastPosition(int lastPosition) {
        if (lastPosition >= 0) {
            notifyItemChanged(lastPosition);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void updateCountry(DataOption selectedOption) {
        if (selectedOption != null) {
            selectedOption.toString();
            // The option carries its own row index: label becomes the displayed inputKey and value
            // becomes inputValue, then only that row is rebound.
            final int position = selectedOption.position;
            userInputFields.get(position).inputKey = selectedOption.label;
            userInputFields.get(position).inputValue = selectedOption.value;
            notifyItemChanged(position);
            userInputClickListener.onUserFillInputListener(userInputFields);
        }
    }

    public interface UserInputClickListener {
        void onUserInputFieldClickListener(int inputFieldPosition, String inputFieldTitle);

        void onUserFillInputListener(List<InputFieldHolder> userInputFields);
    }

    public class UserInputEditTextViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public EditText inputText;
        public View baseLineInput;

        public UserInputEditTextViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (itemView).findViewById(R.id.address_item_title);
            inputText = (itemView).findViewById(R.id.address_item_input);
            baseLineInput = (itemView).findViewById(R.id.address_item_base_line);
            IDnowCommonUtils.setTextViewFont(context, inputText, "regular");
            title.setTextColor(context.getResources().getColor(R.color.idnow_ocr_result_color_title));
            inputText.setTextColor(context.getResources().getColor(R.color.idnow_user_input_text_color));
            inputText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the EditText rather than s and trims it, storing the same text as both
                    // key and value, so "  abc " is saved as "abc".
                    final String inputValue = inputText.getText().toString().trim();
                    final int adapterPosition = getAdapterPosition();
                    // NO_POSITION means the holder is not attached to a row right now, and writing
                    // would hit an invalid index.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        userInputFields.get(adapterPosition).inputKey = inputValue;
                        userInputFields.get(adapterPosition).inputValue = inputValue;
                        userInputClickListener.onUserFillInputListener(userInputFields);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // On finger up the touched row becomes the selection. Returning false lets the
            // EditText still handle the touch itself, such as cursor placement.
            inputText.setOnTouchListener((v, event) -> {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    inputText.requestFocus();
                    IDnowCommonUtils.showKeyboard(context, inputText);
                    selectedPosition = getAdapterPosition();
                    // The old row is rebound before lastPosition is overwritten; otherwise its
                    // highlight would never be cleared.
                    notifyChangedLastPosition(lastPosition);
                    notifyItemChanged(selectedPosition);
                    lastPosition = selectedPosition;
                }
                return false;
            });
            inputText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Selects the following row, for example row 2 gives 3. Returning false keeps
                    // the keyboard's default NEXT handling.
                    selectedPosition = getAdapterPosition() + 1;
                    notifyChangedLastPosition(lastPosition);
                    notifyItemChanged(selectedPosition);
                    lastPosition = selectedPosition;
                }
                return false;
            });
            itemView.setOnClickListener(v -> {
                inputText.requestFocus();
                IDnowCommonUtils.showKeyboard(context, inputText);
                selectedPosition = getAdapterPosition();
                notifyChangedLastPosition(lastPosition);
                notifyItemChanged(selectedPosition);
                lastPosition = selectedPosition;
            });
            IDnowCommonUtils.setTextViewFont(context, title, "regular");
        }
    }

    public class UserInputTextViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView selectedText;
        public View baseLineInput;

        public UserInputTextViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (itemView).findViewById(R.id.address_item_title);
            selectedText = (itemView).findViewById(R.id.address_item_field);
            baseLineInput = (itemView).findViewById(R.id.address_item_base_line);
            title.setTextColor(context.getResources().getColor(R.color.idnow_ocr_result_color_title));
            selectedText.setTextColor(context.getResources().getColor(R.color.idnow_color_text));

            itemView.setOnClickListener(v -> {
                // Dropdown rows take no typed text, so the keyboard is hidden. The listener gets
                // the position and the shown title to open the selection, and the choice returns
                // through updateCountry.
                selectedPosition = getAdapterPosition();
                notifyChangedLastPosition(lastPosition);
                IDnowCommonUtils.hideKeyboard(context, itemView);
                userInputClickListener.onUserInputFieldClickListener(selectedPosition, title.getText().toString());
                notifyItemChanged(selectedPosition);
                lastPosition = selectedPosition;
            });
            IDnowCommonUtils.setTextViewFont(context, title, "regular");
            IDnowCommonUtils.setTextViewFont(context, selectedText, "regular");
        }
    }
}
