/*
 * Multiplies both coordinates by one factor into a new Point2D; a null point throws.
 */
package brimeren;

import kotlin.jvm.internal.Intrinsics;

public final class PointUtils {
    public static final Point2D scalePoint(Point2D point, float scale) {
        Intrinsics.checkNotNullParameter(point, "point");
        return new Point2D(point.getX() * scale, point.getY() * scale);
    }
}
