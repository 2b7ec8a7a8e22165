/*
 * Models a cubic Bézier curve by its start, two control points and end, set only in the
 * constructor. Position comes from the Bernstein form, and the first derivative feeds both the
 * normal line built by segmentAt and the Gauss-Legendre arc length. The Companion splits a curve
 * by De Casteljau subdivision for split. It also builds a curve through two interior points by
 * solving, per axis, a 2x2 linear system with the Bernstein functions and BezierSolver.
 */
package brimeren;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;
import kotlin._Assertions;

public final class Bezier3Segment {
   // 24-point Gauss-Legendre abscissae and weights used by arcLength()
   private static final List<Double> gaussNodes = CollectionsKt.listOf(-0.06405689286260563, 0.06405689286260563, -0.1911188674736163, 0.1911188674736163, -0.3150426796961634, 0.3150426796961634, -0.4337935076260451, 0.4337935076260451, -0.5454214713888396, 0.5454214713888396, -0.6480936519369755, 0.6480936519369755, -0.7401241915785544, 0.7401241915785544, -0.820001985973903, 0.820001985973903, -0.8864155270044011, 0.8864155270044011, -0.9382745520027328, 0.9382745520027328, -0.9747285559713095, 0.9747285559713095, -0.9951872199970213, 0.9951872199970213);
   /**
    * Weights pair with gaussNodes by index: arcLength loops over gaussNodes.size() and reads
    * gaussWeights at the same index, so both lists must keep equal length.
    */
   private static final List<Double> gaussWeights = CollectionsKt.listOf(0.12793819534675216, 0.12793819534675216, 0.1258374563468283, 0.1258374563468283, 0.12167047292780339, 0.12167047292780339, 0.1155056680537256, 0.1155056680537256, 0.10744427011596563, 0.10744427011596563, 0.09761865210411388, 0.09761865210411388, 0.08619016153195327, 0.08619016153195327, 0.0733464814110803, 0.0733464814110803, 0.05929858491543678, 0.05929858491543678, 0.04427743881741981, 0.04427743881741981, 0.028531388628933663, 0.028531388628933663, 0.0123412297999872, 0.0123412297999872);
   public static final Bezier3Segment.Companion Companion = new Bezier3Segment.Companion((DefaultConstructorMarker)null);
   private Point2D start;
   private Point2D control1;
   private Point2D control2;
   private Point2D end;

   /**
    * The four weights (1-t)^3, 3(1-t)^2 t, 3(1-t)t^2 and t^3 sum to 1, so t=0 returns start and
    * t=1 returns end; at t=0.5 they are 0.125, 0.375, 0.375, 0.125. A t outside [0,1] is not
    * rejected.
    */
   public final Point2D pointAt(float t) {
      float t2 = t * t;
      float oneMinusT = 1 - t;
      float oneMinusT2 = oneMinusT * oneMinusT;
      float oneMinusT3 = oneMinusT2 * oneMinusT;
      float par1 = oneMinusT2 * 3 * t;
      float par2 = 3 * oneMinusT * t2;
      float par3 = t2 * t;
      float x = oneMinusT3 * this.start.getX() + par1 * this.control1.getX() + par2 * this.control2.getX() + par3 * this.end.getX();
      float y = oneMinusT3 * this.start.getY() + par1 * this.control1.getY() + par2 * this.control2.getY() + par3 * this.end.getY();
      return new Point2D(x, y);
   }

   /**
    * Splits at t into two curves that together trace this one: the first runs from start to
    * pointAt(t), the second from there to end. With assertions enabled t must lie strictly between
    * 0 and 1 or an AssertionError is thrown; with them disabled no check is made.
    */
   public final List<Bezier3Segment> split(float t) {
      if (!_Assertions.ENABLED || t > 0.0F && t < 1.0F) {
         List parts = Companion.subdivide(Companion, this.start, this.control1, this.control2, this.end, t);
         // subdivide returns eight points ordered q1..q4 then r4..r1, so indices 0-3 are the first
         // half's points and 4-7 the second half's, both running forward.
         return CollectionsKt.listOf(new Bezier3Segment[]{new Bezier3Segment((Point2D)parts.get(0), (Point2D)parts.get(1), (Point2D)parts.get(2), (Point2D)parts.get(3)), new Bezier3Segment((Point2D)parts.get(4), (Point2D)parts.get(5), (Point2D)parts.get(6), (Point2D)parts.get(7))});
      } else {
         throw new AssertionError("Assertion failed");
      }
   }

   private final Point2D scalePoint(float scale, Point2D point) {
      return new Point2D(point.getX() * scale, point.getY() * scale);
   }

