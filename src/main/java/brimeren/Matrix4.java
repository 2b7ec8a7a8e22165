package brimeren;

/**
 * A 4x4 matrix, its sixteen values given row by row.
 */
public final class Matrix4 {
    private final float[] values;

    public Matrix4(float m00, float m01, float m02, float m03,
                   float m10, float m11, float m12, float m13,
                   float m20, float m21, float m22, float m23,
                   float m30, float m31, float m32, float m33) {
        this(new float[]{m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33});
    }

    private Matrix4(float[] values) {
        this.values = values;
    }

    /**
     * The inverse by Gauss-Jordan elimination with partial pivoting. A singular matrix gives
     * infinite or NaN values.
     */
    public final Matrix4 inverse() {
        double[][] a = new double[4][8];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                a[row][col] = values[row * 4 + col];
            }
            a[row][4 + row] = 1.0;
        }
        for (int col = 0; col < 4; col++) {
            int pivot = col;
            for (int row = col + 1; row < 4; row++) {
                if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) {
                    pivot = row;
                }
            }
            double[] swap = a[col];
            a[col] = a[pivot];
            a[pivot] = swap;
            double divisor = a[col][col];
            for (int k = 0; k < 8; k++) {
                a[col][k] /= divisor;
            }
            for (int row = 0; row < 4; row++) {
                if (row != col) {
                    double factor = a[row][col];
                    for (int k = 0; k < 8; k++) {
                        a[row][k] -= factor * a[col][k];
                    }
                }
            }
        }
        float[] inverse = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                inverse[row * 4 + col] = (float) a[row][4 + col];
            }
        }
        return new Matrix4(inverse);
    }

    /** This matrix times the column vector v. */
    public final Vector4 multiply(Vector4 v) {
        float[] out = new float[4];
        for (int row = 0; row < 4; row++) {
            float sum = 0f;
            for (int col = 0; col < 4; col++) {
                sum += values[row * 4 + col] * v.get(col);
            }
            out[row] = sum;
        }
        return new Vector4(out[0], out[1], out[2], out[3]);
    }
}
