/*
 * Links the watermark on the edited photo to user input and to export. A tap in the square
 * InstagramEditView, or a touch on the overlay in PhotoView, opens watermark editing through
 * mainListener, or through fallbackListener when mainListener is null. Drags then move the overlay
 * while isDragEnabled holds. The addWaterMark flag set by setAddWaterMark gates all of this, and
 * also gates applyWatermark, which draws the photo with its overlay onto a mutable ARGB_8888
 * bitmap.
 */
package com.fennomex.camera.lite.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.fennomex.camera.lite.edit.instagram.InstagramEditView;
import com.fennomex.camera.lite.widget.PhotoBitmapDrawable;
import com.fennomex.camera.lite.widget.PhotoView;

public class WatermarkController implements InstagramEditView.WaterClickListener, PhotoView.WaterMarkTouchListener {

    private PhotoView photoView;
    private InstagramEditView instagramEditView;
    private com.fennomex.camera.lite.edit.main.WaterMarkEditController mainListener;

    private boolean addWaterMark;

    /**
     * Stands in for mainListener when that is null, both for opening editing and for the drag
     * permission.
     */
    private WatermarkListener fallbackListener;

    /**
     * Set when a touch-down hits the overlay and cleared on touch-up, so only a drag that starts
     * on the watermark moves it.
     */
    private boolean dragging;

    public interface WatermarkListener {
        void onConfirm();

        boolean isActive();
    }

    /**
     * The watermark menu that a tap on the watermark opens.
     */
    public void setMainListener(com.fennomex.camera.lite.edit.main.WaterMarkEditController mainListener) {
        this.mainListener = mainListener;
    }

    public void setPhotoView(PhotoView photoView) {
        this.photoView = photoView;
    }

    public void setInstagramEditView(InstagramEditView instagramEditView) {
        this.instagramEditView = instagramEditView;
        if (instagramEditView != null) {
            // Registers this controller so that watermark taps in the square view arrive in
            // onWaterMarkClick.
            instagramEditView.setWaterClickListener(this);
        }
    }

    public void setAddWaterMark(boolean active) {
        addWaterMark = active;
        if (photoView != null) {
            photoView.setIsAddWaterMark(addWaterMark);
            // postInvalidate schedules the redraw, so this setter works from any thread.
            photoView.postInvalidate();
        }
        if (instagramEditView != null) {
            // Without a watermark the square view shows none either.
            if (!addWaterMark) {
                instagramEditView.getWaterCanvas().setWatermark(null, 0);
            }
            instagramEditView.postInvalidate();
        }
    }

    @Override
    public void onTouchDown(float startX, float startY) {
        if (photoView == null
                || photoView.getDrawable() == null
                || !isAddWaterMark()
                || !(photoView.getDrawable() instanceof PhotoBitmapDrawable)) {
            return;
        }

        PhotoBitmapDrawable drawable = (PhotoBitmapDrawable) photoView.getDrawable();
        float[] mValues = new float[9];
        photoView.getImageMatrix().getValues(mValues);
        // Maps the touch point back to bitmap coordinates by inverting the image matrix's scale
        // and translation, ignoring rotation and skew; with scale 2 and translation 100, x = 300
        // maps to (300 - 100) / 2 = 100.
        int contentX = (int) (startX / mValues[Matrix.MSCALE_X] - mValues[Matrix.MTRANS_X] / mValues[Matrix.MSCALE_X]);
        int contentY = (int) (startY / mValues[Matrix.MSCALE_Y] - mValues[Matrix.MTRANS_Y] / mValues[Matrix.MSCALE_Y]);

        // A touch on the watermark both starts a drag and opens editing.
        if (drawable.hitTest(contentX, contentY)) {
            dragging = true;
            if (mainListener != null) {
                mainListener.enterEditMode();
            } else if (fallbackListener != null) {
                fallbackListener.onConfirm();
            }
        }
    }

