/*
 * Base fragment that runs loadData once per instance, the first time a view is created, and calls
 * onFirstVisible whenever the view exists and the fragment is resumed or marked visible.
 * Subclasses can also look up views through a per-view cache that is emptied when the view is
 * destroyed.
 */
package brimeren;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import kotlin.jvm.internal.Intrinsics;

/**
 * 支持懒加载的Fragment基类。
 */
public abstract class LazyFragment extends Fragment {
    private boolean visibleToUser;
    private boolean viewCreated;
    /**
     * Set only after the first loadData call and never reset, so later view recreations skip
     * loading. Volatile makes the write visible to other threads.
     */
    private volatile boolean initialized;
    /**
     * Keyed by the boxed view id. Created on first lookup.
     */
    private HashMap viewCache;

    public final boolean isVisibleToUser() {
        return this.visibleToUser;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // loadData runs before the flag is set, so a loadData that throws leaves initialized false
        // and is retried on the next onViewCreated.
        if (!this.initialized) {
            this.loadData();
            this.initialized = true;
        }

        this.viewCreated = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        //已初始化、视图已创建且可见
        if (this.isReadyToLoad()) {
            this.visibleToUser = true;
            this.onFirstVisible();
        }

    }

    //已初始化、视图已创建且可见
    private boolean isReadyToLoad() {
        return this.initialized && this.getUserVisibleHint() && this.viewCreated;
    }

    //设置是否可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {//不可见
            this.visibleToUser = false;
        } else if (this.initialized && this.viewCreated) { //可见与已被初始化
            this.visibleToUser = true;
            this.onFirstVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewCreated = false;
        // Drops views from the destroyed hierarchy so that findCachedView cannot return them for
        // the next view.
        this.clearViewCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.viewCreated = false;
    }

    //读取缓存的View
    public View findCachedView(int id) {
        //不存在则新建
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        //如果存在则返回
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            // With no view yet, returns null and caches nothing, so a later call looks the id up
            // again.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;

    }

    public abstract void loadData();

    public abstract void onFirstVisible();

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }
}
