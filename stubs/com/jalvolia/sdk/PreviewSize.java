// Stand-in for the vendor face-liveness SDK's internal class PreviewSize: a camera preview size.
package com.jalvolia.sdk;

final class PreviewSize {
    final int width;
    final int height;

    PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
