/*
 * Image view that always measures as a square, using the smaller of its normally measured sides.
 */
package com.fennomex.camera.lite.puzzle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形ImageView
 */
public class SquareImageView extends ImageView {

    private final String TAG = SquareImageView.class.getSimpleName();

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * After the normal measure, sets both dimensions to the smaller side without measuring again;
     * for example 800x600 becomes 600x600 and 400x900 becomes 400x400.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        if (width > height) {
            setMeasuredDimension(height, height);
        } else {
            setMeasuredDimension(width, width);
        }
    }

}