    @Override
    public void onTouchMove(float dx, float dy) {
        // While a fallback listener exists, drags never move the overlay.
        if (fallbackListener != null) {
            return;
        }
        if (photoView == null
                || photoView.getDrawable() == null
                || !isAddWaterMark()
                || !isDragEnabled()
                || !dragging
                || !(photoView.getDrawable() instanceof PhotoBitmapDrawable)) {
            return;
        }
        PhotoBitmapDrawable drawable = (PhotoBitmapDrawable) photoView.getDrawable();
        float[] mValues = new float[9];
        photoView.getImageMatrix().getValues(mValues);
        // Screen deltas are divided by the scale to get bitmap pixels, so a 30 px move at scale
        // 1.5 shifts the overlay by 20 px.
        float dis_x = (dx) / mValues[Matrix.MSCALE_X];
        float dis_y = dy / mValues[Matrix.MSCALE_Y];
        drawable.scrollOverlay(dis_x, dis_y);
        photoView.invalidate();
    }

    @Override
    public void onTouchUp() {
        dragging = false;
    }

    @Override
    public void onWaterMarkClick() {
        if (isAddWaterMark()) {
            if (mainListener != null) {
                mainListener.enterEditMode();
            } else if (fallbackListener != null) {
                fallbackListener.onConfirm();
            }
        }
    }

    public boolean isAddWaterMark() {
        return addWaterMark;
    }

    public boolean isDragEnabled() {
        if (mainListener != null) {
            // Dragging is allowed only while the main edit controller is in mode 2.
            return mainListener.getMode() == 2;
        }
        if (fallbackListener != null) {
            return fallbackListener.isActive();
        }
        return false;
    }

    /**
     * Where the watermark stands on the photo (its left edge, in photo pixels). Returns 0 without
     * a PhotoBitmapDrawable or overlay. In the same case getWatermarkBounds returns null and
     * setWatermarkBounds does nothing.
     */
    public int getWatermarkX() {
        if (photoView == null
                || photoView.getDrawable() == null
                || !(photoView.getDrawable() instanceof PhotoBitmapDrawable)
                || ((PhotoBitmapDrawable) photoView.getDrawable()).getOverlay() == null) {
            return 0;
        }
        return ((PhotoBitmapDrawable) photoView.getDrawable()).getOverlay().getPositionX();
    }

    public int getWatermarkY() {
        if (photoView == null
                || photoView.getDrawable() == null
                || !(photoView.getDrawable() instanceof PhotoBitmapDrawable)
                || ((PhotoBitmapDrawable) photoView.getDrawable()).getOverlay() == null) {
            return 0;
        }
        return ((PhotoBitmapDrawable) photoView.getDrawable()).getOverlay().getPositionY();
    }

    /**
     * Puts the watermark at the place (x, y) it has inside bounds, which may be another view's.
     */
    public void setWatermarkBounds(int x, int y, Rect bounds) {
        if (photoView == null
                || photoView.getDrawable() == null
                || !(photoView.getDrawable() instanceof PhotoBitmapDrawable)
                || ((PhotoBitmapDrawable) photoView.getDrawable()).getOverlay() == null) {
            return;
        }
        ((PhotoBitmapDrawable) photoView.getDrawable()).getOverlay().updateBounds(x, y, bounds);
        photoView.invalidate();
    }

    public Rect getWatermarkBounds() {
        if (photoView == null
                || photoView.getDrawable() == null
                || !(photoView.getDrawable() instanceof PhotoBitmapDrawable)
                || ((PhotoBitmapDrawable) photoView.getDrawable()).getOverlay() == null) {
            return null;
        }
        return ((PhotoBitmapDrawable) photoView.getDrawable()).getOverlay().getBounds();
    }

    public boolean isWatermarkSupported() {
        return true;
    }

    public Bitmap applyWatermark(Bitmap source) {
        if (!addWaterMark) {
            // With the watermark off, the source is returned as it is, not copied.
            return source;
        }
        Bitmap output = source;
        // Drawing needs a mutable bitmap, so an immutable or non-ARGB_8888 source is copied and
        // left untouched; otherwise the source itself is drawn on and returned.
        if (!source.isMutable() || source.getConfig() != Bitmap.Config.ARGB_8888) {
            output = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (photoView.getDrawable() instanceof PhotoBitmapDrawable) {
            Canvas canvas = new Canvas(output);
            PhotoBitmapDrawable drawable = (PhotoBitmapDrawable) photoView.getDrawable();
            // With a drawable of any other type, the output is returned without a watermark.
            drawable.drawWithOverlay(canvas, false);
        }
        return output;
    }

}
