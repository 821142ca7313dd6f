/*
 * Backs the expandable document-type list. Each group is a heading key from expandableListGroup,
 * and its children are the DocumentType list mapped to that key in expandableListItems. The group
 * list and the map come from the caller and must agree, because every child lookup goes from group
 * key to map. Group rows show a localized heading, an icon chosen from the last dot-separated part
 * of the key, and an arrow that changes with the expanded state. Child rows show a localized
 * document-type name and a fixed arrow. Rows are reused through convertView, and ids are plain
 * positions.
 */
package de.valvidex.core.ui.main.manual_classification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.NameResolver;
import de.valvidex.render.R;

import java.util.LinkedHashMap;
import java.util.List;

class IDnowExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Sets the group order: entry n names the key whose children are listed under group n.
     */
    private List<String> expandableListGroup;
    private LinkedHashMap<String, List<DocumentType>> expandableListItems;

    public IDnowExpandableListAdapter(Context context, List<String> expandableListGroup,
                                      LinkedHashMap<String, List<DocumentType>> expandableListItems) {
        this.context = context;
        this.expandableListGroup = expandableListGroup;
        this.expandableListItems = expandableListItems;
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        // A two-step lookup: the group position picks a key from expandableListGroup, and the
        // child position indexes that key's list in the map.
        return this.expandableListItems.get(expandableListGroup
                                                    .get(listPosition))
                .get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // Child ids are only positions within a group and do not follow the data, which is why
        // hasStableIds reports false.
        return expandedListPosition;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        DocumentType expandedListText = (DocumentType) getChild(listPosition, expandedListPosition);
        // convertView is a recycled row. The layout is inflated only when no row is passed in, and
        // no parent is given to the inflater.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.idnow_document_type_item, null);
        }
        TextView expandedListTextView = convertView.findViewById(R.id.item_title);
        // Font and text are set on every bind, because a recycled row may still show another
        // child's content.
        IDnowCommonUtils.setTextViewFont(context, expandedListTextView, "regular");
        expandedListTextView.setText(documentTypeReadable(expandedListText));

        LottieAnimationView imageView = convertView.findViewById(R.id.arrow);
        // Every child row uses the same left-arrow animation, whatever its type.
        imageView.setAnimation(R.raw.idnow_static_ic_arrow_left);

        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        return this.expandableListItems.get(expandableListGroup
                                                    .get(listPosition))
                .size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return this.expandableListGroup.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        return this.expandableListGroup.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(listPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.idnow_document_type_group, null);
        }
        TextView listTitleTextView = convertView.findViewById(R.id.group_title);
        IDnowCommonUtils.setTextViewFont(context, listTitleTextView, "regular");

        LottieAnimationView iconView = convertView.findViewById(R.id.icon);
        // The icon comes from the raw heading key through getResource, before the key is resolved
        // to display text.
        iconView.setAnimation(getResource(listTitle));


        LottieAnimationView arrow = convertView.findViewById(R.id.arrow);

        listTitleTextView.setText(NameResolver.resolveName(listTitle));

        // The arrow follows the expanded state that the list passes on each rebind, so it flips
        // when the group opens or closes.
        if (isExpanded) {
            arrow.setAnimation(R.raw.idnow_static_ic_arrow_expand);
        } else {
            arrow.setAnimation(R.raw.idnow_static_ic_arrow_left);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        // Returning true lets child taps reach the fragment's child click listener.
        return true;
    }


    private int getResource(String listTitle) {

        // Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the whole
        // string is used. Example: "x.y.passport" gives "passport".
        String key = listTitle.substring(listTitle.lastIndexOf(".") + 1);

        // Only the exact keys "passport", "driver" and "permit" get their own icons; any other key
        // gets the general ID-document icon.
        if (key.equals("passport")) {
            return R.raw.idnow_aid_adddoc_passport;
        } else if (key.equals("driver")) {
            return R.raw.idnow_aid_adddoc_driverlic;
        } else if (key.equals("permit")) {
            return R.raw.idnow_aid_adddoc_residence;
        } else {
            return R.raw.idnow_aid_adddoc_iddoc;
        }

    }

    private String documentTypeReadable(DocumentType documentType) {
        // A document type outside these seven cases keeps a null key and is shown by its enum
        // toString instead of a resolved name.
        String key = null;
        switch (documentType) {
            case PASSPORT:
                key = "idnow.platform.classification.idselection.idtype.v2.passport";
                break;

            case IDCARD:
                key = "idnow.platform.classification.idselection.idtype.v2.idcard";
                break;

            case DRIVERS_LICENSE:
                key = "idnow.platform.classification.idselection.idtype.v2.dl";
                break;

            case RESIDENCE_PERMIT:
                key = "idnow.platform.classification.idselection.idtype.v2.residencepermit";
                break;

            case IDCARD_PAPER:
                key = "idnow.platform.classification.idselection.idtype.v2.idcard.paper";
                break;

            case DRIVERS_LICENSE_PAPER:
                key = "idnow.platform.classification.idselection.idtype.v2.paperdl";
                break;

            case RESIDENCE_PERMIT_PAPER:
                key = "idnow.platform.classification.idselection.idtype.v2.residencepermit.paper";
                break;
        }

        return key != null ? NameResolver.resolveName(key) : documentType.toString();
    }

}
