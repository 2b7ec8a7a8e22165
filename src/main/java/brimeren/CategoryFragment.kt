/*
 * Shows one category's child entries as tabs over paged TopicFragment pages, building them the
 * first time the view exists while the fragment is marked visible to the user. onCreateView and
 * setUserVisibleHint both call tryLoadTopics, and onDestroyView clears its flags so a recreated
 * view binds again. bindView reads the arguments that newInstance writes, builds the pages,
 * attaches the adapter and tab strip, and selects a deep-linked tab. The store callbacks forward
 * scroll and refresh requests to the current page.
 */
package brimeren

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fennomex.camera.lite.store.R
import com.flyco.tablayout.SlidingTabLayout

class CategoryFragment : Fragment(), StoreScrollSource, StoreViewCallback {

    /**
     * Only this class can change it, and while it is false every Log.d call here is skipped.
     */
    var logEnabled: Boolean = false
        private set
    val logTag: String = "SolidStoreCategoryFg"
    /**
     * viewReady and topicLoaded together let the load run once per view lifetime, and
     * onDestroyView resets both.
     */
    private var viewReady: Boolean = false
    private var topicLoaded: Boolean = false
    private var rootView: View? = null


    private var tabLayout: SlidingTabLayout? = null
    private var viewPager: ViewPager? = null
    private var categoryInfo: SolidCategoryInfo? = null
    private var from: String? = null
    /**
     * Holds one page per child, in the order of categoryInfo.children, so a pager position indexes
     * both lists.
     */
    private val topics = ArrayList<TopicFragment>()
    private var currentTopic: TopicFragment? = null
    private var scrollListener: StoreScrollListener? = null

    companion object {
        /**
         * The deep-link key is written only when an id is given; otherwise bindView reads the
         * default -1, which selectTabById ignores.
         */
        fun newInstance(categoryInfo: SolidCategoryInfo, from: String?,
                        deepLinkTwoId: Int?): CategoryFragment {
            val fragment = CategoryFragment()
            val args = Bundle()
            args.putSerializable("categoryInfo", categoryInfo)
            args.putString("EXTRA_FROM", from)
            if (deepLinkTwoId != null) {
                args.putInt("deep_link_two_id", deepLinkTwoId)
            }
            fragment.arguments = args
            return fragment
        }
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflation happens only while rootView is null; later calls return the cached view. Each
        // call marks the view ready and tries the load again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_solid_store_category, container, false)
        }
        markViewCreated()
        return rootView
    }

    private fun markViewCreated() {
        viewReady = true
        tryLoadTopics()
    }

    /**
     * Loads only when the view exists and the visible hint is true. If the hint turns true before
     * onCreateView, this returns early, and the later onCreateView call performs the load.
     */
    private fun tryLoadTopics() {
        if (!viewReady) {
            return
        }
        if (userVisibleHint && !topicLoaded) {
            loadTopics()
            topicLoaded = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewReady = false
        topicLoaded = false
    }

    private fun loadTopics() {
        bindView(rootView)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        tryLoadTopics()
    }

    private fun bindView(view: View?) {
        val categoryInfo: SolidCategoryInfo = arguments?.getSerializable("categoryInfo") as SolidCategoryInfo
        from = arguments?.getString("EXTRA_FROM")
        val deepLinkTwoId = arguments?.getInt("deep_link_two_id", -1)
        this.categoryInfo = categoryInfo
        initTopics()
        tabLayout = view?.findViewById<SlidingTabLayout>(R.id.store_top_menu)
        viewPager = view?.findViewById<ViewPager>(R.id.store_view_pager)
        view?.findViewById<ImageView?>(R.id.titlebar_left)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.finish()
            }

        }) // 左上角返回事件
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps currentTopic in step with the visible page, so showTopicFragment acts on the
            // page the user sees.
            override fun onPageSelected(position: Int) {
                currentTopic = topics[position]
            }
        })
        // The adapter is attached only once, so a later bind keeps the existing adapter.
        if (viewPager?.adapter == null) {
            viewPager?.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
                override fun getCount(): Int {
                    // children must be non-null when the pager asks for the count, or the !!
                    // throws.
                    return this@CategoryFragment.categoryInfo?.children!!.size
                }

                override fun getItem(position: Int): Fragment {
                    if (this@CategoryFragment.logEnabled) {
                        Log.d(this@CategoryFragment.logTag, "====一级id====" + categoryInfo?.classifyId +
                                "=====一级页面下面的二级页面=====二级id==" + categoryInfo?.children?.get(position)?.classifyId +
                                "===name==" + categoryInfo?.children?.get(position)?.classifyName)
                    }
                    if (topics.isEmpty()) {
                        initTopics()
                    }
                    return topics[position]
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return getCategoryName(categoryInfo?.children?.get(position))
                }
            }
        }
        tabLayout?.setViewPager(viewPager)
        selectTabById(deepLinkTwoId)
    }

    /**
     * Keeps the last index whose classifyId matches. With ids [5, 8, 8] and id 8, tab 2 is
     * selected. With no match, or a null or negative id, the tab stays as it is.
     */
    private fun selectTabById(deepLinkTwoId: Int?) {
        if (deepLinkTwoId == null || deepLinkTwoId < 0) {
            return
        }
        var toSelect = -1
        val list: List<SolidCategoryInfo> = categoryInfo?.children ?: listOf()
                for (i in list.indices) {
            if (list[i].classifyId == deepLinkTwoId) {
                toSelect = i
            }
        }
        if (toSelect > -1) {
            tabLayout?.setCurrentTab(toSelect)
        }
    }

    /**
     * Builds one page per child from the parent id, child id, name, source and index. A missing
     * category or an empty child list finishes the hosting activity instead.
     */
    private fun initTopics() {
        if (categoryInfo != null) {

            val childrenArrayList = categoryInfo?.children

            childrenArrayList?.forEachIndexed { index, info ->
                val topicFragment: TopicFragment = TopicFragment.factory.newInstance(categoryInfo?.classifyId , info.classifyId , getCategoryName(info), from, index)
                // Only a listener set before this point reaches the pages, because
                // setStoreScrollListener does not update pages that already exist.
                topicFragment.setScrollCallback(scrollListener)
                topics.add(topicFragment as TopicFragment)
            }

            if (topics.isEmpty()) {
                finishSelf()
                return
            }
            currentTopic = topics[0]
        } else {
            finishSelf()

        }
    }

    private fun finishSelf() {
        if (activity != null) {
            activity?.finish()
        }
    }

    fun getCategoryName(categoryInfo: SolidCategoryInfo?): String? {
        categoryInfo?.let {
            return it.classifyName
        }
        return null
    }


    /**
     * Does nothing until a category is bound and a current page exists.
     */
    override fun showTopicFragment() {
        if (this.categoryInfo != null && currentTopic != null) {
            if (logEnabled) {
                Log.d(logTag, "=========showTopicFragment=========")
            }
            currentTopic?.handleScroll();
        }
    }

    /**
     * Uses the pager's current item as an index into topics, so the two must stay aligned.
     */
    override fun refreshCurrentTopic() {
        val currentItem = viewPager?.currentItem
        currentItem?.let { topics[it].refreshAdapter() }
    }

    override fun setStoreScrollListener(scrollListener: StoreScrollListener) {
        this.scrollListener = scrollListener
    }
}
