/*
 * Supplies the two pager pages, the country list at position 0 and the document type page at
 * position 1, and relays their selections. Both page fragments are created once in the
 * constructor, returned by getItem on every call, and given this adapter as their listener. A
 * country pick looks up its DocumentOption by name, notifies the outer listener, then builds
 * labelled groups of that country's document types in a fixed order and passes them to the
 * document page. A document pick is passed straight to the outer listener, which must be set
 * through setItemSelectedListener before any selection arrives.
 */
package de.valvidex.core.ui.main.manual_classification;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import de.valvidex.ai.websocket.DocumentOption;
import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.core.data.DocumentTypeFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class IDnowManualClassificationPagerAdaper extends FragmentStatePagerAdapter
        implements IDnowDocumentTypeFragment.ItemSelectedListener,
        IDnowCountryListFragment.ItemSelectedListener {

    /**
     * Replaced on each country pick with that country's document types.
     */
    private List<DocumentType> documentTypeList;
    private IDnowDocumentTypeFragment documentTypeFragment;
    private IDnowCountryListFragment countryListFragment;
    private String countryCode;
    private Map<String, DocumentOption> documentOptions;
    private ItemSelectedListener itemSelectedListener;

    public IDnowManualClassificationPagerAdaper(
            FragmentManager fm, Map<String, DocumentOption> documentOptions) {
        super(fm);
        documentTypeList = new ArrayList<>();
        this.documentOptions = documentOptions;
        countryListFragment = IDnowCountryListFragment.newInstance(documentOptions);
        documentTypeFragment = IDnowDocumentTypeFragment.newInstance();

        countryListFragment.setItemSelectedListener(this);
        documentTypeFragment.setItemSelectedListener(this);
    }

    /**
     * Returns the same two instances each time: position 0 gives the country list and any other
     * position gives the document page.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return countryListFragment;
        }
        return documentTypeFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public void onItemSelectedListener(int position, DocumentType itemType) {
        // Calls the outer listener without a null check, so setItemSelectedListener must have been
        // called first.
        itemSelectedListener.onDocumentSelectedListener(position, itemType);
    }

    public void onSearchTextChange(CharSequence term) {
        countryListFragment.onSearchInputChange(term);
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public void onItemSelectedListener(int position, String item) {
        // The item is the country name used as key in documentOptions; a name missing from the map
        // makes get return null and this line throw.
        countryCode = documentOptions.get(item).getCountryCode();
        documentTypeList = documentOptions.get(item).getDocumentTypes();
        // The outer listener is told first, so the fragment switches to page 1 before the grouped
        // data below reaches the document page.
        itemSelectedListener.onCountrySelectedListener(position, countryCode, item);

        DocumentTypeFilter filter = new DocumentTypeFilter(documentTypeList);
        // LinkedHashMap keeps insertion order, so the groups appear as built below: passport,
        // driver's license, residence permit, then ID document.
        LinkedHashMap<String, List<DocumentType>> documentGroups = new LinkedHashMap<>();
        List<DocumentType> uniqueTypes;
        // Passport is passed as both type arguments, while each later group pairs a type with its
        // paper variant.
        uniqueTypes = filter.addMatchingTypes(
                new ArrayList<>(), DocumentType.PASSPORT, DocumentType.PASSPORT);
        filter.putIfNotEmpty(documentGroups, uniqueTypes,
                "idnow.platform.classification.idselection.typegroup.passport");

        uniqueTypes = filter.addMatchingTypes(
                new ArrayList<>(), DocumentType.DRIVERS_LICENSE, DocumentType.DRIVERS_LICENSE_PAPER);
        filter.putIfNotEmpty(documentGroups, uniqueTypes,
                "idnow.platform.classification.idselection.typegroup.license.driver");

        uniqueTypes = filter.addMatchingTypes(
                new ArrayList<>(),
                DocumentType.RESIDENCE_PERMIT, DocumentType.RESIDENCE_PERMIT_PAPER);
        filter.putIfNotEmpty(documentGroups, uniqueTypes,
                "idnow.platform.classification.idselection.typegroup.residence.permit");

        uniqueTypes = filter.addMatchingTypes(
                new ArrayList<>(), DocumentType.IDCARD, DocumentType.IDCARD_PAPER);
        filter.putIfNotEmpty(documentGroups,  uniqueTypes,
                "idnow.platform.classification.idselection.typegroup.id.document");
        // Hands the groups, keyed by their text resource names, to the document page.
        documentTypeFragment.updateData(documentGroups);
    }

    public interface ItemSelectedListener {

        void onDocumentSelectedListener(int position, DocumentType itemType);

        void onCountrySelectedListener(int position, String countryCode, String item);
    }
}
