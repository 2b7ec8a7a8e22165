/*
 * Shows an image clipped to a rounded rectangle and, when a ratio is known, forces its height to
 * be the width divided by that ratio. The ratio and four corner radii come from XML attributes. If
 * no ratio is given, the first measure that has a drawable derives one from that drawable's
 * intrinsic size. Each draw rebuilds the clip path from the current size before the image is
 * painted.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fennomex.camera.widget.R;

public class RatioImageView extends ImageView {
    /**
     * Holds x and y radius pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private Path path;
    private RectF bounds;
    private PaintFlagsDrawFilter drawFilter;
    private float ratio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path = new Path();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratio = typedArray.getFloat(R.styleable.RatioImageView_sriv_ratio, 0);

        float leftTopCornerRadius = typedArray.getDimensionPixelSize(R.styleable.RatioImageView_sriv_left_top_corner_radius, 0);
        float rightTopCornerRadius = typedArray.getDimensionPixelSize(R.styleable.RatioImageView_sriv_right_top_corner_radius, 0);
        float leftBottomCornerRadius = typedArray.getDimensionPixelSize(R.styleable.RatioImageView_sriv_left_bottom_corner_radius, 0);
        float rightBottomCornerRadius = typedArray.getDimensionPixelSize(R.styleable.RatioImageView_sriv_right_bottom_corner_radius, 0);
        typedArray.recycle();
        // Each corner value is written twice, once as its x radius and once as its y radius, so
        // every corner is circular.
        cornerRadii = new float[]{leftTopCornerRadius, leftTopCornerRadius, rightTopCornerRadius, rightTopCornerRadius,
                rightBottomCornerRadius, rightBottomCornerRadius, leftBottomCornerRadius, leftBottomCornerRadius};
        bounds = new RectF();
        // Adds anti-aliasing and bitmap filtering to every paint drawn through the canvas while
        // this filter is set.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Only a zero ratio is replaced, so a derived ratio stays fixed even if a drawable of
        // another shape is set later; an intrinsic height of 0 or less leaves the ratio at 0.
        if (drawable != null && ratio == 0) {
            int height = drawable.getIntrinsicHeight();
            if (height > 0) {
                ratio = drawable.getIntrinsicWidth() * 1.0f / height;
            }
        }
        if (ratio > 0) {
            // Example: a 400x200 drawable gives ratio 2, so a width spec of 600 yields an exact
            // height of 300; the division result is truncated to int.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        bounds.set(0, 0, width, height);
        path.reset();
        path.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        // Clipping before super.onDraw keeps the drawable inside the rounded path.
        canvas.clipPath(path);
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
    }

}
