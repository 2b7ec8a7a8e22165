/*
 * Turns each element of data.dataList into a StickerMaterial built from the raw JSON object,
 * keeping order. needSave is ignored, nothing is stored, and a missing data or dataList gives an
 * empty list.
 */
package brimeren

import android.content.Context
import org.json.JSONObject

class SimpleMaterialParser(private val context: Context) : ResponseParser {

    override fun parse(jsonObject: JSONObject, needSave: Boolean): List<StickerMaterial> {
        val result = ArrayList<StickerMaterial>()

        val dataObject = jsonObject.optJSONObject("data")

        if (dataObject != null) {
            val dataArray = dataObject.optJSONArray("dataList")
            if (dataArray != null) {
                val count = dataArray.length()
                for (index in 0 until count) {
                    val json = dataArray.get(index) as JSONObject
                    val material = StickerMaterial(json)
                    result.add(material)
                }
            }
        }

        return result
    }
}
