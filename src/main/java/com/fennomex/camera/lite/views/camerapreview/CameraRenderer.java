package com.fennomex.camera.lite.views.camerapreview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import brimeren.CropType;
import brimeren.ShapeDrawer;

/**
 * The overlay over the camera preview: it masks what lies outside the chosen crop, draws the
 * composition guide inside the crop, and covers the preview with the camera icon while the camera
 * switches. Touches on the mask bars belong to the controls, not to the preview.
 */
public class CameraRenderer extends PreviewOverlayView {
    /**
     * Told where the crop lies on screen whenever it changes, so the 3D guide can follow it.
     */
    public interface CompositionListener {
        void onCompositionBoundsChanged(Rect bounds);
    }

    private final Paint maskPaint = new Paint();
    private final Rect cropRect = new Rect();
    private CropType cropType = CropType.CROP_TYPE_4_3;
    private ShapeDrawer composition;
    private CompositionListener listener;
    private Drawable cameraDrawable;
    private boolean switching;
    private boolean nomoModel;

    public CameraRenderer(Context context) {
        this(context, null);
    }

    public CameraRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(0xff000000);
    }

    /**
     * The colour of the bars outside the crop, as a colour resource.
     */
    public void setBlackPaintColor(int colorRes) {
        maskPaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    /**
     * The icon shown in the middle while the camera switches.
     */
    public void setCameraDrawable(Drawable drawable) {
        cameraDrawable = drawable;
        invalidate();
    }

    public void setCropType(CropType cropType) {
        this.cropType = cropType;
        updateCropRect();
    }

    /**
     * The nomo camera shows the preview square.
     */
    public void setIsNOMOModel(boolean nomoModel) {
        this.nomoModel = nomoModel;
        updateCropRect();
    }

    public void setListener(CompositionListener listener) {
        this.listener = listener;
        if (listener != null && !cropRect.isEmpty()) {
            listener.onCompositionBoundsChanged(new Rect(cropRect));
        }
    }

    public void setCurrComposition(ShapeDrawer composition) {
        this.composition = composition;
        invalidate();
    }

    /**
     * True for a touch at y on the mask bars above or below the crop.
     */
    public boolean isTouchBlocked(int y) {
        return !cropRect.isEmpty() && (y < cropRect.top || y > cropRect.bottom);
    }

    /**
     * Fades the camera icon in over the preview and reports the end of the fade, when the camera
     * can be reopened; the icon stays until the next preview frame clears it.
     */
    public void startSwitchAnimation(Animation.AnimationListener listener) {
        switching = true;
        invalidate();
        AlphaAnimation fade = new AlphaAnimation(0.4f, 1f);
        fade.setDuration(200);
        fade.setAnimationListener(listener);
        startAnimation(fade);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        switching = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCropRect();
    }

    /**
     * The crop sits in the middle of the view. A 1:1 crop on a 1080x1440 view gives
     * (0, 180, 1080, 1260); any other crop fills the view.
     */
    private void updateCropRect() {
        int width = getWidth();
        int height = getHeight();
        Rect rect = new Rect(0, 0, width, height);
        if ((cropType == CropType.CROP_TYPE_1_1 || nomoModel) && width > 0 && height > 0) {
            int side = Math.min(width, height);
            rect.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        }
        if (!rect.equals(cropRect)) {
            cropRect.set(rect);
            if (listener != null && !cropRect.isEmpty()) {
                listener.onCompositionBoundsChanged(new Rect(cropRect));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (cropRect.top > 0) {
            canvas.drawRect(0, 0, width, cropRect.top, maskPaint);
        }
        if (cropRect.bottom < height) {
            canvas.drawRect(0, cropRect.bottom, width, height, maskPaint);
        }
        if (composition != null && composition.isVisible()) {
            composition.draw(canvas, cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        }
        if (switching) {
            canvas.drawRect(cropRect, maskPaint);
            if (cameraDrawable != null) {
                int w = cameraDrawable.getIntrinsicWidth();
                int h = cameraDrawable.getIntrinsicHeight();
                int cx = cropRect.centerX();
                int cy = cropRect.centerY();
                cameraDrawable.setBounds(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
                cameraDrawable.draw(canvas);
            }
        }
    }
}
