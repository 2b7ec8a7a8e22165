/*
 * Entry screen for building a collage from picked photos. It checks permission, queries image
 * folders in the background and hands them to a PhotoAdapter shown in the display view. Each
 * selected photo's path is queued as pending and posted to a handler, which decodes a small bitmap
 * through Glide. Only decodes still pending when they finish are kept. Each kept bitmap triggers a
 * rebuild of the collage layout list for the current photo count. Picking a layout opens the edit
 * screen with the kept paths.
 */
package com.fennomex.camera.lite.puzzle

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bolts.Continuation
import bolts.Task
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.fennomex.camera.base.BaseActivity
import com.fennomex.camera.lite.permission.PermissionChecker
import com.fennomex.camera.lite.puzzle.edit.EditDisplayView
import com.fennomex.camera.lite.puzzle.lib.PuzzleLayout
import com.fennomex.camera.lite.puzzle.lib.slant.SlantPuzzleLayout
import com.fennomex.camera.lite.utils.ToastUtils
import java.lang.ref.WeakReference

/**
 * 图片拼接入口界面
 */
class PuzzleActivity : BaseActivity(), PhotoAdapter.EditListener {

    // 进入来源
    private var fromSource: String? = null
    /**
     * Side length of the square preload request made for each selected photo.
     */
    private var screenWidth: Int = 0
    /**
     * Created in onCreate on the main thread, so its messages are handled there.
     */
    private var handler: MessageHandler? = null

    // 图片列表展示View
    private var displayView: EditDisplayView? = null
    // 选中的图片
    private var selectBitmaps = ArrayList<Bitmap>()
    // 已选图片的全路径
    private val selectPhotoPaths = ArrayList<String>()
    // 已选但尚未解码完成的图片路径
    private val pendingPhotoPaths = ArrayList<String>()

    // 拼图边框列表
    private var puzzleList: RecyclerView? = null

    //空界面状态布局
    private var emptyLayout: View? = null

    // 单个图片集合列表适配器
    private var photoAdapter: PhotoAdapter? = null
    // 拼图边框列表适配器
    private var layoutAdapter: PuzzleLayoutAdapter? = null

    private var permissionHelper = PermissionChecker()

    /**
     * Maps each decoded path to its bitmap, so deselecting a path can find which bitmap to remove
     * from selectBitmaps.
     */
    private var bitmapCache = ArrayMap<String, Bitmap>()

    override fun getLayoutId() = R.layout.activity_puzzle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = MessageHandler(this)
        screenWidth = resources.displayMetrics.widthPixels
        fromSource = intent.getStringExtra("from_source")

        initViews()
        initListeners()

        // May return early without loading if permission must first be requested.
        loadData()

