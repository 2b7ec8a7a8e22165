/*
 * Shows a pull-to-refresh, paged list of topic groups for the two classify ids that
 * Factory.newInstance stores in the arguments. initView reads those arguments and wires up the
 * RecyclerView, the adapter, the retry button and a scroll listener. That listener asks the
 * presenter for more pages, tracks the furthest exposed item and sends statistics. initView then
 * starts the first load. Results come back through onDataLoaded, where the first page replaces the
 * list and later pages are appended without duplicate ids, or through onLoadError. Visibility
 * changes switch scroll reporting on or off, and onDestroy reports how far the user scrolled.
 * setScrollCallback must be called before initView, because only initView passes scrollCallback
 * on.
 */
package brimeren;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennomex.camera.lite.credit.member.MemberManager;
import com.fennomex.camera.lite.materialugc.activities.MaterialUploadActivity;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.store.StoreContextHolder;
import com.fennomex.camera.lite.store.view.SolidStoreLoadErrorView;
import com.fennomex.camera.lite.utils.ClickFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref;
import kotlin.collections.CollectionsKt;

/**
 * 专题列表页，是二级页面，展示某个分类下的专题。
 */
public final class TopicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shared factory instance. Callers build fragments through factory.newInstance rather than
     * setting arguments themselves.
     */
    public static final Factory factory = new Factory(null);
    private final String TAG = "topicFragment";
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private SolidStoreTopicAdapter adapter;
    private TopicScrollListener scrollHelper;
    /**
     * Backing list handed to the adapter. After a first page it is the very list object the
     * presenter delivered, and later pages are appended to it.
     */
    private ArrayList<ClassifyGroup> topics = new ArrayList<>();
    private SolidStoreLoadErrorView errorView;
    private Integer classifyId1;
    private Integer classifyId2;
    /**
     * Classify ids already in topics, used to skip duplicates when appending later pages.
     */
    private HashSet<Integer> topicIds = new HashSet<>();
    private String from;
    private String twoClassName;
    private Integer topicFgIndex;
    private StoreScrollListener scrollCallback;
    private boolean isMember;
    /**
     * Emptied by clearViewCache but not filled anywhere in this class.
     */
    private HashMap cachedViews;

    /**
     * Largest item position reported as exposed. The value -1 means nothing was exposed, and in
     * that case onDestroy reports nothing.
     */
    private int seenTopicNum = -1;

    /**
     * These static accessors let the anonymous listeners below read and write private fields
     * through the fragment reference they are given.
     */
    public static final Integer getClassifyId1(TopicFragment fragment) {
        return fragment.classifyId1;
    }

    public static final void setSeenTopicNum(TopicFragment fragment, int num) {
        fragment.seenTopicNum = num;
    }

    public static final Integer getClassifyId2(TopicFragment fragment) {
        return fragment.classifyId2;
    }

    public static final String getLogTag(TopicFragment fragment) {
        return fragment.TAG;
    }

    public static final int getSeenTopicNum(TopicFragment fragment) {
        return fragment.seenTopicNum;
    }

    public static final String getFrom(TopicFragment fragment) {
        return fragment.from;
    }

    public static final String getTwoClassName(TopicFragment fragment) {
        return fragment.twoClassName;
    }

    public static final Integer getTopicFgIndex(TopicFragment fragment) {
        return fragment.topicFgIndex;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_solid_store_topic;
    }

    @Override
    public void initView(View rootView) {
        // Snapshot compared in onResume to detect that the user has become a member.
        isMember = MemberManager.isMember();

        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 for a missing key, so the ids are null only when there are no
        // arguments at all. An empty bundle from the factory yields 0, not null.
        classifyId1 = bundle != null ? bundle.getInt("classifyId_1") : null;
        classifyId2 = bundle != null ? bundle.getInt("classifyId_2") : null;
        topicFgIndex = bundle != null ? bundle.getInt("topic_fg_index") : null;
        from = bundle != null ? bundle.getString("EXTRA_FROM") : null;
        twoClassName = bundle != null ? bundle.getString("two_class_name") : null;
        // finish does not stop this method, so setup continues. The later loadTopics call would
        // then hit throwNpe on the null ids.
        if (classifyId1 == null || classifyId2 == null) {
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
        recyclerView = rootView != null ? rootView.findViewById(R.id.recycler_view) : null;
        errorView = rootView != null ? rootView.findViewById(R.id.error_view) : null;
        refreshLayout = rootView != null ? rootView.findViewById(R.id.refresh_layout) : null;
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }

        // The adapter outlives view recreation, so the loaded list stays in it. The layout
        // manager, decoration and listeners are rebuilt for each new RecyclerView.
        if (adapter == null) {
            Context context = this.requireContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "this.requireContext()");
            adapter = new SolidStoreTopicAdapter(context, classifyId1, classifyId2, twoClassName, from);
        }
        Context context = this.requireContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        if (recyclerView != null) {
            Context decorationContext = this.getContext();
            if (decorationContext == null) {
                Intrinsics.throwNpe();
            }

            Intrinsics.checkExpressionValueIsNotNull(decorationContext, "context!!");
            recyclerView.addItemDecoration(new TopicItemDecoration(decorationContext));
        }

        if (recyclerView != null) { //recyclerView的长宽固定
            //这是告诉RecyclerView它的大小没有变化，它的宽度和高度是固定的
            recyclerView.setHasFixedSize(true);
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

        if (rootView != null) {
            // The retry button runs the same path as a pull-to-refresh.
            TextView retry = rootView.findViewById(R.id.store_load_failed_retry);
            if (retry != null) {
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        TopicFragment.this.onRefresh();
                    }
                });
            }
        }
        //滑动监听
        this.scrollHelper = new TopicScrollListener(layoutManager);
        // Passes on whatever scrollCallback was set before this point. A later setScrollCallback
        // call does not reach this listener.
        TopicScrollListener listener = this.scrollHelper;
        if (listener != null) {
            listener.setStoreScrollListener(this.scrollCallback);
        }

        if (this.scrollHelper != null) {
            // Page loading, exposure tracking and statistics are all driven from this one scroll
            // listener.
            this.scrollHelper.setLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    //二级页面,获取更多素材
                    StorePresenter<PresenterView> presenter = TopicFragment.this.getPresenter();
                    if (presenter != null) {
                        Integer id1 = getClassifyId1(TopicFragment.this);
                        if (id1 == null) {
                            Intrinsics.throwNpe();
                        }
                        int id1Value = id1;

                        Integer id2 = getClassifyId2(TopicFragment.this);
                        if (id2 == null) {
                            Intrinsics.throwNpe();
                        }

                        // Ids are passed unboxed, so a null id throws before the request is made.
                        presenter.loadMoreTopics(id1Value, id2.intValue());
                    }

                }

                @Override
                public void onItemExposed(Integer slidePosition) {
                    if (TopicFragment.this.isLogEnabled()) {
                        Log.d(getLogTag(TopicFragment.this), "=========slideTopic=========" + slidePosition);
                    }
                    //看到的专题数量
                    if (slidePosition != null) {
                        int position = slidePosition.intValue();
                        // Keeps the maximum: exposures at positions 3 and then 1 leave
                        // seenTopicNum at 3.
                        if (getSeenTopicNum(TopicFragment.this) < position) {
                            setSeenTopicNum(TopicFragment.this, position);
                        }
                    }

                }

                @Override
                public void onScrollSettled(Integer slidePosition) {
                    // Reports the classify click, then the topic show. The slide position is added
                    // only when topicFgIndex is 0; otherwise an empty string is sent.
                    StatisticsReporter.reportClassifyClick(StoreContextHolder.getContext(), "store_classify_btn", getFrom(TopicFragment.this),
                            StatisticsReporter.formatClassifyId(getClassifyId1(TopicFragment.this)), getTwoClassName(TopicFragment.this), "");

                    Integer fgIndex = getTopicFgIndex(TopicFragment.this);
                    if (fgIndex == null || 0 != fgIndex) {
                        StatisticsReporter.reportTopicShow(StoreContextHolder.getContext(), getClassifyId1(TopicFragment.this), getFrom(TopicFragment.this), getTwoClassName(TopicFragment.this), "");
                    } else {
                        StatisticsReporter.reportTopicShow(StoreContextHolder.getContext(), getClassifyId1(TopicFragment.this), getFrom(TopicFragment.this), getTwoClassName(TopicFragment.this), String.valueOf(slidePosition));
                    }
                }
            });
        }
        // The spinner is turned off in onDataLoaded when toRefresh is true, or in onLoadError.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        StorePresenter<PresenterView> presenter = getPresenter();
        if (presenter != null) {
            Integer id1 = classifyId1;
            if (id1 == null) {
                Intrinsics.throwNpe();
            }
            int id1Value = id1;
            Integer id2 = classifyId2;
            if (id2 == null) {
                Intrinsics.throwNpe();
            }
            // Initial load with true as the third argument. onRefresh passes false instead.
            presenter.loadTopics(id1Value, id2.intValue(), true);
        }

        if (isLogEnabled()) {
            Log.d(TAG, "+++++++++++++++++++这是二级页面，展示专题," +
                    "++++++++id1=" + classifyId1 + "+++++++id2=" + classifyId2 + "===");
        }

    }

    @Override
    public StorePresenter<PresenterView> createPresenter() {
        Context context = this.requireContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "this.requireContext()");
        return new TopicPresenter(context);
    }

    /**
     * Clears any error state, then reloads the list from the presenter.
     */
    @Override
    public void onRefresh() {
        if (this.errorView != null) {
            // Hides the error view before the reload starts.
            this.errorView.showLoadResult(false, null);
        }

        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(true);
        }
        StorePresenter<PresenterView> presenter = getPresenter();
        if (presenter != null) {
            Integer id1 = this.classifyId1;
            if (id1 == null)
                Intrinsics.throwNpe();
            int id1Value = id1;
            Integer id2 = this.classifyId2;
            if (id2 == null)
                Intrinsics.throwNpe();
            presenter.loadTopics(id1Value, id2.intValue(), false);
        }
    }

    @Override
    public void onDataLoaded(Object data, boolean first, boolean toRefresh) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        // Only a load flagged toRefresh stops the spinner, so other results leave it as it is.
        if (toRefresh && this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }

        if (this.scrollHelper != null) {
            // Scroll reporting is enabled only while the fragment is the visible page.
            this.scrollHelper.setHandleScrollEnabled(this.getUserVisibleHint());
        }

        // Removing the listener before adding it again keeps repeated loads from registering it
        // more than once on the same RecyclerView.
        if (this.scrollHelper != null) {
            if (this.recyclerView != null) {
                this.recyclerView.removeOnScrollListener(this.scrollHelper);
            }

            if (this.recyclerView != null) {
                this.recyclerView.addOnScrollListener(this.scrollHelper);
            }
        }

        if (this.recyclerView != null) {
            if (this.scrollHelper == null) {
                Intrinsics.throwNpe();
            }
            this.recyclerView.removeOnScrollListener(this.scrollHelper);
        }

        if (this.recyclerView != null) {
            if (this.scrollHelper == null) {
                Intrinsics.throwNpe();
            }
            this.recyclerView.addOnScrollListener(this.scrollHelper);
        }
        // data must be a List of ClassifyGroup. The casts fail at runtime otherwise.
        List list = (List)data;
        if (first) {
            // A first page replaces both the list and the id set. Any group with a null classify
            // id throws.
            topicIds.clear();
            topics = (ArrayList<ClassifyGroup>)data;
            //清空topicIds，再用返回的全部数据重新填充
            for (ClassifyGroup group : (List<ClassifyGroup>) list) {
                Integer id = group.getClassifyId();
                if (id == null)
                    Intrinsics.throwNpe();
                topicIds.add(id);
            }
        } else {
            int size = list.size();
            for (int index = 0; index < size; index++) {
                ClassifyGroup group = (ClassifyGroup) list.get(index);
                //topicIds中没有这个分组的id时，才加入topicIds和列表
                if (!CollectionsKt.contains(topicIds, group.getClassifyId())) {
                    Integer id = group.getClassifyId();
                    if (id == null)
                        Intrinsics.throwNpe();
                    topicIds.add(id);
                    topics.add(group);
                }
            }
        }
        // The whole list is passed on every load, first pages and appends alike.
        if (this.adapter != null) {
            this.adapter.setTopicList(topics);
        }
        if (UgcConfig.Companion.isMaterialUploadEnabled()) {
            Integer fgIndex = this.topicFgIndex;
            // The upload banner footer is attached only on the page at index 0, only while upload
            // is enabled, and only if the adapter has no footer yet.
            if (fgIndex != null && 0 == fgIndex) {
                if (this.adapter == null || !this.adapter.hasFooterView()) {
                    if (this.adapter != null) {
                        adapter.setFooterView(this.createUploadBanner(this.getContext(), this.classifyId1));
                    }

                }
            }
        }
    }

    @Override
    public void onLoadError(ResponseCode errorCode) {
        Intrinsics.checkParameterIsNotNull(errorCode, "errorCode");
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Errors are shown only when nothing has been loaded. A failed load of a later page keeps
        // the existing list and just stops the spinner.
        if (topics.isEmpty()) {
            if (errorView != null) {
                errorView.showLoadResult(true, errorCode);
            }
        }
    }

    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void handleScroll() {
        TopicScrollListener listener = this.scrollHelper;
        // Skipped when the scroll listener is missing, reporting is disabled, or twoClassName is
        // null. Reports the classify click and topic show, then lets the listener handle the
        // current scroll state of the RecyclerView.
        if (listener != null && listener.getHandleScrollEnabled() && this.twoClassName != null) {
            if (isLogEnabled()) {
                Log.d(TAG, "====setUserVisibleHint调起了====handleScroll触发打点===");
            }
            StatisticsReporter.reportClassifyClick(StoreContextHolder.getContext(), "store_classify_btn", from,
                    StatisticsReporter.formatClassifyId(classifyId1), twoClassName, "");
            StatisticsReporter.reportTopicShow(StoreContextHolder.getContext(), classifyId1, from, twoClassName, "");
            listener.handleScroll(this.recyclerView, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before initView creates scrollHelper, visibility changes do nothing here beyond the
        // super call.
        if (this.scrollHelper != null) {
            this.scrollHelper.setHandleScrollEnabled(isVisibleToUser);
            if (this.isLogEnabled()) {
                Log.d(TAG, "========fg======isVisibleToUser=========" + isVisibleToUser + "==twoClassName===="
                        + this.twoClassName);
            }

            // Called in both directions. The flag set just above is what handleScroll checks, so
            // only a switch to visible can lead to a report.
            this.handleScroll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isLogEnabled()) {
            Log.d(TAG, classifyId1 + "====onDestroy=====twoClassName====" + twoClassName + "===seeTopicNum====" +
                    seenTopicNum);
        }
        // Sends the furthest exposed position once, as a string, when the fragment is destroyed.
        if (seenTopicNum != -1) {
            StatisticsReporter.reportSeenTopicNum(classifyId1, twoClassName, String.valueOf(seenTopicNum));
        }
    }

    /**
     * Must be called before initView to reach the scroll listener.
     */
    public final void setScrollCallback( StoreScrollListener callback) {
        this.scrollCallback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a change from non-member to member is acted on. The adapter is redrawn so that its
        // rows can reflect the new status, and isMember never goes back to false here.
        if (!isMember && MemberManager.isMember()) {
            isMember = MemberManager.isMember();
            if (this.adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns null when there is no context, for id 1100000, and for any id other than the three
     * mapped below. Each mapped id selects both a banner drawable and the category string sent
     * with stats and the upload screen.
     */
    private final View createUploadBanner(Context context, Integer classifyId1) {
        if (context == null) {
            return null;
        } else if (classifyId1 != null && 1100000 == classifyId1) {
            return null;
        } else {
            Integer res = null;
            if (classifyId1 != null && 800000 == classifyId1) {
                res = R.drawable.ic_solid_store_upload_banner_with_background;
            } else if (classifyId1 != null && 900000 == classifyId1) {
                res = R.drawable.ic_solid_store_upload_banner_with_sticker;
            } else if (classifyId1 != null && 1000000 == classifyId1) {
                res = R.drawable.ic_solid_store_upload_banner_with_status;
            }

            if (res == null) {
                return null;
            } else {
                ImageView bannerView = new ImageView(context);
                // 60dp tall and full width, with 10dp margins on both sides, converted to pixels
                // for this context.
                int bannerHeight = ScreenMetrics.dpToPx(context, 60.0F);
                int margin = ScreenMetrics.dpToPx(context, 10.0F);
                //MarginLayoutParams就是一个子View的布局参数的一个基类
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
                params.leftMargin = margin;
                params.rightMargin = margin;
                bannerView.setLayoutParams(params);
                bannerView.setImageDrawable(this.getResources().getDrawable(res));
                // The category is kept in a holder so the click listener below can read it.
                Ref.ObjectRef<String> category = new Ref.ObjectRef<>();//在点击回调中使用
                category.element = null;
                if (classifyId1 != null && 800000 == classifyId1) {
                    category.element = "cutout";
                } else if (classifyId1 != null && 900000 == classifyId1) {
                    category.element = "sticker";
                } else if (classifyId1 != null && 1000000 == classifyId1) {
                    category.element = "status";
                }

                // Logs a show each time a banner is created, that is, once per footer attached.
                StatsReporter.logShow("material_upload_entrance", (String)category.element);
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Clicks rejected by ClickFilter neither log nor open the upload screen.
                        if (!ClickFilter.isClickAllowed()) {
                            return;
                        }
                        StatsReporter.logClick("material_upload_entrance", (String)category.element);
                        Integer id1 = getClassifyId1(TopicFragment.this);
                        // The conditional mixes int and long, so the id is widened to long, and -1
                        // is sent when classifyId1 is null.
                        MaterialUploadActivity.start(context, category.element,
                                id1 != null ? id1.intValue() : -1L);
                    }
                });
                return bannerView;
            }
        }
    }

    @Override
    public void clearViewCache() {
        // Clears this class's own cachedViews rather than any cache in the parent class.
        HashMap cache = this.cachedViews;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super.onDestroyView, so the cache is emptied along with the destroyed view.
        this.clearViewCache();
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Only this constructor is reachable from outside; the marker argument is ignored.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final TopicFragment newInstance( Integer classifyId1,
                                                Integer classifyId2,
                                                String twoClassName,
                                                String from,
                                                int topicFgIndex) {
            TopicFragment fragment = new TopicFragment();
            Bundle bundle = new Bundle();
            // Arguments are stored only when both ids are given. Otherwise the bundle stays empty,
            // and initView then reads 0 for the ids and null for the strings.
            if (classifyId1 != null && classifyId2 != null) {
                bundle.putInt("classifyId_1", classifyId1);
                // Stored as a Serializable Integer, while initView reads this key back with
                // getInt.
                bundle.putSerializable("classifyId_2", classifyId2);
                bundle.putString("EXTRA_FROM", from);
                bundle.putString("two_class_name", twoClassName);
                bundle.putInt("topic_fg_index", topicFgIndex);
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
