/*
 * Relays credit, task and red-packet events inside the app. Each static send method builds an
 * action intent and skips when the context is null; the red-packet ones also skip when red packets
 * are disabled. Otherwise the intent is posted through LocalBroadcastManager and a copy goes to
 * CreditService. onReceive maps each known action to a hook method and reads that action's extras
 * with defaults. The hooks have empty bodies, so behaviour comes from overriding them. The
 * credit-score actions also write the total into scoreView when one is set, and RAISE_CREDIT saves
 * it.
 */
package org.ellalor.credit.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import brimeren.CreditSpHelper;
import brimeren.RedpackPrefs;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.credit.entity.CreditTaskModel;

public class CreditDynamicReceiver extends BroadcastReceiver {
    /**
     * Optional view showing the current total; only positive totals are written to it.
     */
    TextView scoreView;
    /**
     * Shared by all instances; forwarding to CreditService happens only while this is zero or
     * less.
     */
    static volatile int serviceSuppressCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Read once for every action with default 0. Only the three task actions and SHARE_SUCCESS
        // use it.
        int taskId = intent.getIntExtra("KEY_TASK_ID", 0);
        switch (intent.getAction()) {
            case "com.ellalor.credit.TASK_GOT":
                onTaskGot(taskId);
                break;
            case "com.ellalor.credit.TASK_CLICK":
                onTaskClicked(taskId);
                break;
            case "com.ellalor.credit.TASK_RECEIVE":
                onTaskReceived(taskId);
                break;
            case "com.ellalor.game.slot.WIN_CLICK":
                // A missing KEY_SCORE reaches the hook as -1.
                onSlotWinClicked(intent.getIntExtra("KEY_SCORE",-1));
                break;
            case "com.ellalor.credit.UPDATE_TASK_STATUS":
                onTaskStatusChanged();
                break;
            case "com.ellalor.credit.UPDATE_CREDIT_SCORE":
                long score = intent.getLongExtra("KEY_SCORE", -1);
                // Zero or the -1 default leaves the view untouched, but onCreditScoreUpdated below
                // still gets the value, so the hook can receive -1.
                if (score > 0) {
                    if (scoreView != null) {
                        scoreView.setText(String.valueOf(score));
                    }
                }
                onCreditScoreUpdated(score);
                break;
            case "com.ellalor.credit.RAISE_CREDIT_SCORE":
                long raiseScore = intent.getLongExtra("KEY_SCORE", -1);
                // A missing KEY_IS_AUTO counts as false.
                boolean isAuto = intent.getBooleanExtra("KEY_IS_AUTO", false);
                onCreditRaised(isAuto, raiseScore);
                break;
            case "com.ellalor.share.SHARE_SUCCESS":
                String shareScene = intent.getStringExtra("share_from");
                int taskType = intent.getIntExtra("share_type", 0);
                onShareSuccess(shareScene, taskId, taskType);
                break;
            case "com.ellalor.credit.RAISE_CREDIT":
                // Matches the extras that AccountProxy.handleResult puts on a credit result:
                // KEY_RAISE_SCORE is the increment and KEY_SCORE the new total.
                long raisedScore = intent.getLongExtra("KEY_RAISE_SCORE", 0);
                long totalScore = intent.getLongExtra("KEY_SCORE", 0);
                if (totalScore > 0) {
                    if (scoreView != null) {
                        scoreView.setText(String.valueOf(totalScore));
                    }
                }
                // The total is saved even when it is 0, unlike the view update above, so a missing
                // extra stores 0.
                CreditSpHelper.saveCreditScore(context, totalScore);
                // The total hook runs before the increment hook.
                onCreditScoreUpdated(totalScore);
                onRaiseScoreReceived(raisedScore);
                break;
            case "com.ellalor.credit.Get_VALID_GOODS":
                onValidGoodsAvailable();
                break;
            case "com.ellalor.credit.RECEIVE_TASK_LIST":
                onTaskListReceived(context);
                break;
            case "com.ellalor.redpack.RAISE_CASH":
                float cashScore = intent.getFloatExtra("key_boon", 0);
                // Defaults to 17, so an intent without KEY_RAISE_TYPE, such as the one from
                // sendCashRaise, still goes to onCashRaisedWithType with type 17. onCashRaised
                // runs only when the type is explicitly 0 or negative.
                int key = intent.getIntExtra("KEY_RAISE_TYPE", 17);
                if (key > 0) {
                    onCashRaisedWithType(context, key, cashScore);
                    break;
                }
                onCashRaised(context, cashScore);
                break;
            case "com.ellalor.redpack.SHOW_REDPACKS":
                // getParcelableExtra yields null when the extra is absent, so the hook may get a
                // null model.
                CreditTaskModel model = intent.getParcelableExtra("key_redpts");
                onRedpackShown(context, model);
                break;
            case "com.ellalor.redpack.RECEIVE_REDPACKS":
                ArrayList<CreditTaskModel> models = intent.getParcelableArrayListExtra("key_redpts");
                onRedpacksReceived(context, models);
                break;
            case "com.ellalor.redpack.REDPACK_SWITCH":
                boolean newSwitch = intent.getBooleanExtra("key_ch_switch_new", false);
                boolean oldSwitch = intent.getBooleanExtra("key_ch_switch_old", false);
                onRedpackSwitchChanged(oldSwitch, newSwitch);
                break;
            case "com.ellalor.redpack.UPDATE_CH":
                // Reads the rate from the same key_boon extra that RAISE_CASH uses for an amount.
                float rate = intent.getFloatExtra("key_boon", 0f);
                onRedpackRateUpdated(rate);
                break;
            case "com.ellalor.credit.NOT_ENOUGH_TO_BUY":
                // key_type is an int here, whereas the service copies made by dispatchBroadcast
                // reuse key_type for the action string.
                int scoreType = intent.getIntExtra("key_type", 0);
                onNotEnoughToBuy(context, scoreType);
                break;
        }
    }

    /**
     * get redpack rate update
     *
     * @param rate redpack rate
     */
    protected void onRedpackRateUpdated(float rate) {
    }

    /**
     * 领取任务通知
     *
     * @param taskId 任务主键值
     */
    protected void onTaskReceived(int taskId) {
    }

    /**
     * 积分更新通知
     *
     * @param score     last total score
     */
    protected void onCreditScoreUpdated(long score) {
    }

    /**
     * 任务状态变更通知，若需要立即更新UI则在回调中实现
     */
    public void onTaskStatusChanged() {
    }

    /**
     * @param isAuto      true: 系统触发，false: 用户触发
     * @param raiseScore 最近得分
     */
    protected void onCreditRaised(boolean isAuto, long raiseScore) {
    }

    /**
     * @param scene     对应任务分享场景
     * @param taskId    任务ID
     * @param type      任务类型
     */
    protected void onShareSuccess(String scene, int taskId, int type) {
    }

    /**
     * @param arg  接收到的奖励分数
     */
    protected void onRaiseScoreReceived(long arg) {
    }

    /**
     * @param arg  接收到的奖励金额
     */
    protected void onCashRaised(Context context, float arg) {
    }

    /**
     * @param type  类型
     */
    protected void onNotEnoughToBuy(Context context, int type) {
    }

    /**
     * @param type 加分类型
     * @param arg 增加的金额
     */
    protected void onCashRaisedWithType(Context context, int type, float arg) {
    }

    /**
     * 任务列表更新通知
     */
    protected void onTaskListReceived(Context context) {
    }

    /**
     * 有效物品更新通知
     */
    public void onValidGoodsAvailable() {
    }

    /**
     * Receives the list from RECEIVE_REDPACKS, which is null if the intent carried no key_redpts
     * list.
     */
    protected void onRedpacksReceived(Context context, List<CreditTaskModel> argument) {

    }

    /**
     * 需要显示红包时调用
     */
    protected void onRedpackShown(Context context, CreditTaskModel extras) {

    }

    /**
     * @param curSwitch previous switch state
     * @param newSwitch new switch state
     */
    protected void onRedpackSwitchChanged(boolean curSwitch, boolean newSwitch) {

    }

    /**
     * Called for TASK_GOT with the task id, or 0 when it is absent.
     */
    protected void onTaskGot(int taskId) {

    }

    /**
     * 游戏积分
     * @param score 得奖分数
     */
    protected void onSlotWinClicked(int score){

    }

    /**
     * 任务点击
     * @param taskId 任务主键
     */
    protected void onTaskClicked(int taskId) {

    }

    /**
     * Send user credit score to other components who interested in this data
     *
     * @param score user credit
     */
    public static void sendCreditScore(Context context, long score) {
        // The score travels as a long in KEY_SCORE, which onReceive reads with -1 as its default.
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.ellalor.credit.UPDATE_CREDIT_SCORE");
        intent.putExtra("KEY_SCORE", score);
        dispatchBroadcast(context, intent);
    }

    /**
     * Send redpack rate to other components who interested in this data
     *
     * @param rate redpack rate
     */
    public static void sendRedpackRate(Context context, float rate) {
        // Each red-packet sender stays silent while RedpackPrefs reports red packets disabled, so
        // there is no local delivery and no service delivery.
        if (context == null || !RedpackPrefs.getInstance(context).isRedpackEnabled()) {
            return;
        }
        Intent intent = new Intent("com.ellalor.redpack.UPDATE_CH");
        intent.putExtra("key_boon", rate);
        dispatchBroadcast(context, intent);
    }

    /**
     * Send redpacks to other components who interested
     *
     * @param entry redpack model
     */
    public static void sendShowRedpacks(Context context, CreditTaskModel entry) {
        if (context == null || !RedpackPrefs.getInstance(context).isRedpackEnabled()) {
            return;
        }
        Intent intent = new Intent("com.ellalor.redpack.SHOW_REDPACKS");
        intent.putExtra("key_redpts", entry);
        dispatchBroadcast(context, intent);
    }

    /**
     * Send redpack switch change to other components who interested
     *
     * @param curSwitch previous switch state
     * @param newSwitch new switch state
     */
    public static void sendRedpackSwitch(Context context, boolean curSwitch, boolean newSwitch) {
        if (context == null || !RedpackPrefs.getInstance(context).isRedpackEnabled()) {
            return;
        }
        Intent intent = new Intent("com.ellalor.redpack.REDPACK_SWITCH");
        intent.putExtra("key_ch_switch_old", curSwitch);
        intent.putExtra("key_ch_switch_new", newSwitch);
        dispatchBroadcast(context, intent);
    }

    /**
     * Send received redpacks to other components who interested
     *
     * @param redpts redpack list
     */
    public static void sendReceiveRedpacks(Context context, ArrayList<CreditTaskModel> redpts) {
        if (context == null || !RedpackPrefs.getInstance(context).isRedpackEnabled()) {
            return;
        }
        Intent intent = new Intent("com.ellalor.redpack.RECEIVE_REDPACKS");
        // Sent as a Parcelable list so onReceive can rebuild the CreditTaskModel entries with
        // getParcelableArrayListExtra.
        intent.putParcelableArrayListExtra("key_redpts", redpts);
        dispatchBroadcast(context, intent);
    }

    /**
     * 通知领取任务
     *
     * @param taskId 任务主键值
     */
    public static void sendTaskReceive(Context context, int taskId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.ellalor.credit.TASK_RECEIVE");
        intent.putExtra("KEY_TASK_ID", taskId);
        dispatchBroadcast(context, intent);
    }

    /**
     * 任务状态变更通知
     */
    public static void sendTaskStatusUpdate(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.ellalor.credit.UPDATE_TASK_STATUS");
        // Carries no extras; receivers act on the action alone.
        dispatchBroadcast(context, intent);
    }

    /**
     * 命令CreditService启动服务处理有效物品
     */
    public static void sendValidGoodsUpdate(Context context) {
        if (context == null) {
            return;
        }
        // The mixed-case action Get_VALID_GOODS must match the case label in onReceive exactly.
        Intent intent = new Intent("com.ellalor.credit.Get_VALID_GOODS");
        dispatchBroadcast(context, intent);
    }

    /**
     * 命令CreditService启动加分历程
     */
    public static void sendCreditRaise(Context context, boolean isAuto, long raiseScore) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.ellalor.credit.RAISE_CREDIT_SCORE");
        // raiseScore travels as KEY_SCORE, the same key UPDATE_CREDIT_SCORE uses for a total.
        intent.putExtra("KEY_SCORE", raiseScore);
        intent.putExtra("KEY_IS_AUTO", isAuto);
        dispatchBroadcast(context, intent);
    }

    /**
     * Send raised cash amount to other components who interested
     *
     * @param amount single add amount
     */
    public static void sendCashRaise(Context context, float amount) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.ellalor.redpack.RAISE_CASH");
        // Only key_boon is set; the missing KEY_RAISE_TYPE makes onReceive use its default type
        // 17.
        intent.putExtra("key_boon", amount);
        dispatchBroadcast(context, intent);
    }

    public static void sendTaskList(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.ellalor.credit.RECEIVE_TASK_LIST");
        // Like the other senders, this goes to local receivers and, unless suppressed, to
        // CreditService.
        dispatchBroadcast(context, intent);
    }

    private static void dispatchBroadcast(Context context, Intent intent) {
        // Local delivery stays inside this process and reaches only receivers registered with
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // also forward the original action to CreditService unless suppressed
        if (serviceSuppressCount <= 0) {
            try {
                // Copies the intent so the local broadcast keeps its own action. The copy stores
                // the original action in key_type and takes the service action instead; a
                // TASK_RECEIVE intent, for example, reaches the service with key_type set to that
                // action and the task id still attached.
                Intent serviceIntent = new Intent(intent);
                serviceIntent.putExtra("key_type", intent.getAction());
                serviceIntent.setAction(CreditService.getHandleServiceAction(context));
                serviceIntent.setPackage(context.getPackageName());
                // Failures to start the service are swallowed, so a failed hand-off never affects
                // the local broadcast already sent.
                context.startService(serviceIntent);
            } catch (Exception ignored) {
            }
        }
    }
}
