/*
 * Draws a horizontal strip of 24 fixed color swatches with a preview circle on its left, and
 * reports the swatch under the finger to a listener. The geometry (circle, strip bounds, swatch
 * width, cursor size) is derived from the view size twice: from a 360x60 dp default in init, then
 * from the real size in onSizeChanged with different proportions. onTouchEvent maps x to a swatch
 * through getColorIndex, stores it in selectedIndex, notifies the listener and invalidates. onDraw
 * paints the circle in the selected color, or in DEFAULT_COLOR when nothing is selected, then the
 * strip, and, during a drag, a cursor above the chosen swatch. setCurColor and clearSelection
 * change the selection from code without notifying the listener.
 */
package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.fennomex.camera.lite.R;

public class ColorPickerBar extends View {

    /**
     * Static and non-final, so reassigning it changes the unselected circle color for every
     * instance at their next draw.
     */
    public static int DEFAULT_COLOR = 0xff000000;

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private OnColorSelectedListener listener;

    /**
     * The strip is 6 dp tall, 3 dp above and below centerY.
     */
    private float top, bottom; // 值带的上下
    private float startX, endX; // 值带的左右
    private float centerY; // 值带的中心y

    private int viewHeight, viewWidth;

    //每一项的长度
    private float itemWidth;
    private float cursorWidth;
    private float cursorHeight;

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint indicatorPaint;
    private Paint outerPaint;
    private Paint bitmapPaint;
    // 标志当前事件是否发生在值带上
    private boolean touching;
    private Context context;

    private float circleCenterX, circleRadius;

    /**
     * -1 means no selection; otherwise it is an index into colors, always clamped to 0..23 by
     * getColorIndex.
     */
    private int selectedIndex = -1;

    /**
     * Array order is the left-to-right swatch order, and indexes into it are what selectedIndex
     * stores.
     */
    private final int[] colors = new int[]{

            0xFFAA0600,
            0xFFE44327,
            0xFFFF6549,
            0xFFFBBB3D,
            0xFFF9FA31,
            0xFFC3FE34,
            0xFF72E302,
            0xFF01B100,
            0xFF0AD47C,
            0xFF007CFB,
            0xFF062BCB,
            0xFF00278C,
            0xFF4B4EFF,
            0xFF9B56FF,
            0xFFDD78F9,
            0xFFF7A8EA,
            0xFFFE6A9A,
            0xFFEC3954,
            0xFF6C5993,
            0xFF000000,
            0xFF3B3B3B,
            0xFF9B9B9B,
            0xFFFFFFFF,
            0xFFFEFDA6

    };


    public ColorPickerBar(Context context) {
        super(context);
        init(context);
    }


