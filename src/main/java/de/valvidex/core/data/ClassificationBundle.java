package de.valvidex.core.data;

import de.valvidex.ai.websocket.ClassificationResult;
import de.valvidex.ai.websocket.DocumentOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassificationBundle {
    public int index;
    public List<ClassificationResult> classifications = new ArrayList<>();
    public double score;
    public Map<String, DocumentOption> options;
    public FrameInfo header;

    public ClassificationBundle() {}

    public ClassificationBundle(FrameInfo aFrame, int aIndex,
              List<ClassificationResult> aClassifications,
              double aScore,
              Map<String, DocumentOption> aOptions) {

        header = new FrameInfo(aFrame.id, aFrame.timestamp, aFrame.width, aFrame.height, aFrame.metadata);
        index = aIndex;
        classifications = aClassifications;
        score = aScore;
        options = aOptions;
    }
}
