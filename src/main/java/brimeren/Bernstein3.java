/*
 * Cubic Bernstein weight t^3 for the end point, computed in double by Math.pow and cast back;
 * t=0.5 gives 0.125.
 */
package brimeren;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class Bernstein3 extends Lambda implements Function1 {
   public static final Bernstein3 INSTANCE = new Bernstein3();

   public final float evaluate(float t) {
      return (float)Math.pow((double)t, (double)3.0F);
   }

   public Object invoke(Object value) {
      return this.evaluate(((Number)value).floatValue());
   }

   Bernstein3() {
      super(1);
   }
}
