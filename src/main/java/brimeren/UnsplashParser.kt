/*
 * Reads Unsplash materials through BaseMaterialParser and returns them grouped under one
 * StickerGroup with id 2000000. During super.parse, convert turns each MaterialBean into a
 * StickerInfo via toStickerBean, then parse wraps the result.
 */
package brimeren

import android.content.Context
import org.json.JSONObject

class UnsplashParser(context: Context) : BaseMaterialParser<StickerInfo>(context) {

    override fun convert(bean: MaterialBean): StickerInfo {
        return toStickerBean(bean)
    }

    override fun parse(jsonObject: JSONObject, needSave: Boolean): List<*> {
        val materials = super.parse(jsonObject, needSave) as List<StickerInfo>
        val categoryList = ArrayList<StickerGroup>()
        // No materials give an empty list instead of an empty group.
        if (materials.isNotEmpty()) {
            val classify = StickerGroup(2000000, "Powered By Unsplash", "", "", "", materials)
            categoryList.add(classify)
        }
        return categoryList
    }

    fun toStickerBean(unsplashBean: MaterialBean): StickerInfo {
        // Price is 0 and the type NORMAL for every item; the local path and local flag come from
        // the bean's database match.
        val data = StickerInfo(unsplashBean.id, 2000000,
                "Unsplash", 2000000, unsplashBean.author,
                unsplashBean.title, unsplashBean.des, unsplashBean.res, unsplashBean.preview,
                unsplashBean.isLocal, unsplashBean.filePath, StickerType.NORMAL, 0)
        data.tag = unsplashBean.id
        return data
    }
}
