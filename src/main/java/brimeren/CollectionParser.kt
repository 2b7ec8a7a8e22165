package brimeren

import org.json.JSONObject

/**
 * Turns each "data" entry into a SolidCategoryInfo with no children, using collectionId and name;
 * needSave has no effect.
 */
class CollectionParser : ResponseParser {

    override fun parse(jsonObject: JSONObject, needSave: Boolean): List<*> {
        val dataArray = jsonObject.optJSONArray("data")
        val dataResults = ArrayList<SolidCategoryInfo>()
        if (dataArray != null) {
            val count = dataArray.length()
            for (index in 0 until count) {
                // Each element must be a JSONObject, or the cast throws.
                val collectionJson = dataArray.get(index) as JSONObject
                val collectionInfo = parseCollection(collectionJson)
                dataResults.add(collectionInfo)
            }
        }
        return dataResults
    }

    private fun parseCollection(json: JSONObject): SolidCategoryInfo {
        val name = json.optString("name")
        val id = json.optInt("collectionId")
        val children = ArrayList<SolidCategoryInfo>()
        return SolidCategoryInfo(id, name, children)
    }
}
