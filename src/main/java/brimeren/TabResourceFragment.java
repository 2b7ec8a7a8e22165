/*
 * Shows one resource category as a grid and pages its data through a TabResourceAdapter that the
 * host supplies with setAdapter. onCreate reads the category id, name and type from the arguments.
 * onViewCreated then wires up the grid, the adapter, paging on scroll and a loading/error overlay,
 * and for cutout types 0 and 9 it also sets up exposure reporting. The adapter's
 * FragmentStateListener callbacks move the overlay between LOADING, ERROR, EMPTY, NO_NET and DATA.
 * Exposure is reported when scrolling stops, when the tab is shown, after network loads and on
 * CutoutStateManager changes. All views are looked up through findCachedView, whose cache is
 * dropped in onDestroyView.
 */
package brimeren;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.credit.member.MemberManager;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.utils.DeviceUtils;
import com.fennomex.camera.lite.widget.ExceptionLayout;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 一个tab对应的fragment,用于生成一个资源tab
 */
public final class TabResourceFragment extends LazyFragment {


    /**
     * Only setAdapter stores this. onViewCreated hands the adapter present at that moment to the
     * RecyclerView, so setAdapter is expected before the view is created.
     */
    private TabResourceAdapter adapter;
    /**
     * The default 4 is replaced in onCreate. Types 1 and 3 never page on scroll, 0 and 9 are
     * cutout types that report exposure, and 4, 6 and 10 use four grid columns.
     */
    private int classifyType = 4;
    private String classifyName;
    private int classifyId;
    /**
     * Gates paging triggered by scrolling. Only onRefreshing clears it, after which reaching the
     * bottom no longer requests pages; the reload button still calls requestNextPage directly.
     */
    private boolean canLoadMore = true;
    private GridLayoutManager gridLayoutManager;
    /**
     * Registered once per view, and only for cutout types. onDestroyView removes it and nulls it,
     * so a recreated view registers again.
     */
    private CutoutStateManager.StateListener themeStateListener;
    /**
     * Null until requestScrollToTop is called. A value of true means the next onViewCreated
     * scrolls to the top after layout.
     */
    private Boolean scrollToTopPending;
    /**
     * Membership status at creation time, which onFirstVisible compares against to detect a user
     * who has become a member since.
     */
    private boolean isMember;
    /**
     * The last overlay state. It is kept so that a state set before the view exists is applied in
     * onViewCreated.
     */
    private ExceptionLayout.LayoutState exceptionState = ExceptionLayout.LayoutState.LOADING;

    /**
     * Maps view ids to views already looked up by findCachedView.
     */
    private HashMap _$_findViewCache;
    /**
     * Set to false in the static block, so every debug log in this class is skipped.
     */
    private static final boolean DEBUG;
    public static final Companion Companion;

    /**
     * Requests more data when a downward scroll reaches the bottom, and reports exposure when
     * scrolling stops.
     */
    public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                // The bottom is reached when the visible extent plus the offset covers the whole
                // range: extent 1000, offset 2000 and range 3000 give 3000 >= 3000.
                boolean hasNoMore =
                        recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                        recyclerView.computeVerticalScrollRange();

