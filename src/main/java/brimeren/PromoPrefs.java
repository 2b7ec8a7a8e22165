/*
 * Writes promo ints and longs into the private "PROMO_SP" SharedPreferences file, which is opened
 * once when the class is initialized.
 */
package brimeren;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennomex.camera.base.CameraBase;

public class PromoPrefs {
    public static String PREFS_NAME = "PROMO_SP";
    /**
     * This runs when the class is initialized, so CameraBase.getAppContext must already be
     * non-null by then, or initialization fails with a NullPointerException.
     */
    private static SharedPreferences prefs = CameraBase.getAppContext()
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    // 整型存储
    public static void putPromoInt(String k, int v) {
        prefs.edit().putInt(k, v).apply();
    }

    public static void putPromoLong(String k, long v) {
        // Longs go under k + "_ts", so putPromoLong("a", v) writes key "a_ts", while ints use the
        // key as given.
        prefs.edit().putLong(k + "_ts", v).apply();
    }
}
