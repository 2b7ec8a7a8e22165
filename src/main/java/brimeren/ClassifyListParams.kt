/*
 * Supplies the fixed top-level classify ids sent with the topic list request.
 */
package brimeren

import org.json.JSONArray
import org.json.JSONObject

object ClassifyListParams : LoadCallbacks.ParamsBuilder {
    override fun build(json: JSONObject) {
        json.put("oneClassifyId", JSONArray("[800000,900000,1000000]"))
    }
}
