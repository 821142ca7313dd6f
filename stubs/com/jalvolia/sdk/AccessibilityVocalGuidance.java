// Stand-in for the vendor face-liveness SDK's internal class AccessibilityVocalGuidance: the vendor's voice clips are not here, so nothing is spoken and no screen reader is reported.
package com.jalvolia.sdk;

import android.content.Context;

final class AccessibilityVocalGuidance {

    enum VocalGuidanceEvent {
        FACE_CAPTURE_MOVE_CLOSER_DELAYED,
        GET_READY_FRAME_YOUR_FACE_AUTOMATIC,
        RETRY
    }

    static boolean isVocalPlaying;

    private AccessibilityVocalGuidance() {
    }

    static void speak(Context context, VocalGuidanceEvent event) {
    }

    static void announce(int messageRes) {
    }

    static boolean isAccessibilityEnabled() {
        return false;
    }

    static boolean isScreenReaderActive() {
        return false;
    }
}
