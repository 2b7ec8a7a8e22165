/*
 * Hosts a tabbed resource store inside a vertical scroll view: a TabLayout paired with a
 * ViewPager, plus an exception layout that shows loading, empty, error and no-network states for
 * the whole view. setCategories builds one TabResourceFragment and one TabResourceAdapter per
 * category, records each adapter in categoryPresenters keyed by the category's getId, and gives
 * each tab a custom title view. Later calls carry a category id and are routed through that map to
 * the matching adapter, such as topic data, download progress, errors and selection changes. Calls
 * that arrive before setCategories, or with an unknown id, do nothing or return null.
 */
package com.fennomex.camera.lite.store.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.okdownload.DownloadInfo;
import com.fennomex.camera.lite.store.EventReporter;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.widget.ExceptionLayout;

import brimeren.ResourceItem;
import brimeren.ResponseCode;
import brimeren.SolidCategoryInfo;
import brimeren.StickerGroup;
import brimeren.StickerInfo;
import brimeren.StickerPagerAdapter;
import brimeren.StoreActionListener;
import brimeren.TabResourceAdapter;
import brimeren.TabResourceFragment;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Starts in the LOADING state; setCategories switches to DATA, showErrorState shows a failure for
 * the whole view, and a reload tap returns to LOADING.
 */
public final class EditStoreView extends NestedScrollView {
    /**
     * Empty holder object; its marker constructor only delegates to the private one.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Compile-time false, so every debug log below and the "Wrong error code!" throws never run.
     */
    private static final boolean DEBUG = false;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds the list passed to setCategories, not a copy; its order matches pager and tab
     * positions.
     */
    private List<SolidCategoryInfo> categories;
    /**
     * Null until setCategories, which replaces it with a fresh map on each call; keyed by
     * SolidCategoryInfo.getId.
     */
    private HashMap<Integer, TabResourceAdapter> categoryPresenters;
    /**
     * Optional; null means page changes are not reported.
     */
    private TabChangedListener tabChangedListener;
    private ExceptionLayout exceptionView;
    /**
     * Pixel height read from the exception_height attribute, 0 when the attribute is absent.
     */
    private int exceptionHeight;

    /**
     * Receives the zero-based pager position each time a page becomes selected.
     */
    public interface TabChangedListener {
        void onTabSelected(int position);
    }

    public EditStoreView(Context context) {
        // Mask 6 sets bits 2 and 4, so attrs becomes null and defStyleAttr becomes 0.
        this(context, null, 0, 6, null);
    }

    public EditStoreView(Context context, AttributeSet attrs) {
        // Mask 4 keeps the given attrs and defaults only defStyleAttr to 0.
        this(context, attrs, 0, 4, null);
    }

