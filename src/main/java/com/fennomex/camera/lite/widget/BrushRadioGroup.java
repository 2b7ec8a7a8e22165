/*
 * A radio button that always measures as a square whose side is the width offered by the parent,
 * ignoring the height spec and its own content.
 */
package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class BrushRadioGroup extends AppCompatRadioButton {

    public BrushRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以宽做基准
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is copied from width, so a parent offering an UNSPECIFIED width of size 0 gets a
        // 0x0 button.
        setMeasuredDimension(width, width);

    }


}
