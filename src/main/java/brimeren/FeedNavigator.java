/*
 * Registers a new FeedItemClickListener with the shared feed callback holder; the context is only
 * null-checked, and each call registers a fresh listener.
 */
package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.feed.FeedActionListener;
import com.fennomex.camera.lite.feed.FeedCallbackHolder;
import kotlin.jvm.internal.Intrinsics;

public final class FeedNavigator {
   public static final FeedNavigator INSTANCE = new FeedNavigator();

   private FeedNavigator() {
   }

   public final void init(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      FeedCallbackHolder.shared.registerCallback((FeedActionListener)(new FeedItemClickListener()));
   }
}
