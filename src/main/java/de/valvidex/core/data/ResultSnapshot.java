package de.valvidex.core.data;

public class ResultSnapshot {
    public final ClassificationBundle result;

    public ResultSnapshot(ClassificationBundle aResult, Frame aOriginalFrame, Frame aProcessedFrame) {
        result = new ClassificationBundle(
                aResult.header,
                aResult.index,
                aResult.classifications,
                aResult.score,
                aResult.options);
    }
}
