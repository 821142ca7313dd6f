// Stand-in for the vendor face-liveness SDK's internal enum CameraSelection.
package com.jalvolia.sdk;

public enum CameraSelection {
    FRONT_ONLY,
    FRONT_AND_BACK
}
