/*
 * Finds where a ray from p0 through p1 crosses the segment from p2 toward p3, excluding p3 itself,
 * and returns null when the two are nearly parallel or miss.
 */
package brimeren;

import kotlin.jvm.internal.Intrinsics;

public final class LineIntersections {

    public static final Point2D intersect(Point2D p0, Point2D p1, Point2D p2, Point2D p3) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        Intrinsics.checkNotNullParameter(p1, "p1");
        Intrinsics.checkNotNullParameter(p2, "p2");
        Intrinsics.checkNotNullParameter(p3, "p3");
        Point2D r = p1.minus(p0);
        Point2D s = p3.minus(p2);
        Point2D qp = p2.minus(p0);

        float rxs = r.getX() * s.getY() - r.getY() * s.getX();

        // Treat near-parallel as parallel
        float epsilon = 1e-5f;
        // Compares the squared cross product with epsilon times both squared lengths, so
        // directions whose sine squared is at most 1e-5 count as parallel; a zero-length r or s
        // also yields null.
        if (!(rxs * rxs > (r.getX() * r.getX() + r.getY() * r.getY()) * epsilon * (s.getX() * s.getX() + s.getY() * s.getY()))) {
            return null; // Parallel or collinear
        }

        float t = (qp.getX() * s.getY() - qp.getY() * s.getX()) / rxs;
        if (t < 0) {
            return null; // Before start point
        }

        float u = (qp.getX() * r.getY() - qp.getY() * r.getX()) / rxs;
        if (u < 0 || u >= 1) {
            return null; // Not within segment
        }

        // Example: p0 (0,0), p1 (1,0), p2 (2,-1), p3 (2,1) give rxs 2, t 2, u 0.5 and the point
        // (2,0).
        return p0.plus(new Point2D(r.getX() * t, r.getY() * t));
    }
}
