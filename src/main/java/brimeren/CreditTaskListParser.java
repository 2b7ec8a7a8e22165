/*
 * Parses the task list response into CreditTaskModel objects, hides the activation task while no
 * activation invite code is stored, and records the first currency symbol it sees. The constructor
 * reads the activation task id and the stored invite code up front, so the filter uses the values
 * present when the parser was built. Persisting runs in a background bolts task, so it may still
 * be in progress when parseTasks returns. It is followed by broadcasts, removal of tasks absent
 * from the list, and a redpack count update.
 */
package brimeren;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditTaskModel;

/**
 * 任务列表解析和持久化
 * 和其他类似的解析不同 需要持久化任务
 */
public class CreditTaskListParser extends BaseCreditRequest {

    public CreditTaskListParser(Context context) {
        super(context);
        // Field initializers below run before this body, so the values assigned here are not reset
        // to 0 or null.
        this.callerContext = context;
        activeTaskId = CreditPrefs.getInstance(this.context)
            .getActiveTaskId();
        activeInviteCode = CreditSpHelper.getString(this.context, "key_act_invite_code");
    }

    @Override
    public Object parse(String response) throws CreditException {
        return parseTasks(response);
    }

    public List<CreditTaskModel> parseTasks(String response) throws CreditException {
        String cashSymbol = null;
        List<CreditTaskModel> models = null;
        if (this.response.has("data")) {
            JSONArray tasksElement = this.response.optJSONArray("data");
            if (tasksElement != null) {
                int size = tasksElement.length();
                models = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    CreditTaskModel model = CreditTaskModel.parse(tasksElement.optJSONObject(i));
                    if (model != null) {
                        if (activeTaskId == model.taskId && TextUtils.isEmpty(activeInviteCode)) {
                            //没有激活邀请码时不显示激活任务
                            continue;
                        }
                        // Only the first non-empty symbol is kept. The call below stores it even
                        // when it stays null, for example when data is missing or no task carries
                        // a symbol.
                        if (TextUtils.isEmpty(cashSymbol) && !TextUtils.isEmpty(model.cashSymbol)) {
                            cashSymbol = model.cashSymbol;
                        }
                        models.add(model);

                    }
                }
            }
        }
        if (models != null) {
            saveTasks(models);
        }
        CreditSpHelper.saveCashSymbol(context, cashSymbol);
        return models;
    }

    private void saveTasks(final List<CreditTaskModel> models) {
        // An empty list starts no background work, so stale tasks are not removed and the redpack
        // count is not touched.
        if (models == null || models.isEmpty()) return;
        bolts.Task.callInBackground(new Callable<ArrayList<CreditTaskModel>>() {
            @Override
            public ArrayList<CreditTaskModel> call() throws Exception {
                return persistTasks();
            }

            public ArrayList<CreditTaskModel> persistTasks() throws Exception {
                ArrayList<CreditTaskModel> creditTasks = null;
                for (CreditTaskModel model : models) {
                    if (model == null) continue;
                    model.persist(context);
                    // Every model is persisted, but only models with task type 8888, or with a
                    // positive currency and completion state 2, are collected for the redpack
                    // broadcast.
                    if (model.taskType != 8888
                            && (model.currency <= 0
                            || model.completeState != 2)
                            ) {
                        continue;
                    }
                    if (creditTasks == null) {
                        creditTasks = new ArrayList<>();
                    }
                    creditTasks.add(model);
                }
                return creditTasks;
            }
        }).onSuccess(new bolts.Continuation<ArrayList<CreditTaskModel>, Boolean>() {
            // Runs only when background persistence finished without error. A non-empty collection
            // is broadcast and its size stored. Otherwise, if a positive count was stored earlier,
            // a null broadcast and a count of 0 are sent; for example, a stored 2 with no
            // collected tasks now takes that clearing path.
            @Override
            public Boolean then(bolts.Task<ArrayList<CreditTaskModel>> task) throws Exception {
                CreditDynamicReceiver.sendTaskList(context);
                //清楚不存在的任务
                CreditTaskModel.delNotInTasks(callerContext, models);
                //处理红包部分
                int existRedpackLen = CreditSpHelper.getInt(context, "key_rdpt_num", 0);
                if (task != null && task.getResult() != null && !task.getResult().isEmpty()) {
                    //有红包
                    CreditDynamicReceiver.sendReceiveRedpacks(context, task.getResult());
                    CreditSpHelper.putInt(context, "key_rdpt_num", task.getResult().size());
                    return true;
                } else if (existRedpackLen > 0) {
                    // 之前有过 这次没有了 说明已经领完需要发广播清楚
                    CreditDynamicReceiver.sendReceiveRedpacks(context, null);
                    CreditSpHelper.putInt(context, "key_rdpt_num", 0);
                    return true;
                }
                return false;
            }
        });
    }

    private Context callerContext;

    int activeTaskId = 0;

    String activeInviteCode = null;

}
