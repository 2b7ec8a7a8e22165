/*
 * Dense float matrix stored as one flat row-major Float array, with cell (row, col) at index row *
 * columns + col. MatrixFactory builds matrices either filled with one value or flattened from a
 * nested array. multiply and scale each build a fresh result through that factory and leave both
 * operands unchanged. get and set share the same index formula, so the array length must equal
 * rows * columns.
 */
package brimeren;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin._Assertions;
import kotlin.collections.CollectionsKt;

public final class FloatMatrix {

    public static final MatrixFactory factory = new MatrixFactory(null);
    private final int rows;
    private final int columns;
    private Float[] data;

    /**
     * The array is kept as given, not copied, so later set calls write into the caller's array,
     * and its length must be rows * columns.
     */
    public FloatMatrix(int rows, int columns, Float[] data) {
        Intrinsics.checkNotNullParameter(data, "grid");
        this.rows = rows;
        this.columns = columns;
        this.data = data;
    }

    public final float get(int row, int col) {
        isInBounds(row, col);
        // For a 2x3 matrix, cell (1, 2) maps to index 1 * 3 + 2 = 5.
        return this.data[(row * this.columns) + col];
    }

    public final void set(float value, int row, int col) {
        isInBounds(row, col);
        this.data[(row * this.columns) + col] = value;
    }

    private final boolean isInBounds(int row, int col) {
        return row >= 0 && row < this.rows && col >= 0 && col < this.columns;
    }

    /**
     * The size check runs only when _Assertions.ENABLED is set. Every result cell is overwritten,
     * so the get(0, 0) fill value never survives.
     */
    public final FloatMatrix multiply(FloatMatrix matrix2) {
        Intrinsics.checkNotNullParameter(matrix2, "matrix");
        boolean z = this.columns == matrix2.rows;
        if (_Assertions.ENABLED && !z) {
            throw new AssertionError("Assertion failed");
        }
        FloatMatrix matrix2CreateMatrix = factory.create(this.rows, matrix2.columns, get(0, 0));
        int i = matrix2.columns;
        for (int i2 = 0; i2 < i; i2++) {
            int i3 = this.rows;
            for (int i4 = 0; i4 < i3; i4++) {
                int i5 = this.columns;
                ArrayList mutableList = new ArrayList();
                for (int i6 = 0; i6 < i5; i6++) {
                    // Cell (i4, i2) is the dot product of row i4 of this with column i2 of
                    // matrix2; for [[1,2],[3,4]] times [[5],[6]] the first cell is 1*5 + 2*6 = 17.
                    mutableList.add(Float.valueOf(get(i4, i6) * matrix2.get(i6, i2)));
                }
                matrix2CreateMatrix.set(CollectionsKt.sumOfFloat((Iterable<Float>) mutableList), i4, i2);
            }
        }
        return matrix2CreateMatrix;
    }

    public final FloatMatrix scale(float factor) {
        // The zero fill is only a placeholder, since the loops below write every cell with the
        // original value times factor.
        FloatMatrix matrix2CreateMatrix = factory.create(this.rows, this.columns, 0.0f);
        int i = this.columns;
        for (int i2 = 0; i2 < i; i2++) {
            int i3 = this.rows;
            for (int i4 = 0; i4 < i3; i4++) {
                matrix2CreateMatrix.set(get(i4, i2) * factor, i4, i2);
            }
        }
        return matrix2CreateMatrix;
    }

    public static final class MatrixFactory {

        private MatrixFactory() {
        }

        public MatrixFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final FloatMatrix create(int rows, int columns, float value) {
            int i = rows * columns;
            Float[] fArr = new Float[i];
            for (int i3 = 0; i3 < i; i3++) {
                fArr[i3] = value;
            }
            return new FloatMatrix(rows, columns, fArr);
        }

        /**
         * contents needs at least one row, since contents[0] fixes the column count, and every row
         * must have that length so the flattened writes stay within rows * columns.
         */
        public final FloatMatrix create(Float[][] contents) {
            Intrinsics.checkNotNullParameter(contents, "contents");
            int length = contents.length;
            int length2 = contents[0].length;
            int i = length * length2;
            Float[] fArr = new Float[i];
            int i2 = 0;
            for (int i3 = 0; i3 < i; i3++) {
                fArr[i3] = contents[0][0].floatValue();
            }
            for (Float[] lArr : contents) {
                for (Float f : lArr) {
                    fArr[i2] = f.floatValue();
                    i2++;
                }
            }
            return new FloatMatrix(length, length2, fArr);
        }
    }
}
