package brimeren;

import android.content.Context;

/**
 * The app-exit reminder switch, kept in the default preferences under key_app_exit; off until set.
 */
public class AppExitSettings {
    static final String KEY_APP_EXIT = "key_app_exit";

    public static boolean isEnabled(Context context) {
        return PreferenceUtils.getBoolean(KEY_APP_EXIT, false);
    }
}
