/*
 * Parses data.dataList into StickerInfo items, reading each element's fields, taking its classify
 * id and name from comma lists, and checking MaterialDatabase for a local file or unlock state.
 * The bottomBar flag fixed at construction overrides every item's type. needSave is not used, so
 * nothing is written back.
 */
package brimeren

import android.content.Context
import org.json.JSONObject

class MaterialParser(private val context: Context, private val bottomBar: Boolean) : ResponseParser {

    override fun parse(jsonObject: JSONObject, needSave: Boolean): List<StickerInfo> {
        val dataList = ArrayList<StickerInfo>()

        val dataObject = jsonObject.optJSONObject("data")

        if (dataObject != null) {
            val dataArray = dataObject.optJSONArray("dataList")
            if (dataArray != null) {
                val count = dataArray.length()
                for (index in 0 until count) {
                    val materialJson = dataArray.get(index) as JSONObject
                    val material = parseMaterial(materialJson)
                    dataList.add(material)
                }
            }
        }

        return dataList
    }

    private fun parseMaterial(json: JSONObject): StickerInfo {
        val resId = json.optInt("materialId").toString()
        val previewUrl = json.optString("preview")
        val sourceUrl = json.optString("origin")
        val typeId = json.optInt("materialTypeId")
        val title = json.optString("title")
        val description = json.optString("des")
        val author = json.optString("author")
        val stickerType = json.optInt("stickerType")
        val classifyList = json.optString("classifyList")
        val classifyId = parseClassifyId(classifyList)
        val threeClassifyName = json.optString("threeClassifyName")
        val threeClassify = parseClassifyName(threeClassifyName)
        var price = json.optInt("price")
        var materialType = StickerType.NORMAL

        if (stickerType == 1) { // 肌肉动画
            materialType = StickerType.MUSCLE
        } else if (stickerType == 2) { // 动态文字
            materialType = StickerType.TEXT
        }
        // This runs after the stickerType mapping, so with bottomBar every item becomes
        // CUTOUT_FOREGROUND whatever stickerType says.
        if (bottomBar)
            materialType = StickerType.CUTOUT_FOREGROUND

        var localPath = ""
        var unlock = false
        // The lookup key is the resId string, "0" when materialId is missing. A non-blank filePath
        // sets localPath and unlock and keeps the JSON price; a blank path sets price to 0 only
        // when the record is unlocked; no record leaves all three as read.
        val materialDbBean = MaterialDatabase.queryMaterial(context, resId)
        if (materialDbBean != null) {
            val path = materialDbBean.filePath
            if (path.isNullOrBlank()) {
                if (materialDbBean.isUnLock) {
                    price = 0
                }
            } else {
                localPath = path
                unlock = true
            }
        }
        // Argument order matters: author comes before title and description, and sourceUrl before
        // previewUrl, the same order ClassifyParser passes.
        return StickerInfo(resId, classifyId, threeClassify, typeId, author, title, description, sourceUrl, previewUrl, unlock, localPath, materialType, price)
    }

    /**
     * With three or more comma-separated parts the second is used, otherwise the first. "10,20,30"
     * gives 20 and "10,20" gives 10. An empty input gives 0, like optInt for a missing field.
     * An empty or non-numeric part otherwise makes toInt throw NumberFormatException.
     */
    private fun parseClassifyId(classifyList: String): Int {
        if (classifyList.isEmpty()) return 0
        val array = classifyList.split(",")
        return if (array.size >= 3) {
            array[1].toInt()
        } else {
            array[0].toInt()
        }
    }

    /**
     * Picks the same part as parseClassifyId but keeps the text: "x,y,z" gives "y" and "x,y" gives
     * "x". There is no empty-input shortcut here, and since split always yields at least one part,
     * the index never fails.
     */
    private fun parseClassifyName(classifyName: String): String {
        val array = classifyName.split(",")
        return if (array.size >= 3) {
            array[1]
        } else {
            array[0]
        }
    }

}
