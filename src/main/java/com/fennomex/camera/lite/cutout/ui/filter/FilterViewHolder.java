/*
 * Binds one filter row: its name, label color, icon and selected mark, and reports taps to the
 * listener. Placeholder rows, and rows given no preview bitmap, load a static icon with Glide:
 * from a drawable when fromSource is 0, or from onLinePreviewPath when it is 1. Other rows show
 * the preview bitmap at once, then render the filter over it off screen on a background thread and
 * swap the result in on the UI thread. The icon view's tag holds the filter id for that render, so
 * a late result is dropped once the row shows another filter. Taps pass through ClickFilter's
 * throttle before reaching the listener.
 */
package com.fennomex.camera.lite.cutout.ui.filter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.fennomex.camera.lite.views.BaseItemViewHolder;

import brimeren.BaseFilter;
import brimeren.FilterClickListener;
import brimeren.BitmapFilterRenderer;
import brimeren.OffscreenRenderer;

import java.util.concurrent.Callable;

public class FilterViewHolder extends BaseItemViewHolder implements View.OnClickListener {
    private ImageView iconView;
    private TextView nameView;
    private ImageView selectView;
    private FilterClickListener listener = null;
    /**
     * Updated by both bind paths, so a tap reports the filter the row currently shows.
     */
    private Filter currentFilter = null;
    private Context context = null;

    public FilterViewHolder(View view, FilterClickListener listener) {


        super(view);

        context = view.getContext();

        this.listener = listener;

        iconView = (ImageView) view.findViewById(R.id.iv_icon_view);
        selectView = (ImageView) view.findViewById(R.id.iv_icon_select_view);
        nameView = (TextView) view.findViewById(R.id.tv_name_view);
        view.setOnClickListener(this);
    }

    @Override
    public void bindWithBitmap(AdapterItem item, Object extra, Bitmap bitmap) {
        FilterItem filterItem = (FilterItem) item;
        currentFilter = filterItem.filter;
        String name = currentFilter.name;
        nameView.setText(name);
        nameView.setBackgroundColor(filterItem.backgroundColor);
        if (filterItem.placeholder) {
            // The tag is cleared so it no longer holds a filter id that a pending render could
            // match.
            iconView.setTag(null);
            // Any fromSource other than 0 or 1 loads nothing, so the view keeps whatever image it
            // last held.
            if (currentFilter.fromSource == 0) {
                int icon = item.iconRes;
                loadResourceIcon(iconView, icon);
            } else if (currentFilter.fromSource == 1) {
                // Online previews use Glide's disk cache but skip its memory cache.
                Glide.with(context)
                        .load(currentFilter.onLinePreviewPath)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .into(iconView);
            }

        } else {
            // Set before the render starts so that loadThumbnail's callback can check the row
            // still shows this filter; the branch below clears it again when there is no bitmap.
            iconView.setTag(currentFilter.id);
            if (bitmap == null) {
                iconView.setTag(null);
                if (currentFilter.fromSource == 0) {
                    int icon = item.iconRes;
                    loadResourceIcon(iconView, icon);
                } else if (currentFilter.fromSource == 1) {
                    Glide.with(context)
                            .load(currentFilter.onLinePreviewPath)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .into(iconView);
                }
            } else {
                loadThumbnail(currentFilter, bitmap);
            }
        }

        // extra is the adapter's selected filter and must be non-null.
        updateSelection(item, (Filter) extra);
    }

    @Override
    public void bind(AdapterItem item, Object extra) {
        currentFilter = ((FilterItem) item).filter;
        updateSelection(item, (Filter) extra);
    }

    /**
     * The parameter shadows the field of the same name: here currentFilter is the adapter's
     * selected filter, and the row is marked when it equals this row's filter.
     */
    private void updateSelection(AdapterItem item, Filter currentFilter) {
        if (currentFilter.equals(((FilterItem) item).filter)) {

            selectView.setSelected(true);

        } else {
            selectView.setSelected(false);
        }
    }

    @Override
    public void onClick(View view) {

        // Taps that ClickFilter rejects are ignored entirely, including the FlashEye setting
        // below.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        if (currentFilter != null) {
            // Tapping the filter named "FlashEye" clears the new-FlashEye flag in CameraSettings,
            // but only while that flag is still set.
            if ("FlashEye".equals(currentFilter.name)){
                if (CameraSettings.getInstance().isNewFlashEye()) {
                    CameraSettings.getInstance().setNewFlashEye(false);
                }
            }
            if (listener != null) {
                listener.onFilterSelected(currentFilter);
            }

        }

    }

    public void setChecked(boolean status) {
    }

    @Override
    public void recycle() {

    }

    private void loadThumbnail(final Filter filter, final Bitmap bitmap) {
        // Both sides come from the same dimension, so the rendered thumbnail is square.
        final int height = context.getResources().getDimensionPixelSize(R.dimen.filter_thumbnail_size);
        final int width = context.getResources().getDimensionPixelSize(R.dimen.filter_thumbnail_size);
        // The unfiltered preview shows right away and remains if the render fails.
        iconView.setImageBitmap(bitmap);
        Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                // ORIGINAL renders through a plain BaseFilter; every other filter is built by
                // FilterHelper.createFilter on the background thread.
                BaseFilter baseFilter = filter.equals(FilterHelper.ORIGINAL)
                        ? new BaseFilter() : FilterHelper.createFilter(context, filter);
                BitmapFilterRenderer renderer = new BitmapFilterRenderer(baseFilter);
                renderer.setScaleType(BitmapFilterRenderer.ScaleType.CENTER_CROP);
                OffscreenRenderer offscreenRenderer = null;
                try {
                    offscreenRenderer = new OffscreenRenderer(width, height);
                    offscreenRenderer.setRenderer(renderer);
                    renderer.setImageBitmap(bitmap, false);
                    // Each call builds and releases its own filter, renderer and offscreen
                    // surface, so renders for different rows share none of these objects.
                    return offscreenRenderer.capture();
                } finally {
                    // capture must run before these releases, which free the filter, the
                    // renderer and the offscreen surface; they also run when capture throws.
                    baseFilter.destroy();
                    renderer.release();
                    if (offscreenRenderer != null) {
                        offscreenRenderer.release();
                    }
                    System.gc();
                }
            }
        }).onSuccess(new Continuation<Bitmap, Object>() {
            @Override
            public Object then(Task<Bitmap> task) throws Exception {
                if (task.isCancelled() || task.isFaulted()) {
                    return null;
                }
                // the holder may have been rebound to another filter meanwhile
                if (filter.id != (int) iconView.getTag()) {
                    return null;
                }
                // This continuation runs on Task.UI_THREAD_EXECUTOR, so the rendered bitmap can be
                // set on the view directly.
                Bitmap t = task.getResult();
                iconView.setImageBitmap(t);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }


    /**
     * Unlike online previews, resource icons may use Glide's memory cache as well as its disk
     * cache.
     */
    private void loadResourceIcon(ImageView iconView, int iconId) {
        Glide.with(context)
                .load(iconId)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(iconView);
    }
}
