/*
 * Builds a tree of SolidCategoryInfo from the top-level data array by recursing through each
 * entry's list field, and with needSave records the top level through StoreRecordManager. parse
 * collects the roots in order, parseCategory builds each subtree, and saveCategories runs only
 * after the whole array is parsed.
 */
package brimeren

import android.content.Context
import org.json.JSONObject

class CategoryParser(private val context: Context) : ResponseParser {

    override fun parse(jsonObject: JSONObject, needSave: Boolean): List<SolidCategoryInfo> {
        val dataArray = jsonObject.optJSONArray("data")
        var dataList = ArrayList<SolidCategoryInfo>()
        if (dataArray != null) {
            dataList = ArrayList()
            val count = dataArray.length()
            for (index in 0 until count) {
                val categoryJson = dataArray.get(index) as JSONObject
                val category = parseCategory(categoryJson)
                dataList.add(category)
            }
            // Saving happens only when data is present; a missing array returns an empty list and
            // writes nothing.
            if (needSave) {
                saveCategories(dataList)
            }
        }
        return dataList
    }

    private fun saveCategories(list: ArrayList<SolidCategoryInfo>) {
        val size = list.size
        for (i in 0 until size) {
            val category = list[i]
            val id = category.classifyId
            val name = category.classifyName
            // Each root is saved with parent 0, and its parsed children are then handed to
            // syncResources rather than saved one by one here.
            StoreRecordManager.saveClassify(context, id, name, 0)
            StoreRecordManager.syncResources(context, id, category.children)
        }
    }

    private fun parseCategory(json: JSONObject): SolidCategoryInfo {
        val id = json.optInt("classifyId")
        val name = json.optString("classifyName")
        val jsonArray = json.optJSONArray("list")
        val children = ArrayList<SolidCategoryInfo>()
        if (jsonArray != null) {
            val count = jsonArray.length()
            for (index in 0 until count) {
                val classifyJson = jsonArray.get(index) as JSONObject
                // Child 9007 is skipped under category 900000
                if (id != 900000 || classifyJson.optInt("classifyId") != 9007) {
                    // Recursion has no depth limit; the 9007 rule applies only to direct children
                    // of 900000, wherever that entry sits in the tree.
                    val classify = parseCategory(classifyJson)
                    children.add(classify)
                }
            }
        }
        return SolidCategoryInfo(id, name, children)
    }
}
