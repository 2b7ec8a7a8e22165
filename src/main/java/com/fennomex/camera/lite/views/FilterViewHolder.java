/*
 * Shows one filter cell in a RecyclerView: its name, a thumbnail, a second background image and a
 * selection highlight. bindWithBitmap does the full bind. When the item is enabled it loads a
 * prepared thumbnail (a bundled resource or an online preview path) through Glide. Otherwise it
 * renders the filter over the given bitmap on a background task and posts the result to the UI
 * thread. bind only refreshes the highlight against the currently selected filter. The filter
 * field holds the last bound filter: clicks report it to the listener, and late renders check it
 * before showing their bitmap.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.model.AdapterItem;
import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.model.filter.helper.FilterHelper;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.BaseFilter;
import brimeren.FilterItem;
import brimeren.FilterClickListener;
import brimeren.BitmapFilterRenderer;
import brimeren.OffscreenRenderer;

import java.util.concurrent.Callable;

public class FilterViewHolder extends BaseItemViewHolder implements View.OnClickListener {
    private ImageView thumbnailImage;
    private ImageView thumbnailBg;
    private ImageView selectedBackground;
    private FilterClickListener clickListener = null;
    private TextView nameText;
    /**
     * Last filter bound through bind or bindWithBitmap; it stays null until the first bind, and
     * while it is null clicks do nothing.
     */
    private Filter filter = null;
    private Context context = null;
    /**
     * Read only in bindWithBitmap, so a change takes effect on the next full bind, not on a bind
     * call.
     */
    private boolean darkText;

    public FilterViewHolder(View view, FilterClickListener clickListener) {
        super(view);

        this.context = view.getContext();
        this.clickListener = clickListener;

        this.thumbnailImage = (ImageView) view.findViewById(R.id.filterThumbnailImage);
        this.thumbnailBg = (ImageView) view.findViewById(R.id.filterThumbnailImage_bg);
        this.selectedBackground = (ImageView) view.findViewById(R.id.filterThumbnailImage_bg_choose);
        this.nameText = (TextView) view.findViewById(R.id.filterName);

        view.setOnClickListener(this);
    }

    public void setDarkText(boolean darkText) {
        this.darkText = darkText;
    }

    /**
     * item must be a FilterItem and model the selected Filter; either cast throws
     * ClassCastException otherwise.
     */
    @Override
    public void bindWithBitmap(AdapterItem item, Object model, Bitmap bitmap) {
        FilterItem filterItem = (FilterItem) item;
        filter = filterItem.filter;
        String name = filter.name;
        nameText.setText(name);
        // Both colours are ARGB strings: the dark variant is black at alpha 0xB2, about 70%
        // opacity, and the other is opaque white.
        if (darkText) {
            nameText.setTextColor(Color.parseColor("#B2000000"));
        }
        else {
            nameText.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // enabled picks the thumbnail source: true loads a prepared image chosen by fromSource,
        // false renders the filter live over bitmap.
        boolean isCacheFilter = filterItem.enabled;

        // The second background shows for FlashEye while its new flag in CameraSettings is set,
        // and for any filter marked isNewResource. updateSelection repeats this so that bind alone
        // keeps it current.
        if ("FlashEye".equals(name) && CameraSettings.getInstance().isNewFlashEye()) {
            thumbnailBg.setVisibility(View.VISIBLE);
        }
        else {
            if (filter.isNewResource) {
                thumbnailBg.setVisibility(View.VISIBLE);
            }
            else {
                thumbnailBg.setVisibility(View.GONE);
            }
        }

        if (isCacheFilter) {
            // fromSource 0 loads the item's icon resource and 1 loads the online preview path; any
            // other value leaves the image view as it is.
            if (filter.fromSource == 0) {
                int id = item.iconRes;
                loadResourceThumbnail(thumbnailImage, id);
            }
            else if (filter.fromSource == 1) {
                // Remote previews skip Glide's memory cache but keep both source and transformed
                // data in its disk cache.
                Glide.with(context)
                        .load(filter.onLinePreviewPath)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .into(thumbnailImage);
            }
        }
        else {
            renderThumbnail(filter, bitmap);
        }

        updateSelection(item, (Filter) model);
    }

    /**
     * Light rebind for selection changes: it updates the filter field and the highlight, but
     * leaves the name and thumbnail as the last bindWithBitmap set them.
     */
    @Override
    public void bind(AdapterItem item, Object model) {
        FilterItem filterItem = (FilterItem) item;
        filter = filterItem.filter;
        updateSelection(item, (Filter) model);
    }

    /**
     * Compares the item's filter to the selected model with Filter.equals. A match shows the
     * selection background with the name at full opacity; any other filter hides it and dims the
     * name to half.
     */
    private void updateSelection(AdapterItem item, Filter model) {
        Filter selectedFilter = model;
        Filter filter = ((FilterItem) item).filter;
        if (selectedFilter.equals(filter)) {
            selectedBackground.setVisibility(View.VISIBLE);
            nameText.setAlpha(1F);
        }
        else {
            selectedBackground.setVisibility(View.GONE);
            nameText.setAlpha(0.5F);
        }

        if ("FlashEye".equals(this.filter.name) && CameraSettings.getInstance().isNewFlashEye()) {
            thumbnailBg.setVisibility(View.VISIBLE);
        }
        else {
            if (this.filter.isNewResource) {
                thumbnailBg.setVisibility(View.VISIBLE);
            }
            else {
                thumbnailBg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears only the bitmap set on the image view; Glide requests are not cleared here.
     */
    @Override
    public void recycle() {
        if (this.thumbnailImage != null) {
            thumbnailImage.setImageBitmap(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickFilter rejects change nothing, not even the FlashEye flag.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        if (this.filter != null) {
            // Tapping FlashEye clears its new flag, so later binds hide its background unless
            // isNewResource is set.
            if ("FlashEye".equals(this.filter.name) && CameraSettings.getInstance().isNewFlashEye()) {
                CameraSettings.getInstance().setNewFlashEye(false);
            }

            if (clickListener != null) {
                clickListener.onFilterSelected(this.filter);
            }
        }
    }

    /**
     * Both thumbnail edges come from R.dimen.filter_thumbnail_size, so the offscreen render is
     * square.
     */
    private void renderThumbnail(Filter filter, Bitmap bitmap) {
        final int size = context.getResources().getDimensionPixelSize(
                R.dimen.filter_thumbnail_size);
        final int thumbnailHeight = context.getResources().getDimensionPixelSize(
                R.dimen.filter_thumbnail_size);

        // callInBackground runs the render on a Bolts background executor; the continuation runs
        // on the UI thread because of Task.UI_THREAD_EXECUTOR.
        Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Bitmap thumb = null;
                // FilterHelper.ORIGINAL is drawn through a plain BaseFilter; every other filter is
                // built by FilterHelper.createFilter.
                if (filter.equals(FilterHelper.ORIGINAL)) {
                    BaseFilter baseFilter = new BaseFilter();
                    BitmapFilterRenderer filterRenderer = new BitmapFilterRenderer(baseFilter);
                    filterRenderer.setScaleType(BitmapFilterRenderer.ScaleType.CENTER_CROP);
                    OffscreenRenderer renderer = null;
                    try {
                        renderer = new OffscreenRenderer(thumbnailHeight, size);
                        renderer.setRenderer(filterRenderer);
                        filterRenderer.setImageBitmap(bitmap, false);
                        Bitmap thumbnail = renderer.capture();
                        thumb = thumbnail;
                    } finally {
                        // The filter, its renderer and the offscreen renderer are released only
                        // after capture() has produced the bitmap, or has thrown.
                        baseFilter.destroy();
                        filterRenderer.release();
                        if (renderer != null) {
                            renderer.release();
                        }
                        System.gc();
                    }
                }
                else {
                    // Each resource starts as null so the finally block releases only what was
                    // created before a failure; if createFilter throws, for example, nothing is
                    // released.
                    BaseFilter baseFilter = null;
                    BitmapFilterRenderer filterRenderer = null;
                    OffscreenRenderer renderer = null;
                    try {
                        baseFilter = FilterHelper.createFilter(context, filter);
                        filterRenderer = new BitmapFilterRenderer(baseFilter);
                        filterRenderer.setScaleType(BitmapFilterRenderer.ScaleType.CENTER_CROP);
                        renderer = new OffscreenRenderer(thumbnailHeight, size);
                        renderer.setRenderer(filterRenderer);
                        filterRenderer.setImageBitmap(bitmap, false);
                        Bitmap thumbnail = renderer.capture();
                        thumb = thumbnail;
                    } catch (Exception e) {
                        // The thumbnail stays empty when the filter can't be rendered.
                        Log.w("FilterViewHolder", "Thumbnail render failed", e);
                    } finally {
                        if (baseFilter != null) {
                            baseFilter.destroy();
                        }
                        if (filterRenderer != null) {
                            filterRenderer.release();
                        }
                        if (renderer != null) {
                            renderer.release();
                        }
                        System.gc();
                    }
                }

                return thumb;
            }

        }).onSuccess(new Continuation<Bitmap, Object>() {
            @Override
            public Object then(Task<Bitmap> task) throws Exception {
                if (task.isCancelled() || task.isFaulted()) {
                    return null;
                }
                // The holder was rebound to another filter while this render ran.
                if (!filter.equals(FilterViewHolder.this.filter)) {
                    return null;
                }

                // When the render failed inside the callable, the result is null, and setting it
                // clears the image.
                Bitmap thumbnail = task.getResult();
                thumbnailImage.setImageBitmap(thumbnail);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Bundled icons use both of Glide's caches, whereas online previews skip the memory cache.
     */
    private void loadResourceThumbnail(ImageView thumbnailImage, int id) {
        Glide.with(context)
                .load(id)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(thumbnailImage);
    }
}
