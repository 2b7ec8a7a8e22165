package brimeren

import org.cloud.library.CloudReader

/**
 * Settings of the home feed, from feed.prop: the host of feed/v1/getPage, the page size, how long
 * the cached first page stays fresh, and whether the feature card and the promotion banner lead
 * the list.
 */
class FeedConfig {

    companion object {
        private const val FILE = "feed.prop"

        @JvmStatic
        val baseUrl: String?
            get() = CloudReader.PropFile.getString(FILE, "f_h", "http://shop.example")

        /**
         * Cards per page; at least 1.
         */
        @JvmStatic
        val pageSize: Int
            get() = kotlin.math.max(CloudReader.PropFile.getInt(FILE, "p_s", 10), 1)

        /**
         * Minutes the cached first page is shown without a reload.
         */
        @JvmStatic
        val cacheMinutes: Int
            get() = kotlin.math.max(CloudReader.PropFile.getInt(FILE, "c_m", 30), 0)

        /**
         * Whether the feature card leads the feed.
         */
        @JvmStatic
        fun isFeatureEnabled(): Boolean {
            return CloudReader.PropFile.getInt(FILE, "f_e", 1) == 1
        }

        /**
         * Whether the promotion banner follows the feature card.
         */
        @JvmStatic
        fun isPromotionEnabled(): Boolean {
            return CloudReader.PropFile.getInt(FILE, "p_e", 1) == 1
        }
    }
}