    // Bits of mask mark the arguments that take their default value
    public EditStoreView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Example: mask 4 with attrs A and defStyleAttr 9 gives (A, 0), because only bit 4 is set.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public EditStoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The TypedArray must be recycled once the dimension is read, which the next two lines do.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EditStoreView, defStyleAttr, 0);
        exceptionHeight = array.getDimensionPixelSize(R.styleable.EditStoreView_exception_height, 0);
        array.recycle();
        // Inflates into this view, so the three findViewById lookups below resolve inside the
        // inflated layout; each check throws if an id is missing.
        LayoutInflater.from(context).inflate(R.layout.layout_edit_store, this);

        View exceptionLayoutView = findViewById(R.id.exception_layout);
        Intrinsics.checkExpressionValueIsNotNull(exceptionLayoutView, "findViewById(R.id.exception_layout)");
        exceptionView = (ExceptionLayout) exceptionLayoutView;

        View tabLayoutView = findViewById(R.id.tablayout);
        Intrinsics.checkExpressionValueIsNotNull(tabLayoutView, "findViewById(R.id.tablayout)");
        tabLayout = (TabLayout) tabLayoutView;

        View viewPagerView = findViewById(R.id.viewpager);
        Intrinsics.checkExpressionValueIsNotNull(viewPagerView, "findViewById(R.id.viewpager)");
        viewPager = (ViewPager) viewPagerView;

        // Sets the exception layout height before the first layout pass, so the loading indicator
        // takes the configured height.
        exceptionView.getLayoutParams().height = exceptionHeight;
        exceptionView.setLayoutState(ExceptionLayout.LayoutState.LOADING);

        // 切换页面时通知 tabChangedListener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The listener is read at call time, so one set after construction still receives
                // later page changes.
                if (tabChangedListener != null) {
                    tabChangedListener.onTabSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public final TabChangedListener getTabChangedListener() {
        return this.tabChangedListener;
    }

    public final void setTabChangedListener(TabChangedListener listener) {
        this.tabChangedListener = listener;
    }

    /**
     * Takes a View visibility constant such as View.GONE and affects only the tab strip, not the
     * pager.
     */
    public final void setTabVisibility(int visibility) {
        tabLayout.setVisibility(visibility);
    }

    /**
     * Only categories, listener, fromSource and fragmentManager are null-checked; isWaitForNet is
     * used only in the disabled debug log.
     */
    public final void setCategories(List<SolidCategoryInfo> stickerCategoriesList, Boolean isWaitForNet, StoreActionListener tabResourceRequestListener, String fromSource, int classifyType, FragmentManager fragmentManager) {
        Intrinsics.checkParameterIsNotNull(stickerCategoriesList, "stickerCategoriesList");
        Intrinsics.checkParameterIsNotNull(tabResourceRequestListener, "tabResourceRequestListener");
        Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");

        if (DEBUG) {
            Log.d("EditStoreView", "stickerCategoriesList:" + stickerCategoriesList + " isWaitForNet:" + isWaitForNet);
        }
        // Switches from LOADING to content as soon as categories arrive, even for an empty list.
        exceptionView.setLayoutState(ExceptionLayout.LayoutState.DATA);
        ArrayList<TabResourceFragment> fragments = new ArrayList<>();
        this.categoryPresenters = new HashMap<>();

        // Example: classifyType 7 gives true and classifyType 3 gives false; the same flag goes to
        // every adapter built below.
        final boolean isLocalType = classifyType == 0 ||
                classifyType == 1 ||
                classifyType == 7 ||
                classifyType == 8 ||
                classifyType == 9;
        this.categories = stickerCategoriesList;
        Iterator<SolidCategoryInfo> iterator = stickerCategoriesList.iterator();
        SolidCategoryInfo solidCategoryInfo;
        while (iterator.hasNext()) {
            solidCategoryInfo = iterator.next();
            int classifyId = solidCategoryInfo.getId();
            String classifyName = solidCategoryInfo.getName();
            TabResourceFragment tabResourceFragment = new TabResourceFragment();
            // Each adapter gets the category's getId and getName, and is reached later only
            // through categoryPresenters.
            TabResourceAdapter tabResourceAdapter = new TabResourceAdapter(classifyId, classifyName, isLocalType);
            tabResourceAdapter.setRequestListener(tabResourceRequestListener);
            tabResourceAdapter.setFromSource(fromSource);
            tabResourceFragment.setAdapter(tabResourceAdapter);
            // The map was assigned a few lines above, so this null branch does not run here.
            HashMap<Integer, TabResourceAdapter> categoryPresenters = this.categoryPresenters;
            if (categoryPresenters == null) {
                Intrinsics.throwNpe();
            }

            // A repeated getId replaces the earlier adapter in the map, while its fragment still
            // gets a page.
            categoryPresenters.put(classifyId, tabResourceAdapter);
            Bundle bundle = new Bundle();
            bundle.putInt("classify_id", classifyId);
            bundle.putString("classify_name", classifyName);
            bundle.putInt("classify_type", classifyType);
            // The arguments carry id, name and type so each fragment knows its category.
            tabResourceFragment.setArguments(bundle);
            fragments.add(tabResourceFragment);
            // One tab per category, in list order, so tab i, page i and categories.get(i) line up.
            tabLayout.addTab(tabLayout.newTab());
            if (DEBUG) {
                Log.d("EditStoreView", "hashCode:" + tabResourceFragment.hashCode() + "  CLASSIFY_ID:" + classifyId + " CLASSIFY_NAME:" + classifyName);
            }
        }

        // Links tab selection and page selection; false leaves autoRefresh off.
        tabLayout.setupWithViewPager(viewPager, false);
        StickerPagerAdapter stickerPagerAdapter = new StickerPagerAdapter(fragments, fragmentManager);
        viewPager.setAdapter(stickerPagerAdapter);
        int count = stickerCategoriesList.size();

        // Gives each tab a custom view whose normal title is shown and mission title hidden;
        // updateTabMissionTitles later swaps them.
        for (int i = 0; i < count; i++) {
            // attachToRoot is false, so the view only takes layout params from tabLayout;
            // setCustomView attaches it.
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.view_tab_item_layout, tabLayout, false);
            TextView textView = (TextView) tabView.findViewById(R.id.tv_tab_item_title);
            Intrinsics.checkExpressionValueIsNotNull(textView, "textView");
            textView.setVisibility(View.VISIBLE);
            TextView missionTextView = tabView.findViewById(R.id.tv_tab_mission_item_title);
            Intrinsics.checkExpressionValueIsNotNull(missionTextView, "missionTextView");
            missionTextView.setVisibility(View.GONE);
            // The tab title uses getClassifyName, while the adapter above was given getName.
            String title = stickerCategoriesList.get(i).getClassifyName();
            textView.setText(title);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Throws if the tab strip has fewer tabs than categories.
            if (tab == null) {
                Intrinsics.throwNpe();
            }

            Intrinsics.checkExpressionValueIsNotNull(tab, "mTabLayout.getTabAt(i)!!");
            tab.setCustomView(tabView);
        }
    }

    /**
     * Returns getClassifyId of the category at the current pager position, or -1 before
     * setCategories, when the position is past the list end, or when that entry is null.
     */
    public final int getCurrentCategoryId() {
        if (categories != null && viewPager.getCurrentItem() < categories.size()) {
            SolidCategoryInfo categoryInfo = categories.get(viewPager.getCurrentItem());
            if (categoryInfo != null) {
                return categoryInfo.getClassifyId();
            }
        }
        return -1;
    }

    /**
     * Switches the tabs whose category classifyId appears in classifyIds to their mission title,
     * and logs the guide event at most once per call.
     */
    public final void updateTabMissionTitles(List<Integer> classifyIds) {
        Intrinsics.checkParameterIsNotNull(classifyIds, "classifyIds");

        if (categories != null) {
            // index counts categories in list order, so it names the tab position that matches the
            // current category.
            int index = 0;
            boolean reported = false;
            Iterator<SolidCategoryInfo> classificationsIterator = this.categories.iterator();

            // Runs once: the inner loop covers every category and then the method returns.
            while (true) {
                while (classificationsIterator.hasNext()) {
                    SolidCategoryInfo classification = classificationsIterator.next();
                    // Each category scans the whole classifyIds list, so cost is categories times
                    // ids.
                    Iterator<Integer> classifyIdsIterator = classifyIds.iterator();

                    while (classifyIdsIterator.hasNext()) {
                        int classifyId = ((Number) classifyIdsIterator.next()).intValue();
                        if (classification.getClassifyId() == classifyId) {
                            // Only the first match logs the event; no matches, or an empty list,
                            // logs nothing.
                            if (!reported) {
                                reportCutoutGuideShown();
                                reported = true;
                            }

                            // Example: categories with classifyIds 5, 8, 9 and classifyIds [8]
                            // update tab 1 only; when no tab exists at index, the match is skipped
                            // and the scan goes on.
                            if (tabLayout.getTabCount() > index) {
                                TabLayout.Tab tabAtIndex = tabLayout.getTabAt(index);
                                if (tabAtIndex == null) {
                                    Intrinsics.throwNpe();
                                }

                                Intrinsics.checkExpressionValueIsNotNull(tabAtIndex, "mTabLayout.getTabAt(index)!!");
                                TabLayout.Tab tab = tabAtIndex;
                                // A tab without a custom view yields null TextViews, and those
                                // steps are skipped.
                                View customView = tab.getCustomView();
                                TextView textView = customView != null ? (TextView) customView.findViewById(R.id.tv_tab_item_title) : null;
                                if (textView != null) {
                                    textView.setVisibility(View.GONE);
                                }

                                View missionCustomView = tab.getCustomView();
                                TextView missionTextView = missionCustomView != null ? (TextView) missionCustomView.findViewById(R.id.tv_tab_mission_item_title) : null;
                                if (missionTextView != null) {
                                    missionTextView.setVisibility(View.VISIBLE);
                                }

                                if (missionTextView != null) {
                                    missionTextView.setText(classification.getClassifyName());
                                }
                                // Stops scanning ids for this category once its tab is updated.
                                break;
                            }
                        }
                    }

                    // Advances for every category, matched or not, keeping index equal to the
                    // category's position.
                    index++;
                }

                return;
            }
        }
    }

    public final List<SolidCategoryInfo> getCategoriesList() {
        return this.categories;
    }

    /**
     * Notifies only the adapter for one category; response is used as that category's map key.
     * Request, unknown, not-ok, page-size, service and any other codes become a load error.
     */
    public final void handleError(ResponseCode errorCode, int response) {
        Intrinsics.checkParameterIsNotNull(errorCode, "errorCode");
        switch (errorCode) {
            case CODE_REQUEST_ERROR:
            case CODE_UN_KNOW:
            case CODE_RESPONSE_NOT_OK:
            case CODE_PAGE_SIZE_ERROR:
            case CODE_RESPONSE_SERVICE_ERROR:
                notifyPresenterError(response);
                break;
            case CODE_NO_NETWORK:
                notifyPresenterNoNetwork(response);
                break;
            case CODE_DATA_NULL:
                notifyPresenterDataNull(response);
                break;
            // A success code is also shown as a load error; the throw is disabled by DEBUG.
            case CODE_SUCCESS:
                notifyPresenterError(response);
                if (DEBUG) {
                    throw new RuntimeException("Wrong error code!");
                }
                break;
            default:
                notifyPresenterError(response);
        }
    }

    /**
     * Changes the exception layout for the whole view, unlike handleError, which only touches one
     * tab's adapter.
     */
    public final void showErrorState(ResponseCode errorCode) {
        Intrinsics.checkParameterIsNotNull(errorCode, "errorCode");
        switch (errorCode) {
            case CODE_NO_NETWORK:
                exceptionView.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
                break;
            case CODE_REQUEST_ERROR:
            case CODE_UN_KNOW:
            case CODE_RESPONSE_NOT_OK:
            case CODE_PAGE_SIZE_ERROR:
            case CODE_RESPONSE_SERVICE_ERROR:
                exceptionView.setLayoutState(ExceptionLayout.LayoutState.ERROR);
                break;
            case CODE_DATA_NULL:
                exceptionView.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
                break;
            case CODE_SUCCESS:
                exceptionView.setLayoutState(ExceptionLayout.LayoutState.ERROR);
                if (DEBUG) {
                    throw new RuntimeException("Wrong error code!");
                }
                break;
            default:
                exceptionView.setLayoutState(ExceptionLayout.LayoutState.ERROR);
        }
    }

    public final void refreshPages() {
        // Before setCategories the pager has no adapter, so nothing is refreshed.
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter instanceof StickerPagerAdapter) {
                StickerPagerAdapter pagerAdapter = (StickerPagerAdapter) adapter;
                pagerAdapter.refresh();
            }
        }
    }

    /**
     * Wraps the listener so the view shows LOADING before the reload work starts.
     */
    public final void setReloadOnclickListener(final OnClickListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "onClickListener");
        exceptionView.setReloadOnclickListener(new ExceptionLayout.ReloadListener() {
            @Override
            public void onReload() {
                exceptionView.setLayoutState(ExceptionLayout.LayoutState.LOADING);
                // The view itself is passed as the clicked view.
                listener.onClick(EditStoreView.this);
            }
        });
    }

    /**
     * The int id is boxed, and HashMap matches Integer keys by value.
     */
    private final void notifyPresenterDataNull(Integer categoryId) {
        if (categoryPresenters != null) {
            TabResourceAdapter resourceAdapter = categoryPresenters.get(categoryId);
            if (resourceAdapter != null) {
                resourceAdapter.notifyEmpty();
            }
        }
    }

    /**
     * Reached from handleError for every failure other than no-network and empty data.
     */
    private final void notifyPresenterError(Integer categoryId) {
        if (categoryPresenters != null) {
            TabResourceAdapter resourceAdapter = categoryPresenters.get(categoryId);
            if (resourceAdapter != null) {
                resourceAdapter.notifyLoadError();
            }
        }
    }

    private final void notifyPresenterNoNetwork(Integer categoryId) {
        if (categoryPresenters != null) {
            TabResourceAdapter resourceAdapter = categoryPresenters.get(categoryId);
            if (resourceAdapter != null) {
                resourceAdapter.notifyNoNetwork();
            }
        }
    }

    /**
     * Returns the adapter's prependResource result, or null when no adapter is registered for
     * categoryId, so callers must handle three outcomes.
     */
    public final Boolean applyTargetResource(int categoryId, ResourceItem<View> resourceItem) {
        Intrinsics.checkParameterIsNotNull(resourceItem, "resource");
        if (categoryPresenters != null) {
            TabResourceAdapter resourceAdapter = categoryPresenters.get(categoryId);
            if (resourceAdapter != null) {
                return resourceAdapter.prependResource(resourceItem);
            }
        }
        return null;
    }

    /**
     * Forwards topic data to one category; an unknown id drops the data silently.
     */
    public final void setStickerTopics(int categoryId, List<StickerGroup> stickerTopicsList, boolean isWaitForNet) {
        Intrinsics.checkParameterIsNotNull(stickerTopicsList, "stickerTopicsList");
        if (categoryPresenters != null) {
            TabResourceAdapter resourceAdapter = categoryPresenters.get(categoryId);
            if (resourceAdapter != null) {
                resourceAdapter.setTopicData(stickerTopicsList, isWaitForNet);
            }
        }

    }

    /**
     * Returns the adapter's current topic list, or null for an unknown id or before setCategories.
     */
    public final List<StickerGroup> getStickerTopics(int categoryId) {
        if (categoryPresenters != null) {
            TabResourceAdapter resourceAdapter = categoryPresenters.get(categoryId);
            if (resourceAdapter != null) {
                return resourceAdapter.getTopicList();
            }
        }
        return null;
    }

    /**
     * Same routing as setStickerTopics, but for word data.
     */
    public final void setWordics(int categoryId, List<StickerInfo> wordicsList, boolean isWaitForNet) {
        Intrinsics.checkParameterIsNotNull(wordicsList, "wordicsList");
        if (categoryPresenters != null) {
            TabResourceAdapter resourceAdapter = categoryPresenters.get(categoryId);
            if (resourceAdapter != null) {
                resourceAdapter.setWordData(wordicsList, isWaitForNet);
            }
        }
    }

    /**
     * Only the adapter for categoryId receives the progress value, unchanged.
     */
    public final void updateStickerProgress(int categoryId, String resourceId, int progress) {
        Intrinsics.checkParameterIsNotNull(resourceId, "stickerId");
        if (categoryPresenters != null) {
            TabResourceAdapter resourceAdapter = categoryPresenters.get(categoryId);
            if (resourceAdapter != null) {
                resourceAdapter.updateDownloadProgress(resourceId, progress);
            }
        }
    }

    /**
     * Passes the download error details through to that category's adapter.
     */
    public final void onStickerDownloadError(int categoryId, String resourceId, DownloadInfo downloadInfo) {
        Intrinsics.checkParameterIsNotNull(resourceId, "stickerId");
        Intrinsics.checkParameterIsNotNull(downloadInfo, "error");
        if (categoryPresenters != null) {
            TabResourceAdapter resourceAdapter = categoryPresenters.get(categoryId);
            if (resourceAdapter != null) {
                resourceAdapter.onDownloadError(resourceId, downloadInfo);
            }
        }
    }

    /**
     * Hands the finished file path to the adapter of the category that started the download.
     */
    public final void onStickerDownloaded(int categoryId, String resourceId, String downloadedPath) {
        Intrinsics.checkParameterIsNotNull(resourceId, "stickerId");
        Intrinsics.checkParameterIsNotNull(downloadedPath, "filePath");
        if (categoryPresenters != null) {
            TabResourceAdapter resourceAdapter = categoryPresenters.get(categoryId);
            if (resourceAdapter != null) {
                resourceAdapter.onDownloadFinished(resourceId, downloadedPath);
            }
        }
    }

    /**
     * Marks resourceId as selected in categoryId's adapter and clears any pending selection of it
     * in every other registered adapter.
     */
    public final void notifyResourceChanged(int categoryId, String resourceId) {
        Intrinsics.checkParameterIsNotNull(resourceId, "resourceId");
        if (categoryPresenters != null) {
            // Checked just above, so this throw does not happen.
            if (categoryPresenters == null) {
                Intrinsics.throwNpe();
            }

            for (Integer item : categoryPresenters.keySet()) {
                // An int compare unboxes item; a null key goes to the clearing branch. Example:
                // keys 3 and 4 with categoryId 4 clear on 3 and select on 4.
                if (item == null || item != categoryId) {
                    if (categoryPresenters != null) {
                        TabResourceAdapter resourceAdapter = categoryPresenters.get(item);
                        if (resourceAdapter != null) {
                            resourceAdapter.clearPendingSelection(resourceId);
                        }
                    }
                } else if (categoryPresenters != null) {
                    TabResourceAdapter resourceAdapter = categoryPresenters.get(item);
                    if (resourceAdapter != null) {
                        resourceAdapter.setSelectedResourceId(resourceId);
                    }
                }
            }
        }
    }

    /**
     * Logs a fixed event with two string parameters through the shared EventReporter; called only
     * from updateTabMissionTitles.
     */
    private final void reportCutoutGuideShown() {
        Bundle params = new Bundle();
        params.putString("name_s", "cutout_activity_guide");
        params.putString("style_s", "icon");
        EventReporter.getInstance().logEvent(67240565, params);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
