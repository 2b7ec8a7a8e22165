/*
 * Carries the paging cursor and page size for the request that lists the user's own materials.
 */
package brimeren

import org.json.JSONObject

class MineMaterialParams(private val startFrom: Long, private val count: Int) : LoadCallbacks.ParamsBuilder {
    override fun build(json: JSONObject) {
        json.put("startFrom", startFrom)
        json.put("count", count)
    }
}
