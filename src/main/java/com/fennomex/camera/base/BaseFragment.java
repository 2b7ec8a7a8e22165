package com.fennomex.camera.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the camera fragments. The fragment's root is a frame that {@link #setContentLayout}
 * fills from {@link #onInit}. With the argument {@code intent_boolean_lazyLoad} set, onInit waits
 * until the fragment is first shown to the user. The onFragment* hooks follow the fragment's own
 * lifecycle once the content exists.
 */
public abstract class BaseFragment extends Fragment {
    public static final String ARG_LAZY_LOAD = "intent_boolean_lazyLoad";

    private FrameLayout rootLayout;
    private View contentView;
    private Bundle savedState;
    private boolean initialized;
    private boolean resumed;

    /** Builds the content: normally calls {@link #setContentLayout}. */
    protected void onInit(Bundle savedInstanceState) {
    }

    protected void onFragmentResume() {
    }

    protected void onFragmentPause() {
    }

    protected void onFragmentDestroy() {
    }

    /** Runs when an already built fragment is shown to the user again. */
    protected void onViewRefresh() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootLayout = new FrameLayout(inflater.getContext());
        contentView = null;
        initialized = false;
        savedState = savedInstanceState;
        Bundle args = getArguments();
        boolean lazy = args != null && args.getBoolean(ARG_LAZY_LOAD, false);
        if (!lazy || getUserVisibleHint()) {
            init();
        }
        return rootLayout;
    }

    private void init() {
        if (!initialized && rootLayout != null) {
            initialized = true;
            onInit(savedState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser || rootLayout == null) {
            return;
        }
        if (initialized) {
            onViewRefresh();
        } else {
            init();
            if (isResumed() && !resumed) {
                resumed = true;
                onFragmentResume();
            }
        }
    }

    protected void setContentLayout(@LayoutRes int layoutId) {
        setContentView(LayoutInflater.from(getHostContext()).inflate(layoutId, rootLayout, false));
    }

    protected void setContentView(View view) {
        rootLayout.removeAllViews();
        contentView = view;
        rootLayout.addView(view);
    }

    public View getContentView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    /** The hosting activity, or the application before the fragment is attached. */
    protected Context getHostContext() {
        Context context = getActivity();
        return context != null ? context : getAppContext();
    }

    protected Context getAppContext() {
        Context context = getContext();
        if (context != null) {
            CameraBase.initContext(context);
        }
        return CameraBase.getAppContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initialized && !resumed) {
            resumed = true;
            onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (resumed) {
            resumed = false;
            onFragmentPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (initialized) {
            initialized = false;
            onFragmentDestroy();
        }
    }
}
