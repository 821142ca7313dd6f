/*
 * Stores a homogeneous 2D point as x, y and a scale in a float array.
 */
package de.valvidex.core.util;

public class Vector3 {
    public float[] values;

    public Vector3(float x, float y, float scale) {
        values = new float[]{x, y, scale};
    }

    public static Vector3 zero() {
        return new Vector3(0, 0, 0);
    }

    /**
     * Divides x and y by the scale and sets the scale to 1: (4, 6, 2) gives (2, 3, 1). A scale of
     * 0 yields infinite or NaN floats.
     */
    public Vector3 normalize() {
        float x = getX() / values[2];
        float y = getY() / values[2];
        return new Vector3(x, y, 1.f);
    }

    public float getX() {
        return values[0];
    }

    public float getY() {
        return values[1];
    }
}
