/*
 * Groups one classification response: a request index, the classification results, a score, a map
 * of document options keyed by string, and the frame info the results refer to.
 */
package de.valvidex.core.data;

import de.valvidex.ai.websocket.ClassificationResult;
import de.valvidex.ai.websocket.DocumentOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassificationBundle {
    public int requestId;
    public List<ClassificationResult> classifications = new ArrayList<>();
    public double score;
    public Map<String, DocumentOption> options;
    public FrameInfo segmentation;

    public ClassificationBundle() {}

    public ClassificationBundle(FrameInfo aFrame, int aIndex,
              List<ClassificationResult> aClassifications,
              double aScore,
              Map<String, DocumentOption> aOptions) {

        // Copies the frame's fields into a new FrameInfo, so later changes to the caller's
        // FrameInfo fields do not reach this bundle. The QuadCoordinates metadata reference is
        // still shared, and a null aFrame throws NullPointerException.
        segmentation = new FrameInfo(aFrame.id, aFrame.timestamp, aFrame.width, aFrame.height, aFrame.metadata);
        requestId = aIndex;
        classifications = aClassifications;
        score = aScore;
        options = aOptions;
    }
}
