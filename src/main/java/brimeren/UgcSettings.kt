package brimeren

import android.content.Context

/**
 * Local settings of the material (UGC) pages: the page size of "my materials" and when the topic
 * list was last fetched (kept in preferences, in ms).
 */
class UgcSettings {

    companion object {
        private const val PREFS = "ugc_settings"
        private const val KEY_TOPIC_UPDATE_TIME = "topic_update_time"

        @JvmStatic
        fun getPageSize(): Int {
            return 20
        }

        @JvmStatic
        fun getTopicUpdateTime(): Long {
            return prefs().getLong(KEY_TOPIC_UPDATE_TIME, 0L)
        }

        @JvmStatic
        fun setTopicUpdateTime(time: Long) {
            prefs().edit().putLong(KEY_TOPIC_UPDATE_TIME, time).apply()
        }

        private fun prefs() = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }
}
