/*
 * Installs a GalleryPickerCallback bound to the given context as the UGC config; the static init
 * forwards to the Companion singleton.
 */
package brimeren;

import android.content.Context;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GalleryPickerInit {
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

   public static final void init(Context context) {
      Companion.init(context);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final void init(Context context) {
         // A null context throws here, before any config is replaced.
         Intrinsics.checkParameterIsNotNull(context, "context");
         UgcConfigHolder.Companion.setConfig((UgcConfigHolder.UgcConfig)(new GalleryPickerCallback(context)));
      }
   }
}