    public ColorPickerBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorPickerBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }


    private void init(Context context) {

        this.context = context;

        // Provisional geometry used until onSizeChanged supplies the real size. At density 1 and a
        // width of 360: radius 10.08, circle center 24.84 + 10.08 = 34.92, startX 34.92 + 10.08 +
        // 20.52 = 65.52, endX 65.52 + 267.84 = 333.36, swatch width 267.84 / 24 = 11.16.
        viewHeight = dpToPx(context, 60);
        viewWidth = dpToPx(context, 360);

        // 颜色圆点半径
        circleRadius = (float) (viewWidth * 5.6 / 200);
        // 颜色圆点中心位置
        circleCenterX = (float) (viewWidth * 6.9 / 100 + circleRadius);

        // Integer division: an odd height such as 61 gives 30, not 30.5.
        centerY = viewHeight / 2;

        startX = (float) (circleCenterX + circleRadius + viewWidth * 5.7 / 100);

        endX = (float) (startX + viewWidth * 74.4 / 100);

        top = centerY - dpToPx(context, 3);
        bottom = centerY + dpToPx(context, 3);

        itemWidth = (endX - startX) / colors.length;

        cursorWidth = (float) (viewWidth * 4.7 / 100);

        // Keeps the cursor at a 17:22 width-to-height ratio, so it is taller than it is wide.
        cursorHeight = 22 * cursorWidth / 17.0f;


        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dpToPx(context, 2));
        strokePaint.setColor(Color.WHITE);

        indicatorPaint.setColor(DEFAULT_COLOR);
        outerPaint.setColor(DEFAULT_COLOR);

    }


    /**
     * The paint colors are recomputed from selectedIndex on every draw, so code that only changes
     * selectedIndex and invalidates is enough to update the circle.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (selectedIndex > -1) {
            indicatorPaint.setColor(colors[selectedIndex]);
            outerPaint.setColor(colors[selectedIndex]);
        } else {

            indicatorPaint.setColor(DEFAULT_COLOR);
            outerPaint.setColor(DEFAULT_COLOR);
        }
        canvas.drawCircle(circleCenterX, centerY, circleRadius, outerPaint);
        canvas.drawCircle(circleCenterX, centerY, circleRadius, strokePaint);

        for (int i = 0, length = colors.length; i < length; i++) {
            fillPaint.setColor(colors[i]);
            canvas.drawRect(startX + i * itemWidth, top, startX + (i + 1) * itemWidth, bottom, fillPaint);
        }

        // The cursor is centered at startX + (i + 1) * itemWidth - itemWidth / 2, which is the
        // middle of swatch i, and spans from top - cursorHeight down to the strip's top edge. A
        // filled rectangle in the selected color is drawn first, then the bitmap is stretched over
        // the same rectangle. touching is only true after a press inside the strip, which has
        // already set selectedIndex.
        if (touching) {
            canvas.drawRect((float) (startX + (selectedIndex + 1) * itemWidth - itemWidth / 2 - cursorWidth / 2),
                    top - cursorHeight, (float) (startX + (selectedIndex + 1) * itemWidth - itemWidth / 2 + cursorWidth / 2),
                    top, indicatorPaint);

            RectF rectF = new RectF((float) (startX + (selectedIndex + 1) * itemWidth - itemWidth / 2 - cursorWidth / 2),
                    top - cursorHeight, (float) (startX + (selectedIndex + 1) * itemWidth - itemWidth / 2 + cursorWidth / 2),
                    top);

            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cursor_colorpicker), null, rectF, bitmapPaint);

        }

        super.onDraw(canvas);
    }

    /**
     * Always returns true, so this view keeps the whole gesture even when the press starts outside
     * the strip; such gestures are simply ignored until the next press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final float x = event.getX();
        final float y = event.getY();

        int action = event.getAction();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // There is no break after this case: a press inside the strip falls through to the
                // MOVE handling and selects a swatch immediately.
                touching = isTouchInside(x, y);
            case MotionEvent.ACTION_MOVE:
                // A drag that began outside the strip never selects, even if it later moves onto
                // it.
                if (touching == false) { // event is not used
                    break;
                }

                selectedIndex = getColorIndex(x);

                if (listener != null) {
                    listener.onColorSelected(colors[selectedIndex]);
                }

                break;

            case MotionEvent.ACTION_UP:

                // Release selects the swatch under the final x once more, then clears touching so
                // the next draw hides the cursor.
                if (touching) {
                    selectedIndex = getColorIndex(x);
                    if (listener != null) {
                        listener.onColorSelected(colors[selectedIndex]);
                    }
                }
                touching = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;

        }

        // Redraws after every event, including ignored ones.
        invalidate();
        return true;
    }

    /**
     * Horizontally the hit area is the strip; vertically it uses the circle radius around centerY.
     * At a 360 px width that band is about 20 px tall, compared with a 6 dp strip.
     */
    private boolean isTouchInside(float x, float y) {
        if (x > startX && x < endX && y > centerY - circleRadius && y < centerY + circleRadius) {
            return true;
        }
        return false;
    }

    /**
     * 根据触摸点x位置，判断当前选中的颜色索引
     */
    private int getColorIndex(float x) {
        // With startX 65.52 and swatch width 11.16: x = 70 gives ceil(0.40) - 1 = 0; x = 76.68,
        // exactly on the first right edge, gives ceil(1) - 1 = 0, so a boundary belongs to the
        // left swatch. x at or left of startX gives -1 or lower and is clamped to 0, and anything
        // past endX is clamped to 23.
        int index = (int) Math.ceil((float) (x - startX) / itemWidth) - 1;
        if (index < 0) {
            index = 0;
        }
        if (index > colors.length - 1) {
            index = colors.length - 1;
        }
        return index;
    }


    /**
     * Rounds by adding 0.5 before truncating. For example, 3 dp at density 2.75 gives 8.25 + 0.5 =
     * 8.75, which becomes 8.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Replaces the init geometry using other proportions: the circle sits 0.4% of the width from
     * the left edge, and the strip spans 86.3% of the width instead of 74.4%. For a width of 1080:
     * radius 30.24, center 34.56, startX 126.36, endX 1058.4, swatch width 38.835.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewHeight = h;
        viewWidth = w;

        // 颜色圆点半径
        circleRadius = (float) (viewWidth * 5.6 / 200);
        // 颜色圆点中心位置
        circleCenterX = (float) (circleRadius + viewWidth * 0.4 / 100);

        centerY = viewHeight / 2;

        startX = (float) (circleCenterX + circleRadius + viewWidth * 5.7 / 100);

        endX = (float) (startX + viewWidth * 86.3 / 100);

        top = centerY - dpToPx(context, 3);
        bottom = centerY + dpToPx(context, 3);

        itemWidth = (endX - startX) / colors.length;

        cursorWidth = (float) (viewWidth * 4.7 / 100);

        cursorHeight = 22 * cursorWidth / 17.0f;


    }


    /**
     * Does not notify the listener; the circle goes back to DEFAULT_COLOR at the next draw.
     */
    public void clearSelection() {
        selectedIndex = -1;
        invalidate();
    }

    /**
     * Matching compares full ARGB values. A color not in the table leaves the previous selection
     * unchanged, and the listener is not called either way.
     */
    public void setCurColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selectedIndex = i;
            }
        }
        invalidate();
    }
}
