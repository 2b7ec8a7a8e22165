/*
 * Sends material and topic requests through LoadCallbacks.request. Each request pairs a params
 * builder, which fills the request JSON, with a parser, which turns the response data into the
 * callback's result. One shared instance keeps total: loadMine sets it from each page, and each
 * successful delete lowers it. The topic list is also kept in a cache file with a timestamp in
 * UgcSettings, so loadTopics can answer from the file while it is fresh.
 */
package brimeren

import bolts.Task
import com.fennomex.camera.lite.materialugc.bean.MaterialBean
import com.fennomex.camera.lite.materialugc.bean.TopicBean
import com.fennomex.camera.lite.utils.FileUtils
import brimeren.LoadCallbacks.Callback2
import brimeren.LoadCallbacks.PageResult
import brimeren.LoadCallbacks.DataParser
import java.util.concurrent.Callable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MaterialUgcRepository : CountFetcher<MaterialBean>, CountFetcherWithFlag<MaterialBean> {

    /**
     * Zero until a loadMine page arrives; a delete lowers it by one but never below zero.
     */
    var total = 0
    private set

    companion object {
        private val default = MaterialUgcRepository()

        @JvmStatic
        fun getInstance() = default
    }

    /**
     * Flattens a three-level classify tree, keeping only the third-level entries, each tagged with
     * its first- and second-level ids. For example, {1, child:[{2, child:[{3, "A"}]}]} gives
     * TopicBean(1, 2, 3, "A", false). A branch without a "child" array adds nothing.
     */
    private fun parseTopics(array: JSONArray): List<TopicBean> {
        val topics = ArrayList<TopicBean>()
        for (index in 0 until array.length()) {
            val one = array[index] as JSONObject
            val oneId = one.getLong("classifyId")
            val children = one.optJSONArray("child")
            children?.apply {
                for (two in 0 until length()) {
                    val twoObj = getJSONObject(two)
                    twoObj?.apply {
                        val twoId = getLong("classifyId")
                        val threes = twoObj.optJSONArray("child")
                        threes?.apply {
                            for (three in 0 until length()) {
                                val threeObj = getJSONObject(three)
                                threeObj?.apply {
                                    val threeId = getLong("classifyId")
                                    val name = optString("classifyName")
                                    // Only an exact 1 counts; a missing recType reads as 0.
                                    val recType = 1 == optInt("recType", 0)
                                    topics.add(TopicBean(oneId, twoId, threeId, name, recType))
                                }
                            }
                        }
                    }
                }
            }
        }
        return topics
    }

    /**
     * Returns 0 when the topics come from the cache; otherwise it returns what
     * LoadCallbacks.request returns.
     */
    fun loadTopics(callback: Callback2<List<TopicBean>>): Long {
        val last = UgcSettings.getTopicUpdateTime()
        val interval = UgcConfig.getTopicCacheMinutes()
        val now = System.currentTimeMillis()
        // the cached list is served only while it is younger than the configured interval
        val shouldFetch = now <= last || now - last >= interval * 60 * 1000
        if (!shouldFetch) {
            // A missing cache file, or one that parses to no topics, falls through to the network
            // request.
            FileUtils.readFile(AppContext.getContext(), "topic_list_cache.json", 10485760L)?.apply {
                val data = JSONArray(this)
                val topics = parseTopics(data)
                if (topics.isNotEmpty()) {
                    // The cached result is posted to the UI thread rather than delivered inside
                    // this call.
                    Task.call(Callable<Void?> {
                        callback.onSuccess(topics)
                        null
                    }, Task.UI_THREAD_EXECUTOR)
                    return 0
                }
            }
        }

        val url = buildUrl("cut/v2/classify/list")
        return LoadCallbacks.request(url, ClassifyListParams, object : DataParser<List<TopicBean>> {
            override fun parseObject(data: Any?): List<TopicBean> {
                if (data is JSONArray) {
                    val topics = parseTopics(data)
                    // Writing the raw array and then the new time lets calls within the interval
                    // read this response.
                    FileUtils.writeFile(AppContext.getContext(), data.toString(), "topic_list_cache.json")
                    UgcSettings.setTopicUpdateTime(System.currentTimeMillis())
                    return topics
                }
                throw JSONException("data is not JSONArray type")
            }
        }, callback)
    }

    /**
     * The page result carries the server's nextFrom and end flag for the caller's next request.
     */
    fun loadMine(startFrom: Long, count: Int, callback: Callback2<PageResult<MaterialBean>>): Long {
        val url = buildUrl("cut/v2/material/mine")
        return LoadCallbacks.request(url, MineMaterialParams(startFrom, count), object : DataParser<PageResult<MaterialBean>> {
            override fun parseObject(data: Any?): PageResult<MaterialBean> {
                if (data is JSONObject) {
                    total = data.getInt("total")
                    val nextFrom = data.getLong("nextFrom")
                    // Any non-zero isEnd marks the last page; a missing one means more pages
                    // follow.
                    val isEnd = 0 != data.optInt("isEnd", 0)
                    val array = data.optJSONArray("materials")
                    val materials = ArrayList<MaterialBean>()
                    // A missing materials array yields an empty page rather than an error.
                    if (array != null) {
                        for (index in 0 until array.length()) {
                            val materialJsonObj: JSONObject = array.getJSONObject(index)
                            materials.add(MaterialBean(materialJsonObj))
                        }
                    }
                    return PageResult(materials, nextFrom, isEnd, total)
                }
                throw JSONException("data is not JSONObject type")
            }
        }, callback)
    }

    /**
     * Deletes the material; the parser ignores the response data and lowers total before reporting
     * success.
     */
    override fun fetchCount(item: MaterialBean, callback: Callback2<Boolean>): Long {
        val url = buildUrl("cut/v2/material/delete")
        return LoadCallbacks.request(url, DeleteMaterialParams(item), object : DataParser<Boolean> {
            override fun parseObject(data: Any?): Boolean {
                if (total > 0) total--
                return true
            }
        }, callback)
    }

    /**
     * Likes the material when flag is true and unlikes it when false; the result is
     * LikeResultParser's reading of "ls".
     */
    override fun fetchCountWithFlag(item: MaterialBean, flag: Boolean, callback: Callback2<Boolean>): Long {
        val url = buildUrl("cut/v2/material/like")
        return LoadCallbacks.request(url, LikeMaterialParams(item, flag), LikeResultParser(), callback)
    }

    fun report(item: MaterialBean, types: String, message: String, callback: Callback2<Boolean>): Long {
        val url = buildUrl("cut/v2/material/report")
        // Reusing DeleteResultParser means any response handed to the parser counts as success.
        return LoadCallbacks.request(url, ReportMaterialParams(item, types, message), DeleteResultParser, callback)
    }

    /**
     * Adds a slash only when the base lacks one, so both "base" and "base/" give
     * "base/cut/v2/...". A null base throws at host!!.
     */
    private fun buildUrl(path: String): String {
        val host = UgcConfig.getBaseUrl()
        val formatted = if (host!!.endsWith("/")) "" else "/"
        return host + formatted + path
    }
}
