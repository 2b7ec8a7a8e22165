package brimeren

import com.fennomex.camera.lite.store.EventReporter

/**
 * Store statistics sent from the resource lists.
 */
class StoreStatistics {
    companion object {
        /**
         * The resources a list shows once scrolling settles: their ids joined with commas, the page,
         * 1 for a member and how many there are.
         */
        fun reportResourceExposure(resourceIds: String, fromPage: String, member: Int, count: String) {
            EventReporter.getInstance().logEvent("store_asset_show", fromPage, resourceIds, member.toString(), count)
        }
    }
}
