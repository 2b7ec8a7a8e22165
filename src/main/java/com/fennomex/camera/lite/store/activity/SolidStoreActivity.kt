/*
 * Shows the store home screen, with one category page per loaded category in a pager that can't be
 * swiped, a bottom indicator for switching pages, an optional animated search box and a coins
 * counter. onCreate works out the launch source from the intent extra or from the launch URI,
 * builds the views, then asks the presenter for data. The result comes back through onDataLoaded,
 * which creates a CategoryFragment per category, or through onLoadError. EventBus events, page
 * scroll callbacks and credit changes then update the pages, the member guide popup and the coins
 * view. A listener and registrations made here are undone in onDestroy.
 */
package com.fennomex.camera.lite.store.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.fennomex.camera.base.BaseActivity
import com.fennomex.camera.lite.credit.CreditAdScene
import com.fennomex.camera.lite.credit.CreditManager
import com.fennomex.camera.lite.credit.member.MemberManager
import com.fennomex.camera.lite.credit.ui.widget.CoinsAmountView
import com.fennomex.camera.lite.globalprop.UnsplashConfig
import com.fennomex.camera.lite.store.StoreChangedEvent
import com.fennomex.camera.lite.store.R
import com.fennomex.camera.lite.store.DownloadLimitHandler
import com.fennomex.camera.lite.store.StoreTracker
import com.fennomex.camera.lite.store.view.SearchBoxView
import com.fennomex.camera.lite.store.view.SolidStoreBottomIndicator
import com.fennomex.camera.lite.store.view.SolidStoreLoadErrorView
import com.fennomex.camera.lite.widget.NoScrollViewPager

