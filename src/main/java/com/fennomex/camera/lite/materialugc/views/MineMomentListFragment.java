/*
 * A paged list fragment of MaterialBean items that loads through a MaterialListLoader and reacts
 * to events for reload, deletion and like changes. newInstance stores the preload flag in the
 * arguments and sets the presenter. setupViews reads that flag back and creates the loader only
 * when arguments exist. fetchList resets the loader before loading, while fetchArtifacts loads
 * without a reset. The loader is released in onDestroy, and the cache is cleared in onDestroyView.
 */
package com.fennomex.camera.lite.materialugc.views;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fennomex.camera.lite.materialugc.bean.MaterialBean;

import brimeren.BaseListFragment;
import brimeren.PagedListSource;
import brimeren.ContentPickListener;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import brimeren.MaterialListLoader;

import java.util.HashMap;

public final class MineMomentListFragment extends BaseListFragment<MaterialBean, ContentPickListener> {
    /**
     * Guards every debug log call in this class.
     */
    private boolean debugEnabled;
    private final String tag = "MomentListFragment.mine";
    private HashMap cache;
    private MaterialListLoader loader;
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public BaseListFragment.ContentAdapter<MaterialBean> createAdapter() {
        // The adapter is given the presenter that newInstance set.
        return new MaterialContentAdapter(this.getPresenter());
    }

    @Override
    public void setupViews() {
        Bundle arguments = this.getArguments();
        // Without arguments the loader stays null, so fetchList and fetchArtifacts do nothing.
        if(arguments == null) {
            if(this.debugEnabled) {
                Log.i(this.tag, "onPrepareTransferData: bundle is null");
            }

        } else {
            // preload defaults to false when the key is absent.
            this.setFirstLoad(arguments.getBoolean("preload", false));
            this.loader = new MaterialListLoader();
        }
    }

    @Override
    public void fetchList(PagedListSource.ListCallback<MaterialBean> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        MaterialListLoader loader = this.loader;
        if(loader != null) {
            // The reset comes before load so that a full fetch does not continue from the loader's
            // earlier state.
            loader.reset();
        }

        loader = this.loader;
        if(loader != null) {
            loader.load(callback);
        }

    }

    @Override
    public void fetchArtifacts(PagedListSource.ListCallback<MaterialBean> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        MaterialListLoader loader = this.loader;
        if(loader != null) {
            // No reset here, so loading continues from the loader's current state.
            loader.load(callback);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MaterialListLoader loader = this.loader;
        if(loader != null) {
            loader.onDestroy();
        }

    }

    // 10: reload, 9: material deleted (id), 8: like state changed ([id, isLike])
    @Override
    public void onEvent(int event, Object data) {
        super.onEvent(event, data);
        boolean liked = false;
        // Event 10 reloads the list through loadData(false).
        if(event == 10) {
            this.loadData(false);
        } else if(event == 9 && data instanceof Long) {
            if(this.debugEnabled) {
                Log.i(this.tag, "onEventMainThread: receive material delete..");
            }

            this.removeItem(((Number)data).longValue());
            // Once the last item is removed, the error view is shown with code 2 and made visible,
            // and load-more is turned off so an empty list does not fetch more.
            if(this.getAdapter().getItemCount() <= 0) {
                this.getLoadStateView().showErrorType(true, Integer.valueOf(2));
                this.getLoadStateView().setVisibility(View.VISIBLE);
                this.getRefreshLayout().setEnableLoadMore(false);
                if(this.debugEnabled) {
                    Log.i(this.tag, "onEventMainThread: receive material delete.., found list <= 0, show error page");
                }
            }
        } else if(event == 8) {
            if(this.debugEnabled) {
                Log.i(this.tag, "onEventMainThread() material liked");
            }

            // Data that is not a Long[] is ignored. The array must hold at least two entries: the
            // id at index 0 and the like flag at index 1.
            if(data instanceof Long[]) {
                if(this.debugEnabled) {
                    Long[] likeInfo = (Long[])data;
                    Log.i(this.tag, "onEventMainThread: material liked-->id: " + likeInfo[0] + ", islike: " + likeInfo[1]);
                }

                BaseListFragment.ContentAdapter<MaterialBean> adapter = this.getAdapter();
                long id = ((Long[])data)[0];
                // A value of 1 at index 1 means liked, and any other value means not liked, so
                // [42, 0] marks item 42 as not liked.
                if(((Long[])data)[1] == 1L) {
                    liked = true;
                }

                adapter.setItemSelected(id, liked);
            }
        }

    }

    @Override
    public void clearCache() {
        HashMap cache = this.cache;
        if(cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public final MineMomentListFragment newInstance(ContentPickListener present, boolean preload) {
            Intrinsics.checkParameterIsNotNull(present, "present");
            MineMomentListFragment fragment = new MineMomentListFragment();
            Bundle bundle = new Bundle();
            // The flag travels in the arguments bundle and is read back in setupViews.
            bundle.putBoolean("preload", preload);
            fragment.setArguments(bundle);
            fragment.setPresenter(present);
            return fragment;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
