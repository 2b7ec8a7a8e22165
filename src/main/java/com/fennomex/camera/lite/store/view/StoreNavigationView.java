/*
 * Vertical, centered navigation item with an icon above a title, both taken from the XML
 * attributes draw_top and text. setSelected passes the selection flag to both children as well as
 * to this layout, so their selector resources can react.
 */
package com.fennomex.camera.lite.store.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.store.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StoreNavigationView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    private int iconResId;
    private int textResId;

    public StoreNavigationView(Context context) {
        // Mask 6 makes the attributes null and defStyleAttr 0; mask 4 below defaults only
        // defStyleAttr.
        this(context, null, 0,6,null);
    }


    public StoreNavigationView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet,0,4,null);
    }

    // Default-argument constructor: bits in mask mark which arguments take their defaults
    public StoreNavigationView(Context context, AttributeSet attributeSet, int defStyleAttr,
                               int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public StoreNavigationView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        // The attributes are read from the XML set and defStyleAttr, and the TypedArray is
        // recycled right after the two reads.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.StoreNavigationView,
                defStyleAttr,
                0);

        // 0 means the attribute was not set, and applyAttributes skips any id that is 0.
        iconResId = typedArray.getResourceId(R.styleable.StoreNavigationView_draw_top, 0);
        textResId = typedArray.getResourceId(R.styleable.StoreNavigationView_text, 0);
        typedArray.recycle();

        // The layout is inflated after the attributes are read, because applyAttributes needs
        // these children.
        LayoutInflater.from(context).inflate(R.layout.store_navigation_item, this);
        this.iconView =  this.findViewById(R.id.img_icon);
        this.titleView =  this.findViewById(R.id.tv_name);
        applyAttributes();
    }

    private final void applyAttributes(){
        if (this.iconResId != 0 && this.iconView != null) {
            // The icon is set as the view's background, not as its image source.
            this.iconView.setBackgroundResource(this.iconResId);
        }

        if (this.textResId != 0) {
            TextView titleView = this.titleView;
            if (titleView != null) {
                titleView.setText(this.textResId);
            }
        }

    }

    /**
     * Each child is updated explicitly, so the title and icon selectors follow this view's
     * selected state.
     */
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (this.iconView != null) {
            this.iconView.setSelected(selected);
        }

        if (this.titleView != null) {
            this.titleView.setSelected(selected);
        }

    }
}
