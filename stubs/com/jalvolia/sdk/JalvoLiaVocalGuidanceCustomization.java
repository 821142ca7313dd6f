// Stand-in for the vendor 3-D liveness SDK's vocal-guidance customization.
package com.jalvolia.sdk;

public class JalvoLiaVocalGuidanceCustomization {

    public enum VocalGuidanceMode {
        NO_VOCAL_GUIDANCE,
        MINIMAL_VOCAL_GUIDANCE,
        FULL_VOCAL_GUIDANCE
    }

    public VocalGuidanceMode mode = VocalGuidanceMode.MINIMAL_VOCAL_GUIDANCE;
}
