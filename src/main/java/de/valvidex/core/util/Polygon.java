/*
 * Stores an ordered list of homogeneous Vector3 points that Matrix3.transform maps and normalize
 * divides back to scale 1.
 */
package de.valvidex.core.util;

import java.util.ArrayList;

public class Polygon {
    public ArrayList<Vector3> points;

    public Polygon() {
        this.points = new ArrayList<>();
    }

    public Vector3 getPoint(int i) {
        // Any index at or past the end gives null rather than an exception.
        if (i < points.size()) {
            return points.get(i);
        }
        return null;
    }

    /**
     * Keeps the given list itself, so later changes to it show up in this polygon.
     */
    public Polygon(ArrayList<Vector3> points) {
        this.points = points;
    }

    /**
     * Corners of a w-by-h pixel grid, clockwise from the origin: 640 by 480 gives (0,0), (639,0),
     * (639,479), (0,479), each with scale 1.
     */
    public static Polygon rectangle(float ow, float oh) {
        ArrayList<Vector3> points = new ArrayList<>();
        points.add(new Vector3(0, 0, 1.f));
        points.add(new Vector3(ow - 1.f, 0, 1.f));
        points.add(new Vector3(ow - 1.f, oh - 1.f, 1.f));
        points.add(new Vector3(0, oh - 1.f, 1.f));
        return new Polygon(points);
    }

    /**
     * Returns a new polygon; each point is divided by its own scale.
     */
    public Polygon normalize() {
        Polygon polygon = new Polygon();
        for (Vector3 v : points) {
            Vector3 n = v.normalize();
            polygon.points.add(n);
        }
        return polygon;
    }
}
