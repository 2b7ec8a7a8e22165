package brimeren;

public final class LoginManager {
   public static final LoginManager INSTANCE = new LoginManager();

   private LoginManager() {
   }

   /**
    * Installs new watcher and callback instances with PromotionHooks.
    */
   public final void register() {
      PromotionHooks.Companion.setWatcherChecked((AnalyticsSink)(new AnalyticsDelegate()));
      PromotionHooks.Companion.setCallbackChecked((PromotionCallback)(new SquarePromotionCallback()));
   }
}
