/*
 * Exposes typed settings read from the credit_global.prop properties file. They come through a
 * lazily built shared instance created with the application context and the AccountConfig debug
 * flag. Each getter reads one key with getProperty and parses it as an int. It falls back to a
 * default when the key is missing or unparsable, and some getters then clamp the result.
 */
package brimeren;

import android.content.Context;

import org.ellalor.account.core.AccountConfig;

public class CreditPrefs extends BasePrefs {

    private static CreditPrefs instance;

    public static CreditPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (CreditPrefs.class) {
                if (instance == null) {
                    instance = new CreditPrefs(context.getApplicationContext(), AccountConfig.isDebug());
                }
            }
        }
        return instance;
    }

    public CreditPrefs(Context context, boolean isDebug) {
        super(context, "credit_global.prop", "UTF-8", isDebug);
    }

    public String getHost() {
        return getPropertyByMode("credit.host", 2);
    }

    public int getUpInternal() {
        // Missing or non-numeric values keep 12, because Integer.valueOf also throws
        // NumberFormatException on null. Parsed values outside 1..100 also become 12, so "150" or
        // "0" yields 12 while "50" yields 50.
        String host = getProperty("credit.up.internal");
        int upInternal = 12;
        try {
            upInternal = Integer.valueOf(host);
        } catch (NumberFormatException e) {
        }
        if (upInternal <= 0 || upInternal > 100) {
            upInternal = 12;
        }
        return upInternal;
    }

    public int getTasksInterval() {
        String host = getProperty("credit.tasks.interval");
        int intervalMin = 0;
        try {
            intervalMin = Integer.valueOf(host);
        } catch (NumberFormatException e) {
        }
        // Zero, negative, missing and unparsable values all become 30.
        if (intervalMin <= 0) intervalMin = 30;
        return intervalMin;
    }

    public int getTasksStartHour() {
        String startHourVal = getProperty("credit.tasks.start.hour");
        int startHour = 0;
        try {
            startHour = Integer.valueOf(startHourVal);
        } catch (NumberFormatException e) {
        }
        // There is no range check: any parsed int, such as 25 or -1, is returned as is, and parse
        // failures give 0.
        return startHour;
    }

    public int getTasksRandomInterval() {
        String tasksRandomInterval = getProperty("credit.tasks.random.internal");
        int randomInterval = 1;
        try {
            randomInterval = Integer.valueOf(tasksRandomInterval);
        } catch (NumberFormatException e) {

        }
        // The result is at least 1, whatever the property holds.
        if (randomInterval <= 0) randomInterval = 1;
        return randomInterval;
    }

    public int getInviteTaskId() {
        String host = getProperty("credit.invite.task_id");
        int taskId = 0;
        try {
            taskId = Integer.valueOf(host);
        } catch (NumberFormatException e) {
        }
        // Returns 0 when the key is missing or unparsable; the two task id getters around it
        // behave the same way.
        return taskId;
    }

    public int getInstallInviteTaskId() {
        String host = getProperty("credit.invite.install.task_id");
        int taskId = 0;
        try {
            taskId = Integer.valueOf(host);
        } catch (NumberFormatException e) {
        }
        return taskId;
    }


    public int getActiveTaskId() {
        String host = getProperty("credit.active.task_id");
        int taskId = 0;
        try {
            taskId = Integer.valueOf(host);
        } catch (NumberFormatException e) {
        }
        return taskId;
    }
}
