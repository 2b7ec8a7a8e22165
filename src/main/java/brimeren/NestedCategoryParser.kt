/*
 * Flattens a three-level classify tree from the top-level data array into a list of its
 * third-level entries, and with needSave records every level through StoreRecordManager with its
 * parent id. Level-one entries are saved with parent 0, level-two ones with their level-one id,
 * and level-three ones with their level-two id. Each entry is saved before its children are
 * visited, so a parent record is written before the records that point to it.
 */
package brimeren

import android.content.Context
import org.json.JSONObject

class NestedCategoryParser(private val context: Context) : ResponseParser {

    private var categoryParser = CategoryParser(context)

    override fun parse(jsonObject: JSONObject, needSave: Boolean): List<SolidCategoryInfo> {
        val dataArray = jsonObject.optJSONArray("data")
        val dataResults = ArrayList<SolidCategoryInfo>()
        if (dataArray != null) {
            val count = dataArray.length()
            for (index in 0 until count) {
                val level1Json = dataArray.get(index) as JSONObject
                val level1Id = level1Json.optInt("classifyId")
                val level1Name = level1Json.optString("classifyName")
                val level2Array = level1Json.optJSONArray("list")
                // A level-one or level-two entry is saved even when it has no children, yet it
                // adds nothing to the result.
                if (needSave) {
                    StoreRecordManager.saveClassify(context, level1Id, level1Name, 0)
                }
                // A missing or empty list skips the level; length() is checked so an empty array
                // takes the same path as a missing one.
                if (level2Array != null && level2Array.length() > 0) {
                    val level2Count = level2Array.length()
                    for (i in 0 until level2Count) {
                        val level2Json = level2Array.get(i) as JSONObject
                        val level2Id = level2Json.optInt("classifyId")
                        val level2Name = level2Json.optString("classifyName")
                        val level3Array = level2Json.optJSONArray("list")
                        if (needSave) {
                            StoreRecordManager.saveClassify(context, level2Id, level2Name, level1Id)
                        }
                        if (level3Array != null && level3Array.length() > 0) {
                            val level3Count = level3Array.length()
                            for (j in 0 until level3Count) {
                                val level3Json = level3Array.get(j) as JSONObject
                                val categoryId = level3Json.optInt("classifyId")
                                val categoryName = level3Json.optString("classifyName")
                                if (needSave) {
                                    StoreRecordManager.saveClassify(context, categoryId, categoryName, level2Id)
                                }
                                // Only third-level entries are returned; upper levels are just recorded
                                val topic = ArrayList<SolidCategoryInfo>()
                                val category = SolidCategoryInfo(categoryId, categoryName, topic)
                                // Results keep document order across all branches: one top entry
                                // with two second-level entries of three children each yields six
                                // items.
                                dataResults.add(category)
                            }
                        }
                    }
                }
            }
        }
        return dataResults
    }
}
