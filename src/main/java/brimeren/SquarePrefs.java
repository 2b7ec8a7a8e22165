/*
 * Singleton wrapper over the private SharedPreferences file "pref_square", which holds square
 * screen state: stored times, guide-shown flags, a guide counter and the home query flags. Each
 * setter writes with apply(), which updates memory at once and saves to disk in the background.
 * Each getter reads with a default of 0 or false when the key is unset. The per-user-work guide
 * keys are built by hashing the id, so that guide is tracked for any number of ids.
 */
package brimeren;

import android.content.Context;
import android.content.SharedPreferences;

public class SquarePrefs {

    private static final String PREFS_NAME = "pref_square";

    private static final String SP_KEY_MISSION_DATA_TIME = "sp_key_mission_data_time";
    private static final String SP_KEY_ARTIFACT_DATA_TIME = "sp_key_artifact_data_time";
    private static final String SP_KEY_SERVER_TIME = "sp_key_server_time";
    private static final String SP_KEY_LAST_MISSION = "sp_key_l_m_m_id";
    private static final String SP_KEY_LAST_QUERY_TIME = "sp_key_l_m_q_t";
    private static final String SP_KEY_HOME_ARTIFACT_QUERY_FIRST_NETWORK = "sp_key_l_h_a_q_f_n";
    private static final String SP_KEY_HOME_ARTIFACT_QUERY_IGNORE_ERROR = "sp_key_l_h_a_q_i_e";
    private static final String SP_KEY_IS_HOME_GUIDE_SHOWN = "sp_key_h_g_u_lo";
    private static final String SP_KEY_MY_UNWATCHED_VIDEO_TIME = "sp_key_m_u_w_v_g_t";

    private static final String SP_KEY_USER_WORK_GUIDE_PREF = "sp_key_g_uw_prf_";
    private static final String SP_KEY_UNWATCHED_VIDEO_BANNER_TIME = "sp_key_u_b_w_v_g";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile SquarePrefs sInstance;
    private SharedPreferences mPreferences = null;

    private SquarePrefs() {
        // AppContext must be ready before the first getInstance call.
        mPreferences = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The lock is taken only while the instance is still null, and the second check inside it
     * stops two threads from building two instances.
     */
    public static SquarePrefs getInstance() {
        if (sInstance == null) {
            synchronized (SquarePrefs.class) {
                if (sInstance == null) {
                    sInstance = new SquarePrefs();
                }
            }
        }
        return sInstance;
    }

    public long getMissionDataTime() {
        return mPreferences.getLong(SP_KEY_MISSION_DATA_TIME, 0L);
    }

    public void setMissionDataTime(long time) {
        mPreferences.edit().putLong(SP_KEY_MISSION_DATA_TIME, time).apply();
    }

    public long getArtifactDataTime() {
        return mPreferences.getLong(SP_KEY_ARTIFACT_DATA_TIME, 0L);
    }

    public void setArtifactDataTime(long time) {
        mPreferences.edit().putLong(SP_KEY_ARTIFACT_DATA_TIME, time).apply();
    }

    public long getServerTime() {
        return mPreferences.getLong(SP_KEY_SERVER_TIME, 0L);
    }

    public void setServerTime(long time) {
        mPreferences.edit().putLong(SP_KEY_SERVER_TIME, time).apply();
    }

    public void setLastMissionId(long id) {
        mPreferences.edit().putLong(SP_KEY_LAST_MISSION, id).apply();
    }

    public long getLastMissionQueryTime() {
        return mPreferences.getLong(SP_KEY_LAST_QUERY_TIME, 0L);
    }

    public void setLastMissionQueryTime(long time) {
        mPreferences.edit().putLong(SP_KEY_LAST_QUERY_TIME, time).apply();
    }

    public long getHomeArtifactQueryFirst() {
        return mPreferences.getLong(SP_KEY_HOME_ARTIFACT_QUERY_FIRST_NETWORK, 0L);
    }

    public void setHomeArtifactQueryFirst(long time) {
        mPreferences.edit().putLong(SP_KEY_HOME_ARTIFACT_QUERY_FIRST_NETWORK, time).apply();
    }

    public boolean isHomeArtifactQueryIgnored() {
        // Stored as int 1 or 0; any other stored int reads as false.
        return 1 == mPreferences.getInt(SP_KEY_HOME_ARTIFACT_QUERY_IGNORE_ERROR, 0);
    }

    public void setHomeArtifactQueryIgnored(boolean ignored) {
        mPreferences.edit().putInt(SP_KEY_HOME_ARTIFACT_QUERY_IGNORE_ERROR, ignored ? 1 : 0).apply();
    }

    public void setHomeGuideShown() {
        mPreferences.edit().putBoolean(SP_KEY_IS_HOME_GUIDE_SHOWN, true).apply();
    }

    public boolean isHomeGuideShown() {
        return mPreferences.getBoolean(SP_KEY_IS_HOME_GUIDE_SHOWN, false);
    }

    public void markGuideUserWorkShown(long id) {
        // Ids of 0 or below are not recorded, matching isGuideUserWorkShown, which treats them as
        // shown.
        if (id <= 0L) {
            return;
        }
        // The key is the prefix plus the MD5 of the id's decimal text, so each id gets its own
        // entry; for example, id 42 hashes the bytes of "42".
        String key = SP_KEY_USER_WORK_GUIDE_PREF + FileMd5Util.md5(String.valueOf(id).getBytes());
        mPreferences.edit().putBoolean(key, true).apply();
    }

    /**
     * Ids of 0 or below always count as shown. Only the key's presence is checked, not its value.
     */
    public boolean isGuideUserWorkShown(long id) {
        if (id <= 0L) {
            return true;
        }
        String key = SP_KEY_USER_WORK_GUIDE_PREF + FileMd5Util.md5(String.valueOf(id).getBytes());
        return mPreferences.contains(key);
    }

    /**
     * Returns 0 when the count was never set.
     */
    public int getMyUnwatchedVideoGuideCount() {
        return mPreferences.getInt(SP_KEY_MY_UNWATCHED_VIDEO_TIME, 0);
    }

    public void setMyUnwatchedVideoGuideCount(int count) {
        mPreferences.edit().putInt(SP_KEY_MY_UNWATCHED_VIDEO_TIME, count).apply();
    }

    public boolean isUnwatchedVideoGuideShown() {
        return mPreferences.getBoolean(SP_KEY_UNWATCHED_VIDEO_BANNER_TIME, false);
    }

    public void markUnwatchedVideoGuideShown() {
        mPreferences.edit().putBoolean(SP_KEY_UNWATCHED_VIDEO_BANNER_TIME, true).apply();
    }
}
