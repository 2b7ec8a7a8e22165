package brimeren;

public final class LoginManager {
   public static final LoginManager INSTANCE = new LoginManager();

   private LoginManager() {
   }

   /**
    * Installs new watcher and callback instances with PromotionConfig.
    */
   public final void register() {
      PromotionConfig.Companion.setWatcherChecked((AnalyticsSink)(new AnalyticsDelegate()));
      PromotionConfig.Companion.setCallbackChecked((PromotionCallback)(new LoginStateProvider()));
   }
}
