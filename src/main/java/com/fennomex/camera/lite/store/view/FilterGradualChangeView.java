/*
 * Shows a rounded background bitmap on a transparent surface drawn above the window, then reveals
 * a second overlay bitmap over it during one second, growing from the left edge (mode 1) or the
 * top edge (mode 2). Both bitmaps are center-cropped to the size captured in onLayout, so they
 * must be set after layout. A press inside the background's height hides the overlay, and release
 * or cancel restarts the reveal. Frames come from a Handler that re-posts itself until the reveal
 * is complete, and frames are drawn only while the surface exists.
 */
package com.fennomex.camera.lite.store.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import com.fennomex.camera.lite.store.R;

import brimeren.DensityUtils;

public class FilterGradualChangeView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder surfaceHolder;
    /**
     * scaledAnimBitmap keeps the cropped overlay so a touch release can restore it after a press
     * has set animBitmap to null.
     */
    private Bitmap bgBitmap, animBitmap,scaledAnimBitmap;

    private Paint bgPaint, animPaint;
    private BitmapShader bgShader, animShader;
    private RectF bgRect,horizontalClipRect,verticalClipRect;
    private int viewWidth, viewHeight;
    private Drawable placeholderDrawable;
    private int cornerRadius;
    private final boolean paused = false;
    private final String label = "";
    /**
     * 1 selects the horizontal reveal and 2 the vertical one; any other value draws no overlay,
     * though the background is still drawn.
     */
    private int mode = 1;

    public FilterGradualChangeView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public FilterGradualChangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
         initView();
    }



    private void initView(){
        // The 7dp radius is converted to pixels once and shared by the background and overlay
        // rounded rects.
        cornerRadius = DensityUtils.dpToPx(getContext(),7.0F);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Because the surface sits above the window and uses a translucent format, the pixels
        // cleared in drawFrame show what lies behind, so the rounded corners look transparent.
        setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        setClickable(true);
    }

    /**
     * A null bitmap is ignored. Otherwise the argument is cropped with recycling on, so the
     * caller's bitmap may be recycled and must not be drawn again.
     */
    public void setBgBitmap(Bitmap bitmap){
        if(bitmap!=null){
            bitmap = scaleToView(bitmap);
            setBgImageBitmap(bitmap);
        }
    }

    /**
     * Setting the overlay also restarts the reveal at once through setAnimationImageBitmap.
     */
    public void setAnimBitmap(Bitmap bitmap){
        if(bitmap!=null){
            scaledAnimBitmap = scaleToView(bitmap);
            setAnimationImageBitmap(scaledAnimBitmap);
        }
    }

    private Bitmap scaleToView(Bitmap bitmap){
        return centerCropBitmap(bitmap, viewHeight, viewWidth, true);
    }

    /**
     * Crops the source to the target aspect ratio around its center, then scales the crop to the
     * target size. Note that height comes before width. Example: a 1000x500 source with a 300x300
     * target gives 500*300/300=500 < 1000, so the crop is 500 wide at x=250 and the full height,
     * scaled by 0.6 in each axis. Integer division truncates, so the crop can be one pixel short.
     * A zero target height or width makes the integer division throw.
     */
    public static Bitmap centerCropBitmap(Bitmap originalBitmap, int newHeight, int newWidth, boolean isRecycled) {
        if (originalBitmap == null) {
            return null;
        }
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        int newWidthScaled = width;
        int newHeightScaled = height;
        int x = 0;
        int y = 0;

        // If the source is relatively wider than the target, columns are trimmed equally from left
        // and right; otherwise rows are trimmed from top and bottom.
        if ((width > (height * newWidth / newHeight))) {
            newWidthScaled = height * newWidth / newHeight;
            x = (width - newWidthScaled) / 2;
            newHeightScaled = height;
            y = 0;
        } else {
            newHeightScaled = width * newHeight / newWidth;
            y = (height - newHeightScaled) / 2;
            newWidthScaled = width;
            x = 0;
        }
        Matrix matrix = new Matrix();
        float sx = (float) newWidth / newWidthScaled;
        float sy = (float) newHeight / newHeightScaled;
        matrix.postScale(sx, sy);
        Bitmap cutBitmap = Bitmap.createBitmap(originalBitmap, x, y, newWidthScaled, newHeightScaled, matrix, false);
        // createBitmap can return the source itself, so the source is recycled only when recycling
        // was asked for and the result is a different object.
        if (isRecycled && originalBitmap != null && !originalBitmap.equals(cutBitmap) && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
        return cutBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (bgBitmap!=null&&bgBitmap.getHeight() >= event.getY()) {
                     setAnimationImageBitmap(null);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If the press already cleared the overlay (animBitmap is null), releasing
                // anywhere restores it and restarts the reveal from zero.
                if (bgBitmap!=null&&(animBitmap==null||bgBitmap.getHeight() >= event.getY())) {
                    setAnimationImageBitmap(scaledAnimBitmap);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The shader tiles, but the bitmap already matches the view size, so the rect from 0,0 to the
     * view size shows it exactly once.
     */
    private void setBgImageBitmap(Bitmap bitmap) {
        bgBitmap = bitmap;
        bgShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bgPaint = new Paint();
        bgPaint.setShader(bgShader);
        bgRect  = new RectF(0, 0, viewWidth, viewHeight);
    }

    long startTime;
    /**
     * A null bitmap clears the overlay: drawFrame then returns after the background, so one queued
     * frame erases it. The old paint stays but goes unused.
     */
    private void setAnimationImageBitmap(Bitmap bitmap) {
        animBitmap = bitmap;
        if(animBitmap!=null){
            animShader = new BitmapShader(animBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            animPaint = new Paint();
            animPaint.setShader(animShader);
        }
        // Zero-width and zero-height rects make the reveal start from nothing; drawFrame only
        // moves their right or bottom edge.
        horizontalClipRect = new RectF(0,0,0,viewHeight);
        verticalClipRect = new RectF(0,0,viewWidth,0);
        startTime = System.currentTimeMillis();
        // Drawing is queued on the handler's thread instead of being done inline.
        redrawHandler.sendEmptyMessage(0);
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // These sizes feed the crop and every rect; before the first layout they are 0.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag is set before the first draw, because lockAndDraw returns early while it is
        // false.
        surfaceReady = true;
        lockAndDraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        lockAndDraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    private boolean surfaceReady = false;
    /*因为要进行渲染，所以此处用锁锁住画布*/
    private synchronized void lockAndDraw() {
        if (!surfaceReady) {
            return;
        }
        Canvas canvas = surfaceHolder.lockCanvas();
        try {
            drawFrame(canvas);
        } catch (Exception e) {

        } finally {
            try {
                surfaceHolder.unlockCanvasAndPost(canvas);
            } catch (Exception e) {

            }
        }
    }

    private void drawFrame(Canvas c) {
        // The canvas is cleared to transparent each frame, so a shrinking or removed overlay
        // leaves no trace of the previous frame.
        c.drawColor(0, PorterDuff.Mode.CLEAR);
        if(bgBitmap!=null){
            c.drawRoundRect(bgRect, cornerRadius,cornerRadius, bgPaint);
        }else {
            // The placeholder is loaded once and centered using the size at that moment. For
            // example, in a 300-wide view a 100-wide icon spans 100 to 200. Its bounds are not
            // recomputed if the size changes later.
            if (placeholderDrawable == null) {
                placeholderDrawable = getResources().getDrawable(R.drawable.a_logo_app_placeholder_icon_gray);
                int width = placeholderDrawable.getIntrinsicWidth();
                int height = placeholderDrawable.getIntrinsicHeight();
                Rect placeholderRect = new Rect((getWidth() - width) / 2, (getHeight() - height) / 2, width + (getWidth() - width) / 2, height + (getHeight() - height) / 2);
                placeholderDrawable.setBounds(placeholderRect);
            }
            placeholderDrawable.draw(c);
        }

        if(animBitmap==null){
            return;
        }

        // Progress is elapsed seconds capped at 1, so the reveal lasts 1000 ms. At 250 ms in a
        // 300-wide view, pct is 0.25 and the right edge is at 75.
        float pct = (System.currentTimeMillis() - startTime) / 1000f;
        if(pct>1){
            pct=1;
        }

        if(mode == 1){
            horizontalClipRect.right = (int) (viewWidth*pct);
            c.drawRoundRect(horizontalClipRect, cornerRadius,cornerRadius, animPaint);
        }else if(mode == 2){
            verticalClipRect.bottom = (int) (viewHeight*pct);
            c.drawRoundRect(verticalClipRect, cornerRadius,cornerRadius, animPaint);
        }

        // Each frame queues the next until pct reaches 1. The loop also stops when the overlay is
        // null or the surface is not ready, because no further frame is queued then.
        if(pct !=1f)
        {
            redrawHandler.sendEmptyMessage(0);

        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the view, and each
     * message draws one frame.
     */
    Handler redrawHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            lockAndDraw();
        }
    };

    /**
     * Clearing the flag makes any still-queued messages draw nothing once the view is detached.
     */
    protected void onDetachedFromWindow() {
        surfaceReady = false;
        super.onDetachedFromWindow();
    }
}
