/*
 * Distance helpers for 2D points: one squared, for Point2D, and one Euclidean, for Android's
 * integer Point.
 */
package brimeren;

import android.graphics.Point;

import kotlin.jvm.internal.Intrinsics;

public final class PointMath {
    /**
     * Skips the square root: (0,0) and (3,4) give 25. The squared value orders points the same way
     * as the distance does.
     */
    public static final float squaredDistance(Point2D point1, Point2D point2) {
        Intrinsics.checkParameterIsNotNull(point1, "point1");
        Intrinsics.checkParameterIsNotNull(point2, "point2");
        float xDiff = point2.getX() - point1.getX();
        float yDiff = point2.getY() - point1.getY();

        return xDiff * xDiff + yDiff * yDiff;
    }

    /**
     * The straight-line distance between two pixel points: (0,0) and (3,4) give 5.
     */
    public static final float distance(Point point1, Point point2) {
        return (float) Math.hypot(point2.x - point1.x, point2.y - point1.y);
    }
}
