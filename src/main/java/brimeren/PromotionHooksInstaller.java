/*
 * Attaches analytics and a visibility callback to PromotionHooks; visibility follows
 * SquareConfig's logger flag through SquarePromotionCallback.
 */
package brimeren;

public final class PromotionHooksInstaller {
   public static final PromotionHooksInstaller INSTANCE = new PromotionHooksInstaller();

   private PromotionHooksInstaller() {
   }

   /**
    * Installs new watcher and callback instances with PromotionHooks.
    */
   public final void register() {
      PromotionHooks.Companion.setWatcherChecked((AnalyticsSink)(new AnalyticsDelegate()));
      PromotionHooks.Companion.setCallbackChecked((PromotionCallback)(new SquarePromotionCallback()));
   }
}
