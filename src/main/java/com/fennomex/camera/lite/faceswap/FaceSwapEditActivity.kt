/*
 * Shows a face photo with a draggable sticker panel below it, and sends the sticker the user picks
 * to a FaceSwapContract.Presenter. The presenter answers through the View methods here. showFaces
 * builds the category tabs and a StickerStoreController, and later results, errors and progress
 * are routed to that controller by category, or to the page-wide ExceptionLayout when the value is
 * null. A tap on a sticker goes through the inner StickerListener: a tapped id is stored as
 * pending, a download is started, and when that download succeeds the sticker is applied. The
 * presenter must be set through setPresenter before initData runs; otherwise its null-safe calls
 * skip the face data and the first loads. State shared across callbacks includes pendingStickerId,
 * selectedSticker, stickerStore (null until tabs exist) and displayHeight (0 until layout).
 */
package com.fennomex.camera.lite.faceswap

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import bolts.Task

import com.okdownload.DownloadInfo
import com.fennomex.camera.base.BaseActivity
import com.fennomex.camera.lite.ad.widget.LoadingDialog
import com.fennomex.camera.lite.credit.CreditAdScene
import com.fennomex.camera.lite.credit.CreditManager
import com.fennomex.camera.lite.credit.member.MemberManager
import com.fennomex.camera.lite.credit.ui.widget.CoinsAmountView
import com.fennomex.camera.lite.notchadaptation.NotchAdapter
import com.fennomex.camera.lite.store.StickerStoreController
import com.fennomex.camera.lite.store.view.DragFrameLayout
import com.fennomex.camera.lite.store.view.DragTabLayout
import com.fennomex.camera.lite.utils.ClickFilter
import com.fennomex.camera.lite.widget.ExceptionLayout

import brimeren.BasePresenter
import brimeren.DownloadCallback
import brimeren.FeatureTipManager
import brimeren.PrefUtils
import brimeren.SolidCategoryInfo
import brimeren.StickerDownloader
import brimeren.StickerGroup
import brimeren.StickerInfo
import brimeren.StickerPagerAdapter
import brimeren.StoreActionListener
import brimeren.TabResourceAdapter
import brimeren.TabResourceFragment
import brimeren.TipDialog
import brimeren.ViewUtils

