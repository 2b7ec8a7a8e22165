package com.fennomex.camera.lite.views.camerapreview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fennomex.camera.lite.model.AspectRatio;

/**
 * The still picture shown over the face-swap preview (the shot or the album photo) while faces
 * are looked for. It keeps the preview's shape: the width it is given, the height from the ratio.
 */
public class OverlayImageView extends AppCompatImageView {
    private AspectRatio aspectRatio;

    public OverlayImageView(Context context) {
        this(context, null);
    }

    public OverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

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
