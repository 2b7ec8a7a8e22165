/*
 * Stores the last scan time as a long in the app's default shared preferences under a fixed key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ScanPrefs {
        private static SharedPreferences getPrefs(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }

        private static void putLong(Context context, String key, long value) {
            SharedPreferences prefs = getPrefs(context);
            // apply updates the in-memory value at once and writes to disk later, without blocking
            // the caller.
            prefs.edit().putLong(key, value).apply();
        }

        /**
         * 上次扫描的时间
         */
         public static void saveLastScanTime(Context context, long time) {
            putLong(context,
                    "s_k_i_a_t", time);
        }
}
