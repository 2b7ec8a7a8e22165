package brimeren

import org.cloud.library.CloudReader

/**
 * Settings of the material (UGC) service, from ugc.prop: the API host, the upload host, how long
 * the topic list is cached, how many files upload at once and whether uploading is offered.
 */
class UgcConfig {

    companion object {
        private const val FILE = "ugc.prop"

        /**
         * The API host, for cut/v2/... requests.
         */
        @JvmStatic
        fun getBaseUrl(): String? {
            return CloudReader.PropFile.getString(FILE, "u_a_h", "http://shop.example")
        }

        /**
         * The host that receives material files.
         */
        @JvmStatic
        fun getServerHost(): String? {
            return CloudReader.PropFile.getString(FILE, "u_u_h", "http://shop.example")
        }

        /**
         * Minutes the topic list is served from its cache file; negatives count as 0.
         */
        @JvmStatic
        fun getTopicCacheMinutes(): Int {
            return kotlin.math.max(CloudReader.PropFile.getInt(FILE, "t_c_m", 60), 0)
        }

        /**
         * Files uploaded in parallel; at least 1.
         */
        @JvmStatic
        fun getUploadThreadCount(): Int {
            return kotlin.math.max(CloudReader.PropFile.getInt(FILE, "u_t_c", 2), 1)
        }

        /**
         * Whether the material upload entries (settings, the store's topic banner, the user
         * centre) are shown.
         */
        @JvmStatic
        fun isMaterialUploadEnabled(): Boolean {
            return CloudReader.PropFile.getInt(FILE, "m_u_e", 1) == 1
        }
    }
}
