/*
 * Static helpers that keep ad timestamps and per-day counters in the private "ad_record"
 * SharedPreferences file. Timestamps are stored as longs. Daily counters are stored as a
 * "millis,count" string, and getDailyCount treats that string as 0 once its millis fall on a
 * different day from now. recordTimeAndCount raises a counter and stamps a time key in one call.
 */
package brimeren;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AdRecordStore {

    public static String SPLASH_COUNT_KEY = "k_l_s_c_d_c";
    public static String SPLASH_LAST_TIME_KEY = "k_l_s_c_d_l_t";

    public static String NATIVE_COUNT_KEY = "k_l_n_p_c_d_c";
    public static String NATIVE_LAST_TIME_KEY = "k_l_n_p_c_d_l_t";

    public static String HOME_COUNT_KEY = "k_l_h_a_c_d_c";
    public static String HOME_LAST_TIME_KEY = "k_l_h_a_c_d_l_t";

    public static String ANY_LAST_TIME_KEY = "_k_a_r_l_t";
    public static String ANY_DAY_COUNT_KEY = "_k_a_d_c";
    public static String ANY_DAY_LAST_TIME_KEY = "_k_a_d_l_t";
    public static String FUNC_NATIVE_LAST_TIME_PREFIX = "k_f_n_t_l_t_";

    public static String HMAP_LIST_KEY = "h_m_a_p_l_i";
    public static String HMAP_LIST_IP_KEY = "h_m_a_p_l_i_i_p";

    /**
     * Returns defaultValue for a key that was never written; SharedPreferences.getLong throws
     * ClassCastException if the key holds a value of another type.
     */
    public static long getLastTime(Context context, String key, long defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ad_record",Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key,defaultValue);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk asynchronously, so later
     * reads in the same process already see the new time.
     */
    public static void recordTimeNow(Context context, String key) {
        long startTime = System.currentTimeMillis();
        SharedPreferences sharedPreferences = context.getSharedPreferences("ad_record", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(key, startTime).apply();
    }

    public static String getRawRecord(Context context,String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences("ad_record",Context.MODE_PRIVATE);
        return sharedPreferences.getString(key,null);
    }

    /**
     * Reads without writing. A stored "T,3" gives 3 when T is today and 0 on a later day, while
     * the stored string is left as it was.
     */
    public static int getDailyCount(Context context,String key){
        String rawRecord = getRawRecord(context,key);
        if(TextUtils.isEmpty(rawRecord)){
            return 0;
        }

        // Anything that does not split into exactly two comma-separated parts counts as 0.
        String[] timeAndCount = rawRecord.split(",");
        if (timeAndCount.length != 2) {
            return 0;
        }

        // The time part is parsed without a catch, so a non-numeric time reaches the caller as
        // NumberFormatException; only the count part below falls back to 0.
        long lastTime = Long.parseLong(timeAndCount[0]);

        long currentTime = System.currentTimeMillis();
        if (!TimeUtils.isSameDay(lastTime, currentTime)) {
            return 0;
        } else {
            int count = 0;
            try {
                count = Integer.parseInt(timeAndCount[1]);
            } catch (NumberFormatException e) {
            }
            return count;
        }
    }

    /**
     * The counter is raised before the time key is written. incrementCount reads its own clock, so
     * the two stored times can differ by a few milliseconds.
     */
    public static void recordTimeAndCount(Context context, String countKey, String timeKey) {
        long currentTime=System.currentTimeMillis();
        SharedPreferences sharedPreferences=context.getSharedPreferences("ad_record",Context.MODE_PRIVATE);
        incrementCount(context,countKey);
        sharedPreferences.edit().putLong(timeKey,currentTime).apply();
    }

    /**
     * Example: a stored "T,4" with T today becomes "now,5". When T is an earlier day, or the key
     * is missing or malformed, it becomes "now,1".
     */
    public static void incrementCount(Context context, String countKey) {
        long currentTime = System.currentTimeMillis();
        SharedPreferences sharedPreferences = context.getSharedPreferences("ad_record",Context.MODE_PRIVATE);
        String dayCountString = sharedPreferences.getString(countKey, null);
        int count = 0;
        if (!TextUtils.isEmpty(dayCountString)) {
            String[] timeAndCount = dayCountString.split(",");
            if (timeAndCount.length == 2) {
                long lastTime = 0;
                try {
                    // An unparsable time leaves lastTime at 0, which is not the current day, so
                    // the count starts again from 1.
                    lastTime = Long.parseLong(timeAndCount[0]);
                } catch (NumberFormatException e1) {
                }

                if (TimeUtils.isSameDay(currentTime,lastTime)) {
                    count = Integer.parseInt(timeAndCount[1]);
                }
            }
        }
        // The stored time moves to now on each increment, so the same-day test is measured from
        // the latest increment.
        sharedPreferences.edit().putString(countKey, currentTime + "," + (count + 1)).apply();
    }
}
