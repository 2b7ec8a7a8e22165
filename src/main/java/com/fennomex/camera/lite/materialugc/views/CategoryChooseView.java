/*
 * Shows a title and a row of selectable category items, keeping one marked as chosen and
 * remembering its type value. The constructor inflates the layout and fills chooseTypes with three
 * type values. It then builds one CategoryItemView per value into the container and selects the
 * first without reporting. A tap on an item calls back through onCategoryClick into selectType.
 * selectType logs a stats event when asked, repaints each item by comparing its type, and stores
 * the chosen type that getChooseType returns.
 */
package com.fennomex.camera.lite.materialugc.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.materialugc.R;

import brimeren.ScreenMetrics;
import kotlin.jvm.internal.Intrinsics;
import brimeren.StatsReporter;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Custom view, switch material type.
 */

public final class CategoryChooseView extends LinearLayout implements CategoryItemView.ClickListener {
    private TextView titleView;
    private LinearLayout container;
    /**
     * Type values in display order; addCategoryItems creates one item per entry, so this order
     * sets the left-to-right order of the row.
     */
    private final ArrayList<Long> chooseTypes = new ArrayList<>();
    /**
     * Items in the same order as chooseTypes; selectType walks this list to repaint each one.
     */
    private final ArrayList<CategoryItemView> items = new ArrayList<>();
    /**
     * Starts at the same value the constructor selects, so getChooseType returns it even before
     * any tap.
     */
    private Long chooseType = Long.valueOf(800000);
    /**
     * Sent as the source of each stats event; stays null until setFromSource is called.
     */
    private String fromSource;

    public final String getFromSource() {
        return this.fromSource;
    }

    public final void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public final LinearLayout getContainer() {
        return this.container;
    }

    public final void setContainer(LinearLayout container) {
        this.container = container;
    }

    private final void updateTitle() {
        // The "*" prefix is added here and located again below so that only this character gets
        // colored.
        String title = "* " + this.getResources().getString(R.string.mugc_upload_page_select_category_title);
        SpannableString spannable = new SpannableString((CharSequence)title);
        // highlight the leading "*" marker
        int starIndex = StringsKt.indexOf((CharSequence)title, "*", 0, false);
        // Colors only the single character at starIndex with a fixed ARGB value; since the title
        // starts with "*", indexOf finds it at 0.
        spannable.setSpan(new ForegroundColorSpan(-44772), starIndex, starIndex + 1, 33);
        TextView titleView = this.titleView;
        if(titleView != null) {
            titleView.setText((CharSequence)spannable);
        }

    }

    private final void addCategoryItems() {
        // Each item gets a fixed height of 54dp converted to pixels, while its width comes from
        // the weight below.
        int itemHeight = ScreenMetrics.dpToPx(this.getContext(), 54.0F);
        int itemSpacing = ScreenMetrics.dpToPx(this.getContext(), 8.0F);
        int index = 0;
        Iterator<Long> iterator = this.chooseTypes.iterator();

        while(iterator.hasNext()) {
            long type = ((Number)iterator.next()).longValue();
            CategoryItemView.Companion companion = CategoryItemView.Companion;
            Context context = this.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            CategoryItemView item = companion.create(context, type, (CategoryItemView.ClickListener)this);
            // A width of 0 with weight 1 splits the container width equally, so three items each
            // take about a third, less the spacing.
            LayoutParams params = new LayoutParams(0, itemHeight);
            params.weight = 1.0F;
            // Only items after the first get the 8dp left margin, so gaps fall between items and
            // not before the first one.
            if(index != 0) {
                params.leftMargin = itemSpacing;
            }

            LinearLayout container = this.container;
            if(container != null) {
                container.addView((View)item, (android.view.ViewGroup.LayoutParams)params);
            }

            // The item is recorded even when container is null, so selectType still repaints it.
            this.items.add(item);
            ++index;
        }

    }

    @Override
    public void onCategoryClick(long type) {
        this.selectType(type, true);
    }

    /**
     * report is false for the constructor's default selection, so setup logs no event. A type
     * matching no item leaves every item unselected, but it is still stored.
     */
    public final void selectType(long type, boolean report) {
        if(report) {
            String source = this.fromSource;
            String action = "category";
            StatsReporter.logEvent("material_upload_page", source, action);
        }

        Iterator<CategoryItemView> iterator = this.items.iterator();

        while(iterator.hasNext()) {
            CategoryItemView item = (CategoryItemView)iterator.next();
            Long itemType = item.getType();
            // An item with a null type never matches and is shown unselected.
            if(itemType != null && itemType.longValue() == type) {
                item.showSelected();
            } else {
                item.showUnselected();
            }
        }

        this.chooseType = Long.valueOf(type);
    }

    public final long getChooseType() {
        Long chooseType = this.chooseType;
        if(chooseType == null) {
            // Throws if chooseType is null; the shown code only ever assigns non-null boxed
            // values.
            Intrinsics.throwNpe();
        }

        return chooseType.longValue();
    }

    public CategoryChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        // Inflated with this view as root, so the lookups that follow find the title and container
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.mugc_layout_category_choose_view, (ViewGroup)this);
        this.titleView = (TextView)this.findViewById(R.id.choose_category_title_view);
        this.container = (LinearLayout)this.findViewById(R.id.choose_category_container);
        ArrayList<Long> types = this.chooseTypes;
        long defaultType = 800000;
        types.add(Long.valueOf(defaultType));
        this.chooseTypes.add(Long.valueOf(900000));
        this.chooseTypes.add(Long.valueOf(1000000));
        // Order matters: chooseTypes must be filled before addCategoryItems, and the items must
        // exist before selectType can mark the default.
        this.updateTitle();
        this.addCategoryItems();
        this.selectType(defaultType, false);
    }
}
