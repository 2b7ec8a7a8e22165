package com.fennomex.camera.lite.views.camerapreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fennomex.camera.lite.model.AspectRatio;

/**
 * A view laid over the camera preview (crop mask, zoom ring, focus ring, filter name). It takes
 * the preview's shape: the width it is given, the height from the ratio.
 */
public class PreviewOverlayView extends View {
    private AspectRatio aspectRatio;

    public PreviewOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The shape of the preview under this overlay, x:y as the view sees it.
     */
    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio != null && aspectRatio.getX() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, width * aspectRatio.getY() / aspectRatio.getX());
        }
    }
}
