/*
 * Cubic Bernstein weight 3t^2(1-t) for the second control point; t=0.75 gives 0.421875.
 */
package brimeren;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class Bernstein2 extends Lambda implements Function1 {
   public static final Bernstein2 INSTANCE = new Bernstein2();

   public final float evaluate(float t) {
      return (1.0F - t) * t * t * 3.0F;
   }

   /**
    * Accepts any Number and unboxes it to float before evaluating.
    */
   public Object invoke(Object value) {
      return this.evaluate(((Number)value).floatValue());
   }

   Bernstein2() {
      super(1);
   }
}
