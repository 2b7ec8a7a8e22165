/*
 * Stateless helpers on Point2D values: mapping an array of points through a Matrix2D, and the
 * angle, midpoint, distance, dot product and a fixed-length step between two points. Each returns
 * a new value and leaves its inputs untouched.
 */
package brimeren;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class GeometryUtil {

    public static final List<Point2D> transformAll(Point2D[] points, Matrix2D m) {
        Intrinsics.checkNotNullParameter(points, "points");
        Intrinsics.checkNotNullParameter(m, "matrix");
        // Results keep the order of points.
        Collection collections = (Collection) new ArrayList(points.length);
        for (Point2D point : points) {
            collections.add(point.transform(m));
        }
        return (List) collections;
    }

    public static final float angleBetween(Point2D point1, Point2D point2) {
        Intrinsics.checkNotNullParameter(point1, "point1");
        Intrinsics.checkNotNullParameter(point2, "point2");
        // Angle in radians of the direction from point1 to point2, in -π..π; from (0,0) to (0,1)
        // it is π/2.
        return (float) Math.atan2(point2.getY() - point1.getY(), point2.getX() - point1.getX());
    }

    public static final Point2D midpoint(Point2D point1, Point2D point2) {
        Intrinsics.checkNotNullParameter(point1, "point1");
        Intrinsics.checkNotNullParameter(point2, "point2");
        return new Point2D(point1.getX() + ((point2.getX() - point1.getX()) / 2.0f), point1.getY() + ((point2.getY() - point1.getY()) / 2.0f));
    }

    public static final float distance(Point2D point1, Point2D point2) {
        Intrinsics.checkNotNullParameter(point1, "point1");
        Intrinsics.checkNotNullParameter(point2, "point2");
        float x = point2.getX() - point1.getX();
        float y = point2.getY() - point1.getY();
        return (float) Math.sqrt((x * x) + (y * y));
    }

    public static final Point2D extendPoint(Point2D start, Point2D end, float length) {
        Intrinsics.checkNotNullParameter(start, "start");
        Intrinsics.checkNotNullParameter(end, "end");
        float x = end.getX() - start.getX();
        float y = end.getY() - start.getY();
        // Scales the direction to the requested length: start (0,0), end (3,4), length 10 gives
        // factor 10 / 5 = 2 and the point (6,8). Equal start and end give a zero divisor, so the
        // coordinates come out NaN.
        float fSqrt = length / ((float) Math.sqrt((x * x) + (y * y)));
        return new Point2D(start.getX() + (x * fSqrt), start.getY() + (y * fSqrt));
    }

    public static final float dot(Point2D p1, Point2D p2) {
        Intrinsics.checkNotNullParameter(p1, "p1");
        Intrinsics.checkNotNullParameter(p2, "p2");
        return (p1.getX() * p2.getX()) + (p1.getY() * p2.getY());
    }
}
