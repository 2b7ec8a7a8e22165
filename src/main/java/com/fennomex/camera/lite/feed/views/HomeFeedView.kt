/*
 * A pull-to-refresh, paged feed list inside a FrameLayout: it inflates its layout, wires a
 * RecyclerView to a load-more helper, and sends every data request through a FeedActionHandler
 * that bindController creates, so bindController must run after construction before any load.
 * Refresh and load-more share the `loading` flag, so neither starts while a request is pending;
 * results come back through refreshCallback or loadMoreCallback, which update the adapter, call
 * finishLoading to re-arm paging and the spinner, and log the outcome tagged with refreshReason.
 * Scrolling drives two trackers: exposure logging of visible cards, deduplicated through
 * loggedIds, and a min/max visited range that is folded into the seen-card counters. Ad callbacks
 * are forwarded to the view holder at layout position 0.
 */
package com.fennomex.camera.lite.feed.views

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fennomex.camera.lite.feed.FeedController
import com.fennomex.camera.lite.feed.R
import com.fennomex.camera.lite.materialugc.bean.MaterialBean
import com.fennomex.camera.lite.square.bean.Artifact
import com.fennomex.camera.lite.ugc.bean.LikeInfo
import com.fennomex.camera.lite.ugc.bean.UgcItem
import com.fennomex.camera.lite.utils.ToastUtils
import com.fennomex.camera.lite.views.LoadMoreView
import brimeren.AdListener
import brimeren.ScreenMetrics
import brimeren.FeedActionHandler
import brimeren.FeedBean
import brimeren.FeedConfig
import brimeren.FeedErrorBean
import brimeren.FeedLoadCallback
import brimeren.FeedUtils
import brimeren.LoadMoreHelper
import brimeren.ItemCallback
import brimeren.MultiItemViewHolder
import brimeren.RecyclerAdapter
import brimeren.SquareEventLogger
import org.lorvaria.mediation.openapi.NativeAd
import java.util.HashSet

/**
 * The view is its own refresh listener, ad listener, item-change callback and load-more listener,
 * so all of those events land in this class.
 */
