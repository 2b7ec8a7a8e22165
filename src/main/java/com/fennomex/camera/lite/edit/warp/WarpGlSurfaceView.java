/*
 * Square GLSurfaceView that creates and exposes a WarpRenderer, starting with a BumpFilter, and
 * draws only when requestRender is called.
 */
package com.fennomex.camera.lite.edit.warp;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import brimeren.BumpFilter;
import brimeren.BitmapFilterRenderer;

public class WarpGlSurfaceView extends GLSurfaceView {
    public WarpGlSurfaceView(Context context) {
        super(context);
        initView();
    }

    public WarpGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows width, matching the square overlay and the cropped image.
        setMeasuredDimension(widthSize, widthSize);
    }

    private WarpRenderer renderer;

    private void initView() {
        // OpenGL ES 2.0 must be requested before setRenderer.
        setEGLContextClientVersion(2);
        renderer = new WarpRenderer(new BumpFilter());
        renderer.setScaleType(BitmapFilterRenderer.ScaleType.CENTER_CROP);
        setRenderer(renderer);
        // Render mode can only be set after setRenderer; with WHEN_DIRTY, callers such as
        // WarpControlView must call requestRender after each change.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public WarpRenderer getRenderer() {
        return renderer;
    }
}
