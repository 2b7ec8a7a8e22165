/*
 * Cubic Bernstein weight 3t(1-t)^2 for the first control point, as a shared one-argument function;
 * t=0.25 gives 0.421875.
 */
package brimeren;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class Bernstein1 extends Lambda implements Function1 {
   public static final Bernstein1 INSTANCE = new Bernstein1();

   public final float evaluate(float t) {
      float oneMinusT = 1.0F - t;
      return t * oneMinusT * oneMinusT * 3.0F;
   }

   public Object invoke(Object value) {
      return this.evaluate(((Number)value).floatValue());
   }

   Bernstein1() {
      super(1);
   }
}
