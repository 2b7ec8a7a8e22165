/*
 * Builds a serializable category group from a JSON object by reading the scalar fields with the
 * org.json opt getters. The optional list array becomes StickerMaterial objects, and each one is
 * checked against the local material database to mark those already downloaded.
 */
package brimeren

import com.fennomex.camera.lite.AppContextHolder
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

/**
 * With a null json every field, list included, is null. A missing key gives the opt getter's
 * default value rather than null.
 */
class ClassifyGroup @Throws(JSONException::class) constructor(json: JSONObject? = null) : Serializable{
    val oneClassifyId: Int? = json?.optInt("oneClassifyId")
    val classifyId: Int? = json?.optInt("classifyId")
    val classifyName: String? = json?.optString("classifyName")
    val icon: String? = json?.optString("icon")
    val banner: String? = json?.optString("banner")
    val author: String? = json?.optString("author")
    val list: ArrayList<StickerMaterial>?

    init {
        val jsonList = json?.optJSONArray("list")
        list = if (jsonList != null) {
            val materials = ArrayList<StickerMaterial>()
            for (i in 0 until jsonList.length()) {
                // Each array element must be a JSON object, or the cast throws.
                val item = jsonList.get(i) as JSONObject
                val material = StickerMaterial(item)
                // Runs one database query per element, on the thread that builds this object.
                val dbMaterial = MaterialDatabase.queryMaterial(AppContextHolder.getContext(), material.stickerId)
                // Materials whose database record has a filePath are marked downloaded and take
                // that path as extraInfo.
                if (dbMaterial != null && dbMaterial.filePath != null) {
                    material.setDownloaded(true)
                    material.setExtraInfo(dbMaterial.filePath)
                }
                materials.add(material)
            }
            materials
        } else {
            null
        }
    }
}
