/*
 * Shows an image under a crop frame whose aspect ratio follows a chosen CropType. An ImageView and
 * a CropOverlayView fill the frame, with the overlay on top and bound to the image view.
 * setSourceBitmap must run first: it stores the canvas view and the source bitmap, shows a reduced
 * copy, and selects free crop on a later UI turn. setImage later replaces the source and pushes it
 * to that canvas, and releasePreview frees the copy.
 */
package com.fennomex.camera.lite.cutout.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.lite.cutout.ui.CutOutEditCanvasView;
import com.fennomex.camera.lite.model.Size;
import com.fennomex.camera.lite.views.crop.CropOverlayView;

import brimeren.CropType;
import brimeren.ImageHost;
import brimeren.ImageItem;

public class CutoutCropView extends FrameLayout implements ImageHost {

    private ImageView imageView;
    private CropOverlayView cropOverlay;
    // Store the source bitmap and preview bitmap
    protected Bitmap originalBitmap;
    protected Bitmap previewBitmap;
    protected CutOutEditCanvasView canvasView;
    private String cropTag;

    public CutoutCropView(@NonNull Context context) {
        this(context, null);
    }

    public CutoutCropView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutCropView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        cropOverlay = new CropOverlayView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        addView(imageView, params);
        params.gravity = Gravity.CENTER;
        addView(cropOverlay, params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cropOverlay.setListener(this);
        cropOverlay.setCroppingImageView(imageView);
    }

    public void setSourceBitmap(CutOutEditCanvasView cutOutEditCanvasView, Bitmap originalBitmap) {
        this.canvasView = cutOutEditCanvasView;
        this.originalBitmap = originalBitmap;
        // The preview is a new immutable ARGB_4444 copy, 16 bits per pixel against 32 for
        // ARGB_8888, so it can be recycled later without touching originalBitmap.
        this.previewBitmap = originalBitmap.copy(Bitmap.Config.ARGB_4444, false);
        previewBitmap.setHasAlpha(true);
        // Alpha 0 makes the image view itself invisible while the overlay on top stays shown.
        imageView.setAlpha(0);
        imageView.setImageBitmap(previewBitmap);
        // Posting runs the first crop setup on a later turn of the UI thread, after the view has
        // taken its new bitmap.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                setCrop(CropType.CROP_TYPE_FREE);
            }
        });
    }
    /**
     * Drops originalBitmap without recycling it, and clears the image view before recycling the
     * preview so the view never holds a recycled bitmap; a second call finds previewBitmap null
     * and recycles nothing.
     */
    public void releasePreview() {
        originalBitmap = null;
        imageView.setImageBitmap(null);
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = null;
    }


    /**
     * A fixed ratio is width to height, so CROP_TYPE_16_9 locks the frame to 16:9 and
     * CROP_TYPE_3_4 to a portrait 3:4, while free crop turns the lock off. Any other CropType
     * keeps the previous settings, and the overlay is made visible in every case.
     */
    public void setCrop(CropType cropType) {

        switch (cropType) {
            case CROP_TYPE_FREE:
                cropOverlay.setFixedAspectRatio(false);
                cropOverlay.setAspectRatio(1, 1);
                cropTag = "crop_free";
                break;
            case CROP_TYPE_16_9:
                cropOverlay.setFixedAspectRatio(true);
                cropOverlay.setAspectRatio(16, 9);
                cropTag = "crop_16:9";
                break;
            case CROP_TYPE_4_3:
                cropOverlay.setFixedAspectRatio(true);
                cropOverlay.setAspectRatio(4, 3);
                cropTag = "crop_4:3";
                break;
            case CROP_TYPE_3_4:
                cropOverlay.setFixedAspectRatio(true);
                cropOverlay.setAspectRatio(3, 4);
                cropTag = "crop_3:4";
                break;
            case CROP_TYPE_9_16:
                cropOverlay.setFixedAspectRatio(true);
                cropOverlay.setAspectRatio(9, 16);
                cropTag = "crop_9:16";
                break;
            case CROP_TYPE_1_1:
                cropOverlay.setFixedAspectRatio(true);
                cropOverlay.setAspectRatio(1, 1);
                cropTag = "crop_1:1";
                break;
            default:
                break;
        }
        cropOverlay.setVisibility(VISIBLE);
    }

    @Override
    public void setImage(Bitmap bitmap, ImageItem imageItem) {
        this.originalBitmap = bitmap;
        // canvasView is set only by setSourceBitmap, so that call must come first.
        canvasView.setBitmap(bitmap);
    }

    @Override
    public void loadImage(String uri) {

    }

    @Override
    public Bitmap getCurrentImage() {
        return originalBitmap;
    }

    /**
     * Measures originalBitmap, so a bitmap from setSourceBitmap or setImage is needed first.
     */
    public Size getCurrentImageSize() {
        return new Size(originalBitmap.getWidth(), originalBitmap.getHeight());
    }

    public void resetCrop() {
        cropOverlay.resetCropRect();

    }
}
