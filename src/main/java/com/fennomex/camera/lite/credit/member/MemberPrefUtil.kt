package com.fennomex.camera.lite.credit.member

import android.content.Context

/**
 * The membership screens' own settings (prefs "member_pref"), such as when a subscribe popup was
 * last closed or followed.
 */
class MemberPrefUtil {
    companion object {
        private const val PREFS = "member_pref"

        fun putLong(context: Context, key: String, value: Long) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, value).apply()
        }

        fun getLong(context: Context, key: String, defValue: Long): Long {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(key, defValue)
        }
    }
}
