/*
 * Shows a horizontal strip of filter thumbnails in a RecyclerView, with a row of group icons
 * beside it, and tracks one selected filter. setFilterType picks the layout mode and
 * buildFilterList fills the shared `filters` list for the adapter. A selection can come from
 * onFilterSelected, from selectFilter, or from stepping with getSelectedFilter and
 * getOriginalFilter; each one updates the adapter, notifies the FilterCallback and highlights the
 * matching group icon, and selectFilter also scrolls. Tapping a group icon scrolls the strip to
 * that group's first filter. The save, close and main-control buttons forward to whichever
 * listeners are registered.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.TintUtils;
import com.fennomex.camera.lite.views.cameracontrols.MultiToggleViewGroup;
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

public class FilterListView extends LinearLayout implements
        View.OnClickListener, FilterProvider, FilterClickListener,
        MultiToggleViewGroup.OnStateChangeListener {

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

    @BindView(R.id.store_layout)
    View storeLayout;

    @BindView(R.id.main_blru_layout)
    View blruLayout;

    @BindView(R.id.edit_individual_close)
    ImageView editControlClose;

    @BindView(R.id.mian_anjiao_btn)
    public MultiToggleViewGroup mainAnjiaoBtn;

    @BindView(R.id.mian_blur_btn)
    public MultiToggleViewGroup mianBlurBtn;

    @BindView(R.id.main_store)
    ImageView mainStore;

    public void setEditViewLevel2Listener(PanelListener editViewLevel2Listener) {
        this.editLevel2Listener = editViewLevel2Listener;
    }

    private CustomLayoutManager layoutManager = null;
    private FilterAdapter adapter = null;
    /**
     * Items handed to the adapter; null until buildFilterList runs, and stepping and group lookup
     * cast every entry to FilterItem.
     */
    private List<AdapterItem> filters = null;

    private FilterCallback selectionListener = null;
    private LoadCallback menuListener = null;

    private PanelListener editLevel2Listener;

    private MainControlListener mainControlListener;

    /**
     * Reference point for next/previous stepping; starts as ORIGINAL.
     */
    private Filter selectedFilter = FilterHelper.ORIGINAL;

    /**
     * Chooses how buildFilterList fills the list: 0, 1 and 3 build grouped lists, 2 keeps only
     * filters of type 2, and any other value (including the initial -1) leaves the list empty.
     */
    private int filterType = -1;

    /**
     * Screen y of filterList, captured once by preDrawListener when filterType is 0; otherwise it
     * stays 0.
     */
    private int verticalPosition = 0;

    public FilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @OnClick(R.id.edit_individual_close)
    void onClickEditIndividual() {
        // A tap rejected by ClickFilter does nothing at all.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        // Close notifies the menu listener's onLoaded before the panel's onCancel; either listener
        // may be unset.
        if (menuListener != null) {
            menuListener.onLoaded();
        }
        if (editLevel2Listener != null) {
            editLevel2Listener.onCancel();
        }
    }

    @OnClick(R.id.edit_individual_save)
    void onClickEditIndividualSave() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        // Save reports onFailed to the menu listener, then onConfirm to the panel listener, in
        // that order.
        if (menuListener != null) {
            menuListener.onFailed();
        }
        if (editLevel2Listener != null) {
            editLevel2Listener.onConfirm();
        }
    }

    public FilterListView(Context context) {
        this(context, null);
    }

    @OnClick(R.id.mian_blur_btn_layout)
    void onClickMainBlurBtn() {
        // Unlike the store button, the blur and Anjiao taps pass no ClickFilter check; the toggle
        // view itself is handed to the listener.
        if (mainControlListener != null) {
            mainControlListener.onBlurClick(mianBlurBtn);
        }
    }

    @OnClick(R.id.mian_anjiao_btn_layout)
    void onClickMainAnjiaoBtn() {
        if (mainControlListener != null) {
            mainControlListener.onAnjiaoClick(mainAnjiaoBtn);
        }
    }

    @OnClick(R.id.main_store)
    void onClickMainStoreBtn() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        if (mainControlListener != null) {
            mainControlListener.onStoreClick();
        }
    }

    public void setMainControlLayout(MainControlListener mainControlListener) {
        // The store and blur rows become visible only once a main-control listener is attached;
        // the store icon gets a fixed tint and both toggles start dimmed to 30% alpha.
        storeLayout.setVisibility(View.VISIBLE);
        blruLayout.setVisibility(View.VISIBLE);
        this.mainControlListener = mainControlListener;
        mainStore.setImageDrawable(TintUtils.getTintedDrawable(CameraApp.getGlobalContext(), R.drawable.main_store, Color.parseColor("#FFE130")));
        mianBlurBtn.setOnStateChangeListener(this);
        mainAnjiaoBtn.setOnStateChangeListener(this);
        mainAnjiaoBtn.setAlpha(0.30f);
        mianBlurBtn.setAlpha(0.30f);
    }

    public void selectFilter(final Filter filter) {
        selectedFilter = filter;
        setFilterSelection(filter);
        // Save is requested for every filter except ORIGINAL.
        if (filter != FilterHelper.ORIGINAL) {
            setSaveButtonEnabled(true);
        } else {
            setSaveButtonEnabled(false);
        }

        // Runs 100 ms later on the view's queue; if the filter is not in the list, indexOfFilter
        // gives 0 and the strip scrolls back to the start.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int index = indexOfFilter(filter);
                int move = thumbnailScrollOffset(index);
                filterList.smoothScrollBy(move, 0);
            }
        }, 100);
    }

    public void setEditControlContainer(boolean editControlContainer) {
        // Shows or hides the edit bar and its divider together.
        if (editControlContainer) {
            this.editControlContainer.setVisibility(View.VISIBLE);
            viewSpit.setVisibility(View.VISIBLE);
        } else {
            this.editControlContainer.setVisibility(View.GONE);
            viewSpit.setVisibility(View.GONE);
        }
    }

    public List<AdapterItem> getFilterList() {
        if (filters != null) {
            return filters;
        }
        return null;
    }

    @Override
    public Filter getSelectedFilter() {
        // Steps forward with wrap-around, e.g. with 5 items and the selection at index 4, the
        // result is index 0; a selection that is not in the list yields ORIGINAL.
        Filter newFilter = nextFilter(selectedFilter);

        // Reaching the FlashEye filter clears the isNewFlashEye setting the first time.
        if (newFilter != null &&
                "FlashEye".equals(newFilter.name) &&
                CameraSettings.getInstance().isNewFlashEye()) {
            CameraSettings.getInstance().setNewFlashEye(false);
        }

        selectFilter(newFilter);
        return newFilter;
    }

    @Override
    public Filter getOriginalFilter() {
        // Steps backward with wrap-around, e.g. from index 0 of 5 items (0 - 1 + 5) % 5 gives
        // index 4.
        Filter newFilter = previousFilter(selectedFilter);

        if (newFilter != null &&
                "FlashEye".equals(newFilter.name) &&
                CameraSettings.getInstance().isNewFlashEye()) {
            CameraSettings.getInstance().setNewFlashEye(false);
        }

        selectFilter(newFilter);
        return newFilter;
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

    public void setIsFromPhoto(boolean isFromPhoto) {
        // Picks the close icon for returning to the gallery or to the camera.
        if (isFromPhoto) {
            editControlClose.setImageResource(R.drawable.icon_makeup_retrun_gallery);
        } else {
            editControlClose.setImageResource(R.drawable.icon_makeup_acmera);
        }
    }

    public int getViewVisibility() {
        return this.getVisibility();
    }

    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            setSaveButtonEnabled(false);
        }

        // Hiding resets only the adapter's highlighted filter; selectedFilter keeps its old value.
        if (visibility == View.GONE) {
            if (this.adapter != null) {
                adapter.setFilter(FilterHelper.ORIGINAL);
            }
        }
    }

    public void buildFilterList() {
        // Rebuilt from scratch on each call, so an unmatched filterType hands the adapter an empty
        // list.
        filters = new ArrayList<AdapterItem>();
        switch (filterType) {
            case 0: {
                filterList.setBackgroundColor(getResources().getColor(R.color.transparent));
                buildGroups(filterType);
                break;
            }
            case 1: {
                filterList.setBackgroundColor(getResources().getColor(R.color.colorWindowBackground));
                buildGroups(filterType);
                break;
            }
            case 2: {
                // Type 2 keeps only filters whose own type is 2, in the order set by sortFilters,
                // and hides the group row.
                final List<Filter> data = FilterHelper.getAllFilters();
                FilterHelper.sortFilters(data);
                for (final Filter filter : data) {
                    if (filter.type == 2) {
                        filters.add(new FilterItem(filter.localDrawableId, filter, true));
                    }
                }
                this.mGroups.setVisibility(View.GONE);
                break;
            }
            case 3: {
                filterList.setBackgroundColor(getResources().getColor(R.color.transparent));
                buildGroups(filterType);
                break;
            }
        }

        adapter.setItems(filters);
    }

    /**
     * Appends every filter of each group, in getGroupNames order, and adds one icon per group
     * except "Original"; the third FilterItem argument is false only for type 1.
     */
    private void buildGroups(int type) {
        mGroups.removeAllViews();
        final Map<String, List<Filter>> groups = FilterHelper.getFilterMap();
        final List<String> genres = FilterHelper.getGroupNames(getContext(), false);

        int maxWidth = 0;
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Each icon is 2/15 of the display width, e.g. a 1080 px display gives 144 px icons.
        maxWidth = width * 2 / 15;

        LinearLayout.LayoutParams params = null;
        for (String name : genres) {
            final List<Filter> packFilters = groups.get(name);
            for (Filter filterEx : packFilters) {
                filters.add(new FilterItem(filterEx.localDrawableId, filterEx,
                        type != 1));
            }

            if (!name.equals("Original")) {
                final ImageView iconView = new ImageView(getContext());

                int icon = getGroupIconRes(name);

                iconView.setImageResource(icon);
                iconView.setClickable(true);
                iconView.setOnClickListener(this);
                iconView.setTag(name);
                mGroups.addView(iconView);
                // The first icon's LayoutParams object is reused for every later icon, so all of
                // them share one width.
                if (params == null) {
                    params = (LinearLayout.LayoutParams) iconView
                            .getLayoutParams();
                    params.width = maxWidth;
                }
                iconView.setLayoutParams(params);
            }
        }
        // Highlights the first icon, which requires at least one group other than "Original".
        highlightGroup(mGroups.getChildAt(0).getTag().toString());
    }

    /**
     * Unknown names fall back to the Hot icon, and "Original" shares the Color icon.
     */
    public int getGroupIconRes(String name) {
        int icon = R.drawable.filter_edit_hot;
        switch (name) {
            case "Original":
                icon = R.drawable.filter_edit_color;
                break;
            case "Hot":
                icon = R.drawable.filter_edit_hot;
                break;
            case "Beauty":
                icon = R.drawable.edit_icon_makeface_filter;
                break;
            case "Film":
                icon = R.drawable.filter_edit_film;
                break;
            case "Lomo":
                icon = R.drawable.filter_edit_lomo;
                break;
            case "Color":
                icon = R.drawable.filter_edit_color;
                break;
            case "Sketch":
                icon = R.drawable.filter_edit_sketch;
                break;
            default:
                break;
        }
        return icon;
    }

    public void setListener(FilterCallback listener) {
        selectionListener = listener;
    }

    @Override
    public void onFilterSelected(Filter filter) {
        // Same as selectFilter but without the delayed scroll.
        selectedFilter = filter;
        setFilterSelection(filter);

        if (filter != FilterHelper.ORIGINAL) {
            setSaveButtonEnabled(true);
        } else {
            setSaveButtonEnabled(false);
        }
    }

    public void setMenuListener(LoadCallback listener) {
        this.menuListener = listener;
        // Also shows the edit bar, but not its divider.
        editControlContainer.setVisibility(View.VISIBLE);
    }

    public void setFilterType(int type) {
        this.filterType = type;
        // Only type 0 registers preDrawListener, which records verticalPosition and hides this
        // view on its next draw.
        if (filterType == 0) {
            filterList.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }


    // The save button is kept enabled whatever the argument.
    public void setSaveButtonEnabled(boolean enabled) {
        this.saveButton.setEnabled(true);
    }

    public int getVerticalPosition() {
        return verticalPosition;
    }

    public Filter getSelectedFilterType() {
        return selectedFilter;
    }

    private void initView(Context context) {
        // The layout must be inflated into this view before bind, because binding looks up views
        // by id in that tree.
        inflate(context, R.layout.snippet_filter_list_view, this);
        ButterKnife.bind(this);
        layoutManager = new CustomLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        filterList.setLayoutManager(layoutManager);

        adapter = new FilterAdapter(this);
        filterList.setAdapter(adapter);
        // Runs after the bound views exist, since it touches saveButton.
        setSaveButtonEnabled(false);
    }

    /**
     * Linear search by equals; returns 0 when the filter is absent or the list is null, so callers
     * then scroll to the first item.
     */
    private int indexOfFilter(final Filter filter) {
        if (filters != null) {
            for (int i = 0; i < filters.size(); i++) {
                AdapterItem item = filters.get(i);
                if (item instanceof FilterItem) {
                    if (((FilterItem) item).filter.equals(filter)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }


    /**
     * Resets the selection and group highlight without notifying the adapter or the callback; the
     * scroll to the first item is posted to the UI queue.
     */
    public void resetToOriginal() {
        selectedFilter = FilterHelper.ORIGINAL;
        highlightGroup(FilterHelper.ORIGINAL.group);
        post(new Runnable() {
            @Override
            public void run() {
                layoutManager.scrollToPosition(0);
            }
        });
    }


    @Override
    public void onClick(View view) {
        // The tag set in buildGroups is the group name.
        String tag = view.getTag().toString();
        highlightGroup(tag);
        scrollToGroup(tag);
    }

    private void scrollToGroup(final String group) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int index = indexOfGroup(group);
                int move = thumbnailScrollOffset(index);
                filterList.smoothScrollBy(move, 0);
            }
        }, 100);
    }

    /**
     * Returns the first index whose filter belongs to the group, or 0 when the group is empty,
     * absent or the list is null.
     */
    public int indexOfGroup(final String group) {
        if (filters != null && !TextUtils.isEmpty(group)) {
            for (int i = 0; i < filters.size(); i++) {
                FilterItem item = (FilterItem) filters.get(i);
                if (group.equals(item.filter.group)) {
                    return i;
                }
            }
        }
        return 0;
    }


    private int thumbnailScrollOffset(int index) {
        // Assumes every thumbnail is thumbnail_size wide, e.g. index 3 with 100 px thumbnails and
        // a current offset of 120 gives 300 - 120 = 180 px to the right; a negative result scrolls
        // left.
        return (int) ((float) index * getResources().getDimensionPixelSize(R.dimen.thumbnail_size)) - filterList.computeHorizontalScrollOffset();
    }


    private void highlightGroup(String group) {
        // The matching icon gets full alpha and the rest get 0.6; if no tag matches, every icon is
        // dimmed.
        for (int i = 0; i < mGroups.getChildCount(); i++) {
            if (mGroups.getChildAt(i).getTag().toString()
                    .equals(group)) {
                mGroups.getChildAt(i).setAlpha(1f);
            } else {
                mGroups.getChildAt(i).setAlpha(0.6f);
            }
        }
    }


    private void setFilterSelection(Filter filter) {
        if (adapter != null) {
            adapter.setFilter(filter);
        }
        int top = filterList.getHeight();
        int bottom = filterList.getBottom();

        // The callback gets onFilterApplied before onFilterPreview.
        if (selectionListener != null) {
            selectionListener.onFilterApplied(filter);
            selectionListener.onFilterPreview(filter);
        }
        String group = filter.group;
        // The group highlight is skipped when the filter has no group.
        if (group != null) {
            highlightGroup(group);
        }
    }

    private Filter nextFilter(Filter selected) {
        int size = filters.size();
        for (int i = 0; i < size; i++) {
            if (selected.equals(((FilterItem) filters.get(i)).filter)) {
                // The last item wraps to the first; with an empty list, or when the selection is
                // not found, the result is ORIGINAL.
                int index = (i + 1) % size;
                return ((FilterItem) filters.get(index)).filter;
            }
        }
        return FilterHelper.ORIGINAL;
    }

    private Filter previousFilter(Filter selected) {
        int size = filters.size();
        for (int i = 0; i < size; i++) {
            if (selected.equals(((FilterItem) filters.get(i)).filter)) {
                int index = (i - 1 + size) % size;
                return ((FilterItem) filters.get(index)).filter;
            }
        }
        return FilterHelper.ORIGINAL;
    }


    // Records the list's on-screen vertical position once, then hides the view.
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Removes itself first so the measurement happens only once.
            filterList.getViewTreeObserver().removeOnPreDrawListener(
                    preDrawListener);
            int[] tmp = new int[2];
            filterList.getLocationOnScreen(tmp);
            verticalPosition = tmp[1];
            // Hides the whole panel right after its position is read; returning true lets the
            // current frame draw.
            setVisibility(View.GONE);
            return true;
        }
    };


    @Override
    public void onStateChanged(View child, int state) {

    }

    /**
     * Receives the main-control taps, registered through setMainControlLayout.
     */
    public interface MainControlListener {
        void onBlurClick(MultiToggleViewGroup view);

        void onAnjiaoClick(MultiToggleViewGroup view);

        void onStoreClick();
    }
}
