/*
 * Stores a quadrilateral as a flat array of eight floats, x then y for each of four corners in
 * order, and converts it to and from Corners and from a Polygon. Scaling and shifting return new
 * instances and leave the original array unchanged. Bounds, width and height come from the corner
 * extremes, truncated to int, so derived values can differ slightly from the float coordinates.
 */
package de.valvidex.core.util;

import de.valvidex.ai.websocket.Corners;

import java.util.Arrays;

/**
 * QuadCoordinates represents 4 vertices in a polygon.
 */
public class QuadCoordinates {
    /**
     * Layout is x1, y1, x2, y2, x3, y3, x4, y4: index 2k holds the x and 2k+1 the y of corner k+1.
     * Every method assumes exactly eight entries.
     */
    public float [] values;

    public QuadCoordinates(float x1, float y1,
                           float x2, float y2,
                           float x3, float y3,
                           float x4, float y4) {
        this.values = new float[] {x1, y1, x2, y2, x3, y3, x4, y4};
    }

    /**
     * Reads the polygon's first four points and replaces any null one with Vector3.zero(). Only
     * the x and y of each point are kept.
     */
    public QuadCoordinates(Polygon polygon) {
        Vector3 v0 = polygon.getPoint(0);
        if (v0 == null) {
            v0 = Vector3.zero();
        }
        Vector3 v1 = polygon.getPoint(1);
        if (v1 == null) {
            v1 = Vector3.zero();
        }
        Vector3 v2 = polygon.getPoint(2);
        if (v2 == null) {
            v2 = Vector3.zero();
        }
        Vector3 v3 = polygon.getPoint(3);
        if (v3 == null) {
            v3 = Vector3.zero();
        }

        this.values = new float[] {v0.getX(), v0.getY(),
                                   v1.getX(), v1.getY(),
                                   v2.getX(), v2.getY(),
                                   v3.getX(), v3.getY() };
    }

    /**
     * Narrows the Corners doubles to float, which can lose precision on very large or very fine
     * values.
     */
    public static QuadCoordinates fromCorners(Corners object) {
        return new QuadCoordinates(
                (float) object.getX1(),
                (float) object.getY1(),
                (float) object.getX2(),
                (float) object.getY2(),
                (float) object.getX3(),
                (float) object.getY3(),
                (float) object.getX4(),
                (float) object.getY4()
        );
    }

    public Corners toCorners() {
        return new Corners(
                this.values[0],
                this.values[1],
                this.values[2],
                this.values[3],
                this.values[4],
                this.values[5],
                this.values[6],
                this.values[7]
        );
    }

    /**
     * Scales x and y by independent factors, for example to map between two frames of different
     * aspect. A corner at (200, 100) with scaleXY(0.5f, 2f) becomes (100, 200).
     */
    public QuadCoordinates scaleXY(float x, float y) {
        return new QuadCoordinates(this.values[0] * x, this.values[1] * y,
                                   this.values[2] * x, this.values[3] * y,
                                   this.values[4] * x, this.values[5] * y,
                                   this.values[6] * x, this.values[7] * y
                                   );
    }

    public QuadCoordinates scale(float ratio) {
        return new QuadCoordinates(this.values[0] * ratio, this.values[1] * ratio,
                                   this.values[2] * ratio, this.values[3] * ratio,
                                   this.values[4] * ratio, this.values[5] * ratio,
                                   this.values[6] * ratio, this.values[7] * ratio
        );
    }

    /**
     * Sorts a copy of the four x values and truncates the largest toward zero. For x values 10.7,
     * 3.2, 8 and 5, maxX is 10 and minX is 3.
     */
    public int maxX() {
        float[] numbers = { this.values[0], this.values[2], this.values[4], this.values[6] };

        Arrays.sort(numbers);

        return (int) numbers[numbers.length - 1];
    }

    public int maxY() {
        float[] numbers = { this.values[1], this.values[3], this.values[5], this.values[7] };

        Arrays.sort(numbers);

        return (int) numbers[numbers.length - 1];
    }

    public int minX() {
        float[] numbers = { this.values[0], this.values[2], this.values[4], this.values[6] };

        Arrays.sort(numbers);

        return (int) numbers[0];
    }

    public int minY() {
        float[] numbers = { this.values[1], this.values[3], this.values[5], this.values[7] };

        Arrays.sort(numbers);

        return (int) numbers[0];
    }

    /**
     * Subtracts the truncated minima, so fractional minima leave a small offset. A smallest x of
     * 3.2 gives a bound of 3, and that corner ends at 0.2 rather than 0.
     */
    public QuadCoordinates shiftToOrigin() {
        float xBound = minX();
        float yBound = minY();

        return new QuadCoordinates(
                this.values[0] - xBound,
                this.values[1] - yBound,
                this.values[2] - xBound,
                this.values[3] - yBound,
                this.values[4] - xBound,
                this.values[5] - yBound,
                this.values[6] - xBound,
                this.values[7] - yBound
        );
    }

    /**
     * True when any corner has x below x, y below y, x above maxX or y above maxY. Values equal to
     * a limit count as inside.
     */
    public boolean isOutsideBounds(int x, int y, int maxX, int maxY) {
        return (     minX() < x
                             || minY() < y
                             || maxX() > maxX
                             || maxY() > maxY
        );
    }

    /**
     * Uses the truncated extremes, so x values spanning 0.9 to 10.1 give 10 - 0 = 10.
     */
    public int width() {
        return maxX() - minX();
    }

    public int height() {
        return maxY() - minY();
    }

    public void unpackValues() {
        if (this.values != null) {
            float x1 = this.values[0];
            float y1 = this.values[1];
            float x2 = this.values[2];
            float y2 = this.values[3];
            float x3 = this.values[4];
            float y3 = this.values[5];
            float x4 = this.values[6];
            float y4 = this.values[7];
       }
    }
}