   /**
    * The tangent tip point+derivative(t) is turned a quarter turn about the point by reflect,
    * mapping a derivative (dx, dy) to (-dy, dx), and squeezeFactor is passed on to set its reach.
    * Example: derivative (3, 0) at point (1, 1) gives the turned point (1, 4), so the line runs
    * normal to the curve.
    */
   public final Line2D segmentAt(float t, float squeezeFactor) {
      Point2D point = this.pointAt(t);
      Point2D tangentPoint = ControlPointKt.reflect(point.plus(this.derivative(t)), point, squeezeFactor);
      return new Line2D(point, tangentPoint, LineKind.Segment);
   }

   /**
    * Three times the quadratic Bézier of the control-point differences, weighted (1-t)^2, 2t(1-t)
    * and t^2. At t=0 it is 3*(control1-start) and at t=1 it is 3*(end-control2), so it is zero at
    * an end whose neighbouring control point coincides with it.
    */
   public final Point2D derivative(float t) {
      Point2D aP1 = this.control1.minus(this.start);
      Point2D aP2 = this.control2.minus(this.control1);
      Point2D aP3 = this.end.minus(this.control2);
      Point2D bP1 = this.scalePoint(3.0F, aP1);
      Point2D bP2 = this.scalePoint(3.0F, aP2);
      Point2D bP3 = this.scalePoint(3.0F, aP3);
      float oneMinusT = 1.0F - t;
      float par1 = oneMinusT * oneMinusT;
      float par2 = oneMinusT * t * 2.0F;
      float par3 = t * t;
      return new Point2D(par1 * bP1.getX() + par2 * bP2.getX() + par3 * bP3.getX(), par1 * bP1.getY() + par2 * bP2.getY() + par3 * bP3.getY());
   }

   /**
    * Integrates |derivative(t)| over [0,1]: each node x in [-1,1] maps to t = 0.5x+0.5, and the
    * final 0.5 is the scale factor of that change of interval.
    */
   public final double arcLength() {
      double integral = 0.0D;
      int i = 0;

      for(int count = gaussNodes.size(); i < count; ++i) {
         float derivativeLength = this.derivative((float)(((Number)gaussNodes.get(i)).doubleValue() * 0.5D + 0.5D)).length();
         integral += (double)derivativeLength * ((Number)gaussWeights.get(i)).doubleValue();
      }

      return 0.5D * integral;
   }

   public Bezier3Segment(Point2D start, Point2D control1, Point2D control2, Point2D end) {
      Intrinsics.checkNotNullParameter(start, "start");
      Intrinsics.checkNotNullParameter(control1, "control1");
      Intrinsics.checkNotNullParameter(control2, "control2");
      Intrinsics.checkNotNullParameter(end, "end");
      this.start = start;
      this.control1 = control1;
      this.control2 = control2;
      this.end = end;
   }

   public String toString() {
      return "Bezier3Segment(start=" + this.start + ", control1=" + this.control1 + ", control2=" + this.control2 + ", end=" + this.end + ")";
   }

