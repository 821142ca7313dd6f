/*
 * Callback that receives each tracked frame together with its tracking result.
 */
package de.valvidex.core.processing;

import de.valvidex.core.data.Frame;

public interface IDnowOnTrackingListener {
    void onTracking(Frame previewFrame, IDnowTrackingResult trackingResult);
}
