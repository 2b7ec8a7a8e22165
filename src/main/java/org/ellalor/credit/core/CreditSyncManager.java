/*
 * Keeps a user's credit data in step with a server by running background refresh steps: task list,
 * goods, VIP info, credit validity, credit balance, task push and active-task commit. An entry
 * call records a trigger code, waits briefly for an account id when none is stored, then runs the
 * steps in a fixed order on a background thread. Each step skips itself while its own in-flight
 * flag is set, or while its last successful time in shared preferences is newer than the
 * configured interval. A shared rewarded flag bypasses those intervals until five finished
 * requests clear it, and each stage can be reported to an optional statistics logger.
 */
package org.ellalor.credit.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import bolts.Task;
import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;

import brimeren.AccountHelper;
import brimeren.ClientInfoHelper;
import brimeren.TaskCallback;
import brimeren.CreditTaskFacade;
import brimeren.CreditSpHelper;
import brimeren.CreditServiceHolder;
import brimeren.TaskDoneCallback;
import brimeren.CreditPrefs;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.entity.CreditResult;

/**
 * All state is static and there are no instances, so every caller in the process shares one set of
 * in-flight flags, one trigger value, one pending account wait and one pending task-list delay.
 */
public class CreditSyncManager {

    /**
     * Each in-flight flag is checked at the top of its synchronized step method, set in that
     * request's onStart and cleared in its onFinish. A step that finds its flag raised returns at
     * once instead of queuing a second request.
     */
    private static AtomicBoolean taskPushing = new AtomicBoolean(false);
    private static AtomicBoolean taskListSyncing = new AtomicBoolean(false);
    private static AtomicBoolean goodsSyncing = new AtomicBoolean(false);
    private static AtomicBoolean creditValidSyncing = new AtomicBoolean(false);
    private static AtomicBoolean vipSyncing = new AtomicBoolean(false);
    private static AtomicBoolean creditSyncing = new AtomicBoolean(false);
    private static AtomicBoolean taskCommitting = new AtomicBoolean(false);

    /**
     * 为true时同步会刷新积分并忽略更新间隔；
     */
    protected static AtomicBoolean rewarded = new AtomicBoolean(false);

    /**
     * 同步完成次数，达到5次后清零并重置rewarded；
     */
    protected static AtomicInteger syncAttempts = new AtomicInteger(0);

    /**
     * Source for the five-second account wait started by syncWithTrigger. Non-null means a wait
     * has been armed. runSync cancels and clears it on entry, so a wait that has not fired yet
     * does not start another run.
     */
    private static volatile CancellationTokenSource taskSource;

    /**
     * 记录是同步触发的条件；
     */
    protected static volatile AtomicInteger syncTrigger = new AtomicInteger(0);

    /**
     * Called from the onFinish callbacks of the task push, credit, task list, goods and task
     * commit requests. The VIP and credit-validity requests never call it, so they do not count
     * toward resetting the rewarded state.
     */
    static void onSyncDone() {
        tickSyncCounter();
    }

    /**
     * Runs a full sync with trigger code 0, which enables neither the invite-code submission nor
     * the state flag written for trigger -1.
     */
    static void syncAll(Context context) throws Exception {

        syncWithTrigger(context, 0);
    }

