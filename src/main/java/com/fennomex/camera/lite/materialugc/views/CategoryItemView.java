/*
 * A tappable tile that shows a label for one category type and a checkbox image whose state its
 * owner paints. Companion.create builds the tile without attributes, binds the type, which picks
 * the label text, and attaches the click listener. A tap forwards the bound type to that listener.
 * showSelected and showUnselected swap both the checkbox drawable and the tile background; the
 * tile keeps no selection flag of its own.
 */
package com.fennomex.camera.lite.materialugc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennomex.camera.lite.materialugc.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Custom item view, select material type(Background/Sticker/Status).
 */

public final class CategoryItemView extends FrameLayout {
    private TextView titleView;
    private ImageView checkbox;
    /**
     * Matches the value that setType labels with the background string; bindType replaces it.
     */
    private Long type = Long.valueOf(800000);
    private CategoryItemView.ClickListener listener;
    public static final CategoryItemView.Companion Companion = new CategoryItemView.Companion((DefaultConstructorMarker)null);

    public final Long getType() {
        return this.type;
    }

    /**
     * Picks the label from the type: 800000 shows the background string, 900000 the sticker string
     * and 1000000 the status title. Null or any other value leaves the label text from the layout
     * unchanged. It relies on titleView, so it must run after the constructor.
     */
    private final void setType(Long type) {
        this.type = type;
        Long currentType = this.type;
        if(currentType == null || currentType.longValue() != 800000) {
            if(currentType == null || currentType.longValue() != 900000) {
                if(currentType != null && currentType.longValue() == 1000000) {
                    TextView titleView = this.titleView;
                    if(titleView != null) {
                        titleView.setText(this.getResources().getText(R.string.status_title));
                    }
                }
            } else {
                TextView titleView = this.titleView;
                if(titleView != null) {
                    titleView.setText(this.getResources().getText(R.string.sticker));
                }
            }
        } else {
            TextView titleView = this.titleView;
            if(titleView != null) {
                titleView.setText(this.getResources().getText(R.string.background));
            }
        }

    }

    public final CategoryItemView.ClickListener getListener() {
        return this.listener;
    }

    public final void setListener(CategoryItemView.ClickListener listener) {
        this.listener = listener;
    }

    public final void showSelected() {
        ImageView checkbox = this.checkbox;
        if(checkbox != null) {
            // Both the checkbox image and the tile background change, so the selected look covers
            // the whole tile.
            checkbox.setImageDrawable(this.getResources().getDrawable(R.drawable.checkbox_select_icon));
        }

        this.setBackground(this.getResources().getDrawable(R.drawable.mugc_item_select_bg));
    }

    public final void showUnselected() {
        ImageView checkbox = this.checkbox;
        if(checkbox != null) {
            checkbox.setImageDrawable(this.getResources().getDrawable(R.drawable.checkbox_no_select_icon));
        }

        this.setBackground(this.getResources().getDrawable(R.drawable.mugc_item_no_select_bg));
    }

    public CategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        LayoutInflater.from(context).inflate(R.layout.mugc_layout_category_item, (ViewGroup)this);
        this.titleView = (TextView)this.findViewById(R.id.item_title_view);
        this.checkbox = (ImageView)this.findViewById(R.id.item_checkbox_view);
        this.setOnClickListener((OnClickListener)(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A tap with no listener set does nothing.
                ClickListener clickListener = CategoryItemView.this.getListener();
                if(clickListener != null) {
                    Long type = CategoryItemView.this.getType();
                    if(type == null) {
                        // Throws if the bound type is null; create always binds a non-null value.
                        Intrinsics.throwNpe();
                    }

                    clickListener.onCategoryClick(type.longValue());
                }

            }
        }));
    }

    public CategoryItemView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        // When bit 2 of mask is set, attrs is replaced by null; create passes mask 2, so its tiles
        // are built without attributes.
        this(context, (mask & 2) != 0 ? (AttributeSet)null : attrs);
    }

    /**
     * Static entry point that lets Companion.create reach the private setType.
     */
    public static final void bindType(CategoryItemView view, Long type) {
        view.setType(type);
    }

    public interface ClickListener {
        void onCategoryClick(long type);
    }

    public static final class Companion {
        private Companion() {
        }

        public final CategoryItemView create(Context context, long type, CategoryItemView.ClickListener clickListener) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
            // The tile must be constructed first, because setType writes to the titleView found in
            // the constructor.
            CategoryItemView view = new CategoryItemView(context, (AttributeSet)null, 2, (DefaultConstructorMarker)null);
            CategoryItemView.bindType(view, Long.valueOf(type));
            view.setListener(clickListener);
            return view;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
