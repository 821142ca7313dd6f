/*
 * Holds a final copy of a ClassificationBundle.
 */
package de.valvidex.core.data;

public class ResultSnapshot {
    public final ClassificationBundle result;

    public ResultSnapshot(ClassificationBundle aResult, Frame aOriginalFrame, Frame aProcessedFrame) {
        // The rebuilt bundle gets a new FrameInfo but shares the classification list and options
        // map. A null segmentation throws NullPointerException, and both Frame arguments are
        // ignored.
        result = new ClassificationBundle(
                aResult.segmentation,
                aResult.requestId,
                aResult.classifications,
                aResult.score,
                aResult.options);
    }
}
