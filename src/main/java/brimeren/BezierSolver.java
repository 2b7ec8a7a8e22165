package brimeren;

import kotlin.jvm.internal.Lambda;

final class BezierSolver extends Lambda {
   public static final BezierSolver INSTANCE = new BezierSolver();

   // Solves a1*x + b1*y = c1, a2*x + b2*y = c2 by elimination
   public final Point2D solve(float a1, float b1, float c1, float a2, float b2, float c2) {
      // Divides by a1 and a2, so both must be nonzero; a1*b2 == a2*b1 gives no unique solution.
      float y = (c1 - a1 / a2 * c2) / (b1 - b2 * a1 / a2);
      float x = (c1 - b1 * y) / a1;
      return new Point2D(x, y);
   }

   BezierSolver() {
      super(6);
   }
}
