// Stand-in for the vendor face-liveness SDK's internal class Tag: shared camera and frame geometry.
package com.jalvolia.sdk;

final class Tag {
    static PreviewSize previewSize = new PreviewSize(0, 0);
    static boolean mirror;
    static float centerX;
    static float centerY;
}
