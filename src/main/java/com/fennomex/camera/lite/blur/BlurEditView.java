/*
 * Shows a photo inside a BlurMaskView, lets the user place and size a circle or line mask by
 * touch, and builds a blurred copy in the background. Gestures and setBlurItem calls update the
 * current BlurShapeProcessor and schedule applyBlur. applyBlur maps the mask geometry from view to
 * bitmap pixels and runs applyShape on a Bolts background task. The result returns on the UI
 * thread 200 ms later and is kept only if no shape switch happened in the last 600 ms, and then
 * EditListener is told. setBitmap must come before any blur runs.
 */
package com.fennomex.camera.lite.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.edit.main.PhotoEditStatisUtils;

import java.util.Date;
import java.util.concurrent.Callable;

public class BlurEditView extends FrameLayout implements BlurMaskView.GestureListener {
    @BindView(R.id.blur_show_mask)
    BlurMaskView mBlurMaskView;
    /**
     * Latest accepted result, owned here until getBlurBitmap hands it out or releaseBitmap frees
     * it.
     */
    private Bitmap blurredBitmap = null;
    private Bitmap sourceBitmap = null;
    private BlurShapeProcessor blurItem;
    /**
     * Guards the path for strengths other than 1, so only one delayed applyBlur is queued at a
     * time.
     */
    private boolean applyPending = false;
    private EditListener listener;

    /**
     * Time of the last shape switch, or 0 when none is outstanding; applyBlurBitmap compares
     * against it.
     */
    private long lastChangeTime = 0;
    public BlurEditView(Context context) {
        super(context);
        initView(context);
    }

