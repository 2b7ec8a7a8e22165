package brimeren;

public final class LoginStateProvider implements PromotionCallback {
   LoginStateProvider() {
   }

   @Override
   public boolean shouldShow() {
      // The promotion shows only while SquareConfig reports the logger enabled.
      return SquareConfig.Companion.isLoggerEnabled();
   }
}
