/*
 * Callbacks through which the overlay view and the helper report corner colors, detection status
 * and feedback text.
 */
package de.valvidex.core.capture.tensorflow;

public interface TensorFlowListener
{
    void onTensorFlowCornersUpdate(int topLeftColor, int bottomLeftColor, int topRightColor, int bottomRightColor);

    void onDetectionStatus(boolean foundCard);

    void onTensorFlowFeedback(String feedback);

    void onTensorFlowNoCorners();
}
