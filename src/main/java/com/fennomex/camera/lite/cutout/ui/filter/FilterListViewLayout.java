/*
 * Shows a horizontal list of filter previews with a row of group tabs, and passes a picked filter
 * on to the FilterClickListener set by setFilterClickListener. refreshFilters rebuilds the items
 * from FilterHelper's groups, with one tab for each group except Original. Tapping a tab
 * highlights it and scrolls the list to that group's first item, and picking a filter highlights
 * its group's tab. setFilterType must come before refreshFilters to matter, since the type is read
 * only while items are built.
 */
package com.fennomex.camera.lite.cutout.ui.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.model.AdapterItem;
import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.model.filter.helper.FilterHelper;
import com.fennomex.camera.lite.utils.DisplayUtils;
import com.fennomex.camera.lite.widget.CustomLayoutManager;

import brimeren.FilterClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterListViewLayout extends LinearLayout implements View.OnClickListener, FilterClickListener {
    @BindView(R.id.filterList)
    RecyclerView filterList;
    @BindView(R.id.groups)
    LinearLayout mGroups;
    private FilterAdapter adapter = null;
    private List<AdapterItem> filterItems = null;
    private CustomLayoutManager layoutManager = null;

    /**
     * Stays -1 until set; only the value 1 changes how items are built.
     */
    private int filterType = -1;


    public FilterListViewLayout(Context context) {
        this(context, null);
    }

    public FilterListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        inflate(context, R.layout.cut_edit_filter_list_view, this);
        ButterKnife.bind(this);
        layoutManager = new CustomLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        filterList.setLayoutManager(layoutManager);
        adapter = new FilterAdapter(this);
        filterList.setAdapter(adapter);
    }

    /**
     * Hands the bitmap to the adapter as its preview image.
     */
    public void setBaseBitmap(Bitmap bitmap) {
        if (null != adapter) {
            adapter.setPreviewBitmap(bitmap);
        }
    }

    /**
     * Builds a fresh item list on each call, so repeated calls add no duplicates, and scrolls back
     * to the first item.
     */
    public void refreshFilters() {
        this.filterItems = new ArrayList();
        filterList.setBackgroundColor(getResources().getColor(R.color.transparent));
        populateGroups(filterType);
        adapter.setItems(this.filterItems);
        filterList.scrollToPosition(0);
    }

    private void populateGroups(int filterType) {
        mGroups.removeAllViews();
        Map<String, List<Filter>> filterMap = FilterHelper.getFilterMap();
        List<String> groupNameList = FilterHelper.getGroupNames(getContext(), true);
        // Each group other than Original takes the next colour of cut_filter_array, wrapping after
        // the last; Original takes its own colour and does not advance the index. With four
        // colours, five such groups get colours 0, 1, 2, 3, 0.
        int[] backColor = getContext().getResources().getIntArray(R.array.cut_filter_array);
        int backIndex = 0;
        for (String groupName : groupNameList) {
            List<Filter> filters = filterMap.get(groupName);
            int backgroundImageColor = backColor[backIndex];
            if (groupName.equals("Original")) {
                backgroundImageColor = getResources().getColor(R.color.cut_filter_original);
            } else {
                backIndex++;
                if (backIndex >= backColor.length) {
                    backIndex = 0;
                }
            }
            // Art filters go through prepareFilters first, and their FilterItem flag is true for
            // any filter type; other groups get false when filterType is 1.
            if ("Art".equals(groupName)) {
                FilterHelper.prepareFilters(filters);
                for (Filter filter : filters) {
                    FilterItem item1 = new FilterItem(filter.localDrawableId, filter, true, backgroundImageColor);
                    this.filterItems.add(item1);
                }
            } else {
                for (Filter filter : filters) {
                    FilterItem item = new FilterItem(filter.localDrawableId, filter, filterType != 1, backgroundImageColor);
                    this.filterItems.add(item);
                }
            }
            // Each tab's tag holds its group name, which onClick and highlightGroup read back.
            if (!groupName.equals("Original")) {
                TextView groupTab = new TextView(getContext());
                groupTab.setText(groupName);
                groupTab.setClickable(true);
                groupTab.setOnClickListener(this);
                groupTab.setTag(groupName);
                groupTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.spToPx(getContext(), 14));
                groupTab.setPadding(DisplayUtils.dpToPx(getContext(), 12), 0, DisplayUtils.dpToPx(getContext(), 12), 0);
                mGroups.addView(groupTab);
            }
        }
        // No tab carries the tag Original, so this sets every tab to the unselected colour.
        highlightGroup("Original");
    }


    @Override
    public void onFilterSelected(Filter filter) {
        setFilterSelection(filter);
        if (filterCallback != null) {
            filterCallback.onFilterSelected(filter);
        }

    }

    FilterClickListener filterCallback;

    public void setFilterClickListener(FilterClickListener listener) {
        this.filterCallback = listener;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public void onClick(View view) {
        String groupName = view.getTag().toString();
        highlightGroup(groupName);
        scrollToGroup(groupName);
    }

    private void scrollToGroup(final String groupName) {
        // Scrolls 100 ms later, measured from the list's scroll offset at that moment.
        postDelayed(new Runnable() {
            public void run() {
                int groupPosition = findGroupPosition(groupName);
                int offset = computeScrollOffset(groupPosition);
                filterList.smoothScrollBy(offset, 0);
            }
        }, 100);
    }

    /**
     * Index of the first item whose filter group equals groupName; it is 0 when the list is
     * unbuilt, the name is empty or no item matches, so the list then scrolls to the start.
     */
    public int findGroupPosition(String groupName) {
        if ((this.filterItems == null) || (TextUtils.isEmpty(groupName))) {
            return 0;
        }
        for (int i = 0; i < this.filterItems.size(); i++) {
            if (groupName.equals(((FilterItem) this.filterItems.get(i)).filter.group)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Treats every item as 68 dp wide. For example, if 68 dp is 136 px, group position 3 lies at
     * 408 px; with the list already scrolled 100 px the result is 308, and a negative result
     * scrolls back.
     */
    private int computeScrollOffset(int groupPosition) {
        int offset = groupPosition * DisplayUtils.dpToPx(getContext(), 68.0F);
        int currentOffset = filterList.computeHorizontalScrollOffset();
        return offset - currentOffset;
    }

    private void highlightGroup(String groupName) {
        for (int i = 0; i < mGroups.getChildCount(); i++) {
            if (mGroups.getChildAt(i).getTag().toString().equals(groupName)) {
                ((TextView) mGroups.getChildAt(i))
                        .setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                ((TextView) mGroups.getChildAt(i))
                        .setTextColor(getResources().getColor(R.color.color_white_60));
            }
        }
    }

    /**
     * Marks the filter in the adapter and highlights its group's tab; a filter with no group
     * leaves the tabs as they are.
     */
    private void setFilterSelection(Filter filter) {
        if (adapter != null) {
            adapter.setSelectedFilter(filter);
        }
        if (filter.group != null) {
            String name = filter.group;
            highlightGroup(name);
        }

    }
}