        reportCollagePage()
    }

    private fun reportCollagePage() {
        // Reports an empty string when the screen was opened without a source extra.
        PuzzleSettings.getWatcher()?.setUserProperty("collage_page", fromSource ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from the permission request the folders are reloaded, but only if the
        // permission is no longer denied.
        if (requestCode == 9000) {
            if (!permissionHelper.isStillDenied(this)) {
                loadData()
            }
        }
    }

    private fun initViews() {
        displayView = findViewById(R.id.photo_display)

        puzzleList = findViewById(R.id.puzzle_list)
        emptyLayout = findViewById(R.id.fl_empty_container)
        val emptyDescTextView = findViewById<TextView>(R.id.tv_empty_desc)
        emptyDescTextView.text = getString(R.string.select_tip)

        layoutAdapter = PuzzleLayoutAdapter()
        puzzleList!!.adapter = layoutAdapter
        puzzleList!!.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        puzzleList!!.addItemDecoration(SpacingItemDecoration(this))
        puzzleList!!.setHasFixedSize(true)
        // The layout list stays hidden until a photo is selected.
        showEmptyLayout(true)
    }

    private fun initListeners() {
        layoutAdapter!!.setOnLayoutClickListener(object : PuzzleLayoutAdapter.OnLayoutClickListener {
            override fun onLayoutClick(layout: PuzzleLayout?, themeId: Int) {
                // Paths are added in the order decodes finish, so that is the order passed on, and
                // piece_size equals their count.
                val intent = Intent(this@PuzzleActivity, PuzzleEditActivity::class.java)
                intent.putExtra("from_source", "collage_page")
                intent.putStringArrayListExtra("photo_path", selectPhotoPaths)
                // 0 表示斜切布局；1 表示其他布局
                if (layout is SlantPuzzleLayout) {
                    intent.putExtra("type", 0)
                } else {
                    intent.putExtra("type", 1)
                }
                intent.putExtra("piece_size", selectPhotoPaths.size)
                intent.putExtra("theme_id", themeId)
                startActivity(intent)
            }
        })

        // Lets the user retry after an ERROR or EMPTY state.
        displayView?.setReloadOnclickListener(View.OnClickListener { loadData() })
    }

    private fun loadData() {
        // requestIfNeeded returning true means loading waits for the permission result in
        // onActivityResult or for a later retry.
        if (permissionHelper.requestIfNeeded(this, "collage_page", true)) {
            return
        }
        displayView?.setEditDisplayStatus(EditDisplayView.EditDisplayStatus.LOADING)
        Task.callInBackground {
            PuzzleMediaQuery.queryImageFolders(this@PuzzleActivity)
        }.continueWith(Continuation<List<MediaFolder>, Unit> { task ->
            if (task.isFaulted) {
                displayView?.setEditDisplayStatus(EditDisplayView.EditDisplayStatus.ERROR)
            } else {
                val result = task.result
                displayView?.setFragmentManager(this@PuzzleActivity.supportFragmentManager)
                // Each successful load builds a new adapter, so its selection count starts again
                // from zero.
                photoAdapter = PhotoAdapter()
                photoAdapter!!.setListener(this@PuzzleActivity)
                photoAdapter!!.setItems(result)
                photoAdapter!!.setMaxCount(resources.getInteger(R.integer.max_pictures_count))
                displayView?.setEditDisplayAdapter(photoAdapter!!)
                if (result.isEmpty()) {
                    displayView?.setEditDisplayStatus(EditDisplayView.EditDisplayStatus.EMPTY)
                } else {
                    displayView?.setEditDisplayStatus(EditDisplayView.EditDisplayStatus.DATA)
                }
            }
        }, Task.UI_THREAD_EXECUTOR)
    }

    /**
     * The path is marked pending before the load message is queued, so a decode that finishes
     * before deselection is accepted.
     */
    override fun onItemSelected(photo: PuzzleItem, position: Int) {
        val message = Message.obtain()
        message.what = MSG_WHAT_LOAD
        message.obj = photo.name
        pendingPhotoPaths.add(photo.name)
        handler!!.sendMessage(message)
        // The empty layout is hidden at once, even though no bitmap has been decoded yet.
        showEmptyLayout(false)

        // show preload
        Glide.with(this).load(photo.name).preload(screenWidth, screenWidth)
    }

    /**
     * Dropping the pending path makes a decode that is still running be discarded on arrival. If
     * the decode has not finished yet, the cache has no entry for this path.
     */
    override fun onItemDeselected(photo: PuzzleItem, position: Int) {
        pendingPhotoPaths.remove(photo.name)
        val del = bitmapCache.remove(photo.name)
        selectBitmaps.remove(del)
        selectPhotoPaths.remove(photo.name)
        // The empty layout returns once no decoded bitmap is left.
        showEmptyLayout(selectBitmaps.size == 0)
        postRefresh()
    }

    override fun onLimitReached() {
        ToastUtils.show(this, R.string.already_reached_limit)
    }

    private fun showEmptyLayout(show: Boolean) {
        if (show) {
            emptyLayout!!.visibility = View.VISIBLE
            puzzleList!!.visibility = View.GONE
        } else {
            emptyLayout!!.visibility = View.GONE
            puzzleList!!.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        bitmapCache.clear()
        selectBitmaps.clear();
    }

    /**
     * Posting to the list's queue runs the rebuild on the UI thread after pending work. For
     * example, with two decoded bitmaps it sets createLayoutList(2) together with those two
     * bitmaps.
     */
    private fun postRefresh() {
        puzzleList!!.post {
            layoutAdapter!!.setLayouts(
                    PuzzleLayoutFactory.createLayoutList(selectBitmaps.size),
                    selectBitmaps)
        }
    }

    /**
     * Holds the activity only weakly, so a message handled after the activity is gone does
     * nothing.
     */
    private class MessageHandler(puzzleActivity: PuzzleActivity) : Handler() {
        private val activityRef: WeakReference<PuzzleActivity> = WeakReference(puzzleActivity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == MSG_WHAT_RECALL) {
                activityRef.get()?.postRefresh()
            } else if (msg.what == MSG_WHAT_LOAD) {
                activityRef.get()?.loadBitmap(msg.obj as String)
            }
        }
    }

    /**
     * Decodes at most 300×300 in RGB_565 to keep the thumbnails passed to the layout adapter
     * small.
     */
    fun loadBitmap(path: String) {
        Glide.with(this).load(path).asBitmap().override(300, 300)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap,
                                                 glideAnimation: GlideAnimation<in Bitmap>) {
                        // A false result means the photo was deselected, or its path was already
                        // consumed, before decoding ended, so the bitmap is ignored.
                        if (!pendingPhotoPaths.remove(path)) {
                            return
                        }
                        bitmapCache[path] = resource
                        selectBitmaps.add(resource)
                        selectPhotoPaths.add(path)
                        // The refresh goes through the handler rather than being called directly,
                        // so it takes the same path as other layout-refresh messages.
                        handler!!.sendEmptyMessage(MSG_WHAT_RECALL)
                    }
                })
    }

    companion object {
        /**
         * Starts the screen from the given activity and records where the user came from in
         * "from_source".
         */
        fun start(context: Activity, fromSource: String) {
            val intent = Intent(context, PuzzleActivity::class.java)
            intent.putExtra("from_source", fromSource)
            context.startActivity(intent)
        }
    }
}
