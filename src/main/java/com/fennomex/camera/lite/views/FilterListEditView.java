/*
 * Shows a horizontal RecyclerView of filter thumbnails with a row of group icons, and turns item
 * taps, group clicks and step requests into one selected filter. Selection runs through
 * selectFilter or onFilterSelected into setFilterSelection, which pushes the filter to the
 * adapter, sends applied and preview events to the FilterCallback and retints the group icons.
 * Both selection paths enable the save button only when the choice is not FilterHelper.ORIGINAL.
 * refreshFilterList must run after setFilterType, because it rebuilds filterItems, which the
 * index, stepping and group-lookup helpers all read. Scrolling is delayed 100 ms and computed from
 * a fixed thumbnail width.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.model.AdapterItem;
import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.model.filter.helper.FilterHelper;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.TintUtils;
import com.fennomex.camera.lite.widget.CustomLayoutManager;
import com.fennomex.camera.lite.widget.FilterAdapter;

import brimeren.FilterItem;
import brimeren.FilterClickListener;
import brimeren.FilterProvider;
import brimeren.LoadCallback;
import brimeren.PanelListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The adapter is built with this view as its FilterClickListener. As a FilterProvider, callers can
 * step the selection forward or back through the list.
 */
public class FilterListEditView extends LinearLayout
        implements View.OnClickListener, FilterClickListener , FilterProvider {

    @BindView(R.id.filterList)
    RecyclerView filterList;
    @BindView(R.id.groups)
    LinearLayout mGroups;

    @BindView(R.id.view_spit)
    View viewSpit;
    @BindView(R.id.edit_control_individual)
    View editControlContainer;
    @BindView(R.id.edit_individual_save)
    View saveButton;
    @BindView(R.id.main_store)
    ImageView mainStore;

    private PanelListener level2Listener;

    private FilterAdapter adapter = null;
    /**
     * Stays null until the first refreshFilterList call; until then indexOfFilter and
     * findGroupPosition return 0.
     */
    private List<AdapterItem> filterItems = null;
    private CustomLayoutManager layoutManager = null;
    private FilterProvider.FilterCallback listener = null;
    private LoadCallback menuListener = null;
    /**
     * Starts as ORIGINAL, so the first forward or backward step searches the list for ORIGINAL.
     */
    private Filter selectedFilter = FilterHelper.ORIGINAL;
    /**
     * -1 matches no case in refreshFilterList, so refreshing before a type is set leaves the
     * adapter with an empty list.
     */
    private int filterType = -1 ;
    /**
     * Screen Y of filterList, taken once by preDrawListener after type 0 is set; otherwise it
     * stays 0.
     */
    private int verticalPosition = 0;
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Removing itself first limits the measuring and hiding to the first pre-draw after it
            // was added.
            filterList.getViewTreeObserver().removeOnPreDrawListener(this);
            int[] location = new int[2];
            filterList.getLocationOnScreen(location);
            final int x = location[0];
            final int y = location[1];
            verticalPosition = y;
            // Hides the whole view after measuring; returning true lets the current frame draw.
            FilterListEditView.this.setVisibility(GONE);

            return true;
        }
    };

    public FilterListEditView(Context context) {
        this(context, null);
    }

    public FilterListEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setEditViewLevel2Listener(PanelListener level2Listener) {
        this.level2Listener = level2Listener;
    }

    /**
     * Close fires the menu listener first and then the panel listener, each only if set; taps that
     * ClickFilter rejects do nothing.
     */
    @OnClick(R.id.edit_individual_close)
    void onClickEditIndividual() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        if (menuListener != null) {
            menuListener.onLoaded();
        }
        if (level2Listener != null) {
            level2Listener.onCancel();
        }
    }

    @OnClick(R.id.store_layout)
    void onClickStore() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
    }

    /**
     * Save reports onFailed to the menu listener, then onConfirm to the panel listener.
     */
    @OnClick(R.id.edit_individual_save)
    void onClickEditIndividualSave() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        if (menuListener != null) {
            menuListener.onFailed();
        }
        if (level2Listener != null) {
            level2Listener.onConfirm();
        }
    }

    /**
     * Used by the stepping methods and selectDefaultFilter; unlike onFilterSelected it also
     * scrolls the list to the chosen item.
     */
    private void selectFilter(Filter filter) {
        selectedFilter = filter;
        setFilterSelection(selectedFilter);
        if (selectedFilter != FilterHelper.ORIGINAL) {
            setSaveEnabled(true);
        } else {
            setSaveEnabled(false);
        }

        // Runs after 100 ms. If the filter is not in filterItems, indexOfFilter gives 0 and the
        // list scrolls back to its start.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int index = indexOfFilter(filter);
                int needscroll = calcScrollOffset(index);
                filterList.smoothScrollBy(needscroll, 0);
            }
        }, 100);
    }

    public void setEditControlContainer(boolean visible) {
        if (visible) {
            editControlContainer.setVisibility(View.VISIBLE);
            viewSpit.setVisibility(View.VISIBLE);
        } else {
            editControlContainer.setVisibility(View.GONE);
            viewSpit.setVisibility(GONE);
        }
    }

    /**
     * Moves the selection one item forward, wrapping around, then applies and returns it; with 5
     * items and the current one at index 4, (4 + 1) % 5 selects index 0.
     */
    @Override
    public Filter getSelectedFilter() {
        selectedFilter = nextFilter(selectedFilter);
        selectFilter(selectedFilter);
        return selectedFilter;
    }

    /**
     * Moves one item back, wrapping around; at index 0 with 5 items, (0 - 1 + 5) % 5 selects index
     * 4.
     */
    @Override
    public Filter getOriginalFilter() {
        selectedFilter = previousFilter(selectedFilter);
        selectFilter(selectedFilter);
        return selectedFilter;
    }

    public void setBaseBitmap(Bitmap bitmap) {
        if (adapter != null) {
            adapter.setBitmap(bitmap);
        }
    }

    public Bitmap getBaseBitmap() {
        if (adapter == null) {
            return null;
        }
        return adapter.getBitmap();

    }

    public int getViewVisibility() {
        return getVisibility();
    }

    /**
     * Showing the view disables save. Hiding it resets the adapter to ORIGINAL without notifying
     * the callback, and selectedFilter keeps its value. Other values such as INVISIBLE do neither.
     */
    public void setViewVisibility(int visible) {
        setVisibility(visible);
        if (visible == VISIBLE) {
            setSaveEnabled(false);
        }
        if (visible == GONE) {
            if (adapter != null) {
                adapter.setFilter(FilterHelper.ORIGINAL);
            }
        }
    }

    /**
     * Rebuilds filterItems from scratch for the current type and hands the list to the adapter.
     * Types 0, 1 and 3 take every filter listed under each group name via loadFilters and differ
     * only in background and in the FilterItem flag. Type 2 takes only filters whose own type is
     * 2. Any other type gives an empty list.
     */
    public void refreshFilterList() {
        filterItems = new ArrayList<>();
        switch (filterType) {
            case 1:
                filterList.setBackgroundColor(getResources().getColor(R.color.colorWindowBackground));
                loadFilters(filterType);
                break;
            case 2:
                for (Filter filter : FilterHelper.getAllFilters()) {
                    if (filter.type == 2) {
                        FilterItem item = new FilterItem(filter.localDrawableId, filter, true);
                        filterItems.add(item);
                    }
                }
                break;
            case 3:
                filterList.setBackgroundColor(getResources().getColor(R.color.transparent));
                loadFilters(filterType);
                break;
            case 0:
                filterList.setBackgroundColor(getResources().getColor(R.color.transparent));
                loadFilters(filterType);
                break;
            default:
                break;
        }
        adapter.setItems(filterItems);
    }

    private void loadFilters(int filterType) {
        Map<String, List<Filter>> filterMap = FilterHelper.getFilterMap();
        List<String> names = FilterHelper.getGroupNames(getContext(), false);
        for (String name : names) {
            List<Filter> filters = filterMap.get(name);
            for (Filter filter : filters) {
                // The third argument is false only for type 1.
                FilterItem item = new FilterItem(filter.localDrawableId, filter,
                        filterType != 1);
                filterItems.add(item);
            }
            if (name.equals("Original")) {
            }
        }
    }


    /**
     * Original and Color share one drawable, and names not listed fall back to the Hot icon.
     */
    public int getGroupIconResId(String name) {
        int result;
        switch (name) {
            case "Original":
                result = R.drawable.filter_edit_color;
                break;
            case "Hot":
                result = R.drawable.filter_edit_hot;
                break;
            case "Beauty":
                result = R.drawable.edit_icon_makeface_filter;
                break;
            case "Film":
                result = R.drawable.filter_edit_film;
                break;
            case "Lomo":
                result = R.drawable.filter_edit_lomo;
                break;
            case "Color":
                result = R.drawable.filter_edit_color;
                break;
            case "Sketch":
                result = R.drawable.filter_edit_sketch;
                break;
            default:
                result = R.drawable.filter_edit_hot;
                break;
        }
        return result;
    }

    public void setListener(FilterCallback callback) {
        this.listener = callback;
    }

    /**
     * Entry point for taps from the adapter. It updates state the same way selectFilter does but
     * does not scroll.
     */
    @Override
    public void onFilterSelected(Filter filter) {
        this.selectedFilter = filter;
        setFilterSelection(selectedFilter);
        if (selectedFilter != FilterHelper.ORIGINAL) {
            setSaveEnabled(true);
        } else {
            setSaveEnabled(false);
        }
    }

    public List<AdapterItem> getFilterList() {
        if (filterItems != null) {
            return filterItems;
        }
        return null;
    }

    /**
     * Setting a menu listener also makes the edit control row visible.
     */
    public void setMenuListener(LoadCallback menuListener) {
        this.menuListener = menuListener;
        editControlContainer.setVisibility(VISIBLE);
    }

    /**
     * Only type 0 adds the one-shot preDrawListener. The list is not rebuilt here;
     * refreshFilterList does that.
     */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
        if (this.filterType == 0) {
            // Record the list's screen position once laid out, then hide the view
            filterList.getViewTreeObserver().addOnPreDrawListener(
                    preDrawListener);
        }
    }

    /**
     * The views must be inflated and bound before the layout manager, adapter and save state use
     * them.
     */
    private void init(Context context) {
        inflate(context, R.layout.snippet_filter_list_edit_view, this);
        ButterKnife.bind(this);
        layoutManager = new CustomLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        filterList.setLayoutManager(layoutManager);

        adapter = new FilterAdapter(this);
        filterList.setAdapter(adapter);
        setSaveEnabled(false);
        mainStore.setImageDrawable(TintUtils.getTintedDrawable(
                CameraApp.getGlobalContext(), R.drawable.main_store,
                Color.parseColor("#FFE130")));
    }

    /**
     * Returns the position of the first matching FilterItem, or 0 when there is no match or no
     * list, so a missing filter is treated as the first item.
     */
    private int indexOfFilter(Filter obejct) {
        int index = 0;
        if (filterItems != null) {
            for (int i = 0; i < filterItems.size(); i++) {
                AdapterItem item = filterItems.get(i);
                if (item instanceof FilterItem) {
                    if (((FilterItem) item).filter.equals(obejct)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Picks the item at position 1 when the list holds more than two items, otherwise ORIGINAL.
     * With 3 items the second is chosen; with 2 items ORIGINAL is chosen.
     */
    public void selectDefaultFilter() {
        Filter defaultFilter = null;
        if (filterItems != null && filterItems.size() > 2) {
            defaultFilter = ((FilterItem) (filterItems.get(1))).filter;
        }
        if (defaultFilter == null) {
            selectFilter(FilterHelper.ORIGINAL);
        } else {
            selectFilter(defaultFilter);
        }

    }

    /**
     * Each group icon's tag holds its group name. That name is used both to retint the icons and
     * to scroll to the group's first filter.
     */
    @Override
    public void onClick(View v) {
        String group = v.getTag().toString();
        updateGroupIcons(group);
        scrollToGroup(group);
    }

    private void scrollToGroup(final String group) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int index = findGroupPosition(group);
                int needScroll = calcScrollOffset(index);
                filterList.smoothScrollBy(needScroll, 0);
            }
        }, 100);
    }

    /**
     * Returns the first position whose filter belongs to group, or 0 when none does, the name is
     * empty or there is no list. Every item is cast to FilterItem, so the list must hold only
     * FilterItems.
     */
    public int findGroupPosition(String group) {
        int result = 0;
        if (filterItems != null && !TextUtils.isEmpty(group)) {
            for (int i = 0; i < filterItems.size(); i++) {
                if (group.equals(((FilterItem) filterItems.get(i))
                        .filter.group)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    // Horizontal distance that brings the item at index i to the start of the list
    private int calcScrollOffset(int i) {
        // Assumes every item is exactly thumbnail_size wide. With width 60 px, index 4 and a
        // current offset of 100 px, it gives 60 * 4 - 100 = 140 px to the right; a negative result
        // scrolls left.
        int width = getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
        int offset = filterList.computeHorizontalScrollOffset();

        return width * i - offset;
    }

    /**
     * Icons whose tag equals group are tinted with colorPrimary, and all others are reset to their
     * plain drawable, so only matching icons stay highlighted.
     */
    private void updateGroupIcons(final String group) {
        for (int i = 0; i < mGroups.getChildCount(); i++) {
            if (mGroups.getChildAt(i).getTag().toString().equals(group)) {
                Drawable drawable = TintUtils.getTintedDrawable(CameraApp.getGlobalContext(), getGroupIconResId((String) mGroups.getChildAt(i).getTag()),
                        getResources().getColor(R.color.colorPrimary));
                ((ImageView) mGroups.getChildAt(i)).setImageDrawable(drawable);
            } else {
                ((ImageView) mGroups.getChildAt(i))
                        .setImageResource(getGroupIconResId((String) mGroups.getChildAt(i).getTag()));
            }
        }
    }

    /**
     * Sends onFilterApplied before onFilterPreview on every selection. A filter with no group
     * leaves the icon row unchanged.
     */
    private void setFilterSelection(Filter filter) {
        if (adapter != null) {
            adapter.setFilter(filter);
        }
        if (filterList.getHeight() > filterList.getBottom()) {
        }
        if (listener != null) {
            listener.onFilterApplied(filter);
            listener.onFilterPreview(filter);
        }
        if(filter.group != null){
            updateGroupIcons(filter.group);
        }
    }

    /**
     * Linear search using equals. A filter not in the list gives ORIGINAL instead of a neighbour,
     * even if ORIGINAL is not itself in the list.
     */
    private Filter nextFilter(Filter current_filter) {
        int size = filterItems.size();
        for (int i = 0; i < size; i++) {
            if (current_filter.equals(((FilterItem) (filterItems.get(i)))
                    .filter)) {
                return ((FilterItem) (filterItems
                        .get((i + 1) % size))).filter;
            }
        }
        return FilterHelper.ORIGINAL;
    }

    private Filter previousFilter(Filter current_filter) {
        int size = filterItems.size();
        for (int i = 0; i < size; i++) {
            if (current_filter.equals(((FilterItem) (filterItems.get(i)))
                    .filter)) {
                return ((FilterItem) (filterItems
                        .get((i - 1 + size) % size))).filter;
            }
        }
        return FilterHelper.ORIGINAL;
    }

    public void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    /**
     * Zero until the type-0 pre-draw measurement has run.
     */
    public int getVerticalPosition() {
        return verticalPosition;
    }

    /**
     * Returns the current selection without moving it, unlike getSelectedFilter.
     */
    public Filter getSelectedFilterType() {
        return selectedFilter;
    }
}
