/*
 * Draws a dimmed overlay with a hole erased in it, either a circle or a rotated band, and lets the
 * user drag the hole with one finger or pinch and twist it with two. The first onDraw computes the
 * crop box and the starting radius and reports onInit; touch handling then keeps the center inside
 * that box. Two-finger moves update the band angle and report a scale ratio to the MoveListener,
 * which is expected to call setRadius or setLineHeight itself. setIsEnable(true) must come before
 * drawing, because it loads the mask bitmaps and overlay, and setIsCanDealEvent(true) must come
 * before touches are handled.
 */
package com.fennomex.camera.lite.model.filter.livefilters.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.model.AspectRatio;

import brimeren.CropSettings;
import brimeren.CropType;

public class BlurMaskView extends View {

    /**
     * Set on the first draw to width/5 and width/2; both are 0 before that, so any earlier
     * setRadius call yields 0.
     */
    private int minRadius;
    private int maxRadius;
    private int defaultRadius;
    private final boolean isLocked = false;
    private final String tag = "";

    private final int maxSize = 800;
    /**
     * Number of consecutive large jumps of more than 80 px that ACTION_MOVE ignores before it
     * accepts one.
     */
    private final int maxMoveCount = 3;
    /**
     * Last pointer position, used as the reference for the jump check and for the deltas passed to
     * onMove.
     */
    float touchX, touchY;
    float centerX, centerY;
    float anchorX, anchorY;
    /**
     * Band rotation in degrees, measured from the finger angle stored in baseAngle.
     */
    private float angle;
    private float baseAngle;
    /**
     * Finger distance at the previous accepted two-finger event; it is the denominator of the
     * scale ratio.
     */
    double lastSpan;
    /**
     * Crop box in view pixels that the center must stay inside; it is null until the next draw
     * after a size change.
     */
    Rect bounds;
    /**
     * Height-to-width ratio of the crop box; the default of 1 gives a square box.
     */
    private float cropRatio = 1;
    private int radius = 0;
    /**
     * Band thickness before the 1.4× drawing factor; setDefaultRadius sets it to the diameter.
     */
    private int lineHeight = 100;
    private int moveCount = 0;
    private boolean isTouching = false;

    private Bitmap circleMask;
    private Bitmap lineMask;
    private boolean isCircle = true;

    private boolean isEnabled = false;

    private Drawable overlay;
    private CropType cropType = CropSettings.defaultCrop;
    private int padLeft = 0;
    private int padTop = 0;
    private int padRight = 0;
    private int padBottom = 0;

    /**
     * When null, onMeasure uses the spec sizes unchanged.
     */
    private AspectRatio aspectRatio = null;

    public BlurMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setIsCircle(boolean isCircle) {
        this.isCircle = isCircle;

    }

    public int getRadius() {
        return radius;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing bounds makes the next updateBounds recompute the box for the new size.
        bounds = null;
    }

    // 初始化参数
    private void updateBounds() {
        if (bounds == null) {
            bounds = new Rect();
            // cropRatio is height over width. With a 1000×800 view and cropRatio 1, 800/1000 ≤ 1,
            // so the box is inset sideways: left 100, right 900. The box is computed while
            // bounds is null, which a size change resets.
            if ((float) getHeight() / getWidth() <= cropRatio) {
                bounds.left = (int) ((getWidth() - getHeight() / cropRatio) / 2);
                bounds.right = (int) (getWidth() - (getWidth() - getHeight() / cropRatio) / 2);
                bounds.top = 0;
                bounds.bottom = getHeight();

            } else {
                bounds.top = (int) ((getHeight() - getWidth() * cropRatio) / 2);
                bounds.bottom = (int) (getHeight() - (getHeight() - getWidth() * cropRatio) / 2);
                bounds.left = 0;
                bounds.right = getWidth();
            }
        }
        // Runs once, on the first draw: width 1000 gives radius 333, lineHeight 666, minRadius 200
        // and maxRadius 500, after which the listener's onInit fires.
        if (needsInit) {
            setDefaultRadius(this.getWidth() / 3);
            minRadius = this.getWidth() / 5;
            maxRadius = this.getWidth() / 2;
            if (moveListener != null) {
                moveListener.onInit();
            }
            needsInit = false;
        }
    }

