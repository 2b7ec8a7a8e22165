/*
 * Writes the id of the material to delete into the request JSON.
 */
package brimeren

import com.fennomex.camera.lite.materialugc.bean.MaterialBean
import org.json.JSONObject

class DeleteMaterialParams(private val item: MaterialBean) : LoadCallbacks.ParamsBuilder {
    override fun build(json: JSONObject) {
        json.put("material_id", item.materialId)
    }
}
