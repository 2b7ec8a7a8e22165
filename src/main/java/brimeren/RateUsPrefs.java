/*
 * Keeps rate-us state in one private SharedPreferences file: how often and when the dialog was
 * shown, whether rating was opened, whether the first launch has passed, and whether feedback was
 * received. putLongPref can write to any named file, but every other method uses the same file, so
 * what is written there is what the checks read.
 */
package brimeren;

import android.content.Context;
import android.content.SharedPreferences;

public class RateUsPrefs {
	public static String keyPrefix = "a_e_u_a";

	public static void putLongPref(Context context, final String tag, final String key, long value) {
		SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
		preferences.edit().putLong(key, value).apply();
	}

	public static void putRateUsLong(Context context, final String key, long value) {
		putLongPref(context, "AceRateUs", key, value);
	}

	/**
	 * Not due once the shown count reaches times; otherwise due when at least intervalMinutes have
	 * passed since the last showing. For 10080 minutes the threshold is 10080 * 60 * 1000 =
	 * 604,800,000 ms, computed in long because intervalMinutes is long. A stored time of 0 makes
	 * the gap the whole current time, so a dialog never shown is due. Math.abs treats a clock
	 * moved backward like one moved forward.
	 */
	public static boolean isRateUsDue(Context context, int times, long intervalMinutes) {
		int lastShowCount = getIntPref(context, "key_r_u_c", 0);
		if (lastShowCount >= times) {
			return false;
		}
		long lastTime = getLongPref(context, "key_r_u_t", 0);
		long intervalMillis = Math.abs(System.currentTimeMillis() - lastTime);
		boolean result = (intervalMillis >= intervalMinutes * 60 * 1000);
		return result;
	}

	public static boolean hasReceivedRatingFeedback(Context context) {
		String key = "l_g_r_f_rd";
		long receiveTime = getLongPref(context, key, 0);
		// Any nonzero stored time counts as feedback received.
		return receiveTime != 0;
	}

	public static void recordRateUsShown(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE);

		final String countKey = "key_r_u_c";
		int showCount = preferences.getInt(countKey, 0);
		final String showTimeKey = "key_r_u_t";
		long lastShowTime = System.currentTimeMillis();

		// Count and time share one editor, so apply writes both together; an absent count starts
		// at 0, so the first showing stores 1.
		preferences.edit()
				.putInt(countKey, showCount + 1)
				.putLong(showTimeKey, lastShowTime)
				.apply();
	}

	public static void markRatingOpened(Context context) {
		String key = "l_g_r_has_o";
		boolean value = true;
		context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE)
				.edit()
				.putBoolean(key, value)
				.apply();
	}

	public static boolean hasRatingOpened(Context context) {
		String key = "l_g_r_has_o";
		return context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE)
				.getBoolean(key, false);
	}

	public static void markNotFirstLaunch(Context context) {
		String key = "l_g_r_first_i";
		boolean value = false;
		context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE)
				.edit()
				.putBoolean(key, value)
				.apply();
	}

	public static boolean isFirstLaunch(Context context) {
		String key = "l_g_r_first_i";
		// A missing key reads as true, so a fresh install counts as a first launch until
		// markNotFirstLaunch stores false.
		return context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE)
				.getBoolean(key, true);
	}

	// int
	public static int getIntPref(Context context, String key, int defValue) {
		return context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE)
				.getInt(key, defValue);
	}

	public static void putIntPref(Context context, String key, int value) {
		context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE)
				.edit()
				.putInt(key, value)
				.apply();
	}

	// long
	public static long getLongPref(Context context, String key, long defValue) {
		return context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE)
				.getLong(key, defValue);
	}

	public static void putBooleanPref(Context context, String key, boolean value) {
		context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE)
				.edit()
				.putBoolean(key, value)
				.apply();
	}

	public static Boolean getBooleanPref(Context context, String key, boolean value) {
		return context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE).getBoolean(key, value);
	}
}
