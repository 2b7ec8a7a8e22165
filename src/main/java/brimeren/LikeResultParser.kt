/*
 * Reports true when the response object's integer "ls" is non-zero; a missing "ls" or non-object
 * data throws.
 */
package brimeren

import org.json.JSONException
import org.json.JSONObject

class LikeResultParser : LoadCallbacks.DataParser<Boolean> {
    override fun parseObject(data: Any?): Boolean {
        if (data is JSONObject) {
            val lsValue = data.getInt("ls")
            return lsValue != 0
        }
        throw JSONException("data is not JSONObject type")
    }
}
