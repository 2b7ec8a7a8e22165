package brimeren;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's consent to personalized content and personalized ads; both on until turned off.
 */
public class PersonalizationPrefs {

    private static final String PREFS = "personalization";
    private static final String KEY_CONTENT = "personal_content";
    private static final String KEY_AD = "personal_ad";

    public static boolean isPersonalContentEnabled(Context context) {
        return prefs(context).getBoolean(KEY_CONTENT, true);
    }

    public static void setPersonalContentEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_CONTENT, enabled).apply();
    }

    public static boolean isPersonalAdEnabled(Context context) {
        return prefs(context).getBoolean(KEY_AD, true);
    }

    public static void setPersonalAdEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_AD, enabled).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