    public BlurEditView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setListener(EditListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    private void initView(Context context) {
        inflate(getContext(), R.layout.snippet_blur_view, this);
        ButterKnife.bind(this);
        blurItem = new BlurShapeProcessor();
        blurItem.setStrength(1);
        blurItem.setShape(3);
        blurItem.setRotation(50);
        // The mask stays inactive until a bitmap arrives and updateMaskMode enables it.
        mBlurMaskView.setIsEnable(false);
        mBlurMaskView.setMoveListner(this);
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        sourceBitmap = bitmap;
        mBlurMaskView.setImageBitmap(sourceBitmap);
        blurItem.setStrength(1);
        blurItem.setShape(3);
        mBlurMaskView.resetState();
        lastChangeTime = 0;
        updateMaskMode();

        // Height over width as a float, e.g. a 1080 by 1920 bitmap gives about 1.78; the cast
        // avoids integer division yielding 1.
        float scale = (float) sourceBitmap.getHeight() / sourceBitmap.getWidth();
        mBlurMaskView.setScale(scale);
        invalidate();
    }

    /**
     * Shape 3 selects the circle mask and 4 the line mask; any other shape keeps the current mask
     * type but still enables it.
     */
    private void updateMaskMode() {
        if (null != blurItem) {
            if (blurItem.getShape() == 3) {
                mBlurMaskView.setIsCircle(true);
            } else if ( blurItem.getShape() == 4) {
                mBlurMaskView.setIsCircle(false);
            }
            mBlurMaskView.setIsEnable(true);
        }
    }

    public void setBlurItem(BlurShapeProcessor blurItem) {
        this.blurItem = blurItem;
        // Strength 1 drops the old result, shows the plain source, stamps lastChangeTime and
        // always schedules a blur in 600 ms; earlier runs whose results land within 600 ms of the
        // stamp are rejected.
        if (this.blurItem.getStrength() == 1) {
            if (blurredBitmap != null) {
                blurredBitmap.recycle();
                blurredBitmap = null;
            }
            mBlurMaskView.setImageBitmap(sourceBitmap);
            mBlurMaskView.resetState();
            updateMaskMode();
            mBlurMaskView.invalidate();
            lastChangeTime = (new Date()).getTime();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyBlur();
                }
            }, 600);
        } else {
            // Other strengths are debounced: while one run is pending, later calls only replace
            // blurItem, and the pending run uses whichever item is current when it fires.
            if (!applyPending) {
                applyPending = true;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyBlur();
                        applyPending = false;
                    }
                }, 600);
            }
        }
    }

    @Override
    public void onTouchDown(float x, float y) {
        // Shows the unblurred photo while the finger is down and re-enables the mask, which lets
        // onTouchUp blur again.
        mBlurMaskView.setImageBitmap(sourceBitmap);
        updateMaskMode();
        mBlurMaskView.invalidate();
    }

    @Override
    public void onPinch(float power, float preDis, float curDis) {
        // Scales the circle radius or line height by the pinch factor; the int compound assignment
        // truncates, e.g. 100 times 1.25 gives 125 and 100 times 0.99 gives 99.
        if (blurItem.getShape() == 3) {
            int radius = mBlurMaskView.getRadius();
            radius *= power;
            mBlurMaskView.setRadius((int) radius);
        } else {
            int lineHeight = mBlurMaskView.getLineHeight();
            lineHeight *= power;
            mBlurMaskView.setLineHeight (lineHeight);
        }
    }



    private void applyBlurBitmap(Bitmap blured) {
        Date date = new Date();
        long now = date.getTime();
        // only accept the result once no change happened in the last 600 ms
        if (now - lastChangeTime > 600) {
            // A null result, from an out-of-memory error or an exception, keeps the previous image
            // but still ends the pending change below.
            if (blured != null) {
                if (blurredBitmap != null) {
                    blurredBitmap.recycle();
                }
                blurredBitmap = blured;
                mBlurMaskView.setImageBitmap(blurredBitmap);
                if (listener != null) {
                    listener.onBlurApplied();
                }
            }
            // Reset to 0 so any later result is accepted; the mask stays disabled until a touch or
            // updateMaskMode turns it back on.
            lastChangeTime = 0;
            mBlurMaskView.setIsEnable(false);
        }
    }

    private void applyBlur() {

        // Converts view pixels to bitmap pixels with integer math, e.g. radius 100 on a 540-wide
        // view over a 1080-wide bitmap gives 200; needs sourceBitmap set and a laid-out view of
        // nonzero size.
        blurItem.setCircleRadius(mBlurMaskView.getRadius() * sourceBitmap.getWidth() / mBlurMaskView.getWidth());
        blurItem.setRectWidth(mBlurMaskView.getLineHeight() * sourceBitmap.getWidth() / mBlurMaskView.getWidth());
        blurItem.setScale( mBlurMaskView.getAngle());
        // Captured now so the background run keeps this item even if setBlurItem replaces the
        // field meanwhile.
        final BlurShapeProcessor processor = blurItem;
        final int centerX = (int) (sourceBitmap.getWidth() * mBlurMaskView.getCenterX() / mBlurMaskView.getWidth());
        final int centerY = (int) (sourceBitmap.getHeight() * mBlurMaskView.getCenterY() / mBlurMaskView.getHeight());
        final int rotation = processor.getRotation();
        Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                try {
                    int stride = 1;
                    // Stride grows with rotation: 50 gives 3, 100 gives 7, and any value up to 13
                    // keeps 1.
                    if(rotation > 13){
                         stride = rotation / 13;
                    }
                    Bitmap blurred = null;
                    try {
                        // An out-of-memory error leaves blurred null instead of ending the worker.
                        blurred = processor.applyShape(sourceBitmap, centerX, centerY, stride);
                    }catch (OutOfMemoryError ex){
                        //do nothing
                    }
                    return blurred;
                } catch (Exception ex) {
                    // Any other exception is printed and null is returned, so onSuccess still runs
                    // and passes null on.
                    ex.printStackTrace();
                }
                return null;
            }
        }).onSuccess(new Continuation<Bitmap, Object>() {
            @Override
            public Object then(Task<Bitmap> task) throws Exception {
                try {
                    final Bitmap blurred = task.getResult();
                    // Runs on the UI thread executor; the result reaches applyBlurBitmap 200 ms
                    // later, where the 600 ms check decides whether it is kept.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            applyBlurBitmap(blurred);
                        }
                    }, 200);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onTouchUp(float x, float y) {
        // Blurs only while the mask is enabled, that is after updateMaskMode and before a result
        // has been accepted.
        if (blurItem != null && mBlurMaskView.isEnable()) {
            applyBlur();
        }
    }

    @Override
    public void onDrag(float x, float y, float dx, float dy) {

    }

    @Override
    public void onReset() {
        // Re-enables the mask and blurs again after the same 600 ms delay used for shape switches.
        updateMaskMode();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                applyBlur();
            }
        }, 600);
    }

    public interface EditListener {
        void onBlurApplied();
    }

    public Bitmap getBlurBitmap() {
        // Clearing the field stops releaseBitmap from recycling the bitmap the caller now owns;
        // the result is null if nothing was accepted since the last hand-off, and the shape is
        // reported to PhotoEditStatisUtils.
        Bitmap bitmap = blurredBitmap;
        blurredBitmap = null;
        if (blurItem.getShape() == 3) {
            PhotoEditStatisUtils.getInstance().setBlur("cycle");
        } else if (blurItem.getShape() == 4){
            PhotoEditStatisUtils.getInstance().setBlur("line");
        }
        return bitmap;
    }

    public void releaseBitmap(){
        mBlurMaskView.recycleBitmaps();
        if(blurredBitmap != null){
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
    }
}