                if (hasNoMore) {
                    // Types 1 and 3 only log here and never request another page.
                    if (classifyType == 1 || classifyType == 3) {
                        if (DEBUG) {
                            Log.d("TabResourceFragment", "is GALLERY do not need request more");
                        }
                    } else {
                        loadMoreIfNeeded();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Checking only at idle reports each settled position once, instead of on every scroll
            // step.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkAndReportExposure();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isMember = MemberManager.isMember();
        // getArguments has to be non-null here, so the fragment must be created with a bundle
        // holding classify_id, classify_name and classify_type.
        classifyId = getArguments().getInt("classify_id");
        classifyName = getArguments().getString("classify_name");
     
        // For example, an unknown type 7 becomes 5, while 9 stays 9.
        int classifyType = getArguments().getInt("classify_type");
        // Known classify types are kept, any other type falls back to 5
        this.classifyType = classifyType != 4 ?
                (classifyType != 0 ?
                (classifyType != 6 ?
                (classifyType != 2 ?
                (classifyType != 3 ?
                (classifyType != 1 ?
                (classifyType != 9 ?
                (classifyType != 10 ? 5 : 10) :
                 9) :
                1) :
                3) :
                2) :
                6) :
                0) :
                4;
        if (DEBUG) {
            Log.d("TabResourceFragment", "onCreate CID:" + classifyId);
        }
    }

    public final TabResourceAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       
        View root = inflater.inflate(R.layout.fragment_tab_layout, container, false);
        if (DEBUG) {
            Log.d("TabResourceFragment", "onCreateView CID:" + classifyId);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
       
        super.onViewCreated(view, savedInstanceState);
        // Cutout type 0 gets its own overlay height; every other type uses the sticker height.
        if (classifyType == 0) {
            ExceptionLayout exceptionLayout = (ExceptionLayout) findCachedView(R.id.resource_exception_layout);
            exceptionLayout.getLayoutParams().height =
                    getResources().getDimensionPixelSize(R.dimen.exception_cutout_tab_height);
        } else {
            ExceptionLayout exceptionLayout = (ExceptionLayout) findCachedView(R.id.resource_exception_layout);
            exceptionLayout.getLayoutParams().height =
                    getResources().getDimensionPixelSize(R.dimen.exception_sticker_tab_height);
        }
        if (DEBUG) {
            Log.d("TabResourceFragment", "onViewCreated CID:" + classifyId);
        }
        // This works out to four columns for types 4, 6 and 10 and three for every other type; for
        // type 2 the chain fails at classifyType != 2 and yields 3.
        int spanCount = (classifyType == 4 || classifyType != 0 && (classifyType == 6 || classifyType != 2 && classifyType != 3 && classifyType != 1 && classifyType == 10)) ? 4 : 3;

        gridLayoutManager = new GridLayoutManager(getContext(), spanCount);

        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        
        recyclerView.setLayoutManager(gridLayoutManager);
        // The span lookup is attached only if an adapter already exists; an adapter set later is
        // not wired to this grid here.
        if (adapter != null) {
            adapter.attachSpanSizeLookup(gridLayoutManager);
        }
        ((RecyclerView) findCachedView(R.id.recyclerView)).setAdapter(adapter);
        ((RecyclerView) findCachedView(R.id.recyclerView))
                .addOnScrollListener(new LoadMoreScrollListener());
        // Applies any overlay state the adapter reported before the view existed.
        setExceptionState(exceptionState);

        ((RecyclerView) findCachedView(R.id.recyclerView)).setItemAnimator(null);
        

        // Sixteen dp of extra space goes only below the last adapter position, so the final row
        // clears the bottom edge; with 20 items only position 19 gets it.
        int margin = DensityUtils.dpToPx(getContext(), 16.0f);
        ((RecyclerView) findCachedView(R.id.recyclerView)).addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int toBottomPosition = parent.getChildAdapterPosition(view);
                TabResourceAdapter adapter = getAdapter();
                boolean isToBottomPosition = adapter != null && toBottomPosition == adapter.getItemCount() - 1;
                if (isToBottomPosition) {
                    outRect.bottom = margin;
                }
            }
        });
        ((ExceptionLayout) findCachedView(R.id.resource_exception_layout))
                .setReloadOnclickListener(new ExceptionLayout.ReloadListener() {
                    @Override
                    public void onReload() {
                        // Retry asks the adapter for the next page whatever the value of
                        // canLoadMore.
                        requestNextPage();
                    }
                });
        // Carries out a scroll-to-top request made while no view existed.
        scrollToTopOnLayout();
        // Only cutout types listen for cutout state changes, and the null check keeps registration
        // to one at a time.
        if (isCutoutType() && themeStateListener == null) {
            themeStateListener = (new CutoutStateManager.StateListener() {
                @Override
                public void onStateChanged(int state) {
                    // Changes that arrive while the tab is hidden are not reported; onFirstVisible
                    // reports once the tab is shown.
                    if (isVisibleToUser()) {
                        checkAndReportExposure();
                    }
                }

                @Override
                public void onSwitched(int switchResult) {
                    // Only a switch that CutoutStateManager reports as completed triggers a
                    // report.
                    if (isVisibleToUser() && CutoutStateManager.Companion.getInstance().isSwitched()) {
                        checkAndReportExposure();
                    }
                }
            });
            CutoutStateManager.Companion.getInstance().addListener(themeStateListener);
        }
    }

    @Override
    public void loadData() {
        // Loading is handed to the adapter; with no adapter set, nothing is requested.
        requestNextPage();
    }

    @Override
    public void onFirstVisible() {
        // Posting waits for the pending layout, so the visible positions are valid when exposure
        // is computed.
        if ((adapter != null ? adapter.getItemCount() : 0) > 0) {
            ((RecyclerView) findCachedView(R.id.recyclerView)).post(new Runnable() {
                @Override
                public final void run() {
                    checkAndReportExposure();
                }
            });
        }
        // A user who became a member after onCreate gets every item rebound once; isMember is then
        // updated so the rebind is not repeated.
        if (!isMember && MemberManager.isMember()) {
            TabResourceAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            isMember = MemberManager.isMember();
        }
        if (DEBUG) {
            Log.d("TabResourceFragment", "realOnResume mClassifyName:" + classifyName);
        }
    }

    /**
     * The one path for paging: the initial load, the retry button and scroll-to-bottom all come
     * through here.
     */
    private final void requestNextPage() {
        TabResourceAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.requestNextPage();
        }
    }

    private final void scrollToTopOnLayout() {
        Boolean scrollToTopPending = this.scrollToTopPending;
        // equals(true) is false for null, so only an explicit request goes ahead; the flag is
        // cleared before scrolling so the scroll happens only once.
        if (scrollToTopPending != null && scrollToTopPending.equals(true)) {
            this.scrollToTopPending = false;
            RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
            
            final ViewTreeObserver observer = recyclerView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The callback may fire after the view is gone, when findCachedView returns
                    // null.
                    if ((RecyclerView) findCachedView(R.id.recyclerView) == null) {
                        return;
                    }
                    RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
                    
                    // Layout passes with zero height are skipped. The listener stays registered
                    // until a pass with a positive height scrolls to position 0, and then it
                    // removes itself.
                    if (recyclerView.getMeasuredHeight() > 0) {
                        GridLayoutManager gridLayoutManager = TabResourceFragment.this.gridLayoutManager;
                        if (gridLayoutManager != null) {
                            gridLayoutManager.scrollToPosition(0);
                        }
                        // removeGlobalOnLayoutListener is the older name of the same call on
                        // platforms before Jelly Bean.
                        if (DeviceUtils.IS_JELLY_BEAN_OR_ABOVE) {
                            ((RecyclerView) findCachedView(R.id.recyclerView)).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            ((RecyclerView) findCachedView(R.id.recyclerView)).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });
        }
    }

    /**
     * Registers the callbacks through which the adapter drives the overlay and the toasts; passing
     * null only clears the field.
     */
    public final void setAdapter(TabResourceAdapter adapter) {
        
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setFragmentStateListener(new TabResourceAdapter.FragmentStateListener() {
                @Override
                public void onLoadStart() {
                    setExceptionState(ExceptionLayout.LayoutState.LOADING);
                }

                @Override
                public void onLoadEmpty() {
                    // An empty result on the first load shows the ERROR overlay, while an empty
                    // refresh shows EMPTY.
                    setExceptionState(ExceptionLayout.LayoutState.ERROR);
                }

                @Override
                public void onRefreshEmpty() {
                    setExceptionState(ExceptionLayout.LayoutState.EMPTY);
                }

                @Override
                public void onNetworkLoaded() {
                    // After a network load, exposure is checked on the next frame once the new
                    // items are laid out, and only if the tab is visible.
                    setExceptionState(ExceptionLayout.LayoutState.DATA);
                    if (isVisibleToUser()) {
                        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
                        if (recyclerView != null) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public final void run() {
                                    checkAndReportExposure();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onRefreshed() {
                    // Keeps the loaded list visible and shows the no_network message as a toast,
                    // only while attached, because getContext is null once detached.
                    setExceptionState(ExceptionLayout.LayoutState.DATA);
                    if (isAdded()) {
                        Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onLoadFailed() {
                    setExceptionState(ExceptionLayout.LayoutState.NO_NET);
                }

                @Override
                public void onRefreshing() {
                    canLoadMore = false;
                    setExceptionState(ExceptionLayout.LayoutState.DATA);
                }

                @Override
                public void onLoadedWithItems() {
                    setExceptionState(ExceptionLayout.LayoutState.DATA);
                    if (isAdded()) {
                        Toast.makeText(getContext(), R.string.store_load_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onDownloadFailed() {
                    if (isAdded()) {
                        Toast.makeText(getContext(), R.string.store_download_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public final void setExceptionState(ExceptionLayout.LayoutState state) {
        
        this.exceptionState = state;
        ExceptionLayout exceptionLayout = (ExceptionLayout) findCachedView(R.id.resource_exception_layout);
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(state);
        }
    }

    private final boolean isCutoutType() {
        return classifyType == 0 || classifyType == 9;
    }

    /**
     * Reports the stickers on screen for cutout types. It does so only when this fragment's type
     * matches CutoutStateManager's current tab (tab 0 with type 0, tab 1 with type 9) and the
     * member status is not 2.
     */
    private final void checkAndReportExposure() {
        if (!isCutoutType()) {
            return;
        }
        int currentTab = CutoutStateManager.Companion.getInstance().getCurrentTab();
        boolean isCurrentTab = true;
        boolean isSolidCutout = currentTab == 0 && classifyType == 0;
        boolean isCloudCutout = currentTab == 1 && classifyType == 9;
        if (!isSolidCutout && !isCloudCutout) {
            isCurrentTab = false;
        }
      
        if (!isCurrentTab) {
            return;
        }
        int currentMemberStatus = CutoutStateManager.Companion.getInstance().getMemberStatus();
        if (currentMemberStatus == 2) {
            return;
        }
        GridLayoutManager gridLayoutManager = this.gridLayoutManager;
        if (gridLayoutManager != null && adapter != null) {
            // Positions are -1 when nothing is laid out; the range must also lie within the
            // adapter so that getItem stays in bounds.
            int first = gridLayoutManager.findFirstVisibleItemPosition();
            int last = gridLayoutManager.findLastVisibleItemPosition();
            if (first >= 0 && first <= last) {
                if (last < adapter.getItemCount()) {
                    String resourceIds = "";
                    int stickerCount = 0;
                    if (first <= last) {
                        stickerCount = 0;
                        while (true) {
                          
                            // Only StickerInfo items count, and other items in the range are
                            // visited but skipped. For positions 2 to 4 holding stickers a and b
                            // plus one other item, the ids become "a,b" and the count is 2.
                            Object item = adapter != null ? adapter.getItem(first) : null;
                            if (item instanceof StickerInfo) {
                                stickerCount++;
                                if (resourceIds.length() == 0) {
                                    resourceIds = ((StickerInfo) item).getStickerId();
                                } else {
                                    resourceIds = resourceIds + "," + ((StickerInfo) item).getStickerId();
                                }
                            }
                            if (first != last) {
                                first++;
                            } else {
                                break;
                            }
                        }
                    }
                    // Member status 0 is sent as 0, and any other status that reaches this point
                    // (status 2 has already returned) is sent as 1.
                    StoreStatistics.Companion.reportResourceExposure(resourceIds, "cutout_edit_page", currentMemberStatus != 0 ? 1 : 0, String.valueOf(stickerCount));
                }
            }
        }
    }

    /**
     * Paging triggered by scrolling, honoured only while canLoadMore is true.
     */
    private final void loadMoreIfNeeded() {
        if (DEBUG) {
            Log.d("TabResourceFragment", "CID:" + classifyId + "  CName:" + classifyName + " to get more");
        }
        if (canLoadMore) {
            if (DEBUG) {
                Log.d("TabResourceFragment", "CID:" + classifyId + "  CName:" + classifyName + " real to quest");
            }
            requestNextPage();
        } else if (DEBUG) {
            Log.d("TabResourceFragment", "CID:" + classifyId + "  CName:" + classifyName + " no more");
        }
    }

    /**
     * Scrolls at once when the view exists and also leaves the flag set, so a view created later
     * scrolls to the top after its first layout.
     */
    public final void requestScrollToTop() {
        scrollToTopPending = true;
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration in onViewCreated, which keeps one
        // listener per view.
        CutoutStateManager.StateListener listener = themeStateListener;
        if (listener != null) {
            CutoutStateManager.Companion.getInstance().removeListener(listener);
            themeStateListener = null;
        }
        // The cached views belong to the destroyed hierarchy; clearing the cache makes the next
        // view look them up afresh.
        clearViewCache();
    }

    @Override
    public View findCachedView(int id) {
        // Created lazily. A missing view is stored as null and looked up again on the next call,
        // and without a root view nothing is cached.
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View cachedView = (View) _$_findViewCache.get(Integer.valueOf(id));
        if (cachedView == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            cachedView = root.findViewById(id);
            _$_findViewCache.put(Integer.valueOf(id), cachedView);
        }
        return cachedView;
    }

    @Override
    public void clearViewCache() {
        HashMap findViewCache = _$_findViewCache;
        if (findViewCache != null) {
            findViewCache.clear();
        }
    }

    static {
        DEBUG = false;
        Companion = new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