    /**
     * The trigger is stored before anything else because runSync, syncInviteCode and every request
     * callback read syncTrigger when they run instead of receiving it as an argument. Callbacks
     * from an earlier run therefore report whatever trigger is current when they fire.
     */
    static void syncWithTrigger(final Context context, final int trigger) throws Exception {

        syncTrigger.set(trigger);

        // No account id is stored yet. The first such call arms a 5000 ms wait and syncs
        // afterwards only if an id has appeared or AccountHelper reports a login. If neither
        // holds, nothing syncs, but taskSource stays non-null, so the next call without an id
        // takes the branch below and syncs at once.
        if (TextUtils.isEmpty(ClientInfoHelper.getAccountId(context))) {
            if (taskSource == null) {
                taskSource = new CancellationTokenSource();
                CancellationToken token = taskSource.getToken();
                // The same token goes to both the delay and the continuation, so cancelling it
                // before the wait elapses skips the account check and the sync it would trigger.
                Task.delay(5000L, token).continueWith(new Continuation<Void, Boolean>() {
                    @Override
                    public Boolean then(Task<Void> task) throws Exception {
                        if (!TextUtils.isEmpty(ClientInfoHelper.getAccountId(context))
                                || AccountHelper.isLoggedIn(context)) {
                            // runSync cancels and clears this same source on entry. Later calls
                            // therefore go through the pending-wait logic again only after a new
                            // wait is armed.
                            runSync(context);
                        }
                        return true;
                    }
                }, Task.BACKGROUND_EXECUTOR, token);
            } else {
                // A wait is already armed, so no second one is started. This call syncs
                // immediately without checking the account, and runSync cancels the armed wait.
                Task.callInBackground(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        runSync(context);
                        return true;
                    }
                });
            }
        } else {
            // An account id is present, so the sync runs on the bolts background executor. The
            // caller returns without waiting for it, and the statistics event below is logged
            // right away.
            Task.callInBackground(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    runSync(context);
                    return true;
                }
            });
        }

        // The logger is optional, and each event in this class is skipped when it is absent. Every
        // event uses the same event id and a Bundle with name_s, trigger_s and action_s; action_s
        // holds the local time formatted as yyyy-MM-dd HH:mm:ss. Per-step events add type_s and
        // result_code_s, where 0 marks onStart, 1 onSuccess and -1 onFailure.
        if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
            Bundle bundleStat = new Bundle();
            bundleStat.putString("name_s", "synchronizeServer");
            bundleStat.putString("trigger_s", String.valueOf(trigger));
            bundleStat.putString("action_s",
                    DateFormat.format("yyyy-MM-dd HH:mm:ss",
                            Calendar.getInstance())
                            .toString());
            CreditServiceHolder.getInstance().getStatisticsLogger().logEvent(67244405,
                    bundleStat);
        }

    }

    /**
     * Runs the steps in a fixed order. Any exception from a step skips the remaining steps and is
     * discarded. For example, if syncGoods throws, syncVip, syncCreditValid, the push, the commit
     * and the trigger -1 flag are all skipped for this run.
     */
    private static void runSync(Context context) {
        try {
            // Cancel the armed account wait first, so its continuation, if it has not fired,
            // cannot start a second overlapping run.
            if (taskSource != null) {
                taskSource.cancel();
                taskSource = null;
            }
            // The balance is refreshed here only in the rewarded state. Otherwise it is left to
            // direct callers of syncCredits.
            if (rewarded.get()) {
                syncCredits(context);
            }
            // On success the task-list handler also calls syncTaskPush, syncTaskCommit and
            // syncInviteCode, so push and commit can be entered twice in one run. The second entry
            // returns early only if the first is still in flight, or, when not rewarded, has
            // already stored a success today within the interval.
            scheduleTaskListSync(context);
            syncGoods(context);
            syncVip(context, false);
            syncCreditValid(context, false);
            syncTaskPush(context);
            syncTaskCommit(context);
            // Trigger -1 stores key_atv_sync_state = 1 once every call above has returned without
            // throwing. The value does not depend on whether any of the server requests succeeded.
            if (syncTrigger.get() == -1) {
                CreditSpHelper.putInt(context, "key_atv_sync_state", 1);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Pushes tasks at most once per interval within the same calendar day, unless rewarded. The
     * skip test needs the elapsed time to be between 0 and interval hours and the last push to be
     * today. Example with interval 2: last push 10:00 today, now 11:30, elapsed 5,400,000 ≤
     * 7,200,000, so skip; at 12:30, elapsed 9,000,000, so push.
     */
    private static synchronized void syncTaskPush(Context context) {
        if (taskPushing.get()) {
            return;
        }
        long lastPushTime = CreditSpHelper.getLong(context, "key_auto_push_task", 0L);
        // The interval is in hours. Multiplying by 3600000L converts it to milliseconds in long
        // arithmetic. An interval of 0 makes the window 0 ms, so the push is skipped only when the
        // elapsed time is exactly 0.
        int interval = CreditPrefs.getInstance(context).getUpInternal();
        long now = System.currentTimeMillis();
        // A stored time of 0 (never pushed), a time from another day, or a time in the future
        // (negative elapsed) all fail the skip test, so the push runs. Rewarded skips the test
        // entirely.
        if (!rewarded.get()) {
            if ((now - lastPushTime) <= interval * 3600000L
                    && (now - lastPushTime) >= 0 && DateUtils.isToday(lastPushTime)) {
                return;
            }
        }
        CreditTaskFacade taskFacade = new CreditTaskFacade(
                context);
        // now was captured before this request is issued, so the time stored on success is when
        // this attempt began, not when the server answered.
        taskFacade.pushTasks(new TaskDoneCallback() {
            @Override
            public void onStart() {
                // Raised in onStart rather than before pushTasks, so the flag covers the request
                // from the moment the facade reports it started.
                taskPushing.set(true);
                if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                    Bundle bundleStat = new Bundle();
                    bundleStat.putString("name_s",
                            "synchronizeServer");
                    bundleStat.putString("trigger_s", String.valueOf(syncTrigger.get()));
                    bundleStat.putString("type_s", "taskPush");
                    bundleStat.putString("result_code_s", "0");
                    bundleStat.putString("action_s",
                            DateFormat.format("yyyy-MM-dd HH:mm:ss",
                                    Calendar.getInstance())
                                    .toString());
                    CreditServiceHolder.getInstance().getStatisticsLogger().logEvent(67244405,
                            bundleStat);
                }
            }

            @Override
            public void onFinish() {
                taskPushing.set(false);
                onSyncDone();
            }

            @Override
            public void onSuccess(CreditResult creditResult) {
                super.onSuccess(creditResult);
                // Only success moves the stored push time. A failed push leaves it unchanged and
                // is retried on the next sync.
                CreditSpHelper.putLong(context, "key_auto_push_task", now);
                if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                    Bundle bundleStat = new Bundle();
                    bundleStat.putString("name_s",
                            "synchronizeServer");
                    bundleStat.putString("trigger_s", String.valueOf(syncTrigger.get()));
                    bundleStat.putString("type_s", "taskPush");
                    bundleStat.putString("result_code_s", "1");
                    bundleStat.putString("action_s",
                            DateFormat.format("yyyy-MM-dd HH:mm:ss",
                                    Calendar.getInstance())
                                    .toString());
                    CreditServiceHolder.getInstance().getStatisticsLogger().logEvent(67244405,
                            bundleStat);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                    Bundle bundleStat = new Bundle();
                    bundleStat.putString("name_s",
                            "synchronizeServer");
                    bundleStat.putString("trigger_s", String.valueOf(syncTrigger.get()));
                    bundleStat.putString("type_s", "taskPush");
                    bundleStat.putString("result_code_s", "-1");
                    bundleStat.putString("action_s",
                            DateFormat.format("yyyy-MM-dd HH:mm:ss",
                                    Calendar.getInstance())
                                    .toString());
                    CreditServiceHolder.getInstance().getStatisticsLogger().logEvent(67244405,
                            bundleStat);
                }
            }
        });
    }

    /**
     * Loads the credit balance with no interval check; only the in-flight flag prevents
     * overlapping requests. It is package-private rather than private, so other classes in this
     * package can force a balance refresh directly.
     */
    static synchronized void syncCredits(final Context context) {
        if (creditSyncing.get()) {
            return;
        }
        new CreditTaskFacade(context).loadCredit(
                new TaskCallback() {
                    @Override
                    public void onStart() {
                        creditSyncing.set(true);
                        if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                            Bundle bundleStat = new Bundle();
                            bundleStat.putString("name_s",
                                    "synchronizeServer");
                            bundleStat.putString("trigger_s", String.valueOf(syncTrigger.get()));
                            bundleStat.putString("type_s", "credit");
                            bundleStat.putString("result_code_s", "0");
                            bundleStat.putString("action_s",
                                    DateFormat.format("yyyy-MM-dd HH:mm:ss",
                                            Calendar.getInstance())
                                            .toString());
                            CreditServiceHolder.getInstance()
                                    .getStatisticsLogger()
                                    .logEvent(67244405,
                                            bundleStat);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Counts toward the five finished requests that end the rewarded state,
                        // whether the load succeeded or failed.
                        creditSyncing.set(false);
                        onSyncDone();
                    }

                    @Override
                    public void onSuccess(Object credit) {
                        if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                            Bundle bundleStat = new Bundle();
                            bundleStat.putString("name_s",
                                    "synchronizeServer");
                            bundleStat.putString("trigger_s", String.valueOf(syncTrigger.get()));
                            bundleStat.putString("type_s", "credit");
                            bundleStat.putString("result_code_s", "1");
                            bundleStat.putString("action_s",
                                    DateFormat.format("yyyy-MM-dd HH:mm:ss",
                                            Calendar.getInstance())
                                            .toString());
                            CreditServiceHolder.getInstance()
                                    .getStatisticsLogger()
                                    .logEvent(67244405,
                                            bundleStat);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                            Bundle bundleStat = new Bundle();
                            bundleStat.putString("name_s",
                                    "synchronizeServer");
                            bundleStat.putString("trigger_s", String.valueOf(syncTrigger.get()));
                            bundleStat.putString("type_s", "credit");
                            bundleStat.putString("result_code_s", "-1");
                            bundleStat.putString("action_s",
                                    DateFormat.format("yyyy-MM-dd HH:mm:ss",
                                            Calendar.getInstance())
                                            .toString());
                            CreditServiceHolder.getInstance()
                                    .getStatisticsLogger()
                                    .logEvent(67244405,
                                            bundleStat);
                        }
                    }
                });
    }

    /**
     * Each finished request adds one. On reaching 5 the rewarded flag is cleared and the counter
     * returns to 0. Example: while rewarded, a run whose credit, task list, goods, push and commit
     * requests all finish brings the count to 5, and later runs honour the intervals again. The >=
     * comparison also resets a count that has gone past 5.
     */
    private static void tickSyncCounter() {
        int counter = syncAttempts.addAndGet(1);
        if (counter >= 5) {
            rewarded.set(false);
            syncAttempts.set(0);
        }
    }

    /**
     * Pending randomized task-list fetch: delayScheduled says one is armed, and delayTokenSource
     * cancels it. Both are read and written only while holding the CreditSyncManager.class lock,
     * either in the synchronized scheduleTaskListSync or in the continuation's synchronized block.
     */
    static CancellationTokenSource delayTokenSource;
    static boolean delayScheduled = false;

    /**
     * Decides whether and when to fetch the task list. A fetch is due when rewarded, or when the
     * last fetch is older than interval hours, in the future, or not from today; a never-fetched
     * time of 0 counts as not today. Rewarded or never fetched means fetch now. Otherwise the
     * fetch is deferred randomly during the configured start-hour window and immediate outside it.
     */
    private static synchronized void scheduleTaskListSync(final Context context) {
        if (taskListSyncing.get()) {
            return;
        }
        int interval = CreditPrefs.getInstance(context).getUpInternal();
        final long now = System.currentTimeMillis();
        final long lastTaskListTime = CreditSpHelper.getLong(context,
                "key_tasklist_update_time", 0L);
        int hour = CreditPrefs.getInstance(context).getTasksStartHour();
        int interval2 = CreditPrefs.getInstance(context).getTasksRandomInterval();
        int max_interval = CreditPrefs.getInstance(context).getTasksInterval();
        // 如果积分更新了，此时不受积分同步时间的限制；
        if (rewarded.get() || (now - lastTaskListTime) > interval * 3600000L
                || (now - lastTaskListTime) < 0 || !DateUtils.isToday(lastTaskListTime)) {

            // Only a due, non-rewarded sync with an earlier fetch on record goes through the
            // start-hour window logic below.
            if (!rewarded.get() && lastTaskListTime != 0) {

                Calendar calendar = Calendar.getInstance();
                int field = calendar.get(Calendar.HOUR_OF_DAY);
                int now_minute = calendar.get(Calendar.MINUTE);
                long delay = 0;
                // Window example: start hour 8, max_interval 30, interval2 3. At 08:15 the delay
                // is random × 3 h, so a random value of 0.5 gives 5,400,000 ms (90 minutes). At
                // 08:31 or at 09:00 the else branch fetches immediately.
                if (field == hour && now_minute <= max_interval) { // 如果在指定时间，按照随机的策略发送网络请求；
                    double v = Math.random();
                    delay = (long) (v * 3600000 * interval2);

                } else {
                    // Outside the window any armed delay is superseded. It is cancelled so its
                    // continuation returns without fetching, and the fetch happens now.
                    if (delayScheduled) {
                        if (delayTokenSource != null) {
                            delayScheduled = false;
                            delayTokenSource.cancel();
                            delayTokenSource = null;
                        }
                    }
                    // 如果不在指定时间，只要发现时间到了，就开始更新；
                    fetchTaskList(context, now);
                    return;
                }
                // A delay is already armed, so a repeat call inside the window neither adds a
                // second delay nor fetches early.
                if (delayScheduled) {
                    return;
                }
                delayScheduled = true;
                // Each delay gets its own source, captured by the continuation. Checking that
                // source rather than the shared field lets a cancelled continuation see it was
                // superseded even after a newer delay has replaced delayTokenSource.
                final CancellationTokenSource source = new CancellationTokenSource();
                delayTokenSource = source;
                // The token is not passed to continueWith, so the continuation still runs after
                // cancellation, with a cancelled antecedent task. The isCancellationRequested
                // check under the class lock is what stops a superseded delay from fetching.
                Task.delay(delay, source.getToken())
                        .continueWith(new Continuation<Void, Object>() {
                            @Override
                            public Object then(Task<Void> task) throws Exception {
                                synchronized (CreditSyncManager.class) {
                                    if (source.isCancellationRequested()) {
                                        return null;
                                    }
                                    // Clearing the pending state before fetching lets the next
                                    // scheduleTaskListSync arm a fresh delay. The fetch itself
                                    // runs outside the lock.
                                    delayScheduled = false;
                                    delayTokenSource = null;
                                }
                                // now is the time captured when the delay was armed, so the stored
                                // task-list time is the scheduling time, not the moment of the
                                // fetch.
                                fetchTaskList(context, now);
                                return null;
                            }
                        });
            } else {
                // Rewarded or first-ever fetch: drop any armed delay and fetch at once, so a
                // delayed fetch cannot follow this one.
                if (delayScheduled) {
                    if (delayTokenSource != null) {
                        delayScheduled = false;
                        delayTokenSource.cancel();
                        delayTokenSource = null;
                    }
                }
                fetchTaskList(context, now);
            }
        }

    }

    /**
     * Loads the task list, passing the current trigger to the facade. On success it stores now as
     * the task-list time and then runs the push, commit and invite-code steps, so those follow a
     * fresh list while each still applies its own flags and time checks.
     */
    private static void fetchTaskList(final Context context, final long now) {
        CreditTaskFacade aface = new CreditTaskFacade(context);
        aface.loadTaskList(new TaskCallback<List<CreditTaskModel>>() {
            @Override
            public void onStart() {
                taskListSyncing.set(true);
                if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                    Bundle bundleStat = new Bundle();
                    bundleStat.putString("name_s",
                            "synchronizeServer");
                    bundleStat.putString("trigger_s", String.valueOf(syncTrigger.get()));
                    bundleStat.putString("type_s", "taskList");
                    bundleStat.putString("result_code_s", "0");
                    bundleStat.putString("action_s",
                            DateFormat.format("yyyy-MM-dd HH:mm:ss",
                                    Calendar.getInstance())
                                    .toString());
                    CreditServiceHolder.getInstance()
                            .getStatisticsLogger()
                            .logEvent(67244405,
                                    bundleStat);
                }
            }

            @Override
            public void onFinish() {
                taskListSyncing.set(false);
                onSyncDone();
            }

            @Override
            public void onSuccess(List<CreditTaskModel> objects) {
                handleTaskList(objects);
            }

            public void handleTaskList(List<CreditTaskModel> conf) {
                // The time is stored before the follow-up steps, so the task-list interval counts
                // from this fetch even if a follow-up step throws.
                CreditSpHelper.putLong(context, "key_tasklist_update_time", now);
                syncTaskPush(context);
                syncTaskCommit(context);
                // The invite-code submission is reached only from here, after a successful
                // task-list load.
                syncInviteCode(context);
                if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                    Bundle bundleStat = new Bundle();
                    bundleStat.putString("name_s",
                            "synchronizeServer");
                    bundleStat.putString("trigger_s", String.valueOf(syncTrigger.get()));
                    bundleStat.putString("type_s", "taskList");
                    bundleStat.putString("result_code_s", "1");
                    bundleStat.putString("action_s",
                            DateFormat.format("yyyy-MM-dd HH:mm:ss",
                                    Calendar.getInstance())
                                    .toString());
                    CreditServiceHolder.getInstance()
                            .getStatisticsLogger()
                            .logEvent(67244405,
                                    bundleStat);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                    Bundle bundleStat = new Bundle();
                    bundleStat.putString("name_s",
                            "synchronizeServer");
                    bundleStat.putString("trigger_s", String.valueOf(syncTrigger.get()));
                    bundleStat.putString("type_s", "taskList");
                    bundleStat.putString("result_code_s", "-1");
                    bundleStat.putString("action_s",
                            DateFormat.format("yyyy-MM-dd HH:mm:ss",
                                    Calendar.getInstance())
                                    .toString());
                    CreditServiceHolder.getInstance()
                            .getStatisticsLogger()
                            .logEvent(67244405,
                                    bundleStat);
                }
            }
        }, syncTrigger.get());
    }

    /**
     * Submits the stored invite code only for trigger 4, a non-empty stored code and a positive
     * configured task id. On success the stored code is removed, so the code is submitted until
     * one submission succeeds. A failure leaves it for the next trigger-4 task-list sync.
     */
    private static void syncInviteCode(final Context context) {
        if (syncTrigger.get() == 4) {
            String inviteCodeObject = CreditSpHelper.getString(context,
                    "key_receive_invite_code");
            if (!TextUtils.isEmpty(inviteCodeObject)) {
                int taskId = CreditPrefs.getInstance(context).getInviteTaskId();
                Bundle bundle = new Bundle();
                bundle.putString("invite_code", inviteCodeObject);
                if (taskId > 0) {
                    CreditTaskFacade marketTaskFacade = new CreditTaskFacade(
                            context);
                    marketTaskFacade.submitTask(taskId, bundle, new TaskDoneCallback() {
                        @Override
                        public void onSuccess(CreditResult creditResult) {
                            super.onSuccess(creditResult);
                            CreditSpHelper.remove(context,
                                    "key_receive_invite_code");
                        }
                    });
                }
            }
        }
    }

    /**
     * Goods use ten times the interval and no same-day test. Example with interval 2: the window
     * is 72,000,000 ms (20 h); with the last fetch at 08:00 yesterday and now 07:00, 23 h have
     * passed, so refresh. A stored time of 0 or in the future also forces a refresh.
     */
    private static synchronized void syncGoods(final Context context) {
        if (goodsSyncing.get()) {
            return;
        }
        int interval = CreditPrefs.getInstance(context).getUpInternal();
        final long now = System.currentTimeMillis();
        final long lastGoodsTime = CreditSpHelper.getLong(context,
                "key_goods_update_time", 0L);
        // 如果积分更新了，此时不受积分同步时间的限制；
        if (!rewarded.get()) {
            if ((now - lastGoodsTime) <= interval * 3600000L * 10L
                    && (now - lastGoodsTime) >= 0) {
                return;
            }
        }
        // The goods list itself is not used here; success only records the time and logs the
        // event.
        new CreditTaskFacade(context).loadGoods(new TaskCallback<List<GoodsModel>>() {
            @Override
            public void onSuccess(List<GoodsModel> objects) {
                handleGoods(objects);
            }

            @Override
            public void onStart() {
                goodsSyncing.set(true);
                if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                    Bundle bundleStat = new Bundle();
                    bundleStat.putString("name_s",
                            "synchronizeServer");
                    bundleStat.putString("trigger_s", String.valueOf(syncTrigger.get()));
                    bundleStat.putString("type_s", "goods");
                    bundleStat.putString("result_code_s", "0");
                    bundleStat.putString("action_s",
                            DateFormat.format("yyyy-MM-dd HH:mm:ss",
                                    Calendar.getInstance())
                                    .toString());
                    CreditServiceHolder.getInstance()
                            .getStatisticsLogger()
                            .logEvent(67244405,
                                    bundleStat);
                }
            }

            @Override
            public void onFinish() {
                goodsSyncing.set(false);
                onSyncDone();
            }

            public void handleGoods(List<GoodsModel> conf) {
                // Stores the time captured before the request. A failed load leaves the old time,
                // so the next sync retries.
                CreditSpHelper.putLong(context, "key_goods_update_time", now);
                if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                    Bundle bundleStat = new Bundle();
                    bundleStat.putString("name_s",
                            "synchronizeServer");
                    bundleStat.putString("trigger_s", String.valueOf(syncTrigger.get()));
                    bundleStat.putString("type_s", "goods");
                    bundleStat.putString("result_code_s", "1");
                    bundleStat.putString("action_s",
                            DateFormat.format("yyyy-MM-dd HH:mm:ss",
                                    Calendar.getInstance())
                                    .toString());
                    CreditServiceHolder.getInstance()
                            .getStatisticsLogger()
                            .logEvent(67244405,
                                    bundleStat);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                    Bundle bundleStat = new Bundle();
                    bundleStat.putString("name_s",
                            "synchronizeServer");
                    bundleStat.putString("trigger_s", String.valueOf(syncTrigger.get()));
                    bundleStat.putString("type_s", "goods");
                    bundleStat.putString("result_code_s", "-1");
                    bundleStat.putString("action_s",
                            DateFormat.format("yyyy-MM-dd HH:mm:ss",
                                    Calendar.getInstance())
                                    .toString());
                    CreditServiceHolder.getInstance()
                            .getStatisticsLogger()
                            .logEvent(67244405,
                                    bundleStat);
                }
            }
        });

    }

    /**
     * 同步用户积分的有效性；
     */
    public static synchronized void syncCreditValid(final Context context, boolean force) {
        // Refreshes credit validity for a logged-in user, and force skips the staleness test.
        // Unlike the other steps it logs no statistics, never calls onSyncDone and ignores
        // failures. A failure leaves the stored time unchanged, so the next non-forced call
        // retries.
        if (creditValidSyncing.get()) {
            return;
        }
        long now = System.currentTimeMillis();
        if (force) {
            // Even a forced refresh requires a login. Without one, the method returns before
            // raising the in-flight flag.
            if (!AccountHelper.isLoggedIn(context)) {
                return;
            }
            new CreditTaskFacade(context)
                    .loadCreditValidity(new TaskCallback() {
                        @Override
                        public void onStart() {
                            creditValidSyncing.set(true);
                        }

                        @Override
                        public void onFinish() {
                            creditValidSyncing.set(false);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            CreditSpHelper.putLong(context,
                                    "key_credit.valid_update_time", now);
                        }

                        @Override
                        public void onFailure(int i, String s) {
                        }
                    });
        } else {
            // A refresh is due when the last one is older than interval hours, in the future, or
            // not from today; a stored time of 0 is never today. Login is checked only after a
            // refresh has been found due.
            int interval = CreditPrefs.getInstance(context).getUpInternal();

            long creditTime = CreditSpHelper.getLong(context,
                    "key_credit.valid_update_time", 0L);
            if ((now - creditTime) > interval * 3600000L
                    || !DateUtils.isToday(creditTime) || (now - creditTime) < 0) {
                if (!AccountHelper.isLoggedIn(context)) {
                    return;
                }
                new CreditTaskFacade(context)
                        .loadCreditValidity(new TaskCallback() {
                            @Override
                            public void onStart() {
                                creditValidSyncing.set(true);
                            }

                            @Override
                            public void onFinish() {
                                creditValidSyncing.set(false);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                CreditSpHelper.putLong(context,
                                        "key_credit.valid_update_time", now);
                            }

                            @Override
                            public void onFailure(int i, String s) {
                            }
                        });
            }

        }
    }

    /**
     * 同步VIP等数据
     */
    public static synchronized void syncVip(final Context context, boolean force) {
        // Mirrors syncCreditValid: same force and staleness rules with its own stored time, plus
        // start, success and failure statistics. Forced events carry category_s set to force. It
        // does not call onSyncDone, so VIP requests never advance the rewarded reset counter.
        if (vipSyncing.get()) {
            return;
        }
        long now = System.currentTimeMillis();
        if (force) {
            if (!AccountHelper.isLoggedIn(context)) {
                return;
            }
            new CreditTaskFacade(context)
                    .loadVipInfo(new TaskCallback() {
                        @Override
                        public void onStart() {
                            vipSyncing.set(true);

                            if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                                Bundle bundleStat = new Bundle();
                                bundleStat.putString("name_s",
                                        "synchronizeServer");
                                bundleStat
                                        .putString("trigger_s", String.valueOf(syncTrigger.get()));
                                bundleStat.putString("type_s", "goods");
                                bundleStat.putString("category_s", "force");
                                bundleStat.putString("result_code_s", "0");
                                bundleStat.putString("action_s",
                                        DateFormat.format("yyyy-MM-dd HH:mm:ss",
                                                Calendar.getInstance())
                                                .toString());
                                CreditServiceHolder.getInstance()
                                        .getStatisticsLogger()
                                        .logEvent(67244405,
                                                bundleStat);
                            }
                        }

                        @Override
                        public void onFinish() {
                            vipSyncing.set(false);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            CreditSpHelper.putLong(context, "key_credit.vip_update_time", now);

                            if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                                Bundle bundleStat = new Bundle();
                                bundleStat.putString("name_s",
                                        "synchronizeServer");
                                bundleStat
                                        .putString("trigger_s", String.valueOf(syncTrigger.get()));
                                bundleStat.putString("type_s", "goods");
                                bundleStat.putString("category_s", "force");
                                bundleStat.putString("result_code_s", "1");
                                bundleStat.putString("action_s",
                                        DateFormat.format("yyyy-MM-dd HH:mm:ss",
                                                Calendar.getInstance())
                                                .toString());
                                CreditServiceHolder.getInstance()
                                        .getStatisticsLogger()
                                        .logEvent(67244405,
                                                bundleStat);
                            }
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                                Bundle bundleStat = new Bundle();
                                bundleStat.putString("name_s",
                                        "synchronizeServer");
                                bundleStat
                                        .putString("trigger_s", String.valueOf(syncTrigger.get()));
                                bundleStat.putString("type_s", "goods");
                                bundleStat.putString("category_s", "force");
                                bundleStat.putString("result_code_s", "-1");
                                bundleStat.putString("action_s",
                                        DateFormat.format("yyyy-MM-dd HH:mm:ss",
                                                Calendar.getInstance())
                                                .toString());
                                CreditServiceHolder.getInstance()
                                        .getStatisticsLogger()
                                        .logEvent(67244405,
                                                bundleStat);
                            }
                        }
                    });
        } else {
            int interval = CreditPrefs.getInstance(context).getUpInternal();

            long vipTime = CreditSpHelper.getLong(context, "key_credit.vip_update_time", 0L);
            // Example with interval 3: last refresh 23:00 yesterday, now 00:30. Only 1.5 h have
            // passed, but the stored time is not today, so the VIP data refreshes.
            if ((now - vipTime) > interval * 3600000L || !DateUtils.isToday(vipTime)
                    || (now - vipTime) < 0) {
                if (!AccountHelper.isLoggedIn(context)) {
                    return;
                }
                new CreditTaskFacade(context)
                        .loadVipInfo(new TaskCallback() {
                            @Override
                            public void onStart() {
                                vipSyncing.set(true);
                                if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                                    Bundle bundleStat = new Bundle();
                                    bundleStat.putString("name_s",
                                            "synchronizeServer");
                                    bundleStat.putString("trigger_s",
                                            String.valueOf(syncTrigger.get()));
                                    bundleStat.putString("type_s", "goods");
                                    bundleStat.putString("result_code_s", "0");
                                    bundleStat.putString("action_s",
                                            DateFormat.format(
                                                    "yyyy-MM-dd HH:mm:ss",
                                                    Calendar.getInstance()).toString());
                                    CreditServiceHolder.getInstance()
                                            .getStatisticsLogger()
                                            .logEvent(67244405,
                                                    bundleStat);
                                }
                            }

                            @Override
                            public void onFinish() {
                                vipSyncing.set(false);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                CreditSpHelper.putLong(context, "key_credit.vip_update_time",
                                        now);
                                if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                                    Bundle bundleStat = new Bundle();
                                    bundleStat.putString("name_s",
                                            "synchronizeServer");
                                    bundleStat.putString("trigger_s",
                                            String.valueOf(syncTrigger.get()));
                                    bundleStat.putString("type_s", "goods");
                                    bundleStat.putString("result_code_s", "1");
                                    bundleStat.putString("action_s",
                                            DateFormat.format(
                                                    "yyyy-MM-dd HH:mm:ss",
                                                    Calendar.getInstance()).toString());
                                    CreditServiceHolder.getInstance()
                                            .getStatisticsLogger()
                                            .logEvent(67244405,
                                                    bundleStat);
                                }
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                                    Bundle bundleStat = new Bundle();
                                    bundleStat.putString("name_s",
                                            "synchronizeServer");
                                    bundleStat.putString("trigger_s",
                                            String.valueOf(syncTrigger.get()));
                                    bundleStat.putString("type_s", "goods");
                                    bundleStat.putString("result_code_s", "-1");
                                    bundleStat.putString("action_s",
                                            DateFormat.format(
                                                    "yyyy-MM-dd HH:mm:ss",
                                                    Calendar.getInstance()).toString());
                                    CreditServiceHolder.getInstance()
                                            .getStatisticsLogger()
                                            .logEvent(67244405,
                                                    bundleStat);
                                }
                            }
                        });
            }

        }
    }

    /**
     * Commits active tasks under its own stored time, key_last_active_push_task, with the same
     * rule as syncTaskPush. It skips when 0 ≤ elapsed ≤ interval hours and the last commit is
     * today, unless rewarded. The time is stored only on success.
     */
    private static synchronized void syncTaskCommit(final Context context) {
        if (taskCommitting.get()) {
            return;
        }
        long lastActivePushTime = CreditSpHelper.getLong(context,
                "key_last_active_push_task", 0L);

        int interval = CreditPrefs.getInstance(context).getUpInternal();
        final long now = System.currentTimeMillis();
        if (!rewarded.get()) {
            if ((now - lastActivePushTime) <= interval * 3600000L
                    && (now - lastActivePushTime) >= 0 && DateUtils.isToday(lastActivePushTime)) {
                return;
            }
        }
        // The callback mirrors the push callback. The flag is raised in onStart, and onFinish
        // clears it and counts toward the rewarded reset.
        new CreditTaskFacade(context).commitActiveTasks(new TaskDoneCallback() {
            @Override
            public void onStart() {
                taskCommitting.set(true);
                if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                    Bundle bundleStat = new Bundle();
                    bundleStat.putString("name_s",
                            "synchronizeServer");
                    bundleStat.putString("trigger_s", String.valueOf(syncTrigger.get()));
                    bundleStat.putString("type_s", "taskCommit");
                    bundleStat.putString("result_code_s", "0");
                    bundleStat.putString("action_s",
                            DateFormat
                                    .format("yyyy-MM-dd HH:mm:ss",
                                            Calendar.getInstance())
                                    .toString());
                    CreditServiceHolder.getInstance().getStatisticsLogger().logEvent(
                            67244405, bundleStat);
                }
            }

            @Override
            public void onFinish() {
                taskCommitting.set(false);
                onSyncDone();
            }

            @Override
            public void onSuccess(CreditResult creditResult) {
                super.onSuccess(creditResult);
                // Stores the attempt's start time. A failed commit leaves the old time, so the
                // next sync tries again.
                CreditSpHelper.putLong(context, "key_last_active_push_task", now);
                if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                    Bundle bundleStat = new Bundle();
                    bundleStat.putString("name_s",
                            "synchronizeServer");
                    bundleStat.putString("trigger_s", String.valueOf(syncTrigger.get()));
                    bundleStat.putString("type_s", "taskCommit");
                    bundleStat.putString("result_code_s", "1");
                    bundleStat.putString("action_s",
                            DateFormat
                                    .format("yyyy-MM-dd HH:mm:ss",
                                            Calendar.getInstance())
                                    .toString());
                    CreditServiceHolder.getInstance().getStatisticsLogger().logEvent(
                            67244405, bundleStat);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (CreditServiceHolder.getInstance().getStatisticsLogger() != null) {
                    Bundle bundleStat = new Bundle();
                    bundleStat.putString("name_s",
                            "synchronizeServer");
                    bundleStat.putString("trigger_s", String.valueOf(syncTrigger.get()));
                    bundleStat.putString("type_s", "taskCommit");
                    bundleStat.putString("result_code_s", "-1");
                    bundleStat.putString("action_s",
                            DateFormat
                                    .format("yyyy-MM-dd HH:mm:ss",
                                            Calendar.getInstance())
                                    .toString());
                    CreditServiceHolder.getInstance().getStatisticsLogger().logEvent(
                            67244405, bundleStat);
                }
            }
        });
    }
}
