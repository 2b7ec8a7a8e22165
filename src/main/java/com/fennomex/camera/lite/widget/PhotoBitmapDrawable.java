/*
 * Draws a photo bitmap and then, when the owning PhotoView reports the watermark visible, a
 * WaterCanvas overlay on top of it. The overlay's image bounds match the bitmap's pixel size. Hit
 * tests and moves are forwarded to the overlay, and moves are ignored while the watermark is
 * hidden.
 */
package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

public class PhotoBitmapDrawable extends BitmapDrawable {

    private Context context;
    private PhotoView photoView;
    private WaterCanvas overlay;

    public PhotoBitmapDrawable(Resources res, Bitmap bitmap, Context context, PhotoView view) {
        super(res, bitmap);
        this.context = context;
        this.photoView = view;

        overlay = new WaterCanvas(context);
        // The bitmap must be non-null, because its width and height are read here.
        overlay.setImageBounds(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
    }

    public void setOverlayBitmap(Bitmap b, float density) {
        if (overlay != null) {
            overlay.setWatermark(b, density);
        }
    }

    public boolean hitTest(int x, int y) {
        if (overlay != null) {
            return overlay.hitTest(x, y);
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        drawWithOverlay(canvas, true);
    }

    public void drawWithOverlay(Canvas canvas, boolean enableOverlay) {
        super.draw(canvas);

        // The flag passed to drawWatermark is true only when the caller allows it and the view
        // reports the watermark selected; draw always passes true.
        enableOverlay = photoView.isWatermarkSelected() && enableOverlay;
        if (photoView.isWatermarkVisible()) {
            overlay.drawWatermark(canvas, enableOverlay);
        }
    }

    public void scrollOverlay(float dx, float dy) {
        if (overlay != null && photoView.isWatermarkVisible()) {
            overlay.moveBy(dx, dy);
        }
    }

    public WaterCanvas getOverlay() {
        return overlay;
    }

}