    /**
     * Stretches the overlay over the whole measured view; the overlay stays null until
     * setIsEnable(true).
     */
    private void drawOverlay(Canvas canvas, Paint paint) {
        if (overlay != null) {
            overlay.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            overlay.draw(canvas);
        }
    }

    /**
     * Read by onMeasure: CROP_TYPE_1_1 makes the view square and pushes it down with a top margin.
     */
    private CropType activeCropType = null;

    /**
     * 设置当前的布局是裁剪哪个类型
     */
    public void setActiveCropType(CropType cropType) {
        activeCropType = cropType;
    }

    private void drawCircleMask(Canvas canvas) {
        Paint paint = new Paint();
        // 调用了下面的API相当于重新创建了一个新的bitmap给显示上层Level的Canvas，避免计算上下Level的重叠
        int saveLevel = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        drawOverlay(canvas, paint);

        // With CLEAR, drawing the mask erases the overlay pixels beneath it inside the saved
        // layer, which opens the hole.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // bitmap
        Rect dis = new Rect(0, 0, circleMask.getWidth(), circleMask.getHeight());
        // canvas
        RectF circle = new RectF((int) (centerX - (int) (radius * 1.3)), (int) (centerY - (int) (radius * 1.3)), (int) (centerX + (int) (radius * 1.3)), (int) (centerY + (int) (radius * 1.3)));
        // The mask fills a square of side about 2.6×radius around the center, so radius 100 gives
        // 260 px.
        canvas.drawBitmap(circleMask, dis, circle, paint);

        // Compositing the layer here means the CLEAR only removes overlay pixels and leaves
        // whatever lies under this view untouched.
        canvas.restoreToCount(saveLevel);
    }

    /**
     * Center of the band rectangle in the rotated canvas, which is the hole center truncated to
     * whole pixels; it is null until the first band draw.
     */
    private PointF rectCenter;

    private void drawLineMask(Canvas canvas) {
        // The band extends the longer view side beyond the center in each direction, so it still
        // crosses the whole view after any rotation.
        int maxSize = getWidth() > getHeight() ? getWidth() : getHeight();

        Paint paint = new Paint();
        int saveLevel = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        drawOverlay(canvas, paint);

        // Rotating about the hole center tilts the band by angle; restoreToCount undoes the
        // rotation.
        canvas.rotate(angle, centerX, centerY);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        int bmpWidth = lineMask.getWidth();
        int bmpHeight = lineMask.getHeight();
        Rect src = new Rect(0, 0, bmpWidth, bmpHeight);

        // The band is 1.4×lineHeight tall: lineHeight 200 gives 280 px, 140 above and 140 below
        // the center.
        RectF dis = new RectF((int) (centerX - maxSize), (int) (centerY - (int) (lineHeight * 1.4) / 2), (int) (centerX + maxSize),
                (int) (centerY + (int) (lineHeight * 1.4) / 2));
        if (rectCenter == null) {
            rectCenter = new PointF(dis.centerX(), dis.centerY());
        } else {
            rectCenter.set(dis.centerX(), dis.centerY());
        }
        canvas.drawBitmap(lineMask, src, dis, paint);

        canvas.restoreToCount(saveLevel);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Must run before drawing, since the first call sets bounds and radius.
        updateBounds();
        if (isEnabled) {
            if (isCircle) {
                drawCircleMask(canvas);
            } else {
                drawLineMask(canvas);
            }
        }
    }

    /**
     * Does not clamp or redraw, and resets lineHeight to twice the new radius.
     */
    public void setDefaultRadius(int defaultRadius) {
        this.defaultRadius = defaultRadius;
        radius = this.defaultRadius;
        lineHeight = radius * 2;
    }

