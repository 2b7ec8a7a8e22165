package brimeren;

import android.content.Context;

/**
 * The temperature unit the locker shows: CELSIUS (1) unless the user chose FAHRENHEIT (2).
 */
public final class TemperatureSettings {
    public static final int CELSIUS = 1;
    public static final int FAHRENHEIT = 2;
    private static final String PREFS = "locker_temperature";
    private static final String KEY_UNIT = "unit";

    private TemperatureSettings() {
    }

    public static int getUnit(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_UNIT, CELSIUS);
    }

    public static void setUnit(Context context, int unit) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_UNIT, unit).apply();
    }
}
