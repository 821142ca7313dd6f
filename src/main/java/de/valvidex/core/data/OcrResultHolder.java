/*
 * Mutable container for a list of OcrResult entries; the list starts out null.
 */
package de.valvidex.core.data;

import de.valvidex.ai.websocket.OcrResult;

import java.util.List;

public class OcrResultHolder {
    public List<OcrResult> ocrResults;
}
