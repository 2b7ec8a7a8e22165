/*
 * Promotion display follows SquareConfig's logger-enabled flag.
 */
package brimeren;

public final class SquarePromotionCallback implements PromotionCallback {
   SquarePromotionCallback() {
   }

   @Override
   public boolean shouldShow() {
      return SquareConfig.Companion.isLoggerEnabled();
   }
}
