/*
 * Square ImageView that loads a file thumbnail through Glide and records whether any load has
 * succeeded. Its measured height is forced to its measured width, and setImage keys the cache on
 * the file's modification time.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.fennomex.camera.lite.R;

import java.io.File;

/**
 * An ImageView that maintains a 1:1 aspect ratio.
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The parent's height constraint is overridden after measuring, so a height set in layout XML
     * has no effect.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keep the height equal to the width.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    /**
     * Set to true by the first successful load and never reset, so it stays true through later
     * setImage calls, failed ones included.
     */
    private boolean imageLoaded = false;
    private RequestListener<String, GlideDrawable>
            loadListener = new RequestListener<String, GlideDrawable>() {

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                       boolean isFromMemoryCache, boolean isFirstResource) {

            imageLoaded = true;
            // Returning false lets Glide go on to set the drawable into this view itself.
            return false;
        }

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            return false;
        }
    };

    /**
     * Load thumbnail with Glide.
     *
     * @param filePath the file path to load.
     */
    public void setImage(String filePath) {
        // Get the modified time of the image as a signature.
        File imgFile = new File(filePath);
        // File.lastModified is 0 for a missing file. A new timestamp gives a new cache key, so an
        // edited file at the same path is decoded again rather than served from cache.
        long signature = imgFile.lastModified();
        // The timestamp string becomes the request signature. The load uses the application
        // context, so it is not tied to an activity lifecycle, and it is sized to 200 by 200
        // pixels with a center crop.
        String append = String.valueOf(signature);

        // Load the thumbnail.
        Glide.with(getContext().getApplicationContext()).load(filePath)
                .placeholder(R.drawable.image_background).centerCrop().priority(Priority.IMMEDIATE)
                .dontAnimate().signature(new StringSignature(append)).diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(200, 200).listener(loadListener).into(this);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public boolean getImageLoadingStatus() {
        return imageLoaded;
    }
}
