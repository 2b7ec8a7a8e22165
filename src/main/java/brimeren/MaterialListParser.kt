package brimeren

import android.content.Context
import org.json.JSONObject

/**
 * Builds a ClassifyGroup from each data.dataList object.
 */
class MaterialListParser(private val context: Context, private val topicId: Int) : ResponseParser {

    override fun parse(jsonObject: JSONObject, needSave: Boolean): List<ClassifyGroup> {
        val classifyList = ArrayList<ClassifyGroup>()

        val dataObject = jsonObject.optJSONObject("data")

        if (dataObject != null) {
            val dataArray = dataObject.optJSONArray("dataList")
            if (dataArray != null) {
                val count = dataArray.length()
                for (index in 0 until count) {
                    val json = dataArray.get(index) as JSONObject
                    val classify = ClassifyGroup(json)
                    classifyList.add(classify)
                }
                // Saving happens only when dataList exists; an empty dataList still calls
                // syncClassifyGroups for topicId with an empty list.
                if (needSave) {
                    StoreRecordManager.syncClassifyGroups(context, topicId, classifyList)
                }
            }
        }
        return classifyList
    }
}
