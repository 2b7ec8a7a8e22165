/*
 * Builds the like request body from a material's id and an op flag: 1 to like, 0 to unlike.
 */
package brimeren

import com.fennomex.camera.lite.materialugc.bean.MaterialBean
import org.json.JSONObject

class LikeMaterialParams(private val item: MaterialBean, private val like: Boolean) : LoadCallbacks.ParamsBuilder {
    override fun build(json: JSONObject) {
        json.put("material_id", item.materialId)
        json.put("op", if (like) 1 else 0)
    }
}
