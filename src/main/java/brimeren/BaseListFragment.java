/*
 * Base for a paged two-column grid fragment in which subclasses supply the adapter, the first-page
 * and next-page fetches and extra view setup. onViewCreated wires the views, then calls loadData,
 * which shows the loading state and asks fetchList for the first page with loadCallback. That
 * callback fills the adapter or picks a state in loadStateView. Pulling up the footer calls
 * fetchArtifacts with refreshCallback, which appends items. Loads need the view to exist and,
 * unless forced, the fragment to be visible; once a first-page result sets loadPending, visibility
 * changes stop loading until onDestroyView clears it.
 */
package brimeren;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.fennomex.camera.lite.ugc.R;
import com.fennomex.camera.lite.ugc.bean.UgcError;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.views.PageLoadErrorView;
import com.fennomex.camera.lite.views.SampleRefreshFooter;

import java.util.HashMap;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.android.gms.common.util.CollectionUtils;

public abstract class BaseListFragment<Bean, IPresent extends MarkerInterface> extends Fragment
        implements OnLoadMoreListener {
    public static final Companion Companion = new Companion(null);

    /**
     * True from onViewCreated until onDestroyView; loadData does nothing while false because the
     * views it touches aren't bound.
     */
    private boolean viewCreated;
    /**
     * Last value given to setUserVisibleHint.
     */
    private boolean userVisible;
    /**
     * Set by a first-page error, onEmpty, or a non-empty result; while set, setUserVisibleHint
     * skips loading.
     */
    private boolean loadPending;
    /**
     * When true, onViewCreated loads even if the fragment isn't visible, so it must be set before
     * the view is created.
     */
    private boolean firstLoad;

    protected PageLoadErrorView loadStateView;
    protected ContentAdapter<Bean> adapter;
    protected SmartRefreshLayout refreshLayout;
    private IPresent presenter;
    protected ViewGroup rootLayout;
    private LoadCallback listener;
    /**
     * Only ever cleared here.
     */
    private HashMap cache;

    /**
     * These getters throw Kotlin's UninitializedPropertyAccessException if read before
     * onViewCreated has bound the view.
     */
    protected final PageLoadErrorView getLoadStateView() {
        PageLoadErrorView loadStateView = this.loadStateView;
        if (loadStateView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPageLoadStateView");
        }
        return loadStateView;
    }

    protected final ContentAdapter<Bean> getAdapter() {
        ContentAdapter<Bean> adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        return adapter;
    }

    protected final SmartRefreshLayout getRefreshLayout() {
        SmartRefreshLayout refreshLayout = this.refreshLayout;
        if (refreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRefreshLayout");
        }
        return refreshLayout;
    }

    public final void setPresenter(IPresent mPresent) {
        this.presenter = mPresent;
    }

    public final IPresent getPresenter() {
        return this.presenter;
    }

    protected final void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    /**
     * Throws on a null observer instead of storing it.
     */
    public final void setListener(LoadCallback loadCallback) {
        Intrinsics.checkParameterIsNotNull(loadCallback, "observer");
        this.listener = loadCallback;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return layoutInflater.inflate(R.layout.ugc_content_list_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        Context context = view.getContext();
        View listRootLayout = view.findViewById(R.id.list_root_layout);
        Intrinsics.checkExpressionValueIsNotNull(listRootLayout, "view.findViewById(R.id.list_root_layout)");
        this.rootLayout = (ViewGroup) listRootLayout;
        View pageLoadStateView = view.findViewById(R.id.page_load_state_view);
        Intrinsics.checkExpressionValueIsNotNull(pageLoadStateView, "view.findViewById(R.id.page_load_state_view)");
        this.loadStateView = (PageLoadErrorView) pageLoadStateView;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        View refreshLayoutView = view.findViewById(R.id.refresh_layout);
        Intrinsics.checkExpressionValueIsNotNull(refreshLayoutView, "view.findViewById(R.id.refresh_layout)");
        this.refreshLayout = (SmartRefreshLayout) refreshLayoutView;
        // 4 dp in pixels, passed with includeEdge true.
        int spacing = ScreenMetrics.dpToPx(context, 4.0f);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(spacing, true));
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setFocusable(false);
        this.adapter = createAdapter();
        ContentAdapter<Bean> adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        recyclerView.setAdapter(adapter);
        PageLoadErrorView loadStateView = this.loadStateView;
        if (loadStateView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPageLoadStateView");
        }
        // A retry forces a load regardless of visibility; ClickFilter drops taps it doesn't allow.
        loadStateView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickFilter.isClickAllowed()) {
                    return;
                }
                loadData(false);
            }
        });
        // Subclass hook, run once the adapter and state view exist but before the refresh layout
        // is configured.
        setupViews();
        // loadData makes the view visible again while loading.
        getLoadStateView().setVisibility(View.GONE);
        // Pull-to-refresh stays off, and load-more stays off until a non-empty first page enables
        // it.
        getRefreshLayout().setEnableRefresh(false);
        getRefreshLayout().setEnableLoadMore(false);
        getRefreshLayout().setOnLoadMoreListener(this);
        getRefreshLayout().setRefreshFooter(new SampleRefreshFooter(context));
        // Must be set before loadData, which checks it.
        this.viewCreated = true;
        // Example: with firstLoad true this is loadData(false), which loads at once; with it false
        // it loads only if userVisible is already true, otherwise a later setUserVisibleHint(true)
        // starts the load.
        loadData(!this.firstLoad);
    }

    // Callback for the first page: fills the adapter or shows the matching state view
    private final PagedListSource.ListCallback<Bean> loadCallback = new PagedListSource.ListCallback() {
        @Override
        public void onLoaded(List infos) {
            Intrinsics.checkParameterIsNotNull(infos, "infos");
            FragmentActivity activity = BaseListFragment.this.getActivity();
            // Results arriving after the activity finished or was destroyed are dropped.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // An empty list shows state 2 and returns before loadPending is set, so a later
                // visibility change loads again.
                if (CollectionUtils.isEmpty(infos)) {
                    getLoadStateView().showErrorType(true, Integer.valueOf(2));
                    return;
                }
                // Paging is enabled only now that a first page exists.
                getRefreshLayout().finishLoadMore();
                getRefreshLayout().setEnableLoadMore(true);
                getLoadStateView().setVisibility(View.GONE);
                loadPending = true;
                getLoadStateView().showErrorType(false, Integer.valueOf(0));
                getAdapter().setItems(infos);
                LoadCallback loadListener = listener;
                if (loadListener != null) {
                    loadListener.onLoaded();
                }
            }
        }

        @Override
        public void onError(UgcError error) {
            Intrinsics.checkParameterIsNotNull(error, "error");
            FragmentActivity activity = BaseListFragment.this.getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                getRefreshLayout().finishLoadMore();
                // Codes -992 and -993 select state 1; every other code selects state 3.
                if (error.getCode() != -992 && error.getCode() != -993) {
                    getLoadStateView().showErrorType(true, Integer.valueOf(3));
                } else {
                    getLoadStateView().showErrorType(true, Integer.valueOf(1));
                }
                // The state view stays on screen over the list.
                getLoadStateView().setVisibility(View.VISIBLE);
                loadPending = true;
            }
        }

        @Override
        public void onEmpty() {
            FragmentActivity activity = BaseListFragment.this.getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                getLoadStateView().showErrorType(true, Integer.valueOf(2));
                loadPending = true;
            }
        }
    };

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
        // Next pages go through refreshCallback, so they append rather than replace.
        fetchArtifacts(this.refreshCallback);
    }

    // Callback for following pages loaded by the refresh layout
    private final PagedListSource.ListCallback<Bean> refreshCallback = new PagedListSource.ListCallback() {
        @Override
        public void onLoaded(List artifacts) {
            Intrinsics.checkParameterIsNotNull(artifacts, "artifacts");
            FragmentActivity activity = BaseListFragment.this.getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                getAdapter().addItems(artifacts);
                getRefreshLayout().finishLoadMore();
            }
        }

        @Override
        public void onError(UgcError artifactError) {
            Intrinsics.checkParameterIsNotNull(artifactError, "artifactError");
            FragmentActivity activity = BaseListFragment.this.getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // An error only stops the footer; load-more stays enabled so the user can pull
                // again.
                getRefreshLayout().finishLoadMore();
            }
        }

        @Override
        public void onEmpty() {
            FragmentActivity activity = BaseListFragment.this.getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // An empty page ends paging; finishLoadMore(0) closes the footer with no delay.
                getRefreshLayout().setEnableLoadMore(false);
                getRefreshLayout().finishLoadMore(0);
            }
        }
    };

    /**
     * With onlyIfVisible true, load only while visible; with it false, load as soon as the view
     * exists. The loading state is shown before the fetch starts.
     */
    public final void loadData(boolean onlyIfVisible) {
        if (this.viewCreated && (this.userVisible || !onlyIfVisible)) {
            getLoadStateView().showLoading(true);
            getLoadStateView().setVisibility(View.VISIBLE);
            fetchList(this.loadCallback);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // Covers both a pending first load and the case where the view appeared while hidden.
        if (!this.loadPending) {
            loadData(true);
        }
    }

    public void onEvent(int eventId, Object data) {
        // Event 9101 reloads the first page if the fragment is visible.
        if (eventId == 9101) {
            loadData(true);
        }
    }

    protected final void removeItem(long id) {
        getAdapter().removeItem(id);
        // Removing the last item reloads the first page even while hidden, so the grid doesn't
        // stay empty.
        if (getAdapter().getItemCount() < 1) {
            loadData(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so a recreated view loads again.
        this.loadPending = false;
        this.viewCreated = false;
        clearCache();
    }

    public void clearCache() {
        HashMap cache = this.cache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Holds no members; the DefaultConstructorMarker overload only delegates to the private constructor.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Called only after a non-empty first page is set, never on error or empty.
     */
    public interface LoadCallback {
        void onLoaded();
    }

    /**
     * Items are addressed by a long id for removal and selection.
     */
    public static abstract class ContentAdapter<T> extends RecyclerView.Adapter<ConciseItemViewHolder> {
        public abstract void addItems(List<? extends T> list);

        public abstract void removeItem(long id);

        public abstract void setItemSelected(long id, boolean selected);

        public abstract void setItems(List<? extends T> list);
    }

    /**
     * Called once in each onViewCreated; the result replaces the previous adapter.
     */
    public abstract ContentAdapter<Bean> createAdapter();

    /**
     * Fetches the next page; results go to the given callback.
     */
    public abstract void fetchArtifacts(PagedListSource.ListCallback<Bean> listCallback);

    /**
     * Fetches the first page; loadData passes loadCallback.
     */
    public abstract void fetchList(PagedListSource.ListCallback<Bean> listCallback);

    public abstract void setupViews();

}
