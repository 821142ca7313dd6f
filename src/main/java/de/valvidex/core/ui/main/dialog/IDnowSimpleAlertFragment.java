package de.valvidex.core.ui.main.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.render.R;

public class IDnowSimpleAlertFragment extends Fragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_OK_ACTION = "ok_action";

    public static IDnowSimpleAlertFragment newInstance(String title, String message, String okAction) {
        IDnowSimpleAlertFragment fragment = new IDnowSimpleAlertFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_OK_ACTION, okAction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.idnow_fragment_dialog_generic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        TextView title = view.findViewById(R.id.title_view);
        title.setText(args.getString(ARG_TITLE));

        TextView body = view.findViewById(R.id.message_body_view);
        body.setText(args.getString(ARG_MESSAGE));

        view.findViewById(R.id.no_button).setVisibility(View.GONE);

        TextView okButton = view.findViewById(R.id.yes_button);
        okButton.setText(args.getString(ARG_OK_ACTION));
        okButton.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));
        okButton.setOnClickListener(v -> {
            if (getParentFragment() instanceof SimpleAlertDismissCallback) {
                ((SimpleAlertDismissCallback) getParentFragment()).onSimpleAlertDismiss();
            }
        });

        IDnowCommonUtils.setTextViewFont(getContext(), title, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), body, "regular");
        IDnowCommonUtils.setTextViewFont(getContext(), okButton, "regular");
    }

    public interface SimpleAlertDismissCallback {
        void onSimpleAlertDismiss();
    }
}
