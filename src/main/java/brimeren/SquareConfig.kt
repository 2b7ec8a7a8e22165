/*
 * Static settings read from "square.prop" through CloudReader.PropFile, each with a default and
 * most with a clamp. Host lists are semicolon-separated, and one entry is picked per read.
 * onConfigChanged reacts when that file changes by comparing a stored logger flag with the current
 * one.
 */
package brimeren

import android.os.SystemClock
import org.cloud.library.CloudReader

class SquareConfig {

    companion object {
        @JvmStatic
        fun isLoggerEnabled(): Boolean {
            // The logger flag is always false here.
            return false
        }

        @JvmStatic
        fun onConfigChanged(fileName: String) {
            when (fileName) {
                "square.prop" -> {
                    // A toggle event is logged when the stored flag differs from the current
                    // value; the stored flag is not updated here.
                    val storedEnabled = PrefUtils.getBoolean("pref_square", AppContext.getContext(), "sp_key_logger_s_e", false)
                    val currentEnabled = isLoggerEnabled()
                    if (storedEnabled != isLoggerEnabled()) {
                        SquareEventLogger.logToggle(storedEnabled.toString(), currentEnabled.toString())
                    }
                }
            }
        }

        @JvmStatic
        fun getQuotaIntervalMillis(): Long {
            // Value is in minutes, default 720 (12 hours), negatives become 0; 720 * 60000 gives
            // 43,200,000 ms.
            var interval = CloudReader.PropFile.getInt("square.prop", "m_e_q_i", 12 * 60)  // in minute
            if (interval < 0) {
                interval = 0
            }
            return interval * (60 * 1000L)
        }


        private fun getHost(key: String, default: String): String? {
            // Trims the whole value, uses the default if empty, splits on ";" and drops empty
            // entries; none gives null, one is returned, more are picked by elapsedRealtimeNanos
            // modulo the count, so "a;b;c" yields one of three per read.
            return CloudReader.PropFile.getString("square.prop", key, default)?.trim { it <= ' ' }?.takeIf { it.isNotEmpty() }
                    .let {
                        if (it == null) {
                            default
                        } else {
                            it
                        }
                    }.let {
                        it.split(";".toRegex()).filterNot { it.isEmpty() }.toTypedArray()
                    }.let {
                        when (it.size) {
                            0 -> null
                            1 -> it[0]
                            else -> it[(SystemClock.elapsedRealtimeNanos() % it.size).toInt()]
                        }
                    }
        }

        /**
         * 上传服务器host
         */
        @JvmStatic
        val uploadHost: String?
            get() = getHost("f_u_h", "http://shop.example")

        /**
         * 下载服务器host
         */
        @JvmStatic
        val downloadHost: String?
            get() = getHost("d_q_h", "http://shop.example")

        /**
         * 批量加载时，最多加载条数
         */
        @JvmStatic
        fun getBatchLimit(): Int {
            // Default 20; a negative value becomes 0.
            return kotlin.math.max(CloudReader.PropFile.getInt("square.prop", "bf_l_c_o", 20), 0)
        }

        /**
         * 封面加载数量限制
         */
        @JvmStatic
        fun getCoverLimit(): Int {
            return kotlin.math.max(CloudReader.PropFile.getInt("square.prop", "cf_l_c_o", 20), 0)
        }

        /**
         * 分享地址
         */
        @JvmStatic
        fun getShareLink(): String? {
            // Returned as read, with no check on its form.
            return CloudReader.PropFile.getString("square.prop", "m_s_l", "http://share.example/link")
        }

        /**
         * 重试5次
         */
        @JvmStatic
        val maxRetries: Int
            get() = 5
    }
}
