/*
 * Shows document types grouped under headings in an expandable list and reports the chosen type to
 * an ItemSelectedListener. The host calls updateData with an ordered map from heading to document
 * types; the key order becomes the group order, and each call builds a new adapter. initData
 * intercepts group and child clicks. Offline, both kinds of click are swallowed and a
 * no-connection dialog appears. A group holding exactly one type selects that type directly
 * instead of expanding, and a child tap selects that child. updateData needs the view to exist,
 * because it sets the adapter on expandableListView.
 */
package de.valvidex.core.ui.main.manual_classification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.EmptyCheckUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class IDnowDocumentTypeFragment extends Fragment {

    private IDnowExpandableListAdapter expandableListAdapter;

    private ExpandableListView expandableListView;
    private LinkedHashMap<String, List<DocumentType>> expandableListDetail;
    private List<String> expandableListTitle;
    private AlertDialog noConnectionAlertDialog;


    private ItemSelectedListener itemSelectedListener;

    /**
     * Clicks reach the host only once this has been set; onDestroy clears it again.
     */
    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public IDnowDocumentTypeFragment() {
        // Required empty public constructor
    }


    public static IDnowDocumentTypeFragment newInstance() {
        IDnowDocumentTypeFragment fragment = new IDnowDocumentTypeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.idnow_fragment_document_type, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The click listeners are registered before any data arrives. They read
        // expandableListDetail and expandableListTitle at click time, so they always see what the
        // last updateData call stored.
        initData();
    }

    private void initData() {
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {

            // Returning true marks the click as handled, so the group neither expands nor
            // collapses while offline.
            if (!IDnowCommonUtils.isNetworkAvailable(requireContext())) {
                handleNetworkLost();
                return true;
            }

            // Protects the lookup below. A group click that comes before updateData, or after an
            // empty map, falls through to the list's default expand and collapse.
            boolean emptyChildItems = ( EmptyCheckUtils.isNull(expandableListDetail) || expandableListDetail.isEmpty() );

            // Example: a heading mapped to [PASSPORT] has size 1, so the tap selects PASSPORT at
            // index 0 and returns true, which keeps the group closed. A heading with two types
            // returns false and the group expands.
            if (!emptyChildItems && !EmptyCheckUtils.isNullOrEmpty(expandableListTitle) && expandableListDetail.get(
                    expandableListTitle.get(groupPosition)).size() == 1) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelectedListener(groupPosition, expandableListDetail.get(
                            expandableListTitle.get(groupPosition)).get(0));
                }
                return true;
            }
            return false;
        });

        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {

                    if (!IDnowCommonUtils.isNetworkAvailable(requireContext())) {
                        handleNetworkLost();
                        return true;
                    }

                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelectedListener(groupPosition,
                                                                    expandableListDetail.get(expandableListTitle.get(groupPosition))
                                                                                        .get(childPosition));
                    }
                    // Returns false even after notifying the listener, which leaves the click to
                    // the list's default child handling.
                    return false;
                }
        );
    }

    private void initView(View view) {
        expandableListView = view.findViewById(R.id.expandable_list);
        TextView documentTypeTitle = view.findViewById(R.id.document_type_title);
        // The title is set in bold, in the style's primary color, with localized text resolved
        // from a key.
        IDnowCommonUtils.setTextViewFont(getContext(), documentTypeTitle, "bold");
        documentTypeTitle.setTextColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.PRIMARY));
        documentTypeTitle.setText(
                NameResolver.resolveName("idnow.platform.classification.idselection.select.idtype"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        itemSelectedListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        expandableListView = null;
        expandableListAdapter = null;
    }

    /**
     * The caller's map is stored by reference. A null map clears the stored detail but keeps the
     * previous titles and adapter, so group clicks then fall back to plain expanding.
     */
    public void updateData(LinkedHashMap<String, List<DocumentType>> expandableList) {
        this.expandableListDetail = expandableList;
        if (this.expandableListDetail != null) {
            expandableListTitle = new ArrayList<>(expandableListDetail.keySet());
            // The title list follows the LinkedHashMap's insertion order, so group positions match
            // the indexes that the click listeners use to look up children.
            expandableListAdapter = new IDnowExpandableListAdapter(getActivity(), expandableListTitle, expandableList);
            expandableListView.setAdapter(expandableListAdapter);
        }
    }



    public interface ItemSelectedListener {
        void onItemSelectedListener(int groupPosition, DocumentType documentType);
    }

    private void handleNetworkLost() {

        // An earlier dialog that is still showing is dismissed first, so repeated offline taps
        // leave only one dialog on screen.
        if (noConnectionAlertDialog != null && noConnectionAlertDialog.isShowing()) {
            noConnectionAlertDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // The dialog is not cancelable, so only the OK button closes it.
        builder.setMessage(R.string.idnow_platform_error_noConnection)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.idnow_platform_ok), (dialog, id) -> dialog.dismiss());

        noConnectionAlertDialog = builder.create();

        noConnectionAlertDialog.show();
    }
}
