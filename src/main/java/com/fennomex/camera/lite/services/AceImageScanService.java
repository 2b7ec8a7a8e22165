package com.fennomex.camera.lite.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import brimeren.FeatureSwitch;
import brimeren.PreferenceUtils;
import brimeren.ToolsNotification;

/**
 * Keeps the quick-tools notification in the status bar. Operation 0 shows it while the toolbar
 * setting (key_notify_toolbar) is on and takes it away when it is off; operations 1-6 are the
 * notification's buttons, which open their screens.
 */
public class AceImageScanService extends Service {
    private static final String KEY_TOOLS_NOTIFY_OP = "extra_tools_notify_operation";
    private ToolsNotification toolsNotification;

    @Override
    public void onCreate() {
        super.onCreate();
        toolsNotification = new ToolsNotification(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ToolsNotification.ACTION_TOOLS_NOTIFICATION.equals(intent.getAction())) {
            int operation = intent.getIntExtra(KEY_TOOLS_NOTIFY_OP, 0);
            if (operation != 0) {
                toolsNotification.handleAction(operation, this);
            } else if (PreferenceUtils.getBoolean("key_notify_toolbar", FeatureSwitch.isEnabledDefaultOff())) {
                toolsNotification.show(this);
            } else {
                toolsNotification.hide();
                stopSelf();
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
