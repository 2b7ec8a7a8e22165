/*
 * Shows a row of up to five category tabs that mirror a ViewPager's pages. setItems maps each
 * known category id in the list to its tab, storing the category's list index in the tab's tag and
 * showing the tab; that index is the pager page the tab opens. Tab clicks and selectByType move
 * the pager to the stored page, and the page-change listener added in setViewPager marks the tab
 * whose tag equals the selected page. Tags hold Int values only after setItems has run, and
 * onClick and updateSelection read them as Int.
 */
package com.fennomex.camera.lite.store.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.fennomex.camera.lite.store.R
import brimeren.SolidCategoryInfo

class SolidStoreBottomIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr),
    View.OnClickListener {

    /**
     * Set through setViewPager; page moves do nothing while it is null.
     */
    private var viewPager: ViewPager? = null
    /**
     * Category list from setItems; its indices are the pager pages the tabs point to.
     */
    private var items: ArrayList<SolidCategoryInfo>? = null
    private var context: Context? = null
    private var recommendView: View? = null//推荐
    private var cutView: View? = null//抠图
    private var stickerView: View? = null//贴纸
    private var statusView: View? = null
    private var faceSwapView: View? = null//换脸

    init {
        this.context = context
        val view = LayoutInflater.from(context).inflate(R.layout.layout_solid_store_bottom_indicator, this)
        recommendView = view.findViewById(R.id.img_recommend)
        cutView = view.findViewById(R.id.img_cut)
        stickerView = view.findViewById(R.id.img_sticker)
        statusView = view.findViewById(R.id.img_status)
        statusView = view.findViewById(R.id.img_status)
        faceSwapView = view.findViewById(R.id.img_face_swap)

        recommendView?.setOnClickListener(this)
        cutView?.setOnClickListener(this)
        stickerView?.setOnClickListener(this)
        statusView?.setOnClickListener(this)
        faceSwapView?.setOnClickListener(this)
    }

    /**
     * Each tag holds the list index, which is the pager page, of its category. Tags reset to -1
     * and tabs are hidden first, so categories missing from a new list show no tab. With duplicate
     * classifyIds the last index wins, and unknown ids are ignored.
     */
    fun setItems(dataList: ArrayList<SolidCategoryInfo>) {
        items = dataList
        recommendView?.apply { tag = -1; visibility = View.GONE }
        cutView?.apply { tag = -1; visibility = View.GONE }
        stickerView?.apply { tag = -1; visibility = View.GONE }
        statusView?.apply { tag = -1; visibility = View.GONE }
        faceSwapView?.apply { tag = -1; visibility = View.GONE }
        // Only these five ids have tabs, and the category's position in the list, not the tab
        // layout, decides which page each tab opens.
        items?.forEachIndexed { index, solidCategoryInfo ->
            when (solidCategoryInfo.classifyId) {
                1200000 -> {//推荐
                    recommendView?.apply {
                        visibility = View.VISIBLE
                        tag = index
                    }
                }
                800000 -> {//抠图
                    cutView?.apply {
                        visibility = View.VISIBLE
                        tag = index
                    }
                }
                900000 -> {//贴纸
                    stickerView?.apply {
                        visibility = View.VISIBLE
                        tag = index
                    }
                }
                1000000 -> {
                    statusView?.apply {
                        visibility = View.VISIBLE
                        tag = index
                    }
                }
                1100000 -> {//换脸
                    faceSwapView?.apply {
                        visibility = View.VISIBLE
                        tag = index
                    }
                }
            }
        }
    }

    /**
     * Null goes to page 0. Otherwise the first category with that id gives the page: an id missing
     * from the list yields -1 and the pager stays put, while a null list yields null, which
     * moveToPage turns into page 0.
     */
    fun selectByType(type: Int?) {
        if (type == null) {
            viewPager?.setCurrentItem(0, false)
        } else {
            moveToPage(items?.indexOfFirst {
                it.classifyId == type
            })
        }
    }

    /**
     * Registers a selection listener on the pager and marks the tab for page 0 at once, so
     * setItems has to have run first for the tags to be Ints.
     */
    fun setViewPager(viewPager: ViewPager?) {
        this.viewPager = viewPager
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateSelection(position)
            }

        })
        updateSelection(0)
    }

    /**
     * A hidden tab keeps tag -1, and unknown view ids also give -1, so both leave the current page
     * unchanged.
     */
    override fun onClick(view: View?) {
        val position: Int = when {
            view?.id == R.id.img_recommend -> recommendView?.tag as Int
            view?.id == R.id.img_cut -> cutView?.tag as Int
            view?.id == R.id.img_sticker -> stickerView?.tag as Int
            view?.id == R.id.img_status -> statusView?.tag as Int
            view?.id == R.id.img_face_swap -> faceSwapView?.tag as Int
            else -> -1
        }
        moveToPage(position)
    }

    /**
     * Clears every tab, then selects the first tab whose tag equals the page. Hidden tabs hold -1,
     * which no page index matches, so a page with no tab leaves all tabs unselected.
     */
    private fun updateSelection(position: Int) {
        val recommendPos = recommendView?.tag as Int
        val cutPos = cutView?.tag as Int
        val stickerPos = stickerView?.tag as Int
        val statusPos = statusView?.tag as Int
        val faceSwapPos = faceSwapView?.tag as Int
        setAllSelected(false)
        when {
            position == recommendPos -> recommendView?.isSelected = true
            position == cutPos -> cutView?.isSelected = true
            position == stickerPos -> stickerView?.isSelected = true
            position == statusPos -> statusView?.isSelected = true
            position == faceSwapPos -> faceSwapView?.isSelected = true
        }
    }

    /**
     * Jumps without animation; -1 means no matching category and is ignored, and null falls back
     * to page 0.
     */
    private fun moveToPage(position: Int?) {
        if (position != -1) {
            viewPager?.setCurrentItem(position ?: 0, false)
        }

    }

    private fun setAllSelected(isSelected: Boolean) {
        recommendView?.isSelected = isSelected
        cutView?.isSelected = isSelected
        stickerView?.isSelected = isSelected
        statusView?.isSelected = isSelected
        faceSwapView?.isSelected = isSelected
    }
}