class FaceSwapEditActivity : BaseActivity(), FaceSwapContract.View {
    /**
     * Every Log call and stack trace print sits behind this flag, so with false nothing is logged,
     * and the null tag is never used.
     */
    private val debug = false
    private val tag = if (debug) "javaClass" else null
    private var presenter: FaceSwapContract.Presenter? = null
    private var loadingDialog: LoadingDialog? = null
    private var stickerStore: StickerStoreController? = null
    /**
     * An empty string means no sticker is waiting. onNameChanged sets it, and it is cleared when
     * the matching download succeeds.
     */
    private var pendingStickerId: String = ""
    /**
     * Read from the intent in initData. It decides whether the default sticker is loaded and
     * whether the first tab is marked for auto-click.
     */
    private var fromStore = false
    /**
     * Stays 0 until displayView first reports a positive height; onOffsetChanged divides by it.
     */
    private var displayHeight = 0
    /**
     * The sticker applied last. onStickerApplied compares against it with == (equals) to ignore a
     * repeat.
     */
    private var selectedSticker: StickerInfo? = null
    /**
     * Assigned only when setupCredit gets past its subscription check; onDestroy unregisters it
     * only if set.
     */
    private var creditListener: CreditManager.CreditChangeListener? = null
    /**
     * Whatever showFreeBadgeIfNeed returned, possibly null. It is closed on a resume after
     * purchase and in onDestroy.
     */
    private var popupWindow: PopupWindow? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_faceswap_edit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On notched devices the status bar is made black, and isImmersiveEnabled returns false
        // for the same devices.
        if (NotchAdapter.hasNotch(this)) {
            NotchAdapter.setStatusBarColor(this, Color.BLACK)
        }
        // The instance is not kept here; the presenter field is filled only through setPresenter.
        FaceSwapPresenter(this)
        setupDragLayout()
        setupCredit()
        initData()
        setupListeners()
        // Runs once after the first layout pass and removes itself before anything else, so the
        // badge is requested a single time with nextBut as its anchor.
        findViewById<FrameLayout>(R.id.root_layout)
            .viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findViewById<FrameLayout>(R.id.root_layout)
                        .viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                    popupWindow = MemberManager
                        .showFreeBadgeIfNeed(
                            this@FaceSwapEditActivity,
                            findViewById<FrameLayout>(R.id.nextBut),
                            "faceswap_edit_page"
                        )
                }
            })
    }

    /**
     * Checked on every resume, so a purchase finished while the activity was paused hides the coin
     * view and closes the badge on return.
     */
    override fun onResume() {
        super.onResume()
        CreditManager.refreshRewardVideo()
        if (MemberManager.isPurchased()) {
            findViewById<CoinsAmountView?>(R.id.coins_amount_view)?.visibility = View.GONE
            if (popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
            }
        }
    }

    private fun setupCredit() {
        // Only a VIP subscription shows the coin view and registers a listener; otherwise nothing
        // here runs and creditListener stays null.
        if (!CreditManager.isVipSubscribed()) {
            return
        }

        val coinsAmountView = findViewById<CoinsAmountView>(R.id.coins_amount_view)
        coinsAmountView.visibility = View.VISIBLE
        coinsAmountView.setCoinsAmount(CreditManager.getRequiredCoins())
        coinsAmountView.setOnClickListener {
            // Taps are ignored once the activity is finishing, so no reward video starts on a
            // closing screen.
            if (isFinishing) {
                return@setOnClickListener
            }
            CreditManager.impl.showPassiveRewardVideo(
                this@FaceSwapEditActivity,
                CreditAdScene.CREDIT_REMAINING_GOLD_DIALOG_REWARD_VIDEO_AD,
                "faceswap_edit_page"
            )
        }
        creditListener = object : CreditManager.CreditChangeListener {
            override fun onCreditChange(oldCreditNum: Int, creditNum: Int, useAnimation: Boolean) {
                if (debug) Log.d(tag, "onCreditChange: $creditNum")
                // Without animation, the view shows CreditManager.getRequiredCoins() rather than
                // creditNum.
                if (useAnimation) {
                    // With animation, the count flies from oldCreditNum to creditNum.
                    coinsAmountView.playFlyAnimation(oldCreditNum, creditNum, false)
                } else {
                    coinsAmountView.endCountAnimation()
                    coinsAmountView.setCoinsAmount(CreditManager.getRequiredCoins())
                }
            }
        }
        // Paired with the unregister call in onDestroy.
        CreditManager.registerCreditChangeListener(creditListener!!)
    }

    private fun setupDragLayout() {
        // Dragging stays off until setupTabs turns it on, which happens once categories have
        // arrived.
        findViewById<DragFrameLayout>(R.id.drag_layout).setDragEnable(false)
        findViewById<DragFrameLayout>(R.id.drag_layout)
            .setOnStateChangeListener(object : DragFrameLayout.OnStateChangeListener {
                override fun onOffsetChanged(state: Int, offset: Float, percent: Int) {
                    if (isFinishing) {
                        return
                    }
                    if (debug) {
                        Log.d(tag, "state=$state; offset=$offset; percent=$percent")
                    }
                    // Shrink the preview as the sticker panel is dragged up
                    val scale = Math.abs(displayHeight - offset) / displayHeight
                    // Example: with displayHeight 1000 and offset 400, scale is 0.6 on both axes
                    // and translationY is -200, so the preview shrinks and moves up by half the
                    // offset.
                    findViewById<ImageView>(R.id.displayView).scaleY = scale
                    findViewById<ImageView>(R.id.displayView).scaleX = scale
                    findViewById<ImageView>(R.id.displayView).translationY = -offset / 2

                }

                override fun onStateChanged(state: Int) {
                    if (isFinishing) {
                        return
                    }
                    if (debug) {
                        Log.d(tag, "onStateChange state=$state")
                    }
                    // State 0 shows the top flag. Any other state hides it and tells the pager
                    // adapter a fragment is displayed; the safe cast skips this before the adapter
                    // exists.
                    if (state == 0) {
                        findViewById<View>(R.id.view_top_flag).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.view_top_flag).visibility = View.GONE
                        (findViewById<ViewPager>(R.id.viewpager).adapter as? StickerPagerAdapter)?.fragmentDisplayed()
                    }
                }
            })

        // After the placeholder is laid out, the panel slides so its top sits at the placeholder's
        // top minus face_top_height, then the listener removes itself.
        findViewById<View>(R.id.placeholder_view).viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (isFinishing) {
                        return
                    }
                    findViewById<View>(R.id.placeholder_view).viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                    // The slide is animated only on the first visit
                    if (PrefUtils.getBoolean("sticker_page", getContext(), "first_in_sticker", false)) {
                        // Example: with placeholder top 800 and face_top_height 120 px, the slide
                        // target is 680.0. getDimension returns pixels.
                        findViewById<DragFrameLayout>(R.id.drag_layout).slideTo(
                            1.0f * findViewById<View>(R.id.placeholder_view).top
                                    - getContext().resources.getDimension(R.dimen.face_top_height),
                            0,
                            0
                        )
                    } else {
                        // On the first visit the stored flag is still false, so it is set to true
                        // here, and later visits take the unanimated branch with 0 and 0.
                        PrefUtils.putBoolean("sticker_page", getContext(), "first_in_sticker", true)
                        findViewById<DragFrameLayout>(R.id.drag_layout).slideTo(
                            1.0f * findViewById<View>(R.id.placeholder_view).top
                                    - getContext().resources.getDimension(R.dimen.face_top_height),
                            500,
                            900
                        )
                    }

                }
            })
    }

    private fun initData() {
        // Absent extras give false for the boolean and null for the strings; the strings become
        // empty only in reportPageShow.
        fromStore = intent.getBooleanExtra("is_from_store", false)
        val facePoint =
            intent.getParcelableArrayListExtra<Point>("face_point")
        val fromSource = intent.getStringExtra("fromSource")
        val fromType = intent.getStringExtra("fromType")
        val cameraGuideType = intent.getStringExtra("cameraGuideType")
        // The face points go to the presenter before any load is requested. They are null when the
        // extra is absent.
        presenter?.setFaceData(facePoint, fromStore, fromSource)
        // The page stays LOADING until setupTabs sets DATA, or until a show* method called with
        // null sets an error state.
        findViewById<ExceptionLayout?>(R.id.exception_layout)?.setLayoutState(ExceptionLayout.LayoutState.LOADING)

        // The store's template is selected only when the screen was opened from the store. The
        // categories load in both cases.
        if (fromStore) {
            presenter?.loadDefaultSticker()
        }
        presenter?.loadCategoryList()
        // A cached, unrecycled face bitmap is shown at once; a later showBitmap replaces it.
        val bitmap = FaceBitmapCache.INSTANCE.getBitmap()
        if (bitmap != null && !bitmap.isRecycled) {
            findViewById<ImageView>(R.id.displayView).setImageBitmap(bitmap)
        }

        reportPageShow(fromSource.orEmpty(), fromType.orEmpty(), cameraGuideType.orEmpty())
    }

    private fun setupListeners() {
        findViewById<ImageView>(R.id.backBut).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only the back button goes through ClickFilter. It logs the return event and then
                // takes the same path as the system back key.
                if (ClickFilter.isClickAllowed()) {
                    if (debug) {
                        Log.d(
                            tag,
                            "gzk-hhy-打点 StatisticsKeys.FACE_SWAP_EDIT_PAGE StatisticsKeys.RETURN_BTN"
                        )
                    }
                    val watcher = FaceSwapManager.getWatcher()
                    watcher?.logEventWithValue("return_btn", "faceswap_edit_page")
                    onBackPressed()
                }
            }
        })
        // The next button has no click filter, so every tap logs and calls onSaveButtonClick.
        findViewById<FrameLayout>(R.id.nextBut).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (debug) Log.d(tag, "initListener->nextBut")
                if (debug) {
                    Log.d(
                        tag, "gzk-hhy-打点 StatisticsKeys.FACE_SWAP_EDIT_PAGE StatisticsKeys.SAVE_BTN"
                    )
                }
                val watcher = FaceSwapManager.getWatcher()
                watcher?.logEventWithValue("save_btn", "faceswap_edit_page")
                presenter?.onSaveButtonClick()
            }
        })
        findViewById<View>(R.id.view_top_flag)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Tapping the top flag toggles the panel between its positions.
                    findViewById<DragFrameLayout>(R.id.drag_layout).toggle()
                }
            })

        findViewById<ExceptionLayout?>(R.id.exception_layout)
            ?.setReloadOnclickListener(object : ExceptionLayout.ReloadListener {
                override fun onReload() {
                    findViewById<ExceptionLayout?>(R.id.exception_layout)
                        ?.setLayoutState(ExceptionLayout.LayoutState.LOADING)
                    // Reload goes back to LOADING and loads the categories again, without selecting
                    // the store's template.
                    presenter?.loadCategoryList()

                }
            })
        // The listener stays attached until displayView has a positive height, records it once,
        // then removes itself.
        findViewById<ImageView>(R.id.displayView).getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (findViewById<ImageView>(R.id.displayView).height > 0) {
                        displayHeight = findViewById<ImageView>(R.id.displayView).height
                        ViewUtils.removeOnGlobalLayoutListener(findViewById<ImageView>(R.id.displayView), this)
                    }
                }
            })
    }

    override fun setPresenter(presenter: BasePresenter?) {
        // Throws if the argument is null or is not a FaceSwapContract.Presenter.
        this.presenter = presenter as FaceSwapContract.Presenter
    }

    override fun isImmersiveEnabled(): Boolean {
        // Off on notched devices, which get the black status bar in onCreate; otherwise the base
        // class decides.
        return if (NotchAdapter.hasNotch(this)) false else super.isImmersiveEnabled()
    }

    override fun showBitmap(bitmap: Bitmap) {
        // The work is posted to the UI thread through bolts, so a presenter may call this from a
        // background thread. The loading dialog is closed before the new bitmap is set.
        Task.call(
            {
                dismissLoadingDialog()
                findViewById<ImageView>(R.id.displayView).setImageBitmap(bitmap)
            }, Task.UI_THREAD_EXECUTOR
        )
    }

    override fun getContext(): Context {
        // The activity is its own Context; prefs and tab inflation use it.
        return this
    }

    override fun showLoading() {
        // Closes the activity; no loading UI is shown.
        finish()
    }

    override fun hideLoading() {
        // Closes the loading dialog and shows a TipDialog whose callback runs onBackPressed, which
        // opens home and then closes this screen.
        dismissLoadingDialog()
        TipDialog(this) { onBackPressed() }.show()
    }

    override fun onDestroy() {
        // The drawable is taken out of the view before its bitmap is recycled, so the view holds
        // no recycled bitmap.
        val drawable = findViewById<ImageView>(R.id.displayView).drawable
        findViewById<ImageView>(R.id.displayView).setImageDrawable(null)
        if (drawable != null && drawable is BitmapDrawable) {
            if (drawable.bitmap != null && !drawable.bitmap.isRecycled) {
                drawable.bitmap.recycle()
            }
        }

        findViewById<CoinsAmountView?>(R.id.coins_amount_view)?.endTranslateAnimation()
        dismissLoadingDialog()
        // After release the field is nulled, so any late callback that uses presenter?. does
        // nothing.
        presenter?.release()
        presenter = null
        selectedSticker = null
        if (creditListener != null) {
            CreditManager.unregisterCreditChangeListener(creditListener!!)
        }

        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }

        // The base class is torn down last, after listeners, dialogs and the popup are cleaned up.
        super.onDestroy()
    }

    override fun showMessage(title: String) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        // Any dialog already open is dismissed first, so at most one is referenced at a time.
        if (loadingDialog != null) {
            dismissLoadingDialog()
        }

        loadingDialog = LoadingDialog.newInstance(title, false)
        // Exceptions from show or startLoading are caught and printed only in debug, so a failed
        // show leaves loadingDialog set but not visible.
        try {
            loadingDialog?.show(
                fragmentTransaction, "savingdialog"
            )
            loadingDialog?.startLoading()
        } catch (e: Exception) {
            if (debug) e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // The home intent starts before the base back handling finishes this activity.
        navigateToHome()
        super.onBackPressed()
    }

    override fun dismissDialog() {
        // Opens the loading dialog with the loading text, through the same path as showMessage.
        showMessage(getString(R.string.loading))
    }

    private fun dismissLoadingDialog() {
        // Does nothing when no dialog exists, and dismiss errors are swallowed.
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
            if (debug) e.printStackTrace()
        }
    }

    private fun reportPageShow(
        fromSrc: String,
        fromType: String,
        cameraGuideType: String
    ) {
        if (debug) {
            Log.d(
                tag, "gzk-hhy-logXalShow  StatisticsKeys.FACE_SWAP_EDIT_PAGE " + fromSrc
                        + " cameraGuideType:" + cameraGuideType
            )
        }
        val watcher =
            FaceSwapManager.getWatcher()
        // Logs the page show with the three intent values, null and 0 in the fixed positions.
        // Nothing is logged when no watcher is set.
        watcher?.logIntEventFull(
            "faceswap_edit_page",
            fromSrc,
            null,
            null,
            0,
            cameraGuideType,
            fromType
        )
    }

    private fun navigateToHome() {
        val callback = FaceSwapManager.INSTANCE.getCallback()
        // With no callback, or a null intent, nothing is started.
        val intent = callback?.createIntent(this, "faceswap_edit_page")
        // Assignment replaces any flags the callback set. CLEAR_TOP removes the activities above
        // the target if it is already in the task.
        intent?.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        if (intent != null) {
            startActivity(intent)
        }
    }

    override fun showFaces(
        stickerCategoriesList: List<SolidCategoryInfo>,
        isWaitForNet: Boolean
    ) {
        // Each call runs setupTabs with this list.
        setupTabs(stickerCategoriesList, isWaitForNet)
    }

    override fun showResult(
        code: Int,
        stickerTopicsList: List<StickerGroup>,
        isWaitForNet: Boolean
    ) {
        // Ignored until setupTabs has created stickerStore.
        stickerStore?.setTopics(code, stickerTopicsList, isWaitForNet)
    }

    override fun showProgress(progress: Int?) {
        // showProgress, showError and showCode share one rule: null sets a page-wide
        // ExceptionLayout state (NO_NET, EMPTY, ERROR), and a value goes to the matching
        // stickerStore handler. Example: showError(null) shows EMPTY over the whole panel, while
        // showError(3) only calls stickerStore.onEmpty(3).
        if (progress == null) {
            findViewById<ExceptionLayout>(R.id.exception_layout)
                .setLayoutState(ExceptionLayout.LayoutState.NO_NET)
        } else {
            stickerStore?.onNoNetwork(progress)
        }
    }

    override fun showError(error: Int?) {
        if (error == null) {
            findViewById<ExceptionLayout>(R.id.exception_layout)
                .setLayoutState(ExceptionLayout.LayoutState.EMPTY)
        } else {
            stickerStore?.onEmpty(error)
        }
    }

    override fun showCode(code: Int?) {
        if (code == null) {
            findViewById<ExceptionLayout>(R.id.exception_layout)
                .setLayoutState(ExceptionLayout.LayoutState.ERROR)
        } else {
            stickerStore?.onError(code)
        }
    }

    /**
     * Each tab adapter gets its own instance, but all instances share the activity's
     * pendingStickerId, selectedSticker and stickerStore.
     */
    inner class StickerListener : StoreActionListener {
        override fun onItemRemoved(classifyId: Int, classifyName: String, sticker: StickerInfo) {
            if (debug) {
                Log.d(
                    tag,
                    "downloadResource classifyId:" + classifyId + "   classifyName:" + classifyName + " id:" + sticker.stickerId
                )
            }

            // Starts a credit-gated download. Every callback below is ignored once the activity is
            // finishing or before stickerStore exists.
            StickerDownloader.INSTANCE.downloadWithCredit(
                this@FaceSwapEditActivity,
                sticker, "faceswap_edit_page",
                object : DownloadCallback {
                    override fun onStart() {}

                    override fun onProgress(progress: Int) {
                        if (debug) Log.d(tag, "downloadResource onProgress:$progress")
                        if (!isFinishing && stickerStore != null) {
                            stickerStore?.updateProgress(classifyId, sticker.stickerId, progress)
                        }
                    }

                    override fun onSuccess(filePath: String) {
                        if (debug) Log.d(tag, "downloadResource onCompleted")
                        if (!isFinishing && stickerStore != null) {
                            // Only the sticker last recorded by onNameChanged is applied. Example:
                            // tapping A and then B before A finishes means A's success only marks
                            // it downloaded, while B's success also applies it.
                            if (sticker.stickerId == pendingStickerId) {
                                pendingStickerId = ""
                                // Local flag and path are set before applying, so the presenter
                                // gets the downloaded file.
                                sticker.isLocal = true
                                sticker.filePath = filePath
                                onStickerApplied(classifyId, classifyName, sticker)
                            }
                            // The store is told about the download whether or not the sticker was
                            // applied.
                            stickerStore?.onDownloaded(classifyId, sticker.stickerId, filePath)
                        }
                    }

                    override fun onError(downloadInfo: DownloadInfo) {
                        if (debug) Log.d(tag, "downloadResource onFailed")
                        if (!isFinishing && stickerStore != null) {
                            stickerStore?.onDownloadFailed(classifyId, sticker.stickerId, downloadInfo)
                        }
                    }
                },
                true
            )
        }

        override fun onItemChanged(classifyId: Int, categoryName: String, sticker: StickerInfo) {
            // Applies directly, without downloading.
            onStickerApplied(classifyId, categoryName, sticker)
        }

        override fun onCountChanged(classifyId: Int, page: Int) {
            // Requests one page for the category; rows come back through showResult.
            presenter?.loadFaceSwapDataList(classifyId, page)
        }

        override fun onNameChanged(stickerId: String, categoryName: String) {
            // Stores the id so that the matching download applies it on success, then logs the
            // click.
            pendingStickerId = stickerId
            if (debug) {
                Log.d(
                    tag, "gzk-hhy-StatisticsKeys.STORE_ASSET_CLICK"
                )
            }
            val watcher = FaceSwapManager.getWatcher()
            watcher?.logFivePartEvent(
                "store_asset_click",
                "faceswap_edit_page", "faceswap", categoryName, stickerId
            )
        }
    }

    private fun setupTabs(
        stickerCategoriesList: List<SolidCategoryInfo>,
        isWaitForNet: Boolean?
    ) {
        if (debug) {
            Log.d(
                tag, "stickerCategoriesList:\$stickerCategoriesList" +
                        " isWaitForNet:\$isWaitForNet"
            )
        }
        // Tabs now exist, so dragging is allowed and the page switches to DATA. With an empty list
        // there are no tabs, and the controller gets an empty map.
        findViewById<DragFrameLayout>(R.id.drag_layout).setDragEnable(true)

        findViewById<ExceptionLayout>(R.id.exception_layout).setLayoutState(ExceptionLayout.LayoutState.DATA)

        val fragments = ArrayList<TabResourceFragment>()
        val adapterMap = HashMap<Int, TabResourceAdapter>()

        var index = 0
        val count = stickerCategoriesList.size
        while (index < count) {
            val categoryId = stickerCategoriesList[index].classifyId
            val categoryName = stickerCategoriesList[index].classifyName
            val fragment = TabResourceFragment()
            val adapter = TabResourceAdapter(categoryId, categoryName, true)
            adapter.setRequestListener(StickerListener())
            // The first tab is marked for auto-click only when the screen did not come from the
            // store; from the store, initData asked for loadDefaultSticker instead.
            if (index == 0 && !fromStore) {
                adapter.markPendingAutoClick()
            }
            adapter.setFromSource("faceswap_edit_page")
            fragment.setAdapter(adapter)
            // Keyed by classifyId, so a duplicate id keeps only the last adapter, and stickerStore
            // updates reach that one alone.
            adapterMap[categoryId] = adapter
            val bundle = Bundle()
            bundle.putInt("classify_id", categoryId)
            bundle.putString("classify_name", categoryName)
            bundle.putInt("classify_type", 6)
            fragment.setArguments(bundle)
            fragments.add(fragment)
            findViewById<DragTabLayout>(R.id.tablayout)
                .addTab(findViewById<DragTabLayout>(R.id.tablayout).newTab())
            if (debug) {
                Log.d(
                    tag,
                    (("hashCode:" + fragment.hashCode() + "  CLASSIFY_ID:" + categoryId)
                            + " CLASSIFY_NAME:" + categoryName)
                )
            }
            index++
        }

        findViewById<DragTabLayout>(R.id.tablayout)
            .setupWithViewPager(findViewById(R.id.viewpager), false)
        val fragmentManager = supportFragmentManager
        val adapter = StickerPagerAdapter(fragments, fragmentManager)
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // Created only here; before this point every stickerStore?. call does nothing.
        stickerStore = StickerStoreController(adapterMap)

        index = 0
        // A second pass sets each tab's title view after the pager is attached. The !! throws if
        // the tab layout has no tab at an index.
        while (index < count) {
            val customView = LayoutInflater.from(getContext())
                .inflate(
                    R.layout.view_tab_item_layout,
                    findViewById<DragTabLayout>(R.id.tablayout), false
                )
                .findViewById<TextView>(R.id.tv_tab_item_title)
            customView.text = stickerCategoriesList[index].classifyName
            findViewById<DragTabLayout>(R.id.tablayout).getTabAt(index)!!.customView =
                customView
            index++
        }
    }

    fun onStickerApplied(classifyId: Int, categoryName: String, sticker: StickerInfo) {
        // Picking the same sticker again returns early, so it is not logged or sent to the
        // presenter twice.
        if (this.selectedSticker == sticker) {
            return
        }
        this.selectedSticker = sticker
        val feature = FeatureTipManager

        // Feature tips are switched off once any new sticker is applied.
        feature.setTipEnabled(applicationContext, false)
        val watcher = FaceSwapManager.getWatcher()
        watcher?.logFivePartEvent(
            "apply_btn",
            "faceswap_edit_page", "faceswap", categoryName, sticker.stickerId.toString()
        )
        if (debug) {
            Log.d(tag, "gzk-hhy-StatisticsKeys.CLICK_APPLY_BTN")
        }

        // The store highlights the choice first, then the presenter applies the sticker to the
        // face.
        stickerStore?.setSelected(classifyId, sticker.stickerId)
        presenter?.selectSticker(sticker)
    }

    companion object {
        fun start(
            cxt: Context,
            fromStore: Boolean,
            facePoint: ArrayList<Point>,
            fromSource: String,
            fromType: String,
            cameraGuideType: String
        ) {
            // The extra keys must match those read in initData; a mismatch gives defaults there.
            val intent = Intent(cxt, FaceSwapEditActivity::class.java)
            // Points travel as a Parcelable list, as initData reads them.
            intent.putParcelableArrayListExtra("face_point", facePoint)
            intent.putExtra("is_from_store", fromStore)
            intent.putExtra("fromSource", fromSource)
            intent.putExtra("fromType", fromType)
            intent.putExtra("cameraGuideType", cameraGuideType)
            cxt.startActivity(intent)
        }
    }
}
