package brimeren;

import kotlin.jvm.internal.Intrinsics;

public final class ControlPointKt {
   // Turns start a quarter turn about end and extends from end towards that point by squeezeFactor
   public static final Point2D reflect(Point2D start, Point2D end, float squeezeFactor) {
      Intrinsics.checkNotNullParameter(start, "start");
      Intrinsics.checkNotNullParameter(end, "end");
      // With d = start - end, the turned point is end + (-d.y, d.x). For example, start (1,0) and
      // end (0,0) give (0,1).
      float x = end.getY() + end.getX() - start.getY();
      float y = start.getX() + end.getY() - end.getX();
      return GeometryUtil.extendPoint(end, new Point2D(x, y), squeezeFactor);
   }
}
