/*
 * Adapter over a list of Artifact items for a list fragment, with paging, like updates and
 * removal. setItems replaces the list and restarts page numbering; addItems appends a page, and
 * each batch is stamped with its page number. Binding shows thumbnail, like count and liked state,
 * keeps the artifact in the item view tag, and a click filtered by ClickFilter opens its detail
 * through the listener. setItemSelected and removeItem find items by id and send position-specific
 * change notifications.
 */
package brimeren

import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import com.google.android.gms.common.util.CollectionUtils
import com.fennomex.camera.lite.square.bean.Artifact
import com.fennomex.camera.lite.utils.ClickFilter

/**
 * With a null listener, clicks do nothing beyond the filter check.
 */
class MomentListAdapter(private val listener: SquareDetailNavigator?) : BaseListFragment.ContentAdapter<Artifact>() {

    /**
     * Number of the last stamped page; 0 before any batch.
     */
    private var pageIndex = 0
    private val artifacts = ArrayList<Artifact>()

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ConciseItemViewHolder {
        return ConciseItemViewHolder.Companion.create(viewGroup.context)
    }

    override fun onBindViewHolder(viewHolder: ConciseItemViewHolder, i: Int) {
        val artifact = artifacts[i]
        val displayImage = artifact.thumbnailUrl
        viewHolder.bind(displayImage, artifact.likeTimes, artifact.iLike)
        // The click handler reads the artifact from the tag at click time rather than capturing
        // it.
        viewHolder.itemView.tag = artifact
        viewHolder.itemView.setOnClickListener { v ->
            if (!ClickFilter.isClickAllowed()) {
                return@setOnClickListener
            }
            if (DEBUG) {
                Log.i(TAG, "onClick: itemClick")
            }
            listener?.let {
                if (viewHolder.itemView.tag is Artifact) {
                    val currentArtifact = viewHolder.itemView.tag as Artifact
                    if (DEBUG) {
                        Log.i(TAG, "onClick: openMomentDetail: MomentId: " + currentArtifact.id)
                    }
                    listener.openMomentDetail(v.context, currentArtifact.id, "activity_detail")
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (CollectionUtils.isEmpty(artifacts)) {
            0
        } else {
            artifacts.size
        }
    }

    override fun setItems(artifacts: List<Artifact>?) {
        if (DEBUG) {
            Log.i(TAG, "setItems() called with: artifacts = [$artifacts]")
        }
        // The list is cleared even for null input, so setItems(null) empties it while pageIndex
        // keeps its old value.
        this.artifacts.clear()
        artifacts?.let {
            // Reset before stamping so a new list starts at page 1.
            pageIndex = 0
            it.incrementPageIndex()
            this.artifacts.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun addItems(artifacts: List<Artifact>) {
        if (DEBUG) {
            Log.i(TAG, "addItems() called with: artifacts = [$artifacts] ,pageIndex = [${pageIndex + 1}]")
        }
        // An empty page uses no page number.
        if (CollectionUtils.isEmpty(artifacts)) {
            if (DEBUG) {
                Log.i(TAG, "addItems: empty, return")
            }
            return
        }
        artifacts.incrementPageIndex()
        this.artifacts.addAll(artifacts)
        // The batch starts right after the old items, e.g. 20 existing plus 10 new notifies
        // positions 20 to 29.
        notifyItemRangeInserted(this.artifacts.size - artifacts.size, artifacts.size)
    }

    /**
     * Stamps every item of a batch with the next page number. setItems gives 1, and each following
     * addItems gives 2, 3 and so on.
     */
    private fun List<Artifact>.incrementPageIndex() {
        pageIndex++
        for (artifact in this) {
            artifact.loadMorePageIndex = pageIndex
        }
    }

    /**
     * Updates every item with this id, not just the first. The count changes even when the user has
     * no picture. The artifact is passed as the change payload for a partial rebind.
     */
    override fun setItemSelected(artifactsId: Long, isLike: Boolean) {
        if (DEBUG) {
            Log.i(TAG, "setItemSelected() called with: artifactsId = [$artifactsId], isLike = [$isLike]")
        }

        val start = 0
        val count = artifacts.size
        for (i in start until count) {
            val artifact = artifacts[i]
            if (artifact.id == artifactsId) {
                if (DEBUG) {
                    Log.i(TAG, "setItemSelected: found one")
                }
                val accountInfo = AccountHelper.getAccount(AppContext.getContext())
                val likeHeadPic = accountInfo?.avatarUrl
                if (isLike) {
                    if (!TextUtils.isEmpty(likeHeadPic)) {
                        if (artifact.likePeoples == null) {
                            artifact.likePeoples = ArrayList()
                        }
                        // The picture is inserted at the front only once, so a repeated like does
                        // not duplicate it.
                        if (!artifact.likePeoples.contains(likeHeadPic)) {
                            artifact.likePeoples.add(0, likeHeadPic)
                        }
                    }
                    ++artifact.likeTimes
                } else {
                    // The picture is removed only if the user has one and the list is non-empty.
                    if (!TextUtils.isEmpty(likeHeadPic) && !CollectionUtils.isEmpty(artifact.likePeoples)) {
                        artifact.likePeoples.remove(likeHeadPic)
                    }
                    --artifact.likeTimes
                }
                artifact.iLike = isLike
                notifyItemRangeChanged(i, 1, artifact)
            }
        }
    }

    /**
     * Only the first item with this id is removed; if none matches, nothing is notified.
     */
    override fun removeItem(artifactsId: Long) {
        if (DEBUG) {
            Log.i(TAG, "removeItem() called with: artifactsId = [$artifactsId]")
        }
        var find: Artifact? = null
        var findIndex = 0
        val start = 0
        val count = artifacts.size
        for (i in start until count) {
            val artifact = artifacts[i]
            if (artifact.id == artifactsId) {
                if (DEBUG) {
                    Log.i(TAG, "removeItem: found it")
                }
                find = artifact
                findIndex = i
                break
            }
        }
        find?.let {
            artifacts.removeAt(findIndex)
            notifyItemRemoved(findIndex)
            if (DEBUG) {
                Log.i(TAG, "removeItem: remove finish")
            }
        }
    }

    companion object {
        /**
         * All logging in this adapter is gated by this flag.
         */
        private val DEBUG = false
        private var TAG = "MomentListPageAdapter"
    }
}
