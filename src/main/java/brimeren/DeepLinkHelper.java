/*
 * Routes deep-link checks and openings through one DeepLinkHandler kept in a volatile static
 * field. The static methods forward to Companion, which reads the handler and throws
 * kotlin.UninitializedPropertyAccessException when none is set, so a handler must be installed
 * before any deep link is checked, opened or turned into a Uri.
 */
package brimeren;

import android.content.Context;
import android.net.Uri;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeepLinkHelper {

   /**
    * The authority of the app's deep links: the app's package, as the manifest's
    * DeepLinkActivity filter declares it.
    */
   public static final String AUTHORITY = "com.fennomex.camera.lite";

   /**
    * Volatile so a handler set on one thread is visible to reads on other threads.
    */
   private static volatile DeepLinkHandler navObject;
   public static final DeepLinkHelper.Companion Companion = new DeepLinkHelper.Companion((DefaultConstructorMarker)null);

   public static final DeepLinkHandler getNavObject() {
      return navObject;
   }

   /**
    * Unlike Companion.setNavObject, this setter neither null-checks nor synchronizes.
    */
   public static final void setNavObject(DeepLinkHandler navObject) {
      DeepLinkHelper.navObject = navObject;
   }

   public static final void openDeepLink(String deepLink, Context context) {
      Companion.openDeepLink(deepLink, context);
   }

   public static final boolean canHandle(String deepLink) {
      return Companion.canHandle(deepLink);
   }

   public static final Uri getDeepLinkUri(String path) {
      return Companion.getDeepLinkUri(path);
   }

   public static final class Companion {

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final synchronized void setNavObject(DeepLinkHandler navObject) {
         Intrinsics.checkParameterIsNotNull(navObject, "navObject");
         DeepLinkHelper.setNavObject(navObject);
      }

      public final boolean canHandle(String deepLink) {
         // Read once into a local so the check and the call use the same handler even if it is
         // replaced meanwhile.
         DeepLinkHandler handler = DeepLinkHelper.getNavObject();
         if(handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sDeepLinkNavigationObject");
         }

         return handler.isDeepLink(deepLink);
      }

      public final void openDeepLink(String deepLink, Context context) {
         Intrinsics.checkParameterIsNotNull(deepLink, "deepLink");
         Intrinsics.checkParameterIsNotNull(context, "context");
         DeepLinkHandler handler = DeepLinkHelper.getNavObject();
         if(handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sDeepLinkNavigationObject");
         }

         // Opens with a fixed -1 and null for the handler's last two arguments.
         handler.open(context, deepLink, -1, null);
      }

      public final Uri getDeepLinkUri(String path) {
         // A null path throws before the handler is read.
         Intrinsics.checkParameterIsNotNull(path, "path");
         DeepLinkHandler handler = DeepLinkHelper.getNavObject();
         if(handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sDeepLinkNavigationObject");
         }

         return handler.buildPathUri(path);
      }
   }

}
