/*
 * Draws the drawable as a circle or a rounded rectangle by filling the shape with a paint whose
 * BitmapShader holds the image, instead of drawing through the superclass. The shape type decides
 * how the view is measured. In circle mode onMeasure squares the view to its smaller side and
 * stores size and diameter, which updateShader and onDraw read. onSizeChanged supplies the
 * rectangle used in rounded mode, and the shader is rebuilt on every draw from the current
 * drawable.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 自定义ImageView,可实现圆形，圆角矩形
 */
public class RoundImageView extends AppCompatImageView {
    /**
     * 圆形ImageView时的大小
     */
    private int size;
    private Matrix matrix;
    private BitmapShader shader;
    private RectF rect;
    private Paint paint;
    /**
     * 圆角大小的默认值
     */
    private static final int BODER_RADIUS = 5;

    /**
     * 控件的类型；0为圆形，1为圆角矩形
     */
    private int shapeType;
    private static final int CIRCLE = 0;
    private static final int ROUND = 1;
    private int diameter;
    /**
     * Starts as the raw constant in pixels; only setBorderRadius converts from dp.
     */
    private int mBodeRadius = BODER_RADIUS;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        mBodeRadius = BODER_RADIUS;
        shapeType = CIRCLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 如果是圆形ImageView，则需要重新设置其大小
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (shapeType == CIRCLE) {
            size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            // Half the side, used as both the centre coordinate and the radius; a 200x150 measure
            // gives size 150 and a circle of radius 75 centred at (75, 75).
            diameter = size / 2;
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        updateShader();
        if (shapeType == ROUND) {
            canvas.drawRoundRect(rect, mBodeRadius, mBodeRadius, paint);
        } else {
            canvas.drawCircle(diameter, diameter, diameter, paint);
        }
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        if (null == bitmap) {
            return;
        }
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        if (shapeType == ROUND) {
            // Scales to cover the whole view, anchored at the top-left since the matrix has no
            // translation; a 300x200 view and a 600x600 bitmap give max(0.5, 0.333) = 0.5.
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        } else if (shapeType == CIRCLE) {
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Fits the bitmap's shorter side to the square: size 150 with a 300x200 bitmap gives
            // 0.75, so the shader spans 225x150.
            scale = size * 1.0f / bSize;
        }
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap rather than rendering a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Bitmap.createBitmap throws when either size is 0 or less, so drawables with no
        // intrinsic size are rasterised at the view's size instead.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        // On null, updateShader returns before touching the paint, so the previous shader, if any,
        // stays in use.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 圆角图片的范围
        rect = new RectF(0, 0, getWidth(), getHeight());
    }

    /**
     * 设置边框弧度
     *
     * @param borderRadius
     */
    public void setBorderRadius(int borderRadius) {
        int pxVal = dpToPx(borderRadius);
        // Example: 5 dp at a density of 2 becomes 10 px; an unchanged value skips the redraw.
        if (this.mBodeRadius != pxVal) {
            this.mBodeRadius = pxVal;
            invalidate();
        }
    }

    public void setType(int type) {
        if (shapeType != type) {
            shapeType = type;

            // Unknown types fall back to 0, the circle type; requestLayout follows because circle
            // mode changes the measured size.
            if (shapeType != ROUND && shapeType != CIRCLE) {
                shapeType = 0;
            }
            requestLayout();
        }
    }

    public int dpToPx(int dp) {
        // The int cast truncates, so 1 dp at density 1.5 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
