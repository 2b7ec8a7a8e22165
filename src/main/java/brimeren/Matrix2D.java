/*
 * Mutable 2D affine transform with six coefficients, mapping (x, y) to (m00·x + m01·y + tx, m10·x
 * + m11·y + ty). The mask constructor fills identity values into any slot whose bit is set, which
 * IDENTITY, the no-argument constructor and the rotation factory rely on. multiply composes two
 * transforms, invert undoes one, and transform applies one to a point. The factory builds
 * rotation, translation and scaling matrices.
 */
package brimeren;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Matrix2D {

    public static final Matrix2DFactory factory = new Matrix2DFactory(null);

    private float m00;
    private float m10;
    private float m01;
    private float m11;
    private float tx;
    private float ty;

    public Matrix2D(float f, float f2, float f3, float f4, float f5, float f6) {
        this.m00 = f;
        this.m10 = f2;
        this.m01 = f3;
        this.m11 = f4;
        this.tx = f5;
        this.ty = f6;
    }

    /**
     * Mask 63 sets all six bits, so every slot takes its default and the matrix is the identity
     * (1, 0, 0, 1, 0, 0).
     */
    public static final Matrix2D IDENTITY = new Matrix2D(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 63, null);

    public final float getM00() {
        return this.m00;
    }

    public final float getM10() {
        return this.m10;
    }

    public final float getM01() {
        return this.m01;
    }

    public final float getM11() {
        return this.m11;
    }

    public final void setTx(float f) {
        this.tx = f;
    }

    public final float getTx() {
        return this.tx;
    }

    public Matrix2D(float f, float f2, float f3, float f4, float f5, float f6, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 1, 2, 4, 8, 16 and 32 select m00, m10, m01, m11, tx and ty in that order; the
        // diagonal defaults to 1, all others to 0.
        this((i & 1) != 0 ? 1.0f : f, (i & 2) != 0 ? 0.0f : f2, (i & 4) != 0 ? 0.0f : f3, (i & 8) != 0 ? 1.0f : f4, (i & 16) != 0 ? 0.0f : f5, (i & 32) != 0 ? 0.0f : f6);
    }

    public final void setTy(float f) {
        this.ty = f;
    }

    public final float getTy() {
        return this.ty;
    }

    public final Matrix2D invert() {
        float f = this.m00;
        float f2 = this.m11;
        float f3 = this.m10;
        float f4 = this.m01;
        float f5 = this.tx;
        // f6 is the determinant; a zero determinant makes the float divisions give infinities or
        // NaN rather than throw.
        float f6 = (f * f2) - (f3 * f4);
        float f7 = this.ty;
        return new Matrix2D(f2 / f6, (-f3) / f6, (-f4) / f6, f / f6, ((f4 * f7) - (f2 * f5)) / f6, (-((f * f7) - (f3 * f5))) / f6);
    }

    public final float[] toArray() {
        // Column-by-column layout of the full 3x3 matrix, whose bottom row is 0, 0, 1.
        return new float[]{this.m00, this.m10, 0.0f, this.m01, this.m11, 0.0f, this.tx, this.ty, 1.0f};
    }

    public final Matrix2D multiply(Matrix2D m2) {
        Intrinsics.checkNotNullParameter(m2, "m2");
        float f = this.m00;
        float f2 = m2.m00;
        float f3 = this.m10;
        float f4 = m2.m01;
        float f5 = m2.m10;
        float f6 = m2.m11;
        float f7 = this.m01;
        float f8 = this.m11;
        float f9 = this.tx;
        float f10 = this.ty;
        // The product applies this first and m2 second: translation(1, 0) times scaling(2, 2)
        // sends (0, 0) to (1, 0), then to (2, 0), giving tx = 2 * 1 = 2.
        return new Matrix2D((f * f2) + (f3 * f4), (f * f5) + (f3 * f6), (f8 * f4) + (f7 * f2), (f7 * f5) + (f8 * f6), (f2 * f9) + (f4 * f10) + m2.tx, (f9 * f5) + (f10 * f6) + m2.ty);
    }

    public final Point2D transform(Point2D p) {
        Intrinsics.checkNotNullParameter(p, "p");
        float x = (this.m00 * p.getX()) + (this.m01 * p.getY()) + this.tx;
        float y = (p.getX() * this.m10) + (p.getY() * this.m11) + this.ty;
        return new Point2D(x, y);
    }

    public Matrix2D() {
        this(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 63, null);
    }

    public boolean equals(Object that) {
        if (this == that) return true;
        if (!(that instanceof Matrix2D)) return false;
        Matrix2D Matrix2D = (Matrix2D) that;
        // Float.compare treats NaN as equal to itself and 0.0 as unequal to -0.0, matching
        // floatToIntBits in hashCode.
        return Float.compare(this.m00, Matrix2D.m00) == 0 && Float.compare(this.m10, Matrix2D.m10) == 0 && Float.compare(this.m01, Matrix2D.m01) == 0 && Float.compare(this.m11, Matrix2D.m11) == 0 && Float.compare(this.tx, Matrix2D.tx) == 0 && Float.compare(this.ty, Matrix2D.ty) == 0;
    }

    public int hashCode() {
        return (((((((((Float.floatToIntBits(this.m00) * 31) + Float.floatToIntBits(this.m10)) * 31) + Float.floatToIntBits(this.m01)) * 31) + Float.floatToIntBits(this.m11)) * 31) + Float.floatToIntBits(this.tx)) * 31) + Float.floatToIntBits(this.ty);
    }

    public String toString() {
        return "Matrix2D(a=" + this.m00 + ", b=" + this.m10 + ", c=" + this.m01 + ", d=" + this.m11 + ", x=" + this.tx + ", y=" + this.ty + ')';
    }

    public static final class Matrix2DFactory {

        private Matrix2DFactory() {
        }

        public Matrix2DFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final Matrix2D rotation(float radians) {
            float fCos = (float) Math.cos(radians);
            float fSin = (float) Math.sin(radians);
            // Mask 48 only defaults tx and ty to 0; rotating (1, 0) by π/2 gives about (0, 1).
            return new Matrix2D(fCos, fSin, -fSin, fCos, 0.0f, 0.0f, 48, null);
        }

        public final Matrix2D translation(float x, float y) {
            return new Matrix2D(1.0f, 0.0f, 0.0f, 1.0f, x, y);
        }

        public final Matrix2D scaling(float x, float y) {
            return new Matrix2D(x, 0.0f, 0.0f, y, 0.0f, 0.0f);
        }
    }

}
