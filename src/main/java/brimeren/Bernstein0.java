/*
 * Cubic Bernstein weight (1-t)^3 for a segment's start point, as a shared one-argument function;
 * t=0.5 gives 0.125.
 */
package brimeren;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class Bernstein0 extends Lambda implements Function1 {
   public static final Bernstein0 INSTANCE = new Bernstein0();

   public final float evaluate(float t) {
      return (float)Math.pow((double)1.0F - t, (double)3.0F);
   }

   public Object invoke(Object value) {
      return this.evaluate(((Number)value).floatValue());
   }

   Bernstein0() {
      super(1);
   }
}
