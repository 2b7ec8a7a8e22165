/*
 * Caches a mixed list of ad and article feed items as JSON in the app's private files directory
 * and rebuilds them later. save turns each item into an AdContentItem or ArticleContentItem
 * through toCacheItems, serializes the list with Gson and overwrites gdt.txt. load reads the same
 * file with org.json and picks the item kind from each entry's "type" field. load expects the keys
 * that Gson writes from the item classes' fields, so renaming such a field breaks loading. I/O and
 * parse failures are swallowed on both sides, leaving the file unchanged or the result partial or
 * empty.
 */
package brimeren

import android.content.Context
import com.google.gson.Gson
import com.qq.e.ads.ContentAdType
import com.qq.e.ads.contentad.ContentAdData
import com.qq.e.ads.contentad.ContentData
import com.qq.e.ads.contentad.ContentType
import com.qq.e.ads.nativ.NativeMediaADData
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import org.json.JSONArray
import org.json.JSONObject
import android.text.TextUtils

object AdCacheStore {

    /**
     * A null list becomes an empty list and writes "[]". FileOutputStream truncates any earlier
     * cache, and a write failure is silently ignored.
     */
    fun save(context: Context, list: List<ContentAdData>?) {
        val cacheItems = toCacheItems(list)
        val json = Gson().toJson(cacheItems)
        try {
            // The path must match the one load reads.
            val file = File(context.filesDir.absolutePath + "/gdt.txt")
            FileOutputStream(file).use { fos ->
                fos.write(json.toByteArray(Charsets.UTF_8))
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Returns an empty list when the file is missing, unreadable or not a JSON array. One try
     * wraps the whole loop, so a bad entry ends parsing but keeps the items already added before
     * it.
     */
    fun load(context: Context): List<ContentAdData> {
        var string = ""
        val cacheItems = arrayListOf<ContentAdData>()
        val file = File(context.filesDir.absolutePath + "/gdt.txt")

        if (file.exists()) {
            try {
                val reader = BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8))
                reader.useLines { lines ->
                    for (s in lines) {
                        // Lines are joined without separators; Gson's default output is a single
                        // line, so nothing in the JSON is lost.
                        string += s
                    }
                }
            } catch (e: Exception) {
                // ignore
            }
            // If reading failed, string is still "", so JSONArray throws here and the catch below
            // leaves the list empty.
            try {
                val array = JSONArray(string)
                for (i in 0 until array.length()) {
                    val obj = array[i] as JSONObject
                    // Compares the stored type with the text of ContentAdType.AD; any other value
                    // is rebuilt as an article. A missing key throws into the catch.
                    if (TextUtils.equals(obj.getString("type"), ContentAdType.AD.toString())) {
                        cacheItems.add(
                            AdContentItem(
                                obj.getBoolean("isVideoLoaded"),
                                obj.getString("imgUrl"),
                                obj.getString("desc"),
                                obj.getString("title"),
                                obj.getString("iconUrl"),
                                obj.getBoolean("isPlaying"),
                                ContentAdType.AD,
                                obj.getBoolean("isAPP"),
                                obj.getBoolean("isVideoAD"),
                                parseImageList(obj.getJSONArray("imgList"))
                            )
                        )
                    } else {
                        // The saved content type is not read back: every restored article gets
                        // ContentType.ARTICLE.
                        cacheItems.add(
                            ArticleContentItem(
                                ContentAdType.INFORMATION,
                                obj.getString("label"),
                                obj.getInt("commentNum"),
                                ContentType.ARTICLE,
                                obj.getString("from"),
                                parseImageList(obj.getJSONArray("imgList")),
                                obj.getString("title"),
                                obj.getBoolean("isBigPic")
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // ignore
            }
        }
        return cacheItems
    }

    /**
     * A null or empty array gives an empty mutable list. A non-string element throws
     * ClassCastException, which load's catch absorbs.
     */
    fun parseImageList(array: JSONArray?): MutableList<String> {
        val imgList = mutableListOf<String>()
        if (array != null && array.length() > 0) {
            for (i in 0 until array.length()) {
                imgList.add(array[i] as String)
            }
        }
        return imgList
    }

    /**
     * Copies each item's values into a plain item object for Gson. AD items must be
     * NativeMediaADData and all others ContentData, or the cast throws; save does not catch that,
     * because this call sits outside its try.
     */
    fun toCacheItems(list: List<ContentAdData>?): ArrayList<ContentAdData> {
        val cacheList = arrayListOf<ContentAdData>()
        val ads = arrayListOf<ContentAdData>()

        if (list != null) {
            for (contentAdData in list) {
                if (contentAdData.type == ContentAdType.AD) {
                    val nativeMediaADData = contentAdData as NativeMediaADData
                    val cacheAdItem = AdContentItem(
                        nativeMediaADData.isVideoLoaded,
                        nativeMediaADData.imgUrl,
                        nativeMediaADData.desc,
                        nativeMediaADData.title,
                        nativeMediaADData.iconUrl,
                        nativeMediaADData.isPlaying,
                        nativeMediaADData.type,
                        nativeMediaADData.isAPP,
                        nativeMediaADData.isVideoAD,
                        nativeMediaADData.imgList
                    )
                    cacheList.add(cacheAdItem)
                    ads.add(cacheAdItem)
                } else {
                    val article = contentAdData as ContentData
                    val cacheArticleItem = ArticleContentItem(
                        article.type,
                        article.label,
                        article.getcommentNum(),
                        article.contentType,
                        article.from,
                        article.images,
                        article.title,
                        article.isBigPic
                    )
                    cacheList.add(cacheArticleItem)
                }
            }
        }
        return cacheList
    }
}
