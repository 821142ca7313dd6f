/*
 * Filters a fixed list of document types: it collects the entries that match given types and adds
 * only non-empty lists to a grouping map.
 */
package de.valvidex.core.data;

import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.core.util.EmptyCheckUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DocumentTypeFilter {
    public List<DocumentType> documentTypes = new ArrayList<>();

    public DocumentTypeFilter(List<DocumentType> aDocumentTypes) {
        documentTypes = aDocumentTypes;
    }

    /**
     * Appends to the caller's list each stored type that equals either match argument, in
     * documentTypes order, and returns that same list. An entry equal to both arguments is added
     * only once.
     */
    public final List<DocumentType> addMatchingTypes(List<DocumentType> types, DocumentType matchA, DocumentType matchB) {

        for (DocumentType type : documentTypes) {
            if (type.equals(matchA) || type.equals(matchB)) {
                types.add(type);
            }
        }
        return types;
    }

    /**
     * Skips the put when EmptyCheckUtils reports the source list as null or empty. An existing key
     * is overwritten.
     */
    public final void putIfNotEmpty(LinkedHashMap<String, List<DocumentType>> destination, List<DocumentType> source, String key) {
        if (!EmptyCheckUtils.isNullOrEmpty(source)) {
            destination.put(key, source);
        }
    }
}
