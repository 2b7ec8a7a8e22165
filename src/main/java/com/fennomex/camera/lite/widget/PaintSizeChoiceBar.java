package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Row of four dots of growing size for picking the pen size (1 to 4). The picked dot is fully
 * opaque, the others dimmed.
 */
public class PaintSizeChoiceBar extends LinearLayout {

    private static final int SIZE_COUNT = 4;

    private OnSizeChangeListener listener;
    private int selectedSize = 1;

    public PaintSizeChoiceBar(Context context) {
        this(context, null);
    }

    public PaintSizeChoiceBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 1; i <= SIZE_COUNT; i++) {
            FrameLayout cell = new FrameLayout(context);
            View dot = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFFFFFFFF);
            dot.setBackground(circle);
            int dotSize = (int) ((6 + 4 * i) * density);
            cell.addView(dot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.CENTER));
            final int size = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(size);
                    if (listener != null) {
                        listener.onSizeChanged(size);
                    }
                }
            });
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(1);
    }

    public void setListener(OnSizeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Back to the smallest size, without telling the listener.
     */
    public void reset() {
        select(1);
    }

    public int getSelectedSize() {
        return selectedSize;
    }

    private void select(int size) {
        selectedSize = size;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i + 1 == size ? 1f : 0.4f);
        }
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(int size);
    }
}
