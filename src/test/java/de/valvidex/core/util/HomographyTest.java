package de.valvidex.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HomographyTest {

    private static final float[] H = {
            2f, 0f, 10f,
            0f, 2f, 20f,
            0.02f, 0f, 1.1f};
    private static final float[] H_INVERSE = {
            0.55f, 0f, -5f,
            0.1f, 0.5f, -10f,
            -0.01f, 0f, 1f};

    private static void assertCorners(Polygon polygon, float... xy) {
        assertEquals(xy.length / 2, polygon.points.size());
        for (int i = 0; i < xy.length / 2; i++) {
            assertEquals("x" + i, xy[2 * i], polygon.getPoint(i).getX(), 1e-3f);
            assertEquals("y" + i, xy[2 * i + 1], polygon.getPoint(i).getY(), 1e-3f);
        }
    }

    @Test
    public void homographyMapsTargetRectangleToDocumentCornersAndInverseMapsBack() {
        Polygon target = Polygon.rectangle(101, 51);
        assertCorners(target, 0, 0, 100, 0, 100, 50, 0, 50);
        assertNull(target.getPoint(4));

        Polygon document = Matrix3.fromArray(H, 1).transform(target).normalize();
        assertCorners(document,
                10f / 1.1f, 20f / 1.1f,
                210f / 3.1f, 20f / 3.1f,
                210f / 3.1f, 120f / 3.1f,
                10f / 1.1f, 120f / 1.1f);

        Polygon back = Matrix3.fromArray(H_INVERSE, 1).transform(document).normalize();
        assertCorners(back, 0, 0, 100, 0, 100, 50, 0, 50);
    }

    @Test
    public void anyOtherOrderReadsTheArrayColumnByColumn() {
        float[] columnMajor = {
                2f, 0f, 0.02f,
                0f, 2f, 0f,
                10f, 20f, 1.1f};
        Vector3 corner = new Vector3(100, 50, 1);

        Vector3 byRows = Matrix3.fromArray(H, 1).multiply(corner);
        Vector3 byColumns = Matrix3.fromArray(columnMajor, 0).multiply(corner);

        for (int i = 0; i < 3; i++) {
            assertEquals(byRows.values[i], byColumns.values[i], 1e-4f);
        }
        assertEquals(210f, byRows.values[0], 1e-4f);
        assertEquals(120f, byRows.values[1], 1e-4f);
        assertEquals(3.1f, byRows.values[2], 1e-4f);
    }
}