class HomeFeedView : FrameLayout, SwipeRefreshLayout.OnRefreshListener,
    AdListener, ItemCallback, LoadMoreHelper.LoadMoreListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var loadMoreView: LoadMoreView
    private lateinit var fetchMoreController: LoadMoreHelper
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Property initializers run before the constructor body, so the adapter, callbacks and
     * loggedIds already exist when initViews runs.
     */
    private val feedAdapter = RecyclerAdapter()
    private var feedDataSource: FeedActionHandler? = null
    /**
     * Returned to LoadMoreHelper through canLoadMore(); every request clears it, and only
     * finishLoading sets it back to true.
     */
    private var canLoadMore: Boolean = false
    /**
     * Set when a request is actually issued and cleared only in finishLoading; while it is set,
     * loadRefresh and loadMore return at once.
     */
    private var loading: Boolean = false
    private var viewStateListener: ViewStateListener? = null
    /**
     * Last reported visible window; resetting it to -1 makes the next onScrolled report a change
     * even if the rows are the same.
     */
    private var previousFirstVisible = 0
    private var previousLastVisible = 0
    /**
     * Visited window, widened only while a viewStateListener is set.
     */
    private var minVisitedPosition = 0
    private var maxVisitedPosition = 0
    /**
     * Sum of (max - min) over the visited windows folded in so far; only resetUserSeeCardsCount
     * clears it.
     */
    private var userSeeCardsCount = 0
    /**
     * Grows by the same deltas as userSeeCardsCount, but nothing here resets it.
     */
    private var maxReachPosition = 0
    /**
     * True once the current visited window has been added to the counters, so it is not added
     * twice.
     */
    private var cardsCounted = false

    /**
     * Tag for logEventResult: "auto_refresh", "pull_down" or "load_more". cleanAndLoadRefresh does
     * not set it, so it keeps the previous value.
     */
    private var refreshReason: String? = null
    /**
     * Passed to logFlowCardSession and null until setContainer is called.
     */
    private var container: String? = null

    fun getMaxReachPosition(): Int {
        return maxReachPosition
    }

    val firstVisiblePosition: Int
        get() = layoutManager.findFirstVisibleItemPosition()

    val lastVisiblePosition: Int
        get() = layoutManager.findLastVisibleItemPosition()

    fun getRecyclerView(): ViewGroup {
        return recyclerView
    }

    /**
     * Adds the current window at most once. For example, min 2 and max 9 adds 7 (max - min, not
     * the row count of 8), and a second call before a reset returns the same total.
     */
    fun getUserSeeCardsCount(): Int {
        if (!cardsCounted) {
            updateCardsCount()
            cardsCounted = true
        }
        return userSeeCardsCount
    }

    /**
     * Only a Context constructor exists; the view becomes usable for loading once bindController
     * is called.
     */
    constructor(context: Context) : super(context) {

        initViews()
    }


    fun bindController(feedController: FeedController) {
        if (DEBUG) {
            Log.i(TAG, "start: ---")
        }

        // The same handler serves as the adapter's listener and as the data source for every load.
        feedDataSource = FeedActionHandler(feedController)
        feedAdapter.setListener(feedDataSource)
        initLoad()
    }

    private fun initLoad() {
        if (DEBUG) {
            Log.i(TAG, "initLoad: ---")
        }
        val initItems = feedDataSource?.getFeedItems()
        // Compares the handler's cached items against three: four or more pass false to
        // setVisible, and three, fewer or null pass true.
        if (initItems != null && initItems.size > 3) {
            feedDataSource?.setVisible(false)
        } else {
            feedDataSource?.setVisible(true)
        }
        feedAdapter.replaceItems(initItems)
        // Posted so it runs after layout; before that the visible positions are negative and
        // logExposure would return without logging.
        if (initItems?.size ?: 0 > 0) {
            recyclerView.post { logExposure() }
        }
        // The spinner is turned on here, so loadRefresh sees isRefreshing already true; paging
        // stays blocked until the result arrives.
        refreshLayout.isEnabled = true
        refreshLayout.isRefreshing = true
        canLoadMore = false
        refreshReason = "auto_refresh"
        loadRefresh(false)
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.feed_main_layout, this)
        refreshLayout = findViewById(R.id.refresh_layout)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setColorSchemeColors(context.resources.getColor(R.color.yellow))
        // The pull must travel 108dp before a refresh fires.
        refreshLayout.setDistanceToTriggerSync(ScreenMetrics.dpToPx(context, 108f))
        recyclerView = findViewById(R.id.recycler_view)
        layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = feedAdapter
        fetchMoreController = LoadMoreHelper(recyclerView, this)
        // The threshold is set again to 1 in finishLoading after every load.
        fetchMoreController.setThreshold(1)
        // Created here, but attached as the adapter footer only by loadMore, and only once the
        // list has items.
        loadMoreView = LoadMoreView(context)
        loadMoreView.setPadding(
            loadMoreView.paddingLeft, loadMoreView.paddingTop,
            loadMoreView.paddingRight, loadMoreView.bottom + ScreenMetrics.dpToPx(context, 48f)
        )
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // Work happens only when the window changes, not on every pixel of scroll.
                if (previousFirstVisible != firstVisible || previousLastVisible != lastVisible) {
                    val listener = viewStateListener
                    // Without a listener the visited range is never widened, so the seen-card
                    // counters stay unchanged.
                    if (listener != null) {
                        listener.onVisibleRangeChanged(firstVisible, lastVisible)
                        minVisitedPosition = minOf(minVisitedPosition, firstVisible)
                        maxVisitedPosition = maxOf(maxVisitedPosition, lastVisible)
                    }
                    previousFirstVisible = firstVisible
                    previousLastVisible = lastVisible
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Exposure is logged once scrolling settles, not during flings.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    logExposure()
                }
            }
        })
        // Seeds the visited range from whatever is laid out at construction.
        minVisitedPosition = layoutManager.findFirstVisibleItemPosition()
        maxVisitedPosition = layoutManager.findLastVisibleItemPosition()
    }

    private fun logExposure() {
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // Rejects an empty layout (negative position) and windows that reach at or past
        // getDataItemCount().
        if (firstVisible < 0 || firstVisible > lastVisible
            || lastVisible >= feedAdapter.getDataItemCount() || firstVisible > lastVisible)
            return

        for (index in firstVisible..lastVisible) {
            val feedBean = feedAdapter.getItem(index).data
            var cardRealPosition = index
            // Each enabled flag shifts the reported position down by one; index 4 with both flags
            // on is logged as position 2.
            if (FeedConfig.isFeatureEnabled()) {
                cardRealPosition--
            }
            if (FeedConfig.isPromotionEnabled()) {
                cardRealPosition--
            }

            // Only Artifact and MaterialBean cards are logged; other data types are skipped. Each
            // id is logged at most once through loggedIds.
            if (feedBean is Artifact) {
                if (loggedIds.contains(feedBean.id)) {
                    if (DEBUG) {
                        Log.d(TAG, "has log this id:"+feedBean.id)
                    }
                    continue
                }
                SquareEventLogger.logFlowCardSession(feedBean.sessionId.toLong().toString(),
                    feedBean.getId().toString(), "post", "",
                    cardRealPosition.toString(), feedBean.strategy, container)
                loggedIds.add(feedBean.id)
            } else if (feedBean is com.fennomex.camera.lite.materialugc.bean.MaterialBean) {
                if (loggedIds.contains(feedBean.materialId)) {
                    if (DEBUG) {
                        Log.d(TAG, "has log this id:"+feedBean.materialId)
                    }
                    continue
                }
                SquareEventLogger.logFlowCardSession(feedBean.getSessionId().toString(),
                    feedBean.getId().toString(), "material", FeedUtils.INSTANCE.getMaterialType(feedBean),
                    cardRealPosition.toString(), feedBean.getStrategy(), container)
                loggedIds.add(feedBean.materialId)
            }
            if (index == lastVisible)
                break
        }
    }

    /**
     * Uses the non-null assertion on feedDataSource, so it needs bindController to have run first.
     */
    fun reportSlide() {
        SquareEventLogger.logPositionChange("flow_slide",
            maxReachPosition.toLong(), feedDataSource!!.getPosition().toLong())
    }

    /**
     * Fans the event out only to currently attached child views that implement ItemCallback;
     * recycled or off-screen rows do not receive it.
     */
    override fun onItemChanged(state: Int, obj: Any?) {
        if (DEBUG) {
            Log.i(TAG, "onActivityState() called with: state = [$state], obj = [$obj]")
        }

        val childCount = recyclerView.childCount
        for (index in 0 until childCount) {
            val view = recyclerView.getChildAt(index)
            if (view is ItemCallback) {
                (view as ItemCallback).onItemChanged(state, obj)
            }
        }
    }

    override fun canLoadMore(helper: LoadMoreHelper): Boolean {
        return canLoadMore
    }

    override fun onLoadMore(helper: LoadMoreHelper) {
        refreshReason = "load_more"
        loadMore()
    }

    /**
     * A user pull forces a reload, unlike the automatic first load.
     */
    override fun onRefresh() {
        if (DEBUG) {
            Log.i(TAG, "onRefresh: ---")
        }
        refreshReason = "pull_down"
        loadRefresh(true)
    }

    override fun onStateChanged(helper: LoadMoreHelper, state: Int) {
    }

    fun alterItemLike(likableBean: UgcItem, iLike: Boolean, isSucceed: Boolean) {
        if (DEBUG) {
            Log.i(TAG, "alterItemLike() called with: item id = [${likableBean.getId()}], iLike = [$iLike], isSucceed = [$isSucceed]")
        }

        feedAdapter.updateLikeState(likableBean, iLike, isSucceed)
    }

    /**
     * Clears the list first, so a failing reload that follows will fill the list with whatever the
     * error result carries.
     */
    fun cleanAndLoadRefresh() {
        if (DEBUG) {
            Log.i(TAG, "cleanAndLoadRefresh() called")
        }
        feedAdapter.clearItems()
        feedDataSource?.setVisible(false)
        loadRefresh(true)
    }

    /**
     * If a request is pending, the call is dropped rather than queued. Without a bound handler no
     * request is sent, yet the spinner is turned on and paging is still disabled.
     */
    fun loadRefresh(isForce: Boolean) {
        if (DEBUG) {
            Log.i(TAG, "loadRefresh() called with: isForce = [$isForce]")
        }
        if (loading) {
            if (DEBUG) {
                Log.i(TAG, "loadRefresh: Requesting... return!")
            }
            return
        }
        if (!refreshLayout.isRefreshing) {
            refreshLayout.isEnabled = true
            refreshLayout.isRefreshing = true
        }

        if (feedDataSource != null) {
            loading = true
            feedDataSource!!.loadFeed(isForce, refreshCallback)
            // Runs right after the request is sent, so the adapter's progress item is removed
            // while the refresh is still pending.
            refreshFeedAdapter()
            if (DEBUG) {
                Log.i(TAG, "loadRefresh: real request")
            }
        }
        canLoadMore = false
    }

    /**
     * Casts context to Activity, so the view must be created with an Activity context; results
     * that arrive after the activity is finishing or destroyed are dropped.
     */
    private val refreshCallback = object : FeedLoadCallback {
        override fun onLoaded(feedBeans: List<FeedBean>?, errorBean: FeedErrorBean?, isEnd: Boolean) {
            val activity = context as Activity
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            if (DEBUG) {
                Log.i(TAG, "onSuccess() called with: feedBeans = [$feedBeans]")
            }
            // When there is no new data and items already exist, the current list is kept and only
            // like states are synced; this branch skips the visited-range reset below.
            if (isEnd && feedAdapter.getDataItemCount() > 0) {
                if (DEBUG) {
                    Log.i(TAG, "onFinish: 已经到达顶部了..")
                }
                ToastUtils.show(context,
                    resources.getString(R.string.feed_refresh_no_new_data))
                finishLoading(true)
                // The non-null assertion means an end-of-data result must still carry a list.
                syncLikeStates(feedBeans!!)
                SquareEventLogger.logEventResult("flow_refresh", refreshReason, "no more", null)
            } else {
                if (errorBean != null) {
                    // error
                    if (DEBUG) {
                        Log.i(TAG, "onFinish: 请求失败..")
                    }
                    // On error, existing content is kept; the result list replaces the items only
                    // when the list is empty.
                    if (feedAdapter.getDataItemCount() <= 0) {
                        feedDataSource?.setVisible(true)
                        feedAdapter.replaceItems(feedBeans)
                    }
                    if (!TextUtils.isEmpty(errorBean.errMsg)) {
                        ToastUtils.show(context, errorBean.errMsg)
                    }
                    finishLoading(false)
                    SquareEventLogger.logEventResult("flow_refresh", refreshReason, "error", errorBean.errCode.toString())
                } else {
                    // success
                    if (DEBUG) {
                        Log.i(TAG, "onFinish: 请求成功，刷新列表")
                    }
                    // On success the whole list is replaced, not merged.
                    feedAdapter.replaceItems(feedBeans)
                    feedDataSource?.setVisible(false)
                    insertAds(feedBeans!!)
                    finishLoading(true)
                    SquareEventLogger.logEventResult("flow_refresh", refreshReason, "ok", null)
                }
                // The visited range is folded into the totals, unless already counted, before being
                // reset to -1.
                // cardsCounted = false lets the next getUserSeeCardsCount() add again.
                if (!cardsCounted) {
                    updateCardsCount()
                }
                resetVisibleRange()
                cardsCounted = false
            }
            // Every result that gets past the activity check jumps back to the top without
            // animation, including the no-new-data case.
            scrollToTop(false)
            recyclerView.post { logExposure() }
            if (DEBUG) {
                Log.i(TAG, "onFinish: 返回顶部")
            }
        }
    }

    private fun loadMore() {
        if (DEBUG) {
            Log.i(TAG, "loadMore() called")
        }
        if (loading) {
            if (DEBUG) {
                Log.i(TAG, "loadMore: Requesting...return")
            }
            return
        }
        // The footer is attached once, when data exists and loadMoreView has no parent yet.
        if (feedAdapter.getDataItemCount() > 0) {
            if (loadMoreView.parent == null) {
                feedAdapter.setFooterView(loadMoreView)
                feedAdapter.notifyDataSetChanged()
            }
        }

        if (feedDataSource != null) {
            loading = true
            // Pull-to-refresh is disabled during paging; finishLoading re-enables it.
            refreshLayout.isEnabled = false
            canLoadMore = false
            feedDataSource!!.loadMore(loadMoreCallback)
            if (DEBUG) {
                Log.i(TAG, "loadMore() called")
            }
        }
    }

    /**
     * Items are appended before the outcome is checked, so an error result with a non-null list
     * still adds rows. An error still re-enables paging, because only isEnd is passed to
     * finishLoading.
     */
    private val loadMoreCallback = object : FeedLoadCallback {
        override fun onLoaded(feedBeans: List<FeedBean>?, errorBean: FeedErrorBean?, isEnd: Boolean) {
            if (DEBUG) {
                Log.i(TAG, "onFinish() called with: feedBeans = [$feedBeans], errorBean = [$errorBean], isEnd = [$isEnd]")
            }
            val activity = context as Activity
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            if (DEBUG) {
                Log.i(TAG, "onFinish(): size--> " + feedBeans?.size)
            }
            feedAdapter.appendItems(feedBeans)
            finishLoading(!isEnd)
            // isEnd is checked before errorBean, so an end result is logged as "no more" even if
            // it carries an error. Paging outcomes are logged under "flow_refresh" with reason
            // "load_more".
            if (isEnd) {
                ToastUtils.show(context,
                    resources.getString(R.string.store_no_more))
                SquareEventLogger.logEventResult("flow_refresh", refreshReason, "no more", null)
            } else if (errorBean != null) {
                SquareEventLogger.logEventResult("flow_refresh", refreshReason, "error", errorBean.errCode.toString())
            } else {
                SquareEventLogger.logEventResult("flow_refresh", refreshReason, "ok", null)
            }
        }
    }

    private fun syncLikeStates(items: List<FeedBean>) {
        for (feedBean in items) {
            // Only items of type 1 or 2 whose data is a LikeInfo update the adapter's like counts.
            if (feedBean.type != 1 && feedBean.type != 2) {
                continue
            }
            if (feedBean.data !is LikeInfo) {
                continue
            }
            val likeInfo = feedBean.data as LikeInfo
            feedAdapter.updateItemLikes(likeInfo)
        }
    }

    private fun insertAds(items: List<FeedBean>) {
        if (DEBUG) {
            Log.i(TAG, "startInsertAd: ---")
        }
        var adPosition = 0
        for (feedBean in items) {
            // Counts items typed 512 or 256. For example, two 256 items and one 512 item give 3,
            // which is passed with 1 to setSortOrder.
            if (feedBean.type == 512 || feedBean.type == 256) {
                adPosition++
            }
        }
        feedDataSource!!.setSortOrder(adPosition, 1)
    }

    /**
     * The parameter shadows the field. It can only raise this.canLoadMore; false leaves the flag
     * as the request left it, which is false.
     */
    private fun finishLoading(canLoadMore: Boolean) {
        fetchMoreController.setThreshold(1)
        refreshLayout.isRefreshing = false
        fetchMoreController.setLoadingComplete()
        feedAdapter.onLoadMoreFinished()
        loading = false
        if (canLoadMore) {
            this.canLoadMore = true
        }
        refreshLayout.isEnabled = true
    }

    fun updateFeedItem(feedBean: FeedBean, index: Int, type: Int) {
        if (DEBUG) {
            Log.i(TAG, "updateFeedList() called with: feedBean = [" + feedBean + "], index = [" + index + "], type = [" + type + "]");
        }
        // Type 1 inserts at index, type 2 replaces at index, and any other type is ignored.
        if (type == 1) {
            feedAdapter.insertItem(feedBean, index)
        } else if (type == 2) {
            feedAdapter.replaceItem(feedBean, index)
        }
    }

    fun scrollToTop(smooth: Boolean) {
        if (smooth) {
            // Jumping to row 5 first keeps the animated scroll to at most five rows; the listener
            // is notified only for the smooth case.
            if (layoutManager.findFirstVisibleItemPosition() > 5) {
                recyclerView.scrollToPosition(5)
            }
            recyclerView.smoothScrollToPosition(0)
            viewStateListener?.onScrollToTop()
        } else {
            recyclerView.scrollToPosition(0)
        }
    }

    fun setViewStateListener(onScrollListener: ViewStateListener) {
        this.viewStateListener = onScrollListener
    }

    interface ViewStateListener {
        fun onVisibleRangeChanged(firstVisible: Int, lastVisible: Int)
        fun onScrollToTop()
    }

    fun refreshFeedAdapter() {
        feedAdapter.removeProgressItem()
    }

    fun setContainer(container: String) {
        this.container = container
    }

    /**
     * After a reset both ends are -1, so this adds 0.
     */
    private fun updateCardsCount() {
        userSeeCardsCount += maxVisitedPosition - minVisitedPosition
        maxReachPosition += maxVisitedPosition - minVisitedPosition
    }

    /**
     * minOf(-1, x) stays -1 for laid-out rows, so after a reset min stays -1 until
     * saveVisibleRange. Scrolling to row 7 then gives max 7 and adds 8.
     */
    private fun resetVisibleRange() {
        previousFirstVisible = -1
        previousLastVisible = -1
        maxVisitedPosition = -1
        minVisitedPosition = -1
    }

    /**
     * Re-seeds the range from the current layout and marks it uncounted, so the next
     * getUserSeeCardsCount adds it.
     */
    fun saveVisibleRange() {
        resetVisibleRange()
        minVisitedPosition = layoutManager.findFirstVisibleItemPosition()
        maxVisitedPosition = layoutManager.findLastVisibleItemPosition()
        cardsCounted = false
    }

    /**
     * Only the seen-card count is cleared; maxReachPosition keeps growing.
     */
    fun resetUserSeeCardsCount() {
        userSeeCardsCount = 0
    }

    fun removeMaterialInfo(data: UgcItem) {
        if (DEBUG) {
            Log.i(TAG, "removeMaterialInfo() called with: data = [$data]")
        }
        feedAdapter.removeItem(data)
    }

    companion object {
        /**
         * Debug logging is compiled in but switched off.
         */
        private val DEBUG = false
        private val TAG = "HomeFeedView"
    }

    /**
     * Ads go only to the holder at layout position 0; if that row is not laid out or is not a
     * MultiItemViewHolder, the ad is dropped.
     */
    override fun onAdInserted(index: Int, nativeAd: NativeAd) {
        val viewHolder = recyclerView.findViewHolderForLayoutPosition(0)
        if (viewHolder is MultiItemViewHolder) {
            viewHolder.addAd(index, nativeAd)
        }
    }

    override fun onAdReplaced(index: Int, nativeAd: NativeAd) {
        val viewHolder = recyclerView.findViewHolderForLayoutPosition(0)
        if (viewHolder is MultiItemViewHolder) {
            viewHolder.updateAd(index, nativeAd)
        }
    }

    /**
     * The view itself is the ad listener.
     */
    fun getIHomeBannerAdListener(): AdListener {
        return this
    }

    /**
     * Nothing here clears it, so each id is logged once for the life of the view, across
     * refreshes.
     */
    private val loggedIds = HashSet<Long>()

}
