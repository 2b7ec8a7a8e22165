package brimeren;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import bolts.Task;

import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.GoodsModel;
import org.json.JSONException;
import org.json.JSONObject;
import org.zeus.RequestRunner;
import org.zeus.RequestResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The credit centre's requests. Each POSTs a JSON body (the account id, the client id and the
 * request's own fields) to credit.host plus its path, on a background thread; the callback hears
 * onStart, then onSuccess or onFailure (error code, message), then onFinish, on that thread.
 */
public class CreditTaskFacade {
    static final String PATH_SUMMARY = "credit/v1/summary";
    static final String PATH_TASKS = "credit/v1/tasks";
    static final String PATH_GOODS = "credit/v1/goods";
    static final String PATH_VIP = "credit/v1/vip";
    static final String PATH_VALIDITY = "credit/v1/validity";
    static final String PATH_PUSH = "credit/v1/tasks/push";
    static final String PATH_COMMIT = "credit/v1/tasks/commit";
    static final String PATH_SUBMIT = "credit/v1/task/submit";

    private final Context context;
    private final CreditPrefs prefs;

    public CreditTaskFacade(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = CreditPrefs.getInstance(this.context);
    }

    /** The points summary. */
    public void loadCredit(TaskCallback callback) {
        run(PATH_SUMMARY, null, summaryParser(-1, false), callback);
    }

    /** The task list, stored by its parser; trigger says what started the sync. */
    public void loadTaskList(TaskCallback<List<CreditTaskModel>> callback, int trigger) {
        run(PATH_TASKS, fields("trigger", trigger), new CreditTaskListParser(context), callback);
    }

    /** The goods the account holds, by type. */
    public void loadGoods(final TaskCallback<List<GoodsModel>> callback) {
        run(PATH_GOODS, null, new CreditTypesParser(context), new Relay<List<GoodsModel>>(callback) {
            @Override
            List<GoodsModel> convert(Object value) {
                List<GoodsModel> goods = new ArrayList<>();
                for (Object entry : ((Map<?, ?>) value).entrySet()) {
                    Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
                    goods.add(new GoodsModel(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
                }
                return goods;
            }
        });
    }

    public void loadVipInfo(TaskCallback callback) {
        run(PATH_VIP, null, new VipInfoParser(context), callback);
    }

    /** The validity of the account's points: the summary as the centre counts it now. */
    public void loadCreditValidity(TaskCallback callback) {
        run(PATH_VALIDITY, null, summaryParser(-1, false), callback);
    }

    /** Reports the tasks that complete by themselves. */
    public void pushTasks(TaskDoneCallback callback) {
        run(PATH_PUSH, null, summaryParser(-1, true), callback);
    }

    /** Commits the activation task with the stored activation invite code. */
    public void commitActiveTasks(TaskDoneCallback callback) {
        JSONObject body = fields("task_id", prefs.getActiveTaskId());
        put(body, "invite_code", CreditSpHelper.getString(context, "key_act_invite_code"));
        run(PATH_COMMIT, body, summaryParser(1, false), callback);
    }

    /** Completes one task; params go along as task parameters (such as invite_code). */
    public void submitTask(int taskId, Bundle params, TaskDoneCallback callback) {
        JSONObject body = fields("task_id", taskId);
        if (params != null) {
            JSONObject taskParams = new JSONObject();
            for (String key : params.keySet()) {
                put(taskParams, key, String.valueOf(params.get(key)));
            }
            put(body, "params", taskParams);
        }
        run(PATH_SUBMIT, body, summaryParser(1, false), callback.setTaskId(taskId));
    }

    private CreditSummaryParser summaryParser(int mode, boolean autoComplete) {
        return new CreditSummaryParser(context, prefs.getActiveTaskId(), prefs.getInstallInviteTaskId(),
                prefs.getInviteTaskId(), mode, autoComplete);
    }

    private static JSONObject fields(String key, Object value) {
        JSONObject json = new JSONObject();
        put(json, key, value);
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void run(final String path, final JSONObject fields, final BaseCreditRequest parser,
                     final TaskCallback callback) {
        final JSONObject body = fields == null ? new JSONObject() : fields;
        put(body, "account_id", ClientInfoHelper.getAccountId(context));
        put(body, "client_id", AppContext.getClientId());
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                callback.onStart();
                String host = prefs.getHost();
                if (TextUtils.isEmpty(host)) {
                    callback.onFailure(RequestResult.CODE_NETWORK, "no credit host");
                } else {
                    RequestResult<Object> result = new RequestRunner<>(context, new JsonPost(host + path, "credit", body), parser).execute();
                    if (result.code == 0) {
                        callback.onSuccess(result.value);
                    } else {
                        callback.onFailure(result.code, parser.getMessage());
                    }
                }
                callback.onFinish();
                return null;
            }
        });
    }

    /** Hands a callback the parsed value in the form it takes. */
    private abstract static class Relay<T> implements TaskCallback<Object> {
        private final TaskCallback<T> target;

        Relay(TaskCallback<T> target) {
            this.target = target;
        }

        abstract T convert(Object value);

        @Override
        public void onStart() {
            target.onStart();
        }

        @Override
        public void onSuccess(Object result) {
            target.onSuccess(convert(result));
        }

        @Override
        public void onFailure(int errorCode, String message) {
            target.onFailure(errorCode, message);
        }

        @Override
        public void onFinish() {
            target.onFinish();
        }
    }
}
