/*
 * A stateless Bolts continuation that, once the preceding task completes, logs the current credit
 * and subscription states with the app's version code and install days. One shared INSTANCE is
 * enough because it keeps no state.
 */
package brimeren;

import bolts.Continuation;
import bolts.Task;
import com.fennomex.camera.lite.credit.CreditAccount;
import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.credit.member.MemberManager;
import kotlin.Unit;

final class CreditCheckTask<TTaskResult, TContinuationResult> implements Continuation {
   public static final CreditCheckTask INSTANCE = new CreditCheckTask<>();

   public final void logStates(Task<Void> task) {
      // The last argument is "credit" when credit is enabled, otherwise "reward_unlock".
      StatsReporter.logEvent("credit_check_states", "" + CreditManager.isDebugLogging(), (int)AppContext.getVersionCode(), (int)AppContext.getInstallDays(), CreditAccount.instance.isCreditEnabled()?"credit":"reward_unlock");
      StatsReporter.logEvent("sub_check_states", "" + MemberManager.getSubscriptionState(), (int)AppContext.getVersionCode(), (int)AppContext.getInstallDays());
   }

   @Override
   public Object then(Task task) {
      this.logStates(task);
      return Unit.INSTANCE;
   }
}
