/*
 * Sets up credit tracking and the credit component, then logs credit states once after a 6000 ms
 * delay through a Bolts task.
 */
package brimeren;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;
import com.fennomex.camera.lite.credit.CreditSettings;
import kotlin.jvm.internal.Intrinsics;

public final class CreditScheduler {
   public static final CreditScheduler INSTANCE = new CreditScheduler();

   private CreditScheduler() {
   }

   public final void scheduleCreditCheck(Context context) {
      // A null context throws here, before any credit setup.
      Intrinsics.checkParameterIsNotNull(context, "context");
      CreditSettings.CreditTracker.init(context, (AnalyticsSink)(new AnalyticsDelegate()));
      CreditComponent.init(context);
      Task.delay(6000L).continueWith((Continuation)CreditCheckTask.INSTANCE);
   }
}
