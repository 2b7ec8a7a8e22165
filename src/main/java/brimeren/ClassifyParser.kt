/*
 * Parses one classify's response into StickerGroup items, each carrying its StickerInfo list, and
 * with needSave syncs them under the constructor's classifyId. parse walks data.dataList,
 * parseClassify builds a group and its materials, and parseMaterial checks MaterialDatabase for
 * each sticker's local file or unlock state. The classifyId parameter is used only for saving;
 * each group's own id comes from its JSON.
 */
package brimeren

import android.content.Context
import android.text.TextUtils
import org.json.JSONObject

class ClassifyParser(private val context: Context, private val classifyId: Int) : ResponseParser {

    override fun parse(jsonObject: JSONObject, needSave: Boolean): List<StickerGroup> {
        val classifyList = ArrayList<StickerGroup>()

        val dataObject = jsonObject.optJSONObject("data")
        if (dataObject != null) {
            val dataArray = dataObject.optJSONArray("dataList")
            if (dataArray != null) {
                val count = dataArray.length()
                for (index in 0 until count) {
                    val classifyJson = dataArray.get(index) as JSONObject
                    val classify = parseClassify(classifyJson)
                    classifyList.add(classify)
                }
            }
        }

        // This check sits outside the data checks, so with needSave a missing data or dataList
        // still syncs an empty list for classifyId.
        if (needSave) {
            StoreRecordManager.syncTopics(context, classifyId, classifyList)
        }

        return classifyList
    }

    private fun parseClassify(json: JSONObject): StickerGroup {
        val id = json.optInt("classifyId")
        val name = json.optString("classifyName")
        val icon = json.optString("icon")
        val banner = json.optString("banner")
        var authorName = json.optString("author")
        val materialArray = json.optJSONArray("list")
        val materialList = ArrayList<StickerInfo>()
        if (materialArray != null) {
            val count = materialArray.length()
            for (index in 0 until count) {
                // Each list element must be a JSON object, otherwise the cast throws
                // ClassCastException and the whole parse fails.
                val removeJson = materialArray.get(index) as JSONObject
                val material = parseMaterial(removeJson)
                materialList.add(material)
            }
        }

        // optString gives an empty string for a missing author, so the group falls back to its
        // first material's description; with no materials the author stays empty.
        if (TextUtils.isEmpty(authorName) && materialList.isNotEmpty()) {
            authorName = materialList[0].description
        }

        return StickerGroup(id, name, authorName, icon, banner, materialList)
    }

    private fun parseMaterial(json: JSONObject): StickerInfo {
        // optInt gives 0 for a missing materialId, so such an entry gets resId "0"; this string is
        // also the MaterialDatabase lookup key.
        val resId = json.optInt("materialId").toString()
        val previewUrl = json.optString("preview")
        val sourceUrl = json.optString("origin")
        val typeId = json.optInt("materialTypeId")
        val title = json.optString("title")
        val description = json.optString("des")
        val stickerType = json.optInt("stickerType")
        val authorName = json.optString("author")
        val classifyList = json.optString("classifyList")
        val classifyId = parseClassifyId(classifyList)
        val threeClassifyName = json.optString("threeClassifyName")
        val threeClassify = parseClassifyName(threeClassifyName)
        // stickerType 1 maps to MUSCLE, 2 to TEXT, and any other value, including a missing one
        // read as 0, to NORMAL.
        var materialType = StickerType.NORMAL
        var price = json.optInt("price")

        if (stickerType == 1) { // 肌肉动画
            materialType = StickerType.MUSCLE
        } else if (stickerType == 2) { // 动态文字
            materialType = StickerType.TEXT
        }
        var localPath = ""
        var unlock = false
        // A non-blank stored filePath unlocks the sticker and uses that path; a blank path with
        // isUnLock only sets the price to 0.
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
        return StickerInfo(resId, classifyId, threeClassify, typeId, authorName, title, description, sourceUrl, previewUrl, unlock, localPath, materialType, price)
    }

    /**
     * Three or more parts pick the second, otherwise the first: "5,6,7" gives 6 and "5" gives 5. An
     * empty input gives 0; a non-numeric part throws NumberFormatException.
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
     * Picks the same part as parseClassifyId but keeps the text: "a,b,c" gives "b" and "a,b" gives
     * "a"; an input with no comma is returned whole.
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
