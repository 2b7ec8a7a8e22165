package brimeren;

import android.content.Context;
import android.os.Bundle;

/**
 * Completes credit-centre tasks on behalf of the app's pages and services.
 */
public class CreditTaskHelper {
    private final Context context;

    public CreditTaskHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void doTask(int taskId, Bundle params, TaskDoneCallback callback) {
        new CreditTaskFacade(context).submitTask(taskId, params, callback);
    }
}
