/*
 * Square overlay that draws a filled handle at a center point with a dashed ring around it and
 * turns drags into warp parameters for the WarpGlSurfaceView's renderer. A touch that starts on
 * the handle moves the center, one inside the ring resizes it, and one elsewhere makes horizontal
 * drags change a 0 to 100 strength that also goes to the ProgressCallback. Center is kept as
 * fractions of width and height, and radius as the ring's diameter over the height, and both go to
 * the renderer in that form. setGlSurfaceView must run before any touch, because each drag branch
 * calls into it.
 */
package com.fennomex.camera.lite.edit.warp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.R;

/*圆周齿轮控价View，拖拽圆心进行位置移动，拖拽圆环
进行大小控制，拖拽外部调整滤镜强度*/
public class WarpControlView extends View {
    public WarpControlView(Context context) {
        super(context);
        initPaints();
    }

    public WarpControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WarpControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /*齿轮圆心，坐标系长宽均为1，坐标数值为所占全局比例*/
    private float cx = 0.5f;
    private float cy = 0.5f;
    /*外圆半径*/
    private float radius = 0.3f;
    /*外部滑动的圈圈*/
    private Paint dashPaint, fillPaint;
    /**
     * Strength, kept in 0 to 100 by the strength branch of onTouchEvent and reported rounded.
     */
    private float currentProgress = 80;
    /**
     * Last pointer position, updated after every event so each move applies only the delta since
     * the previous one.
     */
    float downX, downY;
    private WarpGlSurfaceView glSurfaceView;

    public float getCx() {
        return cx;
    }

    public float getCy() {
        return cy;
    }

    public float getRadius() {
        return radius;
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Sets radius to 0.5, a ring diameter of half the height, and reports strength 80; it updates
     * only this view and the callback, not the renderer.
     */
    public void reset() {
        cx = 0.5f;
        cy = 0.5f;
        radius = 0.5f;
        currentProgress = 80;
        invalidate();
        if (callback != null) {
            callback.onProgress(80);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height is forced to the measured width, so the view is square.
        setMeasuredDimension(widthSize, widthSize);
    }

    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
    }

    private ProgressCallback callback;

    public void setmCallProgress(ProgressCallback callback) {
        this.callback = callback;
    }

    public interface ProgressCallback {
        void onProgress(int progress);
    }

    private void initPaints() {
        dashPaint = new Paint();
        dashPaint.setStrokeWidth(6);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setAntiAlias(true);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{60, 50}, 0));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.collage_background_FFE130));
    }

    public void setGlSurfaceView(WarpGlSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }

    private int handleRadius = 50;
    /**
     * Hit tests compare squared distances to avoid square roots; this is computed once from the
     * initial handleRadius.
     */
    private float handleRadiusSquared = handleRadius * handleRadius;
    boolean touchingRing = false;
    boolean touchingCenter = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                touchingCenter = isInCenter(event.getX(), event.getY());
                // The two tests cannot both pass: the center needs a squared distance of at most
                // 2500, the ring at least 3125.
                touchingRing = isOnRing(event.getX(), event.getY());

            // ACTION_DOWN falls through here with zero deltas, so it pushes the current radius or
            // center to the renderer, or an unchanged strength to the callback and renderer.
            case MotionEvent.ACTION_MOVE:
                if (touchingRing) {
                    float moveDistance = (float) Math.sqrt((event.getX() - downX) * (event.getX() - downX)
                            + (event.getY() - downY) * (event.getY() - downY));
                    // The step turns negative when the pointer ends closer to the center than it
                    // started, so drags toward the center shrink the ring.
                    if (!isMovingOutward(this.downX, this.downY, event.getX(), event.getY())) {
                        moveDistance *= -1;
                    }
                    // Radius is a fraction of the height: on a 1000px view a 50px outward step
                    // adds 0.05.
                    radius += moveDistance / getHeight();
                    // Keep the drawn ring no smaller than the center handle so it stays grabbable.
                    radius = Math.max(radius, 2f * handleRadius / getHeight());
                    glSurfaceView.getRenderer().setRadius(radius);
                    glSurfaceView.requestRender();
                    invalidate();
                } else if (touchingCenter) {
                    // The center moves by the pixel delta over the view size and is not limited to
                    // the view.
                    cx += (event.getX() - downX) / getWidth();
                    cy += (event.getY() - downY) / getHeight();
                    glSurfaceView.getRenderer().setCenter(cx, cy);
                    glSurfaceView.requestRender();
                    invalidate();
                } else {
                    // A drag across the full width changes strength by 100.
                    currentProgress += (event.getX() - downX) / getWidth() * 100;
                    if (currentProgress < 0) {
                        currentProgress = 0;
                    }
                    // Anything above 98 snaps to 100, so 98.4 becomes 100.
                    if (currentProgress > 98) {
                        currentProgress = 100;
                    }
                    if (callback != null) {
                        // Adding 0.5 before the int cast rounds to nearest: 79.6 reports 80, 79.4
                        // reports 79.
                        callback.onProgress((int) (currentProgress + 0.5));
                    }
                    glSurfaceView.getRenderer().setStrength((int) (currentProgress + 0.5));
                    glSurfaceView.requestRender();
                }
                this.downX = event.getX();
                this.downY = event.getY();
                break;
        }

        // Every event is consumed, including actions the switch does not handle.
        return true;
    }

    private boolean isMovingOutward(float startX, float startY, float endX, float endY) {
        float cx = this.cx * getWidth();
        float cy = this.cy * getHeight();
        float startDx = startX - cx;
        float startDy = startY - cy;
        float endDx = endX - cx;
        float endDy = endY - cy;
        return endDx * endDx + endDy * endDy >= startDx * startDx + startDy * startDy;
    }

    private boolean isOnRing(float x, float y) {
        float distanceSquared = (this.cx * getWidth() - x) * (this.cx * getWidth() - x) +
                (this.cy * getHeight() - y) * (this.cy * getHeight() - y);
        // The ring drawn in onDraw has pixel radius radius * height / 2, and the hit band runs
        // from about 56px out to just beyond it: with height 1000 and radius 0.5, from sqrt(3125)
        // to sqrt(65000), about 255px.
        float circleRadiusSquared = (float) Math.pow(radius * getHeight() / 2, 2.0f);
        return distanceSquared >= handleRadiusSquared + 25 * 25 && distanceSquared <= circleRadiusSquared + handleRadiusSquared;
    }

    private boolean isInCenter(float x, float y) {
        float distanceSquared = (this.cx * getWidth() - x) * (this.cx * getWidth() - x) +
                (this.cy * getHeight() - y) * (this.cy * getHeight() - y);
        return distanceSquared <= handleRadiusSquared;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The handle is a fixed 50px, while the ring scales with radius and the view height.
        canvas.drawCircle(cx * getWidth(), cy * getHeight(), handleRadius, fillPaint);
        canvas.drawCircle(cx * getWidth(), cy * getHeight(), radius * getHeight() / 2, dashPaint);
    }
}
