/*
 * Feeds a grid RecyclerView with one mixed list of topic title strings, sticker items and at most
 * one embedded mission view, and tracks paging, per-sticker download progress and the selected
 * sticker. Pages arrive through setTopicData or setWordData. While currentPage is 0, each call
 * clears the list, and only a non-cache result advances the page, so a cached first page is later
 * replaced by the network one. Tapping an icon passes a local sticker to the StoreActionListener,
 * opens a credit unlock dialog, or records a download state and notifies the listener. The host
 * then reports progress, completion or error by sticker id, and each report redraws the stored
 * position. Load outcomes go to FragmentStateListener, and isLoading keeps page requests from
 * overlapping.
 */
package brimeren

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.okdownload.DownloadInfo
import com.fennomex.camera.lite.credit.CreditManager
import com.fennomex.camera.lite.credit.ui.widget.GoodsPriceTagView
import com.fennomex.camera.lite.store.EventReporter
import com.fennomex.camera.lite.store.R
import com.fennomex.camera.lite.store.StickerDownloadState
import com.fennomex.camera.lite.utils.ClickFilter

/**
 * Instances compare equal by the three constructor values only, so two adapters for the same tab
 * match whatever items they hold.
 */
class TabResourceAdapter(
    val classifyId: Int,
    val classifyName: String,
    private val isShowSelect: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds String titles, StickerInfo icons and ResourceItem views side by side; getItemViewType
     * picks the row kind from each element's class.
     */
    private val data = ArrayList<Any>()
    //key-id value-progress
    private val downloadStates = HashMap<String, StickerDownloadState>()
    /**
     * Shared by both loaders: setTopicData stores topic ids as strings, setWordData stores sticker
     * ids; it is cleared only by a page-0 load.
     */
    private val loadedIds = HashSet<String>()

    /**
     * 0 means the next result replaces the list; it rises by one only on a network result, never
     * on a cached one.
     */
    private var currentPage = 0
    private var isLoading = false
    private var selectedResourceId = "-1"
    /**
     * Position of the last tapped icon, or -1 when none is waiting; clearPendingSelection uses it
     * once and resets it.
     */
    private var pendingPosition = -1
    private var requestListener: StoreActionListener? = null
    private var fragmentStateListener: FragmentStateListener? = null
    private var pendingAutoClick = false
    private var fromSource: String? = null

    /**
     * Filled only by page-0 calls of setTopicData, so later pages are not included.
     */
    private val topicList = ArrayList<StickerGroup>()

    /**
     * Ordinals serve as the view type ints, and ResourceItem.type is compared against them, so
     * reordering the constants changes which holder each item gets.
     */
    enum class ViewType {
        ICON,
        TXT,
        MISSION;
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = buildViewHolder(viewType, parent)

    override fun getItemCount(): Int = data.size

    /**
     * Out-of-range positions yield an empty string instead of throwing, which getItemViewType then
     * treats as a title row.
     */
    fun getItem(position: Int): Any {
        if (isPositionInvalid(position)) {
            return ""
        }
        return data[position]
    }

    /**
     * A ResourceItem reports its own type; any other non-String element, StickerInfo included,
     * becomes an icon row.
     */
    override fun getItemViewType(position: Int): Int {
        if (isPositionInvalid(position)) {
            return ViewType.TXT.ordinal
        }
        val item = getItem(position)
        if (item is ResourceItem<*>) {
            return item.type
        }
        if (item is String) {
            return ViewType.TXT.ordinal
        }
        return ViewType.ICON.ordinal
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder) {
            is TopicViewHolder -> {
                val item = getItem(position)
                if (item is String) {
                    holder.setTitle(item)
                }
            }
            is IconViewHolder -> {
                val item = getItem(position)
                if (item is StickerInfo) {
                    holder.itemView.setOnClickListener {
                        // Called on every tap, before the branch decides between use, unlock and
                        // download.
                        requestListener?.onNameChanged(
                            item.stickerId,
                            classifyName
                        )
                        pendingPosition = position
                        when {
                            item.isLocal -> {
                                requestListener?.onItemChanged(classifyId, classifyName, item)
                            }
                            // Only a non-VIP subscriber tapping a priced sticker gets the unlock
                            // dialog; a VIP tapping a priced sticker, or anyone tapping a price-0
                            // sticker, falls through to startDownload.
                            CreditManager.impl.isNonVipSubscribed() && item.price > 0 -> {
                                // Throttling applies only to this dialog path; the other branches
                                // run on every tap.
                                if (!ClickFilter.isClickAllowed()) {
                                    return@setOnClickListener
                                }
                                val consumeScene = CreditManager.impl.getConsumeSceneFor(MaterialTypeResolver.INSTANCE.resolveTypeId(item))
                                // Casts the row's context to Activity, so the RecyclerView must be
                                // inflated with an Activity context.
                                CreditManager.impl.showUnlockDialog(it.context as Activity, consumeScene, fromSource, object : CreditManager.UnlockListener {})
                            }
                            else -> {
                                startDownload(position, item)
                            }
                        }
                    }

                    // No entry means no download in flight, so the row shows progress 0.
                    val isDownload = downloadStates.containsKey(item.stickerId)
                    val progress = if (isDownload) {
                        downloadStates[item.stickerId]!!.progress
                    } else {
                        0
                    }
                    holder.bindSticker(item, isDownload, progress, selectedResourceId, isShowSelect)

                    // Targets position 1, for example the first sticker after a title at position
                    // 0. The flag is cleared at bind time rather than inside the posted runnable,
                    // so only the first bind of that position clicks it.
                    if (pendingAutoClick && position == 1) {
                        //确保数据尽量准备好，布局已经绘制完
                        holder.itemView.post {
                            holder.itemView.performClick()
                        }
                        pendingAutoClick = false
                    }
                }
            }
            is MissionViewHolder -> {
                val item = getItem(position)
                if (item is ResourceItem<*>) {
                    // A mission row may be rebound into a different holder, so addChildView moves
                    // the same view between containers.
                    holder.addChildView(item.view as View)
                }
            }
            else -> {
            }
        }
    }

    /**
     * MISSION gets a bare FrameLayout, TXT the topic layout, and every other type, unknown values
     * included, the icon layout.
     */
    private fun buildViewHolder(viewType: Int, viewGroup: ViewGroup): RecyclerView.ViewHolder {
        if (viewType == ViewType.MISSION.ordinal) {
            val container = FrameLayout(viewGroup.context)
            return MissionViewHolder(container)
        }
        val view: View
        if (viewType == ViewType.TXT.ordinal) {
            view =
                    LayoutInflater
                        .from(viewGroup.context)
                        .inflate(
                            R.layout.view_resource_item_topic_layout,
                            viewGroup,
                            false
                        )
            return TopicViewHolder(view)
        }
        view =
                LayoutInflater
                    .from(viewGroup.context)
                    .inflate(R.layout.view_resource_item_icon_layout, viewGroup, false)
        return IconViewHolder(view)
    }

    /**
     * A second tap while the download is running finds the entry and does nothing. The first tap
     * stores progress 0 and redraws the row so the progress bar appears at once.
     */
    private fun startDownload(position: Int, sticker: StickerInfo) {
        if (!downloadStates.containsKey(sticker.stickerId)) {
            downloadStates[sticker.stickerId] = StickerDownloadState(position, sticker, 0)
            requestListener?.onItemRemoved(classifyId, classifyName, sticker)
            notifyItemChanged(position)
        }
    }

    private fun isPositionInvalid(position: Int) = position < 0 || position >= data.size

    /**
     * Refused when the list is empty or already holds a mission item; otherwise it goes to index
     * 0, shifting every other position by one.
     */
    fun prependResource(resource: ResourceItem<View>): Boolean {
        if (itemCount <= 0) {
            return false
        }
        for (ele in data) {
            // 同一个tab只能添加一个MissionResourceViewStub
            if (ele is ResourceItem<*> && ele.type == ViewType.MISSION.ordinal) {
                return false
            }
        }
        data.add(0, resource)
        val s = resource.resourceId
        reportCutoutGuideTip(s)
        notifyDataSetChanged()
        return true
    }

    /**
     * Logs the prepended resource's id as the tip text.
     */
    private fun reportCutoutGuideTip(s: String) {
        val map = Bundle()
        map.putString("name_s", "cutout_activity_guide")
        map.putString("style_s", "tips")
        map.putString("text_s", s)
        EventReporter.getInstance().logEvent(67240565, map)
    }


    /**
     * Example: a cached page-0 result clears and fills the list while currentPage stays 0; the
     * network result then clears and refills it, sets currentPage to 1 and ends loading; later
     * calls only append.
     */
    fun setTopicData(
        topicData: List<StickerGroup>,
        fromCache: Boolean
    ) {
        //刷新数据！
        if (currentPage == 0) {
            data.clear()
            loadedIds.clear()
            topicList.clear()

            if (fromCache) {
                //cache数据
                if (DEBUG) {
                    Log.d(TAG, "获取到 mCurrentPage:" + currentPage + " 页数据 得到缓存 等待网络返回")
                }
            } else {
                //服务器 数据
                if (DEBUG) {
                    Log.d(TAG, "获取到 mCurrentPage:" + currentPage + " 页数据 网络返回")
                }
                fragmentStateListener?.onNetworkLoaded()
                //成功获取到数据
                ++currentPage
                isLoading = false
            }
            topicList.addAll(topicData)

        } else {
            //加载
            if (DEBUG) {
                Log.d(TAG, "获取到 mCurrentPage:" + currentPage + " 页数据 网络返回")
            }
            //成功获取到数据
            ++currentPage
            isLoading = false
        }

        for (stickerList in topicData) {
            // topic 2000000 gets no title and is not de-duplicated
            if (stickerList.topicId != 2000000) {
                //防止多页相同topicID
                if (loadedIds.contains(stickerList.topicId.toString())) {
                    if (DEBUG) {
                        Log.d(TAG, "stickerTopic skip repeat data itemID:" + stickerList.topicId)
                    }
                    continue
                }
                loadedIds.add(stickerList.topicId.toString())

                //topic名称添加
                if (stickerList.classifyName.isNotEmpty()) {
                    // A topic with an empty name adds no title row, so its stickers continue the
                    // previous section in the grid.
                    data.add(stickerList.classifyName)
                }
            }
            // Throws if a group's stickers list is null.
            data.addAll(stickerList.stickers!!)
        }
        notifyDataSetChanged()
    }


    /**
     * Uses the same paging as setTopicData but adds a flat sticker list, skips repeats by sticker
     * id and leaves topicList unchanged.
     */
    fun setWordData(
        wordData: List<StickerInfo>,
        fromCache: Boolean
    ) {
        //刷新数据！
        if (currentPage == 0) {
            data.clear()
            loadedIds.clear()
            if (fromCache) {
                //cache数据
                if (DEBUG) {
                    Log.d(TAG, "获取到 mCurrentPage:" + currentPage + " 页数据 得到缓存 等待网络返回")
                }
            } else {
                //服务器 数据
                if (DEBUG) {
                    Log.d(TAG, "获取到 mCurrentPage:" + currentPage + " 页数据 网络返回")
                }
                fragmentStateListener?.onNetworkLoaded()
                //成功获取到数据
                currentPage++
                isLoading = false
            }
        } else {
            //加载
            if (DEBUG) {
                Log.d(TAG, "获取到 mCurrentPage:" + currentPage + " 页数据")
            }
            //成功获取到数据
            currentPage++
            isLoading = false
        }
        //set data
        for (epicGroup in wordData) {
            //数据加载 防止数据重复
            if (loadedIds.contains(epicGroup.stickerId)) {
                if (DEBUG) {
                    Log.d(TAG, "status skip repeat data itemID:" + epicGroup.stickerId)
                }
                continue
            }
            loadedIds.add(epicGroup.stickerId)
            data.add(epicGroup)
        }
        notifyDataSetChanged()
    }

    /**
     * Title and mission rows span the full grid width; each icon takes one cell.
     */
    fun attachSpanSizeLookup(gridLayoutManager: androidx.recyclerview.widget.GridLayoutManager) {
        gridLayoutManager.spanSizeLookup =
                object : androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        when (getItemViewType(position)) {
                            ViewType.TXT.ordinal -> return gridLayoutManager.spanCount
                            ViewType.MISSION.ordinal -> return gridLayoutManager.spanCount
                            else -> return 1
                        }
                    }
                }
    }

    /**
     * Ignores ids with no running download, so late reports after completion or error change
     * nothing.
     */
    fun updateDownloadProgress(stickerId: String, progress: Int) {
        if (!downloadStates.containsKey(stickerId)) {
            return
        }
        downloadStates[stickerId]?.progress = progress
        downloadStates[stickerId]?.also {
            notifyItemChanged(it.position)
        }
    }

    /**
     * Marks the stored sticker local with its file path before removing the entry, so the rebind
     * shows the normal or selected state instead of progress.
     */
    fun onDownloadFinished(stickerId: String, path: String) {
        if (!downloadStates.containsKey(stickerId)) {
            return
        }
        val state = downloadStates[stickerId]
        state?.sticker?.filePath = path
        state?.sticker?.isLocal = true
        downloadStates.remove(stickerId)
        state?.also {
            notifyItemChanged(it.position)
        }
    }

    /**
     * notifyItemChanged only schedules a rebind, so removing the entry right after it still lets
     * the row redraw without progress. A status of -5 ends the download silently, without
     * onDownloadFailed.
     */
    fun onDownloadError(stickerId: String, errorInfo: DownloadInfo) {
        if (!downloadStates.containsKey(stickerId)) {
            return
        }
        downloadStates[stickerId]?.also {
            notifyItemChanged(it.position)
            downloadStates.remove(stickerId)
        }
        if (errorInfo.mStatus != -5) {
            fragmentStateListener?.onDownloadFailed()
        }
    }

    /**
     * No-op unless a tap was recorded. Only the tapped row is redrawn with the new selection.
     */
    fun clearPendingSelection(resourceId: String) {
        if (pendingPosition == -1) {
            return
        }
        selectedResourceId = resourceId
        notifyItemChanged(pendingPosition)
        pendingPosition = -1
    }

    override fun equals(other: Any?): Boolean {
        return this === other ||
            other is TabResourceAdapter &&
            classifyId == other.classifyId &&
            classifyName == other.classifyName &&
            isShowSelect == other.isShowSelect
    }

    /**
     * Built from the same three values as equals, so equal adapters hash equally.
     */
    override fun hashCode(): Int {
        var result = classifyId
        result = 31 * result + classifyName.hashCode()
        result = 31 * result + if (isShowSelect) 1 else 0
        return result
    }

    override fun toString(): String {
        return "TabResourceRecyclerViewAdapter(classifyId=$classifyId, classifyName=$classifyName, isShowSelect=$isShowSelect)"
    }

    /**
     * Rebinds every row so both the previous and the new selected sticker update.
     */
    fun setSelectedResourceId(resourceId: String) {
        selectedResourceId = resourceId
        notifyItemRangeChanged(0, itemCount)
    }

    fun setRequestListener(tabResourceRequest: StoreActionListener) {
        this.requestListener = tabResourceRequest
    }

    fun setFromSource(fromSource: String) {
        this.fromSource = fromSource
    }

    /**
     * isLoading is reset so requestNextPage can run again; listener callbacks differ by whether
     * any rows are already shown.
     */
    fun notifyLoadError() {
        isLoading = false
        if (itemCount > 0) {
            fragmentStateListener?.onLoadedWithItems()
        } else {
            fragmentStateListener?.onLoadEmpty()
        }
    }

    fun notifyNoNetwork() {
        isLoading = false
        if (itemCount > 0) {
            fragmentStateListener?.onRefreshed()
        } else {
            fragmentStateListener?.onLoadFailed()
        }
    }

    /**
     * With rows present, currentPage 0 means no network page has arrived yet, for example when
     * only a cached page is shown.
     */
    fun notifyEmpty() {
        isLoading = false

        if (itemCount > 0) {
            if (currentPage == 0) {
                fragmentStateListener?.onLoadedWithItems()
            } else {
                fragmentStateListener?.onRefreshing()
            }
        } else {
            fragmentStateListener?.onRefreshEmpty()
        }

    }

    /**
     * Sends the page still to be loaded, starting at 0. isLoading stays true until a network
     * result or one of the notify methods resets it; a cached result does not reset it.
     */
    fun requestNextPage() {
        if (isLoading) {
            return
        }
        if (currentPage == 0) {
            fragmentStateListener?.onLoadStart()
        }
        isLoading = true
        requestListener?.onCountChanged(classifyId, currentPage)
    }

    /**
     * Returns the adapter's own list, so later page-0 loads change what the caller holds.
     */
    fun getTopicList(): List<StickerGroup> {
        return topicList
    }

    fun setFragmentStateListener(fragmentStateListener: FragmentStateListener) {
        this.fragmentStateListener = fragmentStateListener
    }

    fun markPendingAutoClick() {
        this.pendingAutoClick = true
    }


    /**
     * The container is the item view itself; its child comes from addChildView during binding.
     */
    class MissionViewHolder(itemView: ViewGroup) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * An Android view may have only one parent, so it is detached first; otherwise addView
         * would throw.
         */
        fun addChildView(viewStub: View) {
            if (viewStub.parent is ViewGroup) {
                val parent = viewStub.parent as ViewGroup
                parent.removeView(viewStub)
            }
            container.addView(viewStub)
        }

        private val container: ViewGroup = itemView
    }

    /**
     * title Holder
     */
    class TopicViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        //标题
        private val titleView: TextView = itemView.findViewById(R.id.tv_topic_title)

        /**
         * set Topic Name
         */
        fun setTitle(str: String) {
            titleView.text = str
        }
    }


    /**
     * info Holder
     */
    class IconViewHolder(itemView: View) :
            androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        private val iconView: ImageView = itemView.findViewById(R.id.img_item_icon)
        private val downloadFlag: ImageView = itemView.findViewById(R.id.img_download_flag)
        private val rewardFlag: ImageView = itemView.findViewById(R.id.img_reward_flag)
        private val progressBar: SeekBar = itemView.findViewById(R.id.support_skbar_progress)
        private val selectFlag: ImageView = itemView.findViewById(R.id.img_select)
        private val priceTag: GoodsPriceTagView = itemView.findViewById(R.id.goods_price_view)

        /**
         * Priority order: a local sticker shows normal or selected, then a running download shows
         * progress, then a priced sticker shows the price for VIP or the reward flag for non-VIP
         * subscribers, and otherwise the download flag. isCurrentSelect carries the adapter's
         * isShowSelect.
         */
        fun bindSticker(
            stickerInfo: StickerInfo,
            isDowning: Boolean,
            progress: Int,
            userResourceId: String,
            isCurrentSelect: Boolean
        ) {
            if (stickerInfo.isLocal) {
                if (isCurrentSelect) {
                    if (userResourceId == stickerInfo.stickerId) {
                        showSelectedState()
                    } else {
                        showNormalState()
                    }
                } else {
                    showNormalState()
                }
            } else if (isDowning) {
                showProgress(progress)
            } else if (CreditManager.impl.isVipSubscribed() && stickerInfo.price > 0) {
                showPrice(stickerInfo.price)
            } else if (CreditManager.impl.isNonVipSubscribed() && stickerInfo.price > 0) {
                showRewardState()
            } else {
                showDownloadState()
            }
            // The thumbnail is center-cropped before the rounded-corner transform with value 6 is
            // applied.
            Glide.with(iconView.context)
                    .load(stickerInfo.thumbnailUrl)
                    .transform(
                            CenterCrop(iconView.context),
                            RoundedCornerTransform(iconView.context, 6)
                    )
                    .into(iconView)
        }

        private fun showRewardState() {
            downloadFlag.visibility = View.GONE
            rewardFlag.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            priceTag.visibility = View.GONE
            selectFlag.visibility = View.GONE
            iconView.animate().alpha(1f)
        }

        /**
         * Dims the icon to 0.3 alpha under the select mark; normal, price, reward and download
         * states use full alpha.
         */
        private fun showSelectedState() {
            downloadFlag.visibility = View.GONE
            rewardFlag.visibility = View.GONE
            progressBar.visibility = View.GONE
            priceTag.visibility = View.GONE
            selectFlag.visibility = View.VISIBLE
            iconView.animate().alpha(0.3f)
        }

        private fun showDownloadState() {
            downloadFlag.visibility = View.VISIBLE
            rewardFlag.visibility = View.GONE
            progressBar.visibility = View.GONE
            priceTag.visibility = View.GONE
            selectFlag.visibility = View.GONE
            iconView.animate().alpha(1f)
        }

        /**
         * Also dims the icon to 0.3 alpha while the bar shows the latest progress value.
         */
        private fun showProgress(progress: Int) {
            downloadFlag.visibility = View.GONE
            rewardFlag.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            progressBar.progress = progress
            priceTag.visibility = View.GONE
            selectFlag.visibility = View.GONE
            iconView.animate().alpha(0.3f)
        }

        private fun showPrice(price: Int) {
            downloadFlag.visibility = View.GONE
            rewardFlag.visibility = View.GONE
            progressBar.visibility = View.GONE
            priceTag.visibility = View.VISIBLE
            selectFlag.visibility = View.GONE
            priceTag.setGoodsPrice(price)
            iconView.animate().alpha(1f)
        }

        private fun showNormalState() {
            downloadFlag.visibility = View.GONE
            rewardFlag.visibility = View.GONE
            progressBar.visibility = View.GONE
            priceTag.visibility = View.GONE
            selectFlag.visibility = View.GONE
            iconView.animate().alpha(1f)
        }
    }

    /**
     * Each notify method and requestNextPage picks exactly one of these callbacks; onNetworkLoaded
     * fires only on a page-0 network result.
     */
    interface FragmentStateListener {
        fun onLoadStart()
        fun onLoadEmpty()
        fun onRefreshEmpty()
        fun onLoadFailed()
        fun onNetworkLoaded()
        fun onRefreshing()
        fun onLoadedWithItems()
        fun onRefreshed()
        fun onDownloadFailed()
    }


    companion object {
        /**
         * With DEBUG false, none of the paging log calls run.
         */
        private const val DEBUG = false
        private const val TAG = "TabResourceRecycler"
    }

}
