/*
 * Pairs a classification label with its probability and serializes them under the keys
 * classification and probability. Jackson uses the annotated two-argument constructor, and a
 * second constructor builds the label by joining five strings.
 */
package de.valvidex.ai.websocket;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ClassificationResult {

    public static final String FIELD_CLASSIFICATION = "classification";
    public static final String FIELD_PROBABILITY = "probability";

    @JsonProperty(FIELD_CLASSIFICATION)
    private String classification;
    /**
     * This is a primitive double, so by default a missing probability key gives 0.0 rather than
     * null.
     */
    @JsonProperty(FIELD_PROBABILITY)
    private double probability;

    @JsonCreator
    public ClassificationResult(
        @JsonProperty(FIELD_CLASSIFICATION) final String classification,
        @JsonProperty(FIELD_PROBABILITY) final double probability
    ) {
        this.classification = classification;
        this.probability = probability;
    }

    public String getClassification() {
        return classification;
    }

    public double getProbability() {
        return probability;
    }

    @Override
    public String toString() {
        // Prints in the form {classification=x, probability=0.87} and reuses the key constants as
        // labels.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(FIELD_CLASSIFICATION);
        sb.append("=");
        sb.append(classification);
        sb.append(", ");
        sb.append(FIELD_PROBABILITY);
        sb.append("=");
        sb.append(probability);
        sb.append("}");
        return sb.toString();
    }

    public ClassificationResult(String classification1, String classification2, String classification3, String classification4, String classification5, double probability) {
        // Joins the parts with commas and no spaces. For example ("a","b","c","d","e", 0.5) gives
        // the label a,b,c,d,e, and a null part appears as the text null.
        this.classification = classification1 + "," + classification2 + "," + classification3 + "," + classification4 + "," + classification5;
        this.probability = probability;
    }


}
