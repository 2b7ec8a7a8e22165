/*
 * Stand-in for the locker SDK's background assistant, run by BackgroundAssistJobService: while
 * the locker is on and the device charges, it brings the charging locker up.
 */
package com.taldario.battery;

import android.content.Context;

import com.taldario.battery.fview.LockerActivity;

public final class AssistantManager {
    private static AssistantManager instance;
    private final Context context;

    private AssistantManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AssistantManager getInstance(Context context) {
        if (instance == null) {
            instance = new AssistantManager(context);
        }
        return instance;
    }

    public void runBackgroundAssist() {
        if (BatteryConfig.isLockerEnabled(context) && BatteryConfig.isCharging()) {
            LockerActivity.launchNotification(context, "background_assist");
        }
    }
}
