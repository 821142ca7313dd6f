// Stand-in for the vendor face-liveness SDK's internal class CameraUtil: keeps the last picture, the preview-size band and the retry images.
package com.jalvolia.sdk;

final class CameraUtil {

    static byte[] lastPicture;
    static int previewSizeIndex;
    static boolean retryActive;
    private static byte[][] retryImages = new byte[0][];

    private CameraUtil() {
    }

    static Object invoke(Object[] args, int m1, int m2, int m3) {
        if (m1 + m2 == 1) {
            return retryImages;
        }
        throw new IllegalArgumentException("Unknown selector " + (m1 + m2));
    }

    static void processPicture(byte[] data, boolean compress, int width, int height, boolean mirror, boolean backCamera) {
        lastPicture = data;
    }

    static void recordIndex(int index) {
        previewSizeIndex = index;
    }

    static void resetRetryState() {
        retryImages = new byte[0][];
        retryActive = false;
    }

    static void setRetryActive(boolean active) {
        retryActive = active;
    }
}
