/*
 * Applies two-finger pinch, rotate and pan to a SpriteEntity. beginGesture stores both touch
 * points in the entity's local space, along with the angle and length of the vector between them.
 * Each updateGesture call then rebuilds the whole transform from a scale, a rotation and the start
 * translation, and shifts it so the first finger stays over the same local point. Rotations close
 * to multiples of 90 degrees snap through snapAngle.
 */
package brimeren;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GestureTransformer {
    private Point2D center;
    private float currentX;
    private float currentY;
    private float directionX;
    private float directionY;
    private SpriteEntity entity;
    private float maxScale;
    private Point2D pointA;
    private Point2D pointB;
    private double snapThreshold;

    public GestureTransformer(SpriteEntity entity, float maxScale, double snapThreshold) {
        Intrinsics.checkParameterIsNotNull(entity, "entity");
        this.pointA = Point2D.ZERO;
        this.pointB = Point2D.ZERO;
        this.center = Point2D.ZERO;
        this.entity = entity;
        this.maxScale = maxScale;
        this.snapThreshold = snapThreshold;
    }

    public GestureTransformer(SpriteEntity entity, float maxScale, double snapThreshold, int mask, DefaultConstructorMarker marker) {
        // When bit 2 of mask is set, maxScale falls back to 30; when bit 4 is set, snapThreshold
        // falls back to 2.5 degrees.
        this(entity, (mask & 2) != 0 ? 30.0f : maxScale, (mask & 4) != 0 ? 2.5d : snapThreshold);
    }

    public final void beginGesture(Point2D pointA, Point2D pointB) {
        Intrinsics.checkParameterIsNotNull(pointA, "pointA");
        Intrinsics.checkParameterIsNotNull(pointB, "pointB");
        Matrix2D invert = this.entity.getTransform().invert();
        this.pointA = pointA.transform(invert);
        this.pointB = pointB.transform(invert);
        Point2D delta = this.pointB.minus(this.pointA);
        // These are measured in local space, so fingers that have not moved give back the entity's
        // current rotation and scale. With the entity scaled by 2, a 200-pixel screen span has a
        // local length of 100, and the ratio 200/100 restores 2.
        this.directionX = delta.angle();
        this.directionY = delta.length();
        this.center = new Point2D(this.entity.getTransform().getTx(), this.entity.getTransform().getTy());
    }

    public final void updateGesture(Point2D pointA, Point2D pointB) {
        Intrinsics.checkParameterIsNotNull(pointA, "pointA");
        Intrinsics.checkParameterIsNotNull(pointB, "pointB");
        Point2D delta = pointB.minus(pointA);
        this.currentX = delta.angle();
        this.currentY = delta.length();
        // The rotation is absolute: the current screen angle minus the start angle in local space.
        // A snapThreshold of 0 or less turns snapping off.
        float rawRotation = this.currentX - this.directionX;
        double snapThreshold = this.snapThreshold;
        float rotation = snapThreshold > 0 ? (float) snapAngle(rawRotation, snapThreshold) : rawRotation;
        // Scale is capped at maxScale. If both fingers started on one point, directionY is 0, so
        // with the fingers now apart the ratio is infinite and the cap applies.
        Matrix2D matrix2D = Matrix2D.factory.scaling(Math.min(this.currentY / this.directionY, this.maxScale), Math.min(this.currentY / this.directionY, this.maxScale)).multiply(Matrix2D.factory.rotation(rotation)).multiply(Matrix2D.factory.translation(this.center.getX(), this.center.getY()));
        // Shifts the translation so the stored local point under the first finger lands on that
        // finger's current screen position.
        Point2D delta2 = pointA.minus(this.pointA.transform(matrix2D));
        matrix2D.setTx(matrix2D.getTx() + delta2.getX());
        matrix2D.setTy(matrix2D.getTy() + delta2.getY());
        this.entity.setTransform(matrix2D);
    }

    // Snaps a rotation in radians to 0, ±90 or ±180 degrees when it lies within snapThreshold degrees of it.
    public final double snapAngle(double rotation, double snapThreshold) {
        // The angle is first wrapped into −π..π and converted to degrees. For example, 1.6 rad is
        // 91.7°, which with threshold 2.5 lies between 87.5 and 92.5 and so returns π/2. When no
        // snap applies, the original unwrapped rotation is returned.
        double angle = rotation % 6.283185307179586d;
        if (angle > 3.141592653589793d) {
            angle -= 6.283185307179586d;
        }
        if (angle < -3.141592653589793d) {
            angle += 6.283185307179586d;
        }
        angle = (180.0d * angle) / 3.141592653589793d;
        if (angle < 0) {
            if (angle > (-snapThreshold)) {
                return 0.0d;
            }
            if (angle < (-180.0d) + snapThreshold) {
                return -3.141592653589793d;
            }
            if (angle < -90.0d + snapThreshold) {
                if (angle > (-90.0d) - snapThreshold) {
                    return -1.5707963267948966d;
                }
            }
            return rotation;
        }
        if (angle < snapThreshold) {
            return 0.0d;
        }
        if (angle > 180.0d - snapThreshold) {
            return 3.141592653589793d;
        }
        if (angle > 90.0d - snapThreshold) {
            if (angle < 90.0d + snapThreshold) {
                return 1.5707963267948966d;
            }
        }
        return rotation;
    }
}