import brimeren.ActionTracker
import brimeren.AdSessionHolder
import brimeren.CategoryFragment
import brimeren.DensityUtils
import brimeren.PresenterView
import brimeren.SolidCategoryInfo
import brimeren.StoreScrollListener
import brimeren.StoreScrollSource

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SolidStoreActivity : BaseActivity(), StoreScrollListener, PresenterView {
  val debug = false
  val tag = "SoreActivity"
  private var searchBoxView: SearchBoxView? = null
  private var categories = ArrayList<brimeren.SolidCategoryInfo>()
  val categoryFragments = ArrayList<Fragment>()
  private var hasResumed = false
  private var context: android.content.Context? = null
  private var presenter: brimeren.StorePresenter<brimeren.PresenterView>? = null
  private var viewPager: ViewPager? = null
  private var titleText: android.widget.TextView? = null
  private var bottomIndicator: SolidStoreBottomIndicator? = null
  private var loadErrorView: SolidStoreLoadErrorView? = null
  private var fromSource: String? = null
  /**
   * Nullable only because of the safe call on launchParams. It is treated as handled only when it
   * is exactly true.
   */
  private var handledIntent: Boolean? = false
  private var launchParams: brimeren.StoreUriHandler? = null
  private var memberGuidePopup: PopupWindow? = null

  private var searchAnimator: ValueAnimator? = null
  /**
   * Tells the shared animator's start and end callbacks whether it is opening or closing the box.
   * It must be set before start() or reverse() is called.
   */
  private var searchReversing = false

  override fun getLayoutId(): Int {
    return com.fennomex.camera.lite.store.R.layout.activity_solid_store
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    EventBus.getDefault().register(this)
    context = this
    fromSource = intent?.getStringExtra(LAUNCHER_KEY_FROM)

    launchParams = brimeren.StoreUriHandler()
    handledIntent = launchParams?.handleUri(context, intent.data)

    // A launch URI that the handler accepts replaces the extra's source with the handler's own
    // source.
    if (handledIntent != null && handledIntent == true) {
      fromSource = launchParams?.from
    }

    initViews()
    presenter = brimeren.StickerPresenter(this)
    presenter?.attachView(this)
    presenter?.loadData()
    // The spinner stays up until the presenter reports back through onDataLoaded or onLoadError.
    loadErrorView?.showLoading(true)
    ActionTracker.getInstance(this).onPageEnter(41, false)
    StoreTracker.getInstance().logPageShow("store_home_page", fromSource)
    // With swiping off, pages change only through the bottom indicator, which is bound to this
    // pager in setupViewPager.
    findViewById<NoScrollViewPager>(R.id.store_view_pager).setNoScroll(true)
  }

  override fun onResume() {
    super.onResume()
    if (!hasResumed) {
      hasResumed = true
    }
    CreditManager.impl.refreshRewardVideo()
    // Subscribers don't see the coins counter or the member guide bubble, so both are removed on
    // every resume.
    if (MemberManager.isVipSubscribed()) {
      findViewById<com.fennomex.camera.lite.credit.ui.widget.CoinsAmountView>(R.id.coins_amount_view)?.visibility =
        View.GONE
      memberGuidePopup?.apply {
        if (isShowing) {
          dismiss()
        }
      }
    }
  }

  /**
   * Refreshes the page whose category has the given classifyId. The last match wins, and no match
   * falls back to index 0: for ids [3,5,5], type 5 gives 2 and type 9 gives 0. This depends on
   * categoryFragments being in the same order as categories, as buildFragments builds them.
   */
  private fun selectCategoryByType(type: Int) {
    if (categoryFragments.isEmpty() || categories.isEmpty()) {
      return
    }

    var curpos = 0
    for (i in 0 until categories.size) {
      val category = categories[i]
      if (category.classifyId == type) {
        curpos = i
      }
    }
    refreshFragment(categoryFragments[curpos])
  }

  /**
   * Only fragments that implement StoreViewCallback are refreshed; any other fragment is ignored.
   */
  private fun refreshFragment(fragment: Fragment) {
    (fragment as? brimeren.StoreViewCallback)?.apply {
      refreshCurrentTopic()
    }
  }

  /**
   * Delivered on the main thread because handling it touches fragments.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun notifyDownLoadRefresh(downLoadMessage: StoreChangedEvent) {
    if (debug) {
      Log.d(tag, "notifyDownLoadRefresh")
    }
    selectCategoryByType(downLoadMessage.classifyId)
  }

  private fun initViews() {
    viewPager = findViewById(R.id.store_view_pager)
    titleText = findViewById(R.id.titlebar_text)
    bottomIndicator = findViewById(R.id.solid_bottom_indicator)
    loadErrorView = findViewById(R.id.error_view)
    // Retry hides the error, shows the spinner again and reloads; the outcome arrives through
    // onDataLoaded or onLoadError.
    findViewById<TextView>(R.id.store_load_failed_retry).setOnClickListener {
      loadErrorView?.showLoadResult(false, null)
      loadErrorView?.showLoading(true)
      presenter?.loadData()
    }
    findViewById<ImageView>(R.id.titlebar_left).setOnClickListener {
      finish()
    }

    val searchIcon = findViewById<ImageView>(R.id.search_icon_view)

    // When search is disabled, the icon stays hidden and the coins view is pinned to the parent's
    // end edge instead.
    if (UnsplashConfig.INSTANCE.isEnabled()) {
      searchIcon.visibility = View.VISIBLE
      initSearchBox()
      searchIcon.setOnClickListener {
        searchReversing = false
        searchAnimator?.start()
      }
    } else {
      val creditLp =
        findViewById<CoinsAmountView>(R.id.coins_amount_view).layoutParams as RelativeLayout.LayoutParams
      creditLp.addRule(RelativeLayout.ALIGN_PARENT_END)
      findViewById<CoinsAmountView>(R.id.coins_amount_view).layoutParams = creditLp
    }

    initCredit()
  }

  private fun initSearchBox() {
    searchBoxView = findViewById(R.id.store_search_box_view)
    // Sets the scale pivot to the top of the box, at an x of one screen width, so scaling is
    // anchored there.
    searchBoxView?.pivotX = DensityUtils.getScreenWidth(this)
    searchBoxView?.pivotY = 0.0f
    // The animated value 0 to 1 is used directly as the box's scale, over 240 ms.
    searchAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
    searchAnimator?.duration = 240
    searchAnimator?.interpolator = AccelerateDecelerateInterpolator()
    searchAnimator?.addUpdateListener {
      val value = it.animatedValue as Float
      if (debug) {
        Log.d(tag, "initSearchBoxViewAnim() [animatedValue]== $value")
      }
      searchBoxView?.scaleX = value
      searchBoxView?.scaleY = value
    }
    searchAnimator?.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        // onAnimationStart also fires for reverse(), so the flag decides whether to show the box.
        // On opening, the box is shown and the keyboard requested before it grows.
        if (!searchReversing) {
          searchBoxView?.visibility = View.VISIBLE
          searchBoxView?.showKeyboard()
        }
      }

      override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Only a finished reverse hides the box and clears its query, so the next open starts
        // empty.
        if (searchReversing) {
          searchBoxView?.visibility = View.GONE
          searchBoxView?.clearSearch()
        }
      }
    })
    searchBoxView?.mSearchBoxListener = object : SearchBoxView.SearchBoxListener {
      override fun onBackClick() {
        if (debug) {
          Log.d(tag, "onCancelSearch()")
        }
        searchAnimator?.apply {
          // Closing is ignored while the animator runs, so a tap during the opening animation does
          // nothing.
          if (!isRunning) {
            searchReversing = true
            reverse()
          }
        }
      }
    }
  }


  private fun initCredit() {
    // Without a subscription nothing is set up, so creditListener stays null and onDestroy has
    // nothing to unregister.
    if (!CreditManager.impl.isVipSubscribed()) {
      return
    }

    val coinsAmountView = findViewById<CoinsAmountView>(R.id.coins_amount_view)
    coinsAmountView.visibility = View.VISIBLE
    coinsAmountView.setCoinsAmount(CreditManager.impl.getRequiredCoins())
    coinsAmountView.setOnClickListener {

      CreditManager.impl.showPassiveRewardVideo(
        this,
        CreditAdScene.CREDIT_REMAINING_GOLD_DIALOG_REWARD_VIDEO_AD, "store_list_page"
      )
    }

    creditListener = object : CreditManager.CreditChangeListener {
      override fun onCreditChange(from: Int, to: Int, fromAd: Boolean) {
        if (debug) {
          Log.d(tag, "onCreditChange: $to")
        }
        // Ad rewards animate from the old to the new amount. Other changes stop any running count
        // and show the value from getRequiredCoins.
        if (fromAd){
          coinsAmountView.playFlyAnimation(from, to, false)
        }else{
          coinsAmountView.endCountAnimation()
          coinsAmountView.setCoinsAmount(CreditManager.impl.getRequiredCoins())
        }

      }
    }
    // Paired with the unregister call in onDestroy.
    CreditManager.impl.registerCreditChangeListener(creditListener!!)
  }

  private var creditListener: CreditManager.CreditChangeListener? = null


  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // 9000 is the request code whose result DownloadLimitHandler processes.
    if (requestCode == 9000) {
      DownloadLimitHandler.handle(this)
    }
  }

  override fun onBackPressed() {
    // Back first closes a visible search box. If its animator is already running, the press is
    // used up and nothing happens.
    if (searchBoxView?.visibility == View.VISIBLE) {
      searchAnimator?.apply {
        if (!isRunning) {
          searchReversing = true
          reverse()
        }
      }
    } else {
      super.onBackPressed()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
    presenter?.detachView()
    creditListener?.apply {
      CreditManager.impl.unregisterCreditChangeListener(this)
    }
    // Stops coin animations so they don't keep running after the screen is gone.
    findViewById<CoinsAmountView>(R.id.coins_amount_view).cancelAnimations()
    memberGuidePopup?.apply {
      if (isShowing) {
        dismiss()
      }
    }

    // The shared ad session is released only for users who have subscribed.
    if(CreditManager.impl.hasSubscribed()){
      AdSessionHolder.getInstance(this).release()
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun onDataLoaded(data: Any, force: Boolean, requestByBtn: Boolean) {
    loadErrorView?.showLoading(false)
    categories = data as ArrayList<SolidCategoryInfo>
    buildFragments()
    setupViewPager()
  }

  private fun buildFragments() {
    categories.forEach {
      // A launch-time classify is handed only to the category whose classifyId matches the launch
      // type, and only when it is positive. For example, type 4 with classify 12 gives 12 to
      // category 4 and null to all others.
      val classify = if (launchParams != null
        && launchParams?.type == it.classifyId
        && launchParams?.classify!! > 0
      ) {
        launchParams?.classify
      } else null

      val fragment = CategoryFragment.newInstance(it, fromSource, classify)

      // Fragments that report scrolling drive the member guide popup through onScrolledDown and
      // onScrolledUp.
      if (fragment is StoreScrollSource) {
        fragment.setStoreScrollListener(this)
      }

      categoryFragments.add(fragment)
    }
    viewPager?.apply {
      // Keeps every category page alive, so refreshFragment and logPageSelected always act on live
      // fragments.
      offscreenPageLimit = categories.size
    }
    // With no categories there is nothing to show, so the screen closes.
    if (categoryFragments.isEmpty()) {
      finish()
    }
  }

  private fun setupViewPager() {
    viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
      ) {
      }

      override fun onPageSelected(position: Int) {
        val category = categories[position]
        titleText?.text = category.classifyName
        logPageSelected(position, category)
        // Switching pages hides the popup's content but keeps the popup itself.
        memberGuidePopup?.apply {
          contentView?.apply {
            visibility = View.GONE
          }
        }
      }

      override fun onPageScrollStateChanged(state: Int) {
      }
    })
    viewPager?.apply {
      adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
        override fun getItem(position: Int): Fragment {
          // If the list is empty when the pager asks for a page, it is rebuilt from categories
          // first.
          if (categoryFragments.isEmpty()) {
            buildFragments()
          }
          return categoryFragments[position]
        }

        // The page count comes from categories, which matches categoryFragments once
        // buildFragments has run.
        override fun getCount(): Int {
          return categories.size
        }
      }
    }

    bottomIndicator?.setItems(categories)
    bottomIndicator?.setViewPager(viewPager)
    viewPager?.adapter?.notifyDataSetChanged()

    if (categories.isNotEmpty()) {
      val selectedCategory = categories[0]
      titleText?.text = selectedCategory.classifyName
    }
    // The title defaults to the first category. This then selects the launch type's page, which is
    // null when there are no launch params.
    bottomIndicator?.selectByType(launchParams?.type)
  }

  private fun logPageSelected(position: Int, category: brimeren.SolidCategoryInfo) {
    if (debug) {
      Log.d(tag, "====一级=====logPageSelected=========" + category.classifyId)
    }
    // Pager positions match category indexes, so the position picks the fragment directly.
    val fragment = categoryFragments[position]
    (fragment as? brimeren.StoreViewCallback)?.apply {
      showTopicFragment()
    }
  }

  override fun onLoadError(errorCode: brimeren.ResponseCode) {
    // Once categories have loaded, later errors are ignored so the pages stay on screen.
    if (categories.isNotEmpty()) return
    loadErrorView?.showLoadResult(true, errorCode)
  }

  override fun onScrolledDown() {
    if (debug) {
      Log.d(tag, "onScrollUp() called")
    }
    // The popup is created only once, anchored to the bottom indicator; later calls just show its
    // content again.
    memberGuidePopup?.also {
      it.contentView.apply {
        visibility = View.VISIBLE
      }
    } ?: run {
      memberGuidePopup = MemberManager.showTopBubble(
        this@SolidStoreActivity,
        findViewById(R.id.solid_bottom_indicator),
        "store_home_page"
      )
    }
  }

  override fun onScrolledUp() {
    if (debug) {
      Log.d(tag, "onScrollDown() called")
    }
    // Hides only the content view; the popup stays attached and can be shown again by
    // onScrolledDown.
    memberGuidePopup?.also {
      it.contentView?.apply {
        visibility = View.GONE
      }
    }
  }

  override fun finish() {
    super.finish()
    // Pairs with onPageEnter(41) in onCreate, but only on the finish() path, not when the activity
    // is destroyed some other way.
    ActionTracker.getInstance(this).onPageExit(41)
  }

  companion object {
    private const val LAUNCHER_KEY_FROM = "EXTRA_FROM"

    @JvmStatic
    fun launch(context: Context, fromSource: String) {
      val intent = Intent(context, SolidStoreActivity::class.java)
      intent.putExtra(LAUNCHER_KEY_FROM, fromSource)
      context.startActivity(intent)
    }
  }
}
