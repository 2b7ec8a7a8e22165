package brimeren;

import android.content.Context;
import android.content.Intent;

import com.taldario.battery.activity.ScreenLockSettingActivity;

/**
 * The locker's menu button: entry 0 opens the locker settings.
 */
public final class LockerMenu {
    public static final int ENTRY_SETTINGS = 0;
    private static final LockerMenu INSTANCE = new LockerMenu();

    private LockerMenu() {
    }

    public static LockerMenu getInstance() {
        return INSTANCE;
    }

    public void open(Context context, int entry) {
        if (entry == ENTRY_SETTINGS) {
            Intent intent = new Intent(context, ScreenLockSettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
