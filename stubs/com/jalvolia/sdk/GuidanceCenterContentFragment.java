// Stand-in for the vendor face-liveness SDK's internal class GuidanceCenterContentFragment: the header and message shown in the guidance screen's centre.
package com.jalvolia.sdk;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class GuidanceCenterContentFragment extends Fragment {

    enum ScreenType {
        READY_OVAL
    }

    private static final String HEADER = "header";
    private static final String MESSAGE = "message";

    private View content;

    static GuidanceCenterContentFragment newInstance(int headerRes, int messageRes, ScreenType screenType, float ovalTop, float ovalBottom, int buttonId) {
        GuidanceCenterContentFragment fragment = new GuidanceCenterContentFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(HEADER, headerRes);
        arguments.putInt(MESSAGE, messageRes);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(context);
        header.setText(getArguments().getInt(HEADER));
        TextView message = new TextView(context);
        message.setText(getArguments().getInt(MESSAGE));
        root.addView(header);
        root.addView(message);
        content = root;
        return root;
    }

    void setContentVisible(boolean visible) {
        if (content != null) {
            content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
