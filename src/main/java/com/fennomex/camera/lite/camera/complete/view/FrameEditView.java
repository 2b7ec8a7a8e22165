/*
 * Draws a preview in layers: a gray fill, then, when a bitmap is held, a white rectangle and the
 * bitmap over it, both centered in the view at the shape held in ratio. Last comes the watermark,
 * drawn through WaterCanvas when the WatermarkController reports one is added. onSizeChanged
 * stores the view size and calls updateRects, which derives every layout rectangle that onDraw and
 * the watermark use. A press is hit-tested by WaterCanvas, and a hit is reported to the registered
 * listener.
 */
package com.fennomex.camera.lite.camera.complete.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.fennomex.camera.lite.edit.instagram.InstagramEditView;
import com.fennomex.camera.lite.utils.WatermarkController;
import com.fennomex.camera.lite.widget.WaterCanvas;

public class FrameEditView extends View {
    /**
     * In dp; initPaint converts it once to pixels in borderPadding.
     */
    private static final int MIN_PADDING = 10;
    private Paint paint;
    private Bitmap bitmap;
    private Rect srcRect;

    private WaterCanvas waterCanvas;  //水印画布

    /**
     * Height divided by width, the same orientation as viewRatio, so a value above 1 means a
     * portrait shape.
     */
    private float ratio;

    private int borderPadding;

    private float viewWidth;
    private float viewHeight;
    private float viewRatio;

    private Rect rect1x1;
    private Rect rect4x3;
    private Rect rect16x9;

    private Rect rect3x4;
    private Rect rect9x16;

    private Rect fitRect1x1;
    private Rect fitRect4x3;
    private Rect fitRect16x9;

    private Rect fitRect3x4;
    private Rect fitRect9x16;

    private Rect bitmapRect;
    private Rect backgroundRect;

    /**
     * Forwarded to WaterCanvas.drawWatermark on each draw; the setter does not invalidate, so a
     * change shows at the next redraw.
     */
    private boolean showEditBorder = true;
    private boolean pressed = false;

    private InstagramEditView.WaterClickListener waterClickListener;  //水印的点击事件
    private WatermarkController waterMarkUtils;

