/*
 * Turns a response's data.dataList array into typed items: each element is read into a
 * MaterialBean, matched against MaterialDatabase to learn whether a local file exists, and handed
 * to the subclass's convert. parse drives parseBean for each element in order, and parseBean calls
 * hashId only in the region 1..90 branch. needSave is not used here, so subclasses decide what to
 * build from the beans and whether anything is kept.
 */
package brimeren

import android.content.Context
import org.json.JSONObject

abstract class BaseMaterialParser<T>(private val context: Context) : ResponseParser {

    /**
     * Returns an empty list, not null, when data or dataList is missing; an element that is not a
     * JSON object makes the cast throw ClassCastException and ends the whole parse.
     */
    override fun parse(jsonObject: JSONObject, needSave: Boolean): List<*>? {
        val dataObject = jsonObject.optJSONObject("data")
        val materials = ArrayList<T>()
        if (dataObject != null) {
            val dataArray = dataObject.optJSONArray("dataList")
            if (dataArray != null) {
                val count = dataArray.length()
                for (index in 0 until count) {
                    val json = dataArray.get(index) as JSONObject
                    val material = parseBean(json)
                    materials.add(material)
                }
            }
        }
        return materials
    }

    private fun parseBean(json: JSONObject): T {
        val id = json.optString("id")
        val title = json.optString("title")
        val description = json.optString("des")
        val preview = json.optString("preview")
        val type = json.optString("type")
        val lock = json.optInt("lock")
        val res = json.optString("res")
        val author = json.optString("author")
        val regionCode = AppContext.getRegionCode()
        var isLocal = false
        var localPath = ""
        // In region codes 1..90 a record stored under the hashed id is looked up first
        val materialDbBean = if (1 <= regionCode && 90 >= regionCode) {
            val newId = hashId(id)
            val idBean = MaterialDatabase.queryMaterial(context, newId.toString())
            // A record found under the hashed id gets the raw id stored as originId and is saved
            // back before use; only when no such record exists is the raw id queried instead.
            if (idBean == null) {
                MaterialDatabase.queryMaterial(context, id)
            } else {
                idBean.originId = id
                MaterialDatabase.saveMaterial(context, idBean)
                idBean
            }
        } else {
            MaterialDatabase.queryMaterial(context, id)
        }

        // Only a non-blank stored filePath marks the material local; lock and type are passed on
        // from the JSON unchanged.
        if (materialDbBean != null) {
            val path = materialDbBean.filePath
            if (!path.isNullOrBlank()) {
                isLocal = true
                localPath = path
            }
        }
        val bean = MaterialBean(id, title, description, preview, type, lock, res, author, localPath, isLocal)
        return convert(bean)
    }

    // String-style hash of the id, made non-negative and kept at or above 2000000
    private fun hashId(id: String): Int {
        // Example: id "1" hashes to 49, which is below the floor, so the result is 2000049.
        var h = 0
        val chars = id.toCharArray()
        val len = chars.size
        if (len > 0) {
            for (i in 0 until len) {
                h = 31 * h + chars[i].toInt()
            }
        }
        h = Math.abs(h)
        if (h < 2000000) {
            h += 2000000
        }
        return h
    }

    abstract fun convert(bean: MaterialBean): T

    /**
     * Being an inner class, each bean belongs to a parser instance; type and lock are private, so
     * code outside the class, convert implementations included, reads only the other fields.
     */
    inner class MaterialBean(val id: String, val title: String, val des: String,
                             val preview: String, private val type: String, private val lock: Int,
                             val res: String, val author: String, val filePath: String, val isLocal: Boolean)

    companion object {

    }
}
