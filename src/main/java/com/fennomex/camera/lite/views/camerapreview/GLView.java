package com.fennomex.camera.lite.views.camerapreview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.fennomex.camera.lite.model.AspectRatio;

import brimeren.GLRenderer;
import brimeren.ProgressCallback;

/**
 * The GLES 2 surface the camera preview and the editor previews draw on. It keeps the shape of
 * the aspect ratio it is given (width fixed, height from the ratio) and redraws only when asked.
 * The listener hears the view's size (onProgress with width and height) and the end of its
 * surface (onFinish).
 */
public class GLView extends GLSurfaceView {
    private AspectRatio aspectRatio;
    private ProgressCallback listener;
    private boolean nomoModel;

    public GLView(Context context) {
        this(context, null);
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
    }

    /**
     * Draws the camera preview with renderer, one frame per camera frame.
     */
    public void setGLRenderer(GLRenderer renderer) {
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setListener(ProgressCallback listener) {
        this.listener = listener;
    }

    /**
     * x:y of the view; portrait callers pass the inverse of the camera ratio (3:4 for 4:3).
     */
    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * The nomo camera shows its picture square.
     */
    public void setIsNOMOModel(boolean nomoModel) {
        this.nomoModel = nomoModel;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (nomoModel) {
            setMeasuredDimension(width, width);
        } else if (aspectRatio != null && aspectRatio.getX() > 0) {
            // 1080 wide at 3:4 gives 1440 high.
            setMeasuredDimension(width, width * aspectRatio.getY() / aspectRatio.getX());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && w > 0 && h > 0) {
            listener.onProgress(w, h);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        if (listener != null) {
            listener.onFinish();
        }
    }
}