    public FrameEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FrameEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // dpToPx(10) at density 3 gives (int)(30 + 0.5) = 30 pixels.
        borderPadding = dpToPx(MIN_PADDING);
        waterCanvas = new WaterCanvas(getContext());
    }

    public void setIsShowEditBorder(boolean toShow) {
        showEditBorder = toShow;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gray fill comes first, so it shows alone when there is no bitmap.
        canvas.drawColor(Color.GRAY);

        if (bitmap == null) {
            return;
        }
        drawBackground(canvas);
        drawBitmap(canvas);
        //绘制水印
        if (waterMarkUtils != null && waterMarkUtils.isAddWaterMark()) {
            // Bounds are refreshed on each draw so the watermark follows bitmapRect after a size
            // change.
            waterCanvas.setImageBounds(bitmapRect);
            if (canvas != null) {
                waterCanvas.drawWatermark(canvas, showEditBorder);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (waterCanvas != null) {
                    if (waterClickListener != null) {
                        // Coordinates are truncated to whole pixels before the hit test; the
                        // listener fires once per press, on ACTION_DOWN only.
                        if (waterCanvas.hitTest((int) event.getX(), (int) event.getY())) {
                            pressed = true;
                            waterClickListener.onWaterMarkClick();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }
        // Returning true for every event, even a missed hit, keeps this view as the gesture
        // target, so ACTION_UP or ACTION_CANCEL arrives and clears pressed.
        return true;
    }

    private void drawBitmap(Canvas canvas) {
        if (bitmapRect != null) {
            // With a null srcRect, Canvas draws the whole bitmap scaled into bitmapRect.
            canvas.drawBitmap(bitmap, srcRect, bitmapRect, paint);
        }
    }


    private void drawBackground(Canvas canvas) {
        if (backgroundRect != null) {
            canvas.drawRect(backgroundRect, paint);
        }
    }


    // 按高宽比在视图内居中取矩形
    private Rect getRatioRect(float ratio) {
        int left, right, top, bottom;
        Rect rect;
        // When the wanted ratio exceeds the view's, the rectangle takes the full height and is
        // narrowed and centered horizontally; otherwise it takes the full width. For a 1080x1920
        // view (viewRatio about 1.78), ratio 1 gives (0, 420, 1080, 1500), and ratio 2 gives width
        // 960, so (60, 0, 1020, 1920).
        if (ratio > viewRatio) {
            top = 0;
            bottom = (int) viewHeight;
            int rectWidth = (int) (viewHeight / ratio);
            left = (int) ((viewWidth - rectWidth) / 2);
            right = left + rectWidth;
        } else {
            left = 0;
            right = (int) viewWidth;
            int rectHeight = (int) (viewWidth * ratio);
            top = (int) ((viewHeight - rectHeight) / 2);
            bottom = top + rectHeight;
        }
        rect = new Rect(left, top, right, bottom);
        return rect;
    }

    /**
     * Centers a rectangle of shape ratio inside the given one, matching its height when ratio is
     * taller than it and its width otherwise, then insets it. From (0, 420, 1080, 1500) with ratio
     * 4/3, the fit is 810 wide at left 135, giving (135, 420, 945, 1500) before insetRect.
     */
    private Rect getFittedRect(Rect rect) {
        RectF rectF = new RectF(rect);
        float rectHeight = rectF.bottom - rectF.top;
        float rectWidth = rectF.right - rectF.left;
        float curRat = rectHeight / rectWidth;
        if (ratio > curRat) {
            int fitWidth = (int) (rectHeight / ratio);
            int left = (int) ((rectWidth - fitWidth) / 2);
            int right = left + fitWidth;
            Rect fittedRect = new Rect(left + rect.left, rect.top, right + rect.left, rect.bottom);
            fittedRect = insetRect(fittedRect, false);
            return fittedRect;
        } else {
            int fitHeight = (int) (rectWidth * ratio);
            int top = (int) ((rectHeight - fitHeight) / 2);
            int bottom = top + fitHeight;
            int left = rect.left;
            int right = rect.right;
            Rect fittedRect = new Rect(left, top + rect.top, right, bottom + rect.top);
            fittedRect = insetRect(fittedRect, true);
            return fittedRect;
        }
    }

    private Rect insetRect(Rect rect, boolean isPaddingHorizontal) {
        // A rectangle narrower or shorter than three paddings is returned as it is, so small views
        // get no inset.
        if (rect.width() < 3 * borderPadding || rect.height() < 3 * borderPadding) {
            return rect;
        } else {
            if (isPaddingHorizontal) {
                int left = rect.left + borderPadding;
                int right = rect.right - borderPadding;
                // Horizontal padding removes two paddings from the width, then the height is
                // trimmed equally at top and bottom to keep ratio.
                int trimmedHeight = (int) (rect.height() - (right - left) * ratio) / 2;
                return new Rect(left, rect.top + trimmedHeight, right, rect.bottom - trimmedHeight);
            } else {
                int top = rect.top + borderPadding;
                int bottom = rect.bottom - borderPadding;
                // From (135, 420, 945, 1500) with padding 30 and ratio 4/3: top 450, bottom 1470,
                // height 1020, target width 765, so trimmedWidth is (810 - 765) / 2 = 22 and the
                // result is (157, 450, 923, 1470).
                int trimmedWidth = (int) (rect.width() - (bottom - top) / ratio) / 2;
                return new Rect(rect.left + trimmedWidth, top, rect.right - trimmedWidth, bottom);
            }
        }
    }

    public int dpToPx(float dp) {
        Resources r = getResources();
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values.
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        viewRatio = viewHeight / viewWidth;
        // The size fields are set before updateRects because getRatioRect reads them.
        super.onSizeChanged(w, h, oldw, oldh);
        updateRects(true);
    }

    /**
     * The five fixed-shape outer rectangles are rebuilt only when asked. The fitted ones need a
     * bitmap and those outer rectangles; rect1x1 stands for all five since they are assigned
     * together.
     */
    private void updateRects(boolean updateOuterRect) {
        if (updateOuterRect) {
            rect1x1 = getRatioRect(1f);
            rect4x3 = getRatioRect(4f / 3f);
            rect16x9 = getRatioRect(16f / 9f);

            rect3x4 = getRatioRect(3f / 4f);
            rect9x16 = getRatioRect(9f / 16f);
        }

        if (bitmap != null && rect1x1 != null) {
            fitRect1x1 = getFittedRect(rect1x1);
            fitRect4x3 = getFittedRect(rect4x3);
            fitRect16x9 = getFittedRect(rect16x9);

            fitRect3x4 = getFittedRect(rect3x4);
            fitRect9x16 = getFittedRect(rect9x16);
        }

        // Background and bitmap rectangles are rebuilt on every call and are equal, so the white
        // rectangle and the bitmap coincide.
        backgroundRect = getRatioRect(ratio);
        bitmapRect = getRatioRect(ratio);
    }


    /**
     * Called on press when hitTest succeeds; with a null listener the hit test is skipped
     * entirely.
     */
    public void setWaterOnClickListener(InstagramEditView.WaterClickListener waterClickListener) {
        this.waterClickListener = waterClickListener;
    }


    /**
     * onDraw draws the watermark only when this is non-null and isAddWaterMark returns true.
     */
    public void setWaterMarkUtils(WatermarkController waterMarkUtils) {
        this.waterMarkUtils = waterMarkUtils;
    }

    /**
     * Returns the same instance that onDraw and onTouchEvent use, so changes made through it
     * appear at the next draw.
     */
    public WaterCanvas getWaterCanvas() {
        return waterCanvas;
    }


}
