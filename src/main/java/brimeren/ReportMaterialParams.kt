/*
 * Puts a material's id, the report type and the free-text message into the report request body.
 */
package brimeren

import com.fennomex.camera.lite.materialugc.bean.MaterialBean
import org.json.JSONObject

class ReportMaterialParams(private val item: MaterialBean, private val type: String, private val msg: String) : LoadCallbacks.ParamsBuilder {
    override fun build(json: JSONObject) {
        json.put("material_id", item.materialId)
        json.put("type", type)
        json.put("msg", msg)
    }
}
