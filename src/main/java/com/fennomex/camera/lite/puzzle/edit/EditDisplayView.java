/*
 * Scrollable view that shows a tab strip over a ViewPager of EditDisplayFragment pages, plus an
 * ExceptionLayout that shows the loading, empty, error, no-network or data state. Callers subclass
 * EditDisplayDataAdapter to supply the page count, the tab views and each page's child items. The
 * view wires the adapter's change and status notifications to the pager adapter and builds one
 * fragment and one tab per page. setFragmentManager must come before setEditDisplayAdapter, since
 * the latter builds the pages at once and builds nothing (or throws in debug mode) when no
 * fragment manager is set.
 */
package com.fennomex.camera.lite.puzzle.edit;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennomex.camera.lite.puzzle.R;
import com.fennomex.camera.lite.puzzle.PuzzleSettings;
import com.fennomex.camera.lite.widget.ExceptionLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class EditDisplayView extends NestedScrollView {

    public static final Companion Companion = new Companion(null);
    /**
     * Read once at class load from PuzzleSettings; controls whether populateTabs throws.
     */
    private static final boolean logEnabled;
    private ExceptionLayout exceptionLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Created by populateTabs; until then, change and status notifications are dropped.
     */
    private EditPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private EditDisplayDataAdapter dataAdapter;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Data source the host subclasses. Its notify methods reach the pager through listeners
     * installed by setEditDisplayAdapter and do nothing before that.
     */
    public abstract static class EditDisplayDataAdapter {

        private EditDisplayDataChangedListener changedListener;
        private EditDisplayDataErrorListener errorListener;

        public final void setErrorListener(EditDisplayDataErrorListener editDisplayDataErrorListener) {
            Intrinsics.checkParameterIsNotNull(editDisplayDataErrorListener, "editDisplayDataErrorListener");
            this.errorListener = editDisplayDataErrorListener;
        }

        public final void setChangedListener(EditDisplayDataChangedListener editDisplayDataChangedListener) {
            Intrinsics.checkParameterIsNotNull(editDisplayDataChangedListener, "editDisplayDataChangedListener");
            this.changedListener = editDisplayDataChangedListener;
        }

        /**
         * Asks the pager adapter to refresh the page at this index; a no-op without a change
         * listener.
         */
        public final void notifyDataChanged(int mPosition) {
            EditDisplayDataChangedListener dataChangedListener = this.changedListener;
            if (dataChangedListener != null) {
                dataChangedListener.onDataChanged(mPosition);
            }
        }

        /**
         * Forwards a per-page status to the pager adapter; a no-op without an error listener.
         */
        public final void notifyStatus(int mPosition, EditDisplayStatus statusCode) {
            Intrinsics.checkParameterIsNotNull(statusCode, "statusCode");
            EditDisplayDataErrorListener dataErrorListener = this.errorListener;
            if (dataErrorListener != null) {
                dataErrorListener.onError(mPosition, statusCode);
            }
        }

        public interface EditDisplayDataChangedListener {
            void onDataChanged(int mPosition);
        }

        public interface EditDisplayDataErrorListener {
            void onError(int position, EditDisplayStatus statusCode);
        }

        /**
         * Builds the custom view for the tab at this position, with the TabLayout as the
         * container.
         */
        public abstract View createView(ViewGroup container, int position);

        /**
         * Number of pages and tabs; 0 produces none and leaves the view in the LOADING state.
         */
        public abstract int getCount();

        /**
         * Called when a page's fragment requests data for that page.
         */
        public abstract void onItemClick(int mPosition);

        /**
         * Called when the child item at filterPosition inside page mPosition is clicked.
         */
        public abstract void onItemSelected(int mPosition, int filterPosition);

        /**
         * Along with createViewHolder and getChildCount, backs each page's child list as routed
         * through the fragment's DisplayChildListener.
         */
        public abstract void bindItem(int position, int itemPosition, RecyclerView.ViewHolder holder);

        public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

        public abstract int getChildCount(int mPosition);
    }

    /**
     * Page states; setEditDisplayStatus maps each one to the ExceptionLayout state of the same
     * name.
     */
    public enum EditDisplayStatus {
        LOADING,
        EMPTY,
        EMPTY_NO_TRY,
        ERROR,
        NO_NET,
        DATA
    }

    static {
        logEnabled = PuzzleSettings.Companion.isDebug();
    }

    public EditDisplayView(Context context) {
        // Mask 6 sets bits 2 and 4, so the synthetic constructor passes a null attribute set and a
        // style of 0.
        this(context, null, 0, 6, null);
    }

    public EditDisplayView(Context context, AttributeSet attributeSet) {
        // Mask 4 replaces only defStyleAttr with 0 and keeps the given attribute set.
        this(context, attributeSet, 0, 4, null);
    }

    public EditDisplayView(Context context, AttributeSet attributeSet, int defStyleAttr) {

        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Inflates view_edit_display_layout into this view and keeps its exception layout, tab
        // layout and pager; each lookup throws if the id is missing or the view has another type.
        // The view then starts in the LOADING state and stretches its content to fill the
        // viewport.
        LayoutInflater.from(context).inflate(R.layout.view_edit_display_layout, this);
        View exceptionLayoutView = findViewById(R.id.exception_layout);
        Intrinsics.checkExpressionValueIsNotNull(exceptionLayoutView, "findViewById(R.id.exception_layout)");
        this.exceptionLayout = (ExceptionLayout) exceptionLayoutView;
        View tabLayoutView = findViewById(R.id.tablayout);
        Intrinsics.checkExpressionValueIsNotNull(tabLayoutView, "findViewById(R.id.tablayout)");
        this.tabLayout = (TabLayout) tabLayoutView;
        View viewPagerView = findViewById(R.id.viewpager);
        Intrinsics.checkExpressionValueIsNotNull(viewPagerView, "findViewById(R.id.viewpager)");
        this.viewPager = (ViewPager) viewPagerView;
        setEditDisplayStatus(EditDisplayStatus.LOADING);
        setFillViewport(true);
    }

    /**
     * Bit 2 of defaultsMask swaps in a null attribute set and bit 4 a default style of 0; the
     * marker argument is ignored.
     */
    public /* synthetic */ EditDisplayView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Stores the adapter, installs listeners that route its change and status notifications to the
     * pager adapter, then builds the pages at once.
     */
    public final void setEditDisplayAdapter(EditDisplayDataAdapter editDisplayDataAdapter) {
        Intrinsics.checkParameterIsNotNull(editDisplayDataAdapter, "editDisplayDataAdapter");
        this.dataAdapter = editDisplayDataAdapter;
        EditDisplayDataAdapter changedAdapter = dataAdapter;
        if (changedAdapter == null) {
            Intrinsics.throwNpe();
        }
        changedAdapter.setChangedListener(new EditDisplayDataAdapter.EditDisplayDataChangedListener() {

            @Override
            public void onDataChanged(int mPosition) {
                EditPagerAdapter editPagerAdapter = pagerAdapter;
                if (editPagerAdapter != null) {
                    editPagerAdapter.refreshFragment(mPosition);
                }
            }
        });
        EditDisplayDataAdapter errorAdapter = dataAdapter;
        if (errorAdapter == null) {
            Intrinsics.throwNpe();
        }
        errorAdapter.setErrorListener(new EditDisplayDataAdapter.EditDisplayDataErrorListener() {

            @Override
            public void onError(int mPosition, EditDisplayStatus statusCode) {
                Intrinsics.checkParameterIsNotNull(statusCode, "statusCode");
                EditPagerAdapter editPagerAdapter = pagerAdapter;
                if (editPagerAdapter != null) {
                    editPagerAdapter.setFragmentStatus(mPosition, statusCode);
                }
            }
        });
        populateTabs();
    }

    public final void setFragmentManager(FragmentManager fragmentManager) {
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
        this.fragmentManager = fragmentManager;
    }

    /**
     * Exits early when either the adapter or the fragment manager is missing, throwing only when
     * debug logging is on. Otherwise it makes one fragment and one tab per page, links the tabs to
     * the pager, creates the pager adapter, and last sets each tab's custom view.
     */
    private final void populateTabs() {
        int i = 0;
        if (this.dataAdapter == null || this.fragmentManager == null) {
            if (logEnabled) {
                throw new IllegalStateException("mEditDisplayDataAdapter or mFragmentManager not be null");
            }
            return;
        }
        ArrayList fragments = new ArrayList();
        EditDisplayDataAdapter adapter = this.dataAdapter;
        if (adapter == null) {
            Intrinsics.throwNpe();
        }
        // count is the last page index; when getCount() is 0 it is -1, and both loops are skipped.
        int count = adapter.getCount() - 1;
        if (0 <= count) {
            int index = 0;
            while (true) {
                // Switches to DATA on every pass; only a non-empty adapter ever reaches this line.
                setEditDisplayStatus(EditDisplayStatus.DATA);
                EditDisplayFragment editDisplayFragment = new EditDisplayFragment();
                Bundle bundle = new Bundle();
                // Each fragment receives its page index under index_id in its arguments.
                bundle.putInt("index_id", index);
                editDisplayFragment.setArguments(bundle);
                // The listener reads dataAdapter when called, so calls go to whichever adapter is
                // current; requestData maps to onItemClick.
                editDisplayFragment.setChildFragmentListener(new DisplayChildListener() {

                    @Override
                    public void onItemSelected(int mPosition, int filterPosition) {
                        dataAdapter.onItemSelected(mPosition, filterPosition);
                    }


                    @Override
                    public void requestData(int mPosition) {
                        dataAdapter.onItemClick(mPosition);
                    }


                    @Override
                    public void bindItem(int position, int itemPosition, RecyclerView.ViewHolder holder) {
                        Intrinsics.checkParameterIsNotNull(holder, "viewHolder");
                        dataAdapter.bindItem(position, itemPosition, holder);
                    }

                    @Override
                    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
                        Intrinsics.checkParameterIsNotNull(parent, "parent");
                        return dataAdapter.createViewHolder(parent);
                    }

                    @Override
                    public int getChildCount(int mPosition) {
                        return dataAdapter.getChildCount(mPosition);
                    }
                });
                fragments.add(editDisplayFragment);
                TabLayout tabLayout = this.tabLayout;
                tabLayout.addTab(tabLayout.newTab());
                if (index == count) {
                    break;
                }
                index++;
            }
        }
        // Passing false links the tabs to the pager without automatic refresh when the pager's
        // data changes.
        this.tabLayout.setupWithViewPager(this.viewPager, false);
        FragmentManager fragmentManager = this.fragmentManager;
        if (fragmentManager == null) {
            Intrinsics.throwNpe();
        }
        this.pagerAdapter = new EditPagerAdapter(fragments, fragmentManager);
        this.viewPager.setAdapter(this.pagerAdapter);
        // With no pages, the pager adapter is still set, but no custom views are made.
        if (0 > count) {
            return;
        }
        while (true) {
            // Custom views are attached only after the pager adapter is set. A null tab at any
            // index up to count throws, so the TabLayout must hold count + 1 tabs by this point.
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            if (tab == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkExpressionValueIsNotNull(tab, "mTabLayout.getTabAt(i)!!");
            EditDisplayDataAdapter viewAdapter = this.dataAdapter;
            if (viewAdapter == null) {
                Intrinsics.throwNpe();
            }
            // Example: getCount() of 3 gives count 2 and calls createView for tabs 0, 1 and 2.
            tab.setCustomView(viewAdapter.createView(this.tabLayout, i));
            if (i == count) {
                return;
            } else {
                i++;
            }
        }
    }

    /**
     * On reload, the exception layout switches to LOADING before the caller's listener runs, with
     * this view passed as the clicked view; it stays LOADING until a status is set again.
     */
    public final void setReloadOnclickListener(final View.OnClickListener onClickListener) {
        Intrinsics.checkParameterIsNotNull(onClickListener, "onClickListener");
        this.exceptionLayout.setReloadOnclickListener(new ExceptionLayout.ReloadListener() {
            /**
             * load data
             */
            @Override
            public void onReload() {
                EditDisplayView.access$getExceptionLayout$p(EditDisplayView.this).setLayoutState(ExceptionLayout.LayoutState.LOADING);
                onClickListener.onClick(EditDisplayView.this);
            }
        });
    }

    /**
     * Maps each status to the same-named ExceptionLayout state; the constructor and populateTabs
     * both call it.
     */
    public final void setEditDisplayStatus(EditDisplayStatus statusCode) {
        Intrinsics.checkParameterIsNotNull(statusCode, "statusCode");
        switch (statusCode) {
            case LOADING:
                this.exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
                return;
            case EMPTY:
                this.exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
                return;
            case EMPTY_NO_TRY:
                this.exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
                return;
            case ERROR:
                this.exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.ERROR);
                return;
            case NO_NET:
                this.exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
                return;
            case DATA:
                this.exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
                return;
            default:
                return;
        }
    }

    /**
     * Static accessors for the private fields; the reload listener above reads exceptionLayout
     * through the third one.
     */
    public static final /* synthetic */ EditPagerAdapter access$getPagerAdapter$p(EditDisplayView editDisplayView) {
        return editDisplayView.pagerAdapter;
    }

    public static final /* synthetic */ EditDisplayDataAdapter access$getDataAdapter$p(EditDisplayView editDisplayView) {
        return editDisplayView.dataAdapter;
    }

    public static final /* synthetic */ ExceptionLayout access$getExceptionLayout$p(EditDisplayView editDisplayView) {
        return editDisplayView.exceptionLayout;
    }

}
