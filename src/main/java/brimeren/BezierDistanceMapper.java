/*
 * Turns a distance along a cubic curve into a curve parameter through a 50-sample CurveSampler
 * built once in the constructor. It then returns segmentAt's normal line at that parameter.
 */
package brimeren;

import kotlin.jvm.internal.Intrinsics;

public final class BezierDistanceMapper {
   private Bezier3Segment bezier;
   private CurveSampler lengthTable;

   public final float getLength() {
      return this.lengthTable.getEndValue();
   }

   public BezierDistanceMapper(Bezier3Segment bezier) {
      Intrinsics.checkNotNullParameter(bezier, "bezier");
      this.bezier = bezier;
      this.lengthTable = new CurveSampler(this.bezier, 50);
   }

   public final Line2D pointAtDistance(float distance, float squeezeFactor) {
      float l = this.lengthTable.sample(distance);
      return this.bezier.segmentAt(l, squeezeFactor);
   }
}