    /**
     * Clamps to [minRadius, maxRadius]: with width 1000, setRadius(600) stores 500 and
     * setRadius(50) stores 200.
     */
    public void setRadius(int radius) {
        if (radius < minRadius) {
            this.radius = minRadius;
        } else if (radius > maxRadius) {
            this.radius = maxRadius;
        } else {
            this.radius = radius;
        }
        invalidate();

    }

    private FrameLayout.LayoutParams lp;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        int width = originalWidth;
        int height = originalHeight;

        if (aspectRatio == null) {
            setMeasuredDimension(width, height);
            return;
        } else {
            int finalWidth = originalWidth;
            int finalHeight = originalHeight;
            if (originalWidth < originalHeight * aspectRatio.getX() / aspectRatio.getY()) {
                finalWidth = originalWidth;
                finalHeight = finalWidth * aspectRatio.getY() / aspectRatio.getX();
            } else {
                finalHeight = originalHeight;
                finalWidth = finalHeight * aspectRatio.getX() / aspectRatio.getY();
            }
            width = finalWidth;
            height = finalHeight;

            // For 1:1 the view becomes a finalWidth square, centered in the aspect box by margin:
            // (1440−1080)/2 = 180. The parent's layout params must be FrameLayout.LayoutParams or
            // the cast throws; they are cached after the first read.
            if (activeCropType != null && activeCropType == CropType.CROP_TYPE_1_1) {
                int topMargin = (finalHeight - finalWidth) / 2;
                if (lp == null) {
                    lp = (FrameLayout.LayoutParams) this.getLayoutParams();
                }
                lp.topMargin = topMargin;

                width = finalWidth;
                height = finalWidth;
            } else {
                if (lp == null) {
                    lp = (FrameLayout.LayoutParams) this.getLayoutParams();
                }
                // Any other crop clears a margin left by an earlier 1:1 measure.
                lp.topMargin = 0;
            }
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Null is rejected; requestLayout makes onMeasure run again with the new ratio.
     */
    public void setAspectRatio(AspectRatio aspectRatio) {
        if (aspectRatio == null) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }

        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public PointF getRectCenter() {
        return rectCenter;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * The lower bound is minRadius and the upper bound is 2×maxRadius: with width 1000, values are
     * held to 200..1000.
     */
    public void setLineHeight(int lineHeight) {
        if (lineHeight < minRadius) {
            this.lineHeight = minRadius;
        } else if (lineHeight > maxRadius * 2) {
            this.lineHeight = maxRadius * 2;
        } else {
            this.lineHeight = lineHeight;
        }
        invalidate();
    }

    public int getLineHeight() {
        return lineHeight;
    }

    // 只有在矩形区域内才移动
    private boolean setCenterIfContained(float centerX, float centerY) {
        if (bounds.contains((int) centerX, (int) centerY)) {
            this.centerX = centerX;
            this.centerY = centerY;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch fall through to views underneath.
        if (!canDealEvent) {
            return false;
        }
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                if (setCenterIfContained(touchX, touchY)) {
                    isTouching = true;
                    anchorX = touchX;
                    anchorY = touchY;
                    if (moveListener != null) {
                        moveListener.onDown(anchorX, anchorY);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    int duration = 0;
                    // A move more than 80 px from the last point counts as a jump. The first three
                    // consecutive jumps are dropped and the fourth is accepted; small moves are
                    // accepted at once, and moveCount resets only after an accepted move inside
                    // bounds.
                    if (Math.abs(touchY - event.getY()) > 80 || Math.abs(touchX - event.getX()) > 80) {
                        moveCount++;
                        if (moveCount <= maxMoveCount) {
                            duration = 0;
                        } else {
                            duration = 1;
                        }
                    } else {
                        duration = 1;
                    }
                    if (duration != 0) {
                        // touchX/touchY advance even when the new point is outside bounds, so
                        // later deltas and jump checks start from it.
                        float lastX = touchX;
                        float lastY = touchY;
                        touchX = event.getX();
                        touchY = event.getY();
                        if (setCenterIfContained(touchX, touchY)) {
                            if (moveListener != null) {
                                moveListener.onMove(event.getX(), event.getY(), event.getX() - lastX, event.getY() - lastY);
                            }
                            invalidate();
                            moveCount = 0;
                        }
                    }
                } else if (event.getPointerCount() >= 2) {
                    // The center becomes the midpoint of pointers 0 and 1. The ratio
                    // span/lastSpan, for example 300/200 = 1.5, goes to onScale, and the view does
                    // not resize itself.
                    double span = computeSpan(event);
                    touchX = (event.getX(0) + event.getX(1)) / 2;
                    touchY = (event.getY(0) + event.getY(1)) / 2;
                    if (setCenterIfContained(touchX, touchY)) {
                        angle = computeAngle(event) - baseAngle;
                        if (moveListener != null) {
                            moveListener.onScale((float) (span / lastSpan), touchX, touchY);
                        }
                        // Updated only when the midpoint is accepted, so after a rejected event
                        // the next ratio is measured from the last accepted span.
                        lastSpan = span;
                    }
                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() > 1) {
                    // Seeding lastSpan here makes the first scale ratio relative to the span at
                    // the moment the second finger lands.
                    lastSpan = computeSpan(event);
                    touchX = (event.getX(0) + event.getX(1)) / 2;
                    touchY = (event.getY(0) + event.getY(1)) / 2;
                    if (setCenterIfContained(touchX, touchY)) {
                        anchorX = touchX;
                        anchorY = touchY;
                        // The first twist starts the angle from zero. Later twists subtract the
                        // current angle so the band continues from its present tilt instead of
                        // jumping back.
                        if (baseAngle == 0) {
                            baseAngle = computeAngle(event);
                        } else {
                            baseAngle = computeAngle(event) - angle;
                        }
                        if (moveListener != null) {
                            moveListener.onDown(touchX, touchY);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // onUp receives the last recorded pointer position, which may lie outside bounds.
                isTouching = false;
                if (moveListener != null) {
                    moveListener.onUp(touchX, touchY);
                }
                break;
        }

        return true;
    }

    //求两个手指间的角度
    private float computeAngle(MotionEvent event) {
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Distance between pointers 0 and 1; offsets 3 and 4 give 5.
     */
    private double computeSpan(MotionEvent event) {
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y); //两个手指间的距离
    }

    /**
     * Touch callbacks; onScale passes a ratio against the previous span rather than an absolute
     * size.
     */
    public interface MoveListener {
        void onDown(float x, float y);

        void onMove(float x, float y, float dX, float dY);

        void onUp(float x, float y);

        void onScale(float scale, float px, float py);

        void onInit();
    }

    private MoveListener moveListener;

    public void setMoveListner(MoveListener moveListner) {
        this.moveListener = moveListner;
    }

    /**
     * Bitmaps and the overlay are decoded only on the first enable and kept when disabled; no
     * redraw is requested here.
     */
    public void setIsEnable(boolean isEnable) {
        isEnabled = isEnable;
        if (isEnable && circleMask == null) {
            circleMask = BitmapFactory.decodeResource(getResources(), R.drawable.blur_circle_item);
            lineMask = BitmapFactory.decodeResource(getResources(), R.drawable.blur_line_item);
            overlay = getResources().getDrawable(R.drawable.blur_background);
        }
    }

    /**
     * Cleared by the first updateBounds so the default radius and limits are set only once.
     */
    private boolean needsInit = true;

    /**
     * Touches are ignored until this is set to true.
     */
    private boolean canDealEvent = false;

    /**
     * @param canDealEvent 是否需要拦截处理触屏事件
     */
    public void setIsCanDealEvent(boolean canDealEvent) {
        this.canDealEvent = canDealEvent;
    }
}
