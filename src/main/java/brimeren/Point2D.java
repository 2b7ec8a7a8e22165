/*
 * Immutable 2D point or vector with float coordinates; plus, minus and transform each return a new
 * Point2D, and length, lengthSquared and angle read it as a vector from the origin.
 */
package brimeren;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Point2D {

    public static final Point2DFactory factory = new Point2DFactory(null);
    private final float x;
    private final float y;

    public Point2D(float f, float f2) {
        this.x = f;
        this.y = f2;
    }

    public static final Point2D ZERO = new Point2D(0.0f, 0.0f);

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public final Point2D plus(Point2D p) {
        Intrinsics.checkNotNullParameter(p, "p");
        return new Point2D(this.x + p.x, this.y + p.y);
    }

    public final Point2D minus(Point2D p) {
        Intrinsics.checkNotNullParameter(p, "p");
        return new Point2D(this.x - p.x, this.y - p.y);
    }

    public final Point2D transform(Matrix2D m) {
        Intrinsics.checkNotNullParameter(m, "m");
        // Same affine formula as Matrix2D.transform, so both give identical results.
        float x = (m.getM00() * this.x) + (m.getM01() * this.y) + m.getTx();
        float y = (this.x * m.getM10()) + (this.y * m.getM11()) + m.getTy();
        return new Point2D(x, y);
    }

    public final float angle() {
        // Radians from the positive x axis, in -π..π.
        return (float) Math.atan2(this.y, this.x);
    }

    public final float length() {
        float f = this.x;
        float f2 = this.y;
        return (float) Math.sqrt((f * f) + (f2 * f2));
    }

    public final float lengthSquared() {
        float f = this.x;
        float f2 = this.y;
        // No square root: (3, 4) gives 25 where length gives 5, so comparing squared values avoids
        // the root.
        return (f * f) + (f2 * f2);
    }

    public String toString() {
        return "CGPoint(x: " + this.x + ", y: " + this.y + ')';
    }

    public boolean equals(Object that) {
        if (this == that) return true;
        if (!(that instanceof Point2D)) return false;
        Point2D Point2D = (Point2D) that;
        // Float.compare makes NaN equal to NaN and 0.0 differ from -0.0, in step with
        // floatToIntBits in hashCode.
        return Float.compare(this.x, Point2D.x) == 0 && Float.compare(this.y, Point2D.y) == 0;
    }

    public int hashCode() {
        return (Float.floatToIntBits(this.x) * 31) + Float.floatToIntBits(this.y);
    }

    /**
     * The factory holds no members; it only backs the public factory field.
     */
    public static final class Point2DFactory {

        private Point2DFactory() {
        }

        public Point2DFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
