/*
 * Holds a 3x3 float matrix in row-major order and applies it to 3-element homogeneous vectors.
 * transform applies the same product to every point of a Polygon and keeps the third component, so
 * callers can call Polygon.normalize afterwards to divide it out.
 */
package de.valvidex.core.util;

public class Matrix3 {
    public float[] values;

    public Matrix3(float m00, float m01, float m02, float m10, float m11, float m12, float m20, float m21, float m22) {
        values = new float[]{
                m00, m01, m02,
                m10, m11, m12,
                m20, m21, m22
        };
    }

    /**
     * Order 1 reads data as rows; any other value reads it as columns, so the stored matrix is the
     * transpose. For example, data 0..8 with order 0 gives the first row 0, 3, 6.
     */
    public static Matrix3 fromArray(float[] data, int order) {
        if (order == 1) {
            return new Matrix3(data[0], data[1], data[2],
                    data[3], data[4], data[5],
                    data[6], data[7], data[8]);
        }
        // any other order: data is read column by column
        return new Matrix3(data[0], data[3], data[6],
                data[1], data[4], data[7],
                data[2], data[5], data[8]);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // Nine fields, each 9 characters wide with 5 decimals; every third one ends a line, so
            // the text shows three rows.
            sb.append("%9.05f");
            sb.append(i % 3 == 2 ? "\n" : " ");
        }
        return String.format(sb.toString(), values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7], values[8]);
    }

    public Vector3 multiply(Vector3 vector) {
        Vector3 result = Vector3.zero();
        for (int row = 0; row < 3; row++) {
            float sum = 0;
            for (int col = 0; col < 3; col++) {
                // Row times vector: result[row] is the sum over values[row*3+col]*vector[col]. The
                // identity matrix returns the vector's components unchanged.
                sum += values[row * 3 + col] * vector.values[col];
            }
            result.values[row] = sum;
        }
        return result;
    }

    /**
     * The input polygon is left unchanged; the results go into a new polygon in the same point
     * order.
     */
    public Polygon transform(Polygon polygon) {
        Polygon result = new Polygon();
        for (int i = 0; i < polygon.points.size(); i++) {
            Vector3 value = multiply(polygon.getPoint(i));
            result.points.add(value);
        }
        return result;
    }
}
