package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height always equals its width, optionally sized as a percentage
 * of the width offered by the parent.
 */
public final class SquareRelativeLayout extends RelativeLayout {

    /**
     * Used to instantiate this class by XML.
     */
    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new view. This is used when the instantiation occurs programmatic.
     */
    public SquareRelativeLayout(Context context) {
        this(context, null, 0);
    }

    /**
     * Instantiates a new view and reads the width percentage from the given attributes.
     */
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                com.fennomex.camera.widget.R.styleable.SquareRelativeLayout,
                defStyle, 0);

        // Zero, the default, means a plain square at the full offered width.
        widthPercent = a.getFloat(com.fennomex.camera.widget.R.styleable.SquareRelativeLayout_width_percent_of_parent, 0.0f);

        a.recycle();
    }

    /**
     * This initializer runs right after super, before the constructor body reads the attribute, so
     * the attribute value is kept.
     */
    private float widthPercent = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        if (widthPercent != 0) {
            // The percent is a fraction of the offered width: 1000 px at 0.5 gives a 500 by 500
            // layout.
            width = (int) (width * widthPercent);

            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY));

        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
        }

    }

    /**
     * Zero and negative values are ignored, so this cannot switch back to the full-width square.
     */
    public final void setWidthPercentOfParent(float percent) {
        if (percent <= 0) {
            return;
        }
        widthPercent = percent;

        requestLayout();
    }
}
