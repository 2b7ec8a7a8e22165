/*
 * Task completion callback that shows a credit toast for a successful result and logs each outcome
 * when a CreditFeatures logger and an app context exist. onSuccess and onFailure log the same
 * event with the task id from setTaskId and the login state, differing only in result_code_s. The
 * toast also needs a context from the one-argument constructor.
 */
package brimeren;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;

import com.fennomex.camera.lite.AppContextHolder;

import org.ellalor.credit.entity.CreditResult;
import org.ellalor.credit.entity.CreditTaskModel;

public class TaskDoneCallback implements TaskCallback<CreditResult> {

    Context context;
    private boolean rewarded;
    private int taskId;

    public TaskDoneCallback() {
    }

    public TaskDoneCallback(Context context) {
        this.context = context;
    }

    /**
     * Returns this for chaining; without this call the logged id is 0.
     */
    public TaskDoneCallback setTaskId(int taskId) {
        this.taskId = taskId;
        return this;
    }

    @Override
    public void onStart() {

    }

    /**
     * Subclasses that override onSuccess must call super to keep the toast and the log.
     */
    @CallSuper
    @Override
    public void onSuccess(CreditResult result) {
        if (context != null && result != null) {
            // The toast shows only when rewarded is false, feature 22 is -1, the result has tasks
            // and the currency is not positive. The last task supplies the completed flag and its
            // stored model's credit, and totalPlus is passed as the current value.
            if (!rewarded && CreditFeatures.getInstance().getFeatureValue(22) == -1
                    && result.tasks != null && !result.tasks.isEmpty()
                    && result.currency <= 0) {
                int size = result.tasks.size();
                CreditResult.Task parentTask = result.tasks.get(size - 1);
                CreditTaskModel creditTaskModel = CreditTaskModel.loadTaskById(context, parentTask.taskId);
                CreditUtils.showCreditToast(context, parentTask.completed, creditTaskModel.credit, result.totalPlus);
            }
        }
        if (CreditFeatures.getInstance().getLogger() != null && AppContextHolder.getContext() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "task_done");
            bundle.putString("url_s", String.valueOf(taskId));
            bundle.putString("category_s", AccountHelper.isLoggedIn(AppContextHolder.getContext()) ? "login" : "unlogin");
            bundle.putString("result_code_s", String.valueOf(true));
            CreditFeatures.getInstance().getLogger().log(67244405, bundle);
        }
    }

    @Override
    public void onFailure(int errorCode, String error) {
        if (CreditFeatures.getInstance().getLogger() != null && AppContextHolder.getContext() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "task_done");
            bundle.putString("url_s", String.valueOf(taskId));
            bundle.putString("category_s", AccountHelper.isLoggedIn(AppContextHolder.getContext()) ? "login" : "unlogin");
            bundle.putString("result_code_s", String.valueOf(false));
            CreditFeatures.getInstance().getLogger().log(67244405, bundle);
        }
    }

    @Override
    public void onFinish() {

    }
}
