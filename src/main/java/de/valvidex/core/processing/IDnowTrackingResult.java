/*
 * Holds the outcome of one tracking step: the homography, its inverse and the algorithm used;
 * success means a homography was produced.
 */
package de.valvidex.core.processing;

import de.valvidex.core.util.Matrix3;

public class IDnowTrackingResult {
    public enum Algorithm { AKAZE, LK};

    private Matrix3 homography;
    private Matrix3 inverseHomography;
    private Algorithm algorithm;

    public IDnowTrackingResult(float [] h, float [] inverseH, String algorithm) {
        // valueOf accepts only the exact names AKAZE or LK and throws IllegalArgumentException for
        // any other name.
        this.algorithm = IDnowTrackingResult.Algorithm.valueOf(algorithm);

        // A null h marks failure and nulls both matrices; inverseH itself is not checked when h is
        // present.
        if (h == null) {
            this.homography = null;
            this.inverseHomography = null;
        }
        else {
            this.homography = Matrix3.fromArray(h, 1);
            this.inverseHomography = Matrix3.fromArray(inverseH, 1);
        }

    }

    public IDnowTrackingResult.Algorithm getAlgorithm() {
        return algorithm;
    }

    public Matrix3 getHomography() {
        return this.homography;
    }

    public Matrix3 getInverseHomography() { return this.inverseHomography; }

    public boolean successful() {
        return (homography != null);
    }
}
