/*
 * Turns the reward summary returned after task completion into a CreditResult and pushes its
 * effects into local state and broadcasts. parseSummary ignores its argument and reads the already
 * parsed response field held by BaseCreditRequest. It fills the totals, optionally rejects the
 * result on error ids, and builds the task list while clearing stored invite codes for matching
 * tasks. It then takes one of two broadcast paths, chosen by autoComplete, and the constructor ids
 * and mode decide which side effects happen.
 */
package brimeren;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditResult;
import org.ellalor.credit.entity.CreditTaskModel;

/**
 * 任务完成后的奖励总统计
 */
public class CreditSummaryParser extends BaseCreditRequest {

    /**
     * Task ids compared with each returned task; a value of 0 or below turns off the matching step
     * for that id.
     */
    private int activeTaskId = 0;
    private int inviteTaskId = 0;
    private int rInviteTaskId = 0;
    /**
     * Selects the broadcast path at the end of parseSummary; only the six-argument constructor can
     * set it to true.
     */
    private boolean autoComplete = false;
    /**
     * 为 1 时 error_ids 不为空则抛出异常
     */
    private int mode = -1;

    @Override
    public Object parse(String s) throws CreditException {
        return parseSummary(s);
    }

    public CreditSummaryParser(Context context, int activeTaskId, int rInviteTaskId, int inviteTaskId, int mode) {
        super(context);
        this.activeTaskId = activeTaskId;
        this.inviteTaskId = inviteTaskId;
        this.rInviteTaskId = rInviteTaskId;
        this.mode = mode;
    }

    public CreditSummaryParser(Context context, int activeTaskId, int rInviteTaskId, int inviteTaskId, int mode, boolean autoComplete) {
        super(context);
        this.activeTaskId = activeTaskId;
        this.inviteTaskId = inviteTaskId;
        this.rInviteTaskId = rInviteTaskId;
        this.autoComplete = autoComplete;
        this.mode = mode;
    }


    public CreditResult parseSummary(String response) throws CreditException {
        CreditResult creditResult = null;
        if (this.response != null && this.response.has("data")) {
            try {
                JSONObject obj = this.response.optJSONObject("data");
                creditResult = new CreditResult();
                creditResult.totalScore = obj.optLong("total_score");
                creditResult.totalPlus = obj.optLong("total_plus");
                creditResult.currency = obj.optInt("currency", -1);
                // Cash arrives as an int in hundredths, so 1234 becomes 12.34; a missing value
                // comes out negative and later skips the rate broadcast.
                creditResult.totalCash = (float)obj.optInt("total_cash", -2) / 100;
                creditResult.totalCashPlus = (float)obj.optInt("total_cash_plus", -2) / 100;
                JSONArray array = obj.optJSONArray("error_ids");
                // With mode 1, a non-empty error_ids array fails the whole parse. The first
                // entry's code is used, or -69905 if it has none, or the inherited code if the
                // entry is not an object; the message always comes from the base class.
                if (array != null && array.length() > 0 && mode == 1) {
                    JSONObject errorObj = array.optJSONObject(0);
                    if (errorObj != null) {
                        int errorCode = errorObj.optInt("code", -69905);
                        throw new CreditException(errorCode, message);
                    } else {
                        throw new CreditException(code, message);
                    }
                }
                array = obj.optJSONArray("tasks");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        CreditResult.Task task = new CreditResult.Task();
                        JSONObject item = array.optJSONObject(i);
                        task.taskId = item.optInt("task_id");
                        // score takes precedence over plus; with neither key present, the task
                        // keeps its default score.
                        if (item.has("score")) {
                            task.score = item.optLong("score");
                        } else if (item.has("plus")) {
                            task.score = item.optLong("plus");
                        }
                        if (item.has("completed")) {
                            task.completed = item.optBoolean("completed");
                        }
                        if (creditResult.tasks == null) {
                            creditResult.tasks = new ArrayList<>();
                        }
                        creditResult.tasks.add(task);
                        // Each returned task whose id matches a configured id clears the stored
                        // invite code tied to that id, and the active task also sets a flag.
                        if ((inviteTaskId > 0 && inviteTaskId == task.taskId)) {
                            //曾经领取过的标记
                            CreditSpHelper.remove(context, "key_receive_invite_code");
                        }
                        if (rInviteTaskId > 0 && rInviteTaskId == task.taskId) {
                            CreditSpHelper.remove(context, "key_r_in_invite_code");
                        }
                        if (activeTaskId > 0 && activeTaskId == task.taskId) {
                            // 激活任务后
                            CreditSpHelper.putBoolean(context, "key_active_tk_up", true);
                            CreditSpHelper.remove(context, "key_act_invite_code");
                        }
                    }
                }
                long totalScore = creditResult.totalScore;
                // In auto-complete mode the code sends only the task status, the last task's
                // receipt and, for a positive currency, a completion state of 2 with a redpack
                // broadcast; score and cash totals are not reported.
                if (autoComplete) {
                    CreditDynamicReceiver.sendTaskStatusUpdate(context);
                    if (creditResult.tasks != null && !creditResult.tasks.isEmpty()) {
                        int size = creditResult.tasks.size();
                        CreditResult.Task parentTask = creditResult.tasks.get(size - 1);
                        CreditDynamicReceiver.sendTaskReceive(context, parentTask.taskId);
                        if (creditResult.currency > 0) {
                            CreditTaskModel taskModel = CreditTaskModel.loadTaskById(context, parentTask.taskId);
                            taskModel.completeState = 2;
                            CreditTaskModel.updateTask(context, taskModel);
                            CreditDynamicReceiver.sendShowRedpacks(context, taskModel);
                        }
                    }
                } else {
                    CreditDynamicReceiver.sendTaskStatusUpdate(context);
                    // optLong returns 0 for a missing total_score, so a missing value still
                    // broadcasts and saves a score of 0.
                    if (totalScore >= 0) {
                        CreditDynamicReceiver.sendCreditScore(context, totalScore);
                        CreditSpHelper.saveCreditScore(context, totalScore);
                        if (creditResult.totalPlus > 0 && creditResult.tasks != null && !creditResult.tasks.isEmpty()) {
                            int size = creditResult.tasks.size();
                            CreditResult.Task parentTask = creditResult.tasks.get(size - 1);
                            CreditTaskModel taskModel = CreditTaskModel.loadTaskById(context, parentTask.taskId);
                            // The raise broadcast carries whether the last task's stored model has
                            // auto equal to 1.
                            boolean isRadio = taskModel.auto == 1;
                            CreditDynamicReceiver.sendCreditRaise(context, isRadio, creditResult.totalPlus);
                        }
                    }
                    if (creditResult.totalCash > -2) {
                        if (creditResult.totalCash >= 0) {
                            CreditDynamicReceiver.sendRedpackRate(context, creditResult.totalCash);
                        }
                        // A positive cash gain is broadcast and added to the stored running total;
                        // for example, a stored 3.5 plus 0.25 saves 3.75.
                        if (creditResult.totalCashPlus > 0) {
                            CreditDynamicReceiver.sendCashRaise(context, creditResult.totalCashPlus);
                            float oldCash = CreditSpHelper.getTotalCash(context);
                            CreditSpHelper.saveTotalCash(context, oldCash + creditResult.totalCashPlus);
                            if (!CreditSpHelper.getBoolean(context, "", false)) {
                                CreditSpHelper.putBoolean(context, "", true);
                            }
                        }
                    }
                }
                return creditResult;
            } catch (CreditException e) {
                throw e;
            } catch (Exception e) {
                return null;
            }
        }
        // A response without data also yields null.
        return null;
    }
}
