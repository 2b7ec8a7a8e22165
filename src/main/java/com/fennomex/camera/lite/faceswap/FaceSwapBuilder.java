/*
 * Fluent builder that collects a context, a FaceSwapCallback and an AnalyticsSink and passes them
 * to FaceSwapManager.init on start. Each setter throws on null and returns the builder for
 * chaining.
 */
package com.fennomex.camera.lite.faceswap;

import android.content.Context;

import brimeren.AnalyticsSink;
import kotlin.jvm.internal.Intrinsics;

public final class FaceSwapBuilder {
   private Context context;
   private FaceSwapCallback callback;
   private AnalyticsSink watcher;

   public final FaceSwapBuilder setContext(Context cxt) {
      Intrinsics.checkParameterIsNotNull(cxt, "cxt");
      this.context = cxt;
      return this;
   }

   public final FaceSwapBuilder setCallback(FaceSwapCallback callback) {
      Intrinsics.checkParameterIsNotNull(callback, "callback");
      this.callback = callback;
      return this;
   }

   public final FaceSwapBuilder setWatcher(AnalyticsSink watcher) {
      Intrinsics.checkParameterIsNotNull(watcher, "watcher");
      this.watcher = watcher;
      return this;
   }

   /**
    * Fields whose setters were not called are passed as null; each call runs init again and
    * replaces the manager's state.
    */
   public final void start() {
      FaceSwapManager.INSTANCE.init(this.context, this.callback, this.watcher);
   }
}
