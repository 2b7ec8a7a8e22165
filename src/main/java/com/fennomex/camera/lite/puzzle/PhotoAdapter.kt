/*
 * Backs the photo picker of the collage screen. Image folders become tabs, and clicking a tab
 * loads that folder's images in the background into a per-tab list. Tapping a photo toggles its
 * selection, enforces the selection cap and reports each change to the EditListener. Folders must
 * be set with setItems, and the cap with setMaxCount, before the display view uses the adapter;
 * the cap stays 0 until it is set, so every selection attempt would hit the limit.
 */
package com.fennomex.camera.lite.puzzle

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bolts.Continuation
import bolts.Task
import com.bumptech.glide.Glide
import com.fennomex.camera.lite.AppContextHolder
import com.fennomex.camera.lite.puzzle.edit.EditDisplayView

// PuzzleActivity 中 Handler 的消息类型
const val MSG_WHAT_RECALL = 119
/**
 * LOAD carries the photo path in obj and makes the handler decode it; RECALL carries nothing and
 * only rebuilds the layout list.
 */
const val MSG_WHAT_LOAD = 120

class PhotoAdapter : EditDisplayView.EditDisplayDataAdapter() {
    /**
     * Folder list whose positions are the group positions used by every other method here.
     */
    private var items: List<MediaFolder>? = null
    private var listener: EditListener? = null

    // 最多选择的图片数
    private var maxCount: Int = 0
    // 已经选择的图片数
    private var selectedCount: Int = 0

    // item child类型   PuzzleItem, 以分组id为group绑定整组数据
    private val puzzleItemGroups = HashMap<String, List<PuzzleItem>>()

    companion object{
        // Read once when the companion initializes; it only gates the log line in onItemClick.
        private val DBG: Boolean = com.fennomex.camera.lite.puzzle.PuzzleSettings.isDebug()
    }

    /**
     * Callbacks from onItemSelected. The select and deselect callbacks fire before the item's own
     * selected flag is flipped.
     */
    interface EditListener {
        fun onItemSelected(photo: PuzzleItem, position: Int)
        fun onItemDeselected(photo: PuzzleItem, position: Int)
        fun onLimitReached()
    }

    fun setItems(items: List<MediaFolder>?) {
        this.items = items
    }

    /**
     * Null and empty folder lists both give 0 tabs.
     */
    override fun getCount(): Int {
        if (items == null || items!!.isEmpty()) {
            return 0
        }
        return items!!.size
    }

    override fun createView(parent: ViewGroup, position: Int): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_tab_item_layout, parent, false) as View

        // With no folders the tab gets an empty title, so items is never indexed.
        val title = if (getCount() == 0) "" else items!![position].name
        view.findViewById<TextView>(R.id.tv_tab_item_title).text = title
        return view
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_resource_item_layout, parent, false)
        return PhotoViewHolder(view)
    }

    override fun onItemClick(groupPosition: Int) {
        if (DBG) {
            Log.d("PhotoAdapter", "getData child " + groupPosition + " +" + items!![groupPosition].name)
        }
        // The folder query runs off the UI thread; the continuation runs on the UI thread, so the
        // map and view status are only touched there. A failed query shows ERROR, and an empty
        // folder shows EMPTY without storing anything. Clicking the same tab again queries again
        // and replaces that tab's list.
        Task.callInBackground { PuzzleMediaQuery.queryImagesInFolder(AppContextHolder.getContext(), items!![groupPosition].bucketId) }.continueWith(Continuation<List<PuzzleItem>, Unit> { task ->
            if (task.isFaulted) {
                notifyStatus(groupPosition, EditDisplayView.EditDisplayStatus.ERROR)
            } else {
                val list = task.result
                if (list.isEmpty()) {
                    notifyStatus(groupPosition, EditDisplayView.EditDisplayStatus.EMPTY)
                } else {
                    puzzleItemGroups[groupPosition.toString()] = list
                    notifyDataChanged(groupPosition)
                }
            }
        }, Task.UI_THREAD_EXECUTOR)
    }

    /**
     * A tap on a group with no loaded list, or a null item, does nothing.
     */
    override fun onItemSelected(groupPosition: Int, childPosition: Int) {
        val photo = puzzleItemGroups[groupPosition.toString()]?.get(childPosition)
        photo?.run {
            if (isSelected()) {
                selectedCount--
                listener?.onItemDeselected(this, childPosition)
                setSelected(false)
                notifyDataChanged(groupPosition)
            } else {
                // The count spans all tabs. With maxCount 3 and three photos already chosen,
                // tapping a fourth only calls onLimitReached, while tapping a chosen one drops the
                // count to 2.
                if (selectedCount >= maxCount) {
                    listener?.onLimitReached()
                } else {
                    selectedCount++
                    listener?.onItemSelected(this, childPosition)
                    setSelected(true)
                    notifyDataChanged(groupPosition)
                }
            }
        }
    }

    override fun getChildCount(groupPosition: Int): Int {
        // Tabs whose images are not loaded report no children.
        return puzzleItemGroups[groupPosition.toString()]?.size ?: 0
    }

    override fun bindItem(groupPosition: Int, childPosition: Int, holder: RecyclerView.ViewHolder) {
        if (holder is PhotoViewHolder) {
            puzzleItemGroups[groupPosition.toString()]?.run {
                val photo = this@run[childPosition]
                photo?.run {
                    // The item's name is used as the image path. dontAnimate keeps rebinds after
                    // each selection change from replaying a transition.
                    Glide.with(holder.itemView.context).load(photo.name).centerCrop().dontAnimate().into(holder.icon)
                    holder.setSelectedState(isSelected())
                }
            }
        }
    }

    fun setListener(listener: EditListener) {
        this.listener = listener
    }

    fun setMaxCount(count: Int) {
        this.maxCount = count
    }

    /**
     * Item view with a thumbnail; the shadow and the select flag are always shown or hidden
     * together.
     */
    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.img_item_icon)

        private val shadow: View = itemView.findViewById(R.id.view_shadow)
        private val selectFlag: View = itemView.findViewById(R.id.view_select_flag)

        fun setSelectedState(selected: Boolean) {
            if (selected) {
                selectFlag.visibility = View.VISIBLE
                shadow.visibility = View.VISIBLE
            } else {
                selectFlag.visibility = View.GONE
                shadow.visibility = View.GONE
            }
        }
    }
}
