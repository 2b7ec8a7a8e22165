/*
 * Loads feed pages from the server and caches the raw JSON of the first page. It also keeps like
 * and delete events seen locally and replays them onto cached items when the feed is served from
 * cache. parsePage updates the paging state (page cursors, end flags, batchId, effectTime), and
 * requestPage reads it to build the next request. Event-bus events update likeStates and
 * deletedIds under each collection's own lock and persist them to files, and a fresh first page
 * clears both along with their files. requestId blocks overlapping requests until success, error
 * or cancelRequest resets it.
 */
package com.fennomex.camera.lite.feed.data

import androidx.annotation.Keep
import androidx.collection.ArrayMap
import androidx.collection.ArraySet
import bolts.Continuation
import bolts.Task
import com.fennomex.camera.lite.materialugc.bean.MaterialBean
import com.fennomex.camera.lite.square.bean.Artifact
import com.fennomex.camera.lite.utils.EventBusUtils
import com.fennomex.camera.lite.utils.FileUtils
import brimeren.AccountHelper
import brimeren.AppContext
import brimeren.LoadCallbacks
import brimeren.LoadCallbacks.Callback2
import brimeren.LoadCallbacks.DataParser
import brimeren.LoadCallbacks.ParamsBuilder
import brimeren.FeedBean
import brimeren.FeedConfig
import brimeren.FeedSharePrefs
import brimeren.FeedUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FeedDataRepo : EventBusUtils.BusEvent {
    /**
     * Cursor for requests made with up=true, which loadMore uses; downPage is the cursor for the
     * other direction.
     */
    private var upPage = 0
    private var downPage = 0
    private var upEnd = false
    private var downEnd = false
    private var effectTime = 0L
    /**
     * Returned by the server with each page and echoed back on every request except a first page.
     */
    private var batchId = 0L
    /**
     * Keys are "type-id", where type "1" marks an Artifact and "2" a MaterialBean, matching the
     * lookups in loadCache.
     */
    private val likeStates: ArrayMap<String, Boolean> = ArrayMap()
    private val deletedIds: ArraySet<String> = ArraySet()
    /**
     * -1 means no request is running and a positive value is the running request's id; volatile,
     * so a reset written on one thread is visible to the others.
     */
    @Volatile
    private var requestId = -1L

    companion object {
        private val INSTANCE = FeedDataRepo()

        @JvmStatic
        fun getInstance(): FeedDataRepo {
            // Registration happens on every call, before the instance is returned, so no events
            // are received until some caller has asked for the instance.
            EventBusUtils.register(INSTANCE)
            return INSTANCE
        }
    }

    @Keep @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onEventMainThread(eventCenter: EventBusUtils.ValueEvent<*>) {
        when (eventCenter.code) {
        // 删除状态改变
            5, 9 -> {
                // Codes 5 and 9 carry a bare Long id; code 5 maps to type "1" and 9 to "2", so
                // code 5 with id 42 records "1-42".
                val id = eventCenter.data as Long
                synchronized(deletedIds) {
                    val type = if (5 == eventCenter.code) "1" else "2"
                    deletedIds.add("$type-$id")
                    // The whole set is rewritten on each event, so the file always mirrors memory.
                    saveDeletedIds()
                }
            }
        // 点赞状态改变
            7, 8 -> {
                // The payload is [id, flag], where flag 1 means liked and any other value means
                // not liked.
                val value = eventCenter.data as Array<Long>
                synchronized(likeStates) {
                    val id = value[0]
                    val iLike = 1L == value[1]
                    val type = if (7 == eventCenter.code) "1" else "2"
                    val index = likeStates.indexOfKey("$type-$id")
                    // An event opposite to a recorded one cancels it: a recorded "2-7"=true
                    // followed by an unlike removes the entry, and the server's value for that
                    // item is used again; a repeat of the same state changes nothing.
                    if (index >= 0) {
                        if (likeStates.valueAt(index) != iLike) {
                            likeStates.removeAt(index)
                        }
                    } else {
                        likeStates["$type-$id"] = iLike
                    }
                    saveLikeStates()
                }
            }
        }
    }

    /**
     * Writes entries joined by ";", e.g. "1-42;2-7", which loadDeletedIds splits back apart.
     */
    private fun saveDeletedIds() {
        val sb = StringBuilder()
        deletedIds.forEach {
            if (sb.isNotEmpty()) {
                sb.append(";")
            }
            sb.append(it)
        }
        FileUtils.writeFile(AppContext.getContext(), sb.toString(), "feed_moment_delete.cache")
    }

    /**
     * Writes "key:1" or "key:0" pairs joined by ";", the format loadLikeStates parses.
     */
    private fun saveLikeStates() {
        val sb = StringBuilder()
        likeStates.forEach {
            if (sb.isNotEmpty()) {
                sb.append(";")
            }
            sb.append(it.key).append(":")
                    .append(if (it.value) 1 else 0)
        }
        FileUtils.writeFile(AppContext.getContext(), sb.toString(), "feed_moment_like.cache")
    }

    fun getCurrentPage(): Int {
        return downPage
    }

    fun isUpEnd(): Boolean {
        return upEnd
    }

    /**
     * Goes to the network when forced or when the cache is stale. Otherwise it reads the cache on
     * a background thread and posts a non-empty result to the UI thread. An empty cache falls back
     * to refresh.
     */
    fun loadFeed(forceRefresh: Boolean, callback: Callback2<List<FeedBean>>) {
        if (forceRefresh || !isCacheFresh()) {
            refresh(callback)
            return
        }
        // If this block throws, FeedLoadContinuation reports the error to the callback.
        Task.call<Void?>({
            val cacheList = loadCache()
            if (cacheList.isEmpty()) {
                refresh(callback)
            } else {
                Task.call({
                    callback.onSuccess(cacheList)
                }, Task.UI_THREAD_EXECUTOR)
            }
            null
        }, Task.BACKGROUND_EXECUTOR)
                .continueWith(FeedLoadContinuation(callback))
    }

    fun refresh(callback: Callback2<List<FeedBean>>) {
        // While a request is running the call is dropped, and this callback is never invoked.
        if (requestId > 0) {
            return
        }
        // Zeroing both cursors makes requestPage treat this as a first page: batchId 0 is sent,
        // and the response replaces the cache and clears the local overrides.
        upPage = 0
        downPage = 0
        requestPage(false, FeedConfig.pageSize, callback)
    }

    fun loadMore(callback: Callback2<List<FeedBean>>) {
        if (requestId > 0) {
            return
        }
        requestPage(true, FeedConfig.pageSize, callback)
    }

    /**
     * Clearing requestId lets refresh and loadMore start a new request straight away.
     */
    fun cancelRequest() {
        LoadCallbacks.cancel(requestId)
        requestId = -1
    }

    private fun requestPage(up: Boolean, pageSize: Int, callback: Callback2<List<FeedBean>>) {
        val url = FeedConfig.baseUrl + "/feed/v1/getPage"
        // Captured once, so the parser's first-page check below refers to the page that was
        // requested, even though parsePage has already moved the cursors by then.
        val curPage = if (up) upPage else downPage
        requestId = LoadCallbacks.request(url, object : ParamsBuilder {
            override fun build(json: JSONObject) {
                // 0 asks for the up direction and 1 for down.
                json.put("downOrUp", if (up) 0 else 1)
                json.put("currentPage", curPage)
                json.put("pageSize", pageSize)
                json.put("batchId", if (curPage == 0) 0L else batchId)
                // Item type 2 (Artifact) is requested only when the square is enabled; otherwise
                // only type 1 (MaterialBean) is requested.
                json.put("dataType", JSONArray(if (FeedUtils.INSTANCE.isSquareEnabled()) "[1,2]" else "[1]"))
            }
        }, object : DataParser<List<FeedBean>> {
            override fun parseObject(data: Any?): List<FeedBean> {
                if (data !is JSONObject) {
                    throw JSONException("data is not JSONObject type")
                }
                val feedList = parsePage(up, data)
                // A first page replaces everything cached: the raw JSON is stored, like and delete
                // overrides are dropped because the new server data supersedes them, and the fetch
                // time in seconds is recorded for isCacheFresh.
                if (curPage == 0) {
                    FileUtils.writeFile(AppContext.getContext(), data.toString(), "feed_cache_file.json")
                    synchronized(likeStates) {
                        likeStates.clear()
                        FileUtils.deleteFile(AppContext.getContext(), "feed_moment_like.cache")
                    }
                    synchronized(deletedIds) {
                        deletedIds.clear()
                        FileUtils.deleteFile(AppContext.getContext(), "feed_moment_delete.cache")
                    }
                    FeedSharePrefs.getInstance().lastGetTime = System.currentTimeMillis() / 1000
                    // effectTime was just set by parsePage above, so this must stay after that
                    // call.
                    FeedSharePrefs.getInstance().lastLoadTime = effectTime
                }
                return feedList
            }
        }, object : Callback2<List<FeedBean>> {
            override fun onSuccess(data: List<FeedBean>) {
                // Cleared before forwarding, so the caller's callback can start another request
                // right away.
                requestId = -1L
                callback.onSuccess(data)
            }

            override fun onError(code: Int, msg: String?) {
                requestId = -1L
                callback.onError(code, msg)
            }
        })
    }

    /**
     * Rebuilds likeStates from "key:flag" pairs. Pieces without a colon are skipped, and a
     * non-numeric flag throws, which stops parsing but keeps the entries already read.
     */
    private fun loadLikeStates() {
        synchronized(likeStates) {
            likeStates.clear()
            val content = FileUtils.readFile(AppContext.getContext(), "feed_moment_like.cache", 10L * 1024 * 1024)
            if (content != null) {
                try {
                    for (str in content.split(";")) {
                        val ps = str.split(":")
                        if (ps.size >= 2) {
                            likeStates[ps[0]] = 1L == ps[1].toLong()
                        }
                    }
                } catch (ex: Exception) {
                    //ignore
                }
            }
        }
    }

    private fun loadDeletedIds() {
        synchronized(deletedIds) {
            deletedIds.clear()
            val content = FileUtils.readFile(AppContext.getContext(), "feed_moment_delete.cache", 10L * 1024 * 1024)
            if (content != null) {
                try {
                    for (str in content.split(";")) {
                        deletedIds.add(str)
                    }
                } catch (ex: Exception) {
                    //ignore
                }
            }
        }
    }

    /**
     * Resets both cursors so parsePage treats the cached JSON as a first page and both cursors
     * take its currentPage. It then replays deletions and like changes onto the parsed items.
     */
    fun loadCache(): List<FeedBean> {
        upPage = 0
        downPage = 0
        loadLikeStates()
        loadDeletedIds()
        val content = FileUtils.readFile(AppContext.getContext(), "feed_cache_file.json", 10L * 1024 * 1024)
        val feedList = arrayListOf<FeedBean>()
        if (content != null) {
            try {
                // If the JSON can't be parsed, the exception comes before any item is added, so an
                // empty list is returned and loadFeed falls back to refresh.
                val list = parsePage(false, JSONObject(content))
                val account = AccountHelper.getAccount(AppContext.getContext())
                list.forEach {
                    // dt 2 items are Artifacts and use "1-" keys; dt 1 items are MaterialBeans and
                    // use "2-" keys.
                    when (it.type) {
                        2 -> {
                            val bean = it.data as Artifact
                            if (deletedIds.contains("1-${bean.id}")) {
                                return@forEach
                            }
                            val iLike = likeStates["1-${bean.id}"]
                            // An override is applied only if it differs from the cached value. For
                            // example, iLike false with likeTimes 10 and an override of true gives
                            // iLike true, likeTimes 11 and the account's avatar at index 0.
                            if (iLike != null && bean.iLike != iLike) {
                                bean.iLike = iLike
                                if (iLike) {
                                    bean.likeTimes = bean.likeTimes + 1
                                    if (account != null) {
                                        // Artifacts may arrive without a likePeoples list, so one
                                        // is created before the avatar is inserted.
                                        if (bean.likePeoples == null) {
                                            bean.likePeoples = arrayListOf()
                                        }
                                        bean.likePeoples.add(0, account.avatarUrl)
                                    }
                                } else {
                                    bean.likeTimes = bean.likeTimes - 1
                                    if (account != null && bean.likePeoples != null) {
                                        bean.likePeoples.remove(account.avatarUrl)
                                    }
                                }
                            }
                        }
                        1 -> {
                            val bean = it.data as MaterialBean
                            if (deletedIds.contains("2-${bean.id}")) {
                                return@forEach
                            }
                            val iLike = likeStates["2-${bean.id}"]
                            if (iLike != null && bean.iLike != iLike) {
                                bean.iLike = iLike
                                if (iLike) {
                                    bean.likeTimes = bean.likeTimes + 1
                                    if (account != null) {
                                        bean.likePeoples.add(0, account.avatarUrl)
                                    }
                                } else {
                                    bean.likeTimes = bean.likeTimes - 1
                                    if (account != null) {
                                        bean.likePeoples.remove(account.avatarUrl)
                                    }
                                }
                            }
                        }
                    }
                    feedList.add(it)
                }
            } catch (ex: JSONException) {
                //ignore
            }
        }
        return feedList
    }

    /**
     * Moves the paging state to match the response, then turns each item into a FeedBean.
     */
    private fun parsePage(up: Boolean, json: JSONObject?): List<FeedBean> {
        val feedList = arrayListOf<FeedBean>()
        val curPage = if (up) upPage else downPage
        if (json == null) {
            return feedList
        }
        // On a first page, both cursors start from the server's currentPage. The end flags
        // change only on later pages.
        if (curPage == 0) {
            upPage = json.optInt("currentPage", 0)
            downPage = upPage
        } else if (up) {
            upPage = json.optInt("currentPage", 0)
            // As in the square lists, a nonzero "ie" marks the last page.
            upEnd = 0 != json.optInt("ie", 0)
        } else {
            downPage = json.optInt("currentPage", 0)
            downEnd = 0 != json.optInt("ie", 0)
        }
        // Overwritten by every page, and 0 when the response leaves the field out.
        batchId = json.optLong("batchId", 0L)
        effectTime = json.optLong("effectTime", 0L)
        // One session id from the page is stamped on every item it contains.
        val sessionId = json.optLong("session_id", 0L)
        val items = json.optJSONArray("items")
        if (items != null) {
            for (i in 0 until items.length()) {
                val itemObj = items.optJSONObject(i) ?: continue
                // A missing "dt" throws JSONException, which drops the whole page, not just this
                // item.
                val type = itemObj.getInt("dt")
                when (type) {
                    // dt 0 and unknown types produce no FeedBean.
                    0 -> {
                        // 忽略
                    }
                    1 -> {
                        // 素材信息
                        val mat = MaterialBean(itemObj)
                        mat.sessionId = sessionId
                        feedList.add(FeedBean(type, mat))
                    }
                    2 -> {
                        // 作品信息
                        val art = Artifact(itemObj, false)
                        art.sessionId = sessionId
                        feedList.add(FeedBean(type, art))
                    }
                }
            }
        }
        return feedList
    }

    /**
     * Fresh only if the last first-page fetch is not in the future and no older than cacheMinutes.
     * With cacheMinutes 5 (300 s) and a fetch at 1000 s, now=1250 is fresh, now=1400 is stale, and
     * now=900 (clock moved back) is stale.
     */
    private fun isCacheFresh(): Boolean {
        val lastGetTime = FeedSharePrefs.getInstance().lastGetTime
        val lastLoadTime = FeedSharePrefs.getInstance().lastLoadTime
        val now = System.currentTimeMillis() / 1000
        return now >= lastGetTime && (now - lastGetTime) <= FeedConfig.cacheMinutes * 60
    }

    /**
     * Reports any error from the cache-loading task as code -991 "inner_error". A successful task
     * needs no action, because its own paths have already called the callback or started refresh.
     */
    private class FeedLoadContinuation(
            private val callback: Callback2<List<FeedBean>>) : Continuation<Void?, Void?> {

        override fun then(task: Task<Void?>?): Void? {
            if (task?.error != null) {
                callback.onError(-991, "inner_error")
            }
            return null
        }
    }
}