   public int hashCode() {
      Point2D point = this.start;
      int result = (point != null ? point.hashCode() : 0) * 31;
      point = this.control1;
      result = (result + (point != null ? point.hashCode() : 0)) * 31;
      point = this.control2;
      result = (result + (point != null ? point.hashCode() : 0)) * 31;
      point = this.end;
      return result + (point != null ? point.hashCode() : 0);
   }

   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof Bezier3Segment) {
            Bezier3Segment segment = (Bezier3Segment)other;
            if (Intrinsics.areEqual(this.start, segment.start) && Intrinsics.areEqual(this.control1, segment.control1) && Intrinsics.areEqual(this.control2, segment.control2) && Intrinsics.areEqual(this.end, segment.end)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   public static final class Companion {
      /**
       * Static forwarder so split can reach the private subdivideCurve through the Companion
       * instance.
       */
      public static final List subdivide(Bezier3Segment.Companion companion, Point2D p1, Point2D p2, Point2D p3, Point2D p4, float t) {
         return companion.subdivideCurve(p1, p2, p3, p4, t);
      }

      // Builds a cubic segment through start and end whose curve passes the two given points,
      // placed at parameters proportional to the chord lengths.
      public final Bezier3Segment fromPoints(Point2D start, Point2D curvePoint1, Point2D curvePoint2, Point2D end) {
         Intrinsics.checkNotNullParameter(start, "start");
         Intrinsics.checkNotNullParameter(curvePoint1, "curvePoint1");
         Intrinsics.checkNotNullParameter(curvePoint2, "curvePoint2");
         Intrinsics.checkNotNullParameter(end, "end");
         Bernstein0 f0 = Bernstein0.INSTANCE;
         Bernstein1 f1 = Bernstein1.INSTANCE;
         Bernstein2 f2 = Bernstein2.INSTANCE;
         Bernstein3 f3 = Bernstein3.INSTANCE;
         BezierSolver solveForBezierPoints = BezierSolver.INSTANCE;
         float curvePoint1DistanceFromStart = GeometryUtil.distance(curvePoint1, start);
         float curvePoint2DistanceFromCurvePoint1 = GeometryUtil.distance(curvePoint2, curvePoint1);
         float endDistanceFromCurvePoint2 = GeometryUtil.distance(end, curvePoint2);
         float distanceSum = curvePoint1DistanceFromStart + curvePoint2DistanceFromCurvePoint1 + endDistanceFromCurvePoint2;
         // Chord-length parameters: with distances 1, 2 and 1 the sum is 4, so tCurvePoint1 = 0.25
         // and tCurvePoint2 = 0.75. If all four points coincide the sum is 0 and both parameters
         // become NaN.
         float tCurvePoint1 = curvePoint1DistanceFromStart / distanceSum;
         float tCurvePoint2 = (curvePoint1DistanceFromStart + curvePoint2DistanceFromCurvePoint1) / distanceSum;
         // For each axis this solves f1(t)*c1 + f2(t)*c2 = p - f0(t)*start - f3(t)*end at both
         // parameters. The returned Point2D holds the two unknowns, x for control1 and y for
         // control2, rather than a position.
         Point2D xResult = solveForBezierPoints.solve(f1.evaluate(tCurvePoint1), f2.evaluate(tCurvePoint1), curvePoint1.getX() - start.getX() * f0.evaluate(tCurvePoint1) - end.getX() * f3.evaluate(tCurvePoint1), f1.evaluate(tCurvePoint2), f2.evaluate(tCurvePoint2), curvePoint2.getX() - start.getX() * f0.evaluate(tCurvePoint2) - end.getX() * f3.evaluate(tCurvePoint2));
         Point2D yResult = solveForBezierPoints.solve(f1.evaluate(tCurvePoint1), f2.evaluate(tCurvePoint1), curvePoint1.getY() - start.getY() * f0.evaluate(tCurvePoint1) - end.getY() * f3.evaluate(tCurvePoint1), f1.evaluate(tCurvePoint2), f2.evaluate(tCurvePoint2), curvePoint2.getY() - start.getY() * f0.evaluate(tCurvePoint2) - end.getY() * f3.evaluate(tCurvePoint2));
         // control1 takes the first unknown of each axis and control2 the second.
         return new Bezier3Segment(start, new Point2D(xResult.getX(), yResult.getX()), new Point2D(xResult.getY(), yResult.getY()), end);
      }

      // De Casteljau split at t; note that oneMinusT here holds t - 1
      private final List<Point2D> subdivideCurve(Point2D p1, Point2D p2, Point2D p3, Point2D p4, float t) {
         float t2 = t * t;
         float t3 = t2 * t;
         float oneMinusT = t - 1;
         float oneMinusT2 = oneMinusT * oneMinusT;
         float oneMinusT3 = oneMinusT2 * oneMinusT;
         float par21 = 2 * t * oneMinusT;
         float par31 = 3 * t2 * oneMinusT;
         float par32 = 3 * t * oneMinusT2;
         Point2D q1 = new Point2D(p1.getX(), p1.getY());
         Point2D q2 = new Point2D(p2.getX() * t - p1.getX() * oneMinusT, p2.getY() * t - p1.getY() * oneMinusT);
         Point2D q3 = new Point2D(p3.getX() * t2 - p2.getX() * par21 + p1.getX() * oneMinusT2, p3.getY() * t2 - p2.getY() * par21 + p1.getY() * oneMinusT2);
         Point2D q4 = new Point2D(p4.getX() * t3 - p3.getX() * par31 + p2.getX() * par32 - p1.getX() * oneMinusT3, p4.getY() * t3 - p3.getY() * par31 + p2.getY() * par32 - p1.getY() * oneMinusT3);
         // r4 repeats q4, so both halves share the split point, which equals pointAt(t).
         Point2D r4 = new Point2D(p4.getX() * t3 - p3.getX() * par31 + p2.getX() * par32 - p1.getX() * oneMinusT3, p4.getY() * t3 - p3.getY() * par31 + p2.getY() * par32 - p1.getY() * oneMinusT3);
         Point2D r3 = new Point2D(p4.getX() * t2 - p3.getX() * par21 + p2.getX() * oneMinusT2, p4.getY() * t2 - p3.getY() * par21 + p2.getY() * oneMinusT2);
         Point2D r2 = new Point2D(p4.getX() * t - p3.getX() * oneMinusT, p4.getY() * t - p3.getY() * oneMinusT);
         Point2D r1 = new Point2D(p4.getX(), p4.getY());
         return CollectionsKt.listOf(new Point2D[]{q1, q2, q3, q4, r4, r3, r2, r1});
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
