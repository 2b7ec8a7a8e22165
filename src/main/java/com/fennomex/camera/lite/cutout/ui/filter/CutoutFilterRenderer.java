/*
 * Previews a chosen filter on a cut-out canvas and then either commits or undoes it, for one of
 * three scopes picked by the menu id: the background with every layer, the background only, or one
 * sticker layer. The first applyFilter call keeps the unfiltered bitmaps in backgroundBitmap,
 * layerBitmaps or stickerBitmap, so each later filter works on those originals rather than on the
 * last result. Type 2 filters go through ArtFilterProcessor, and types 1 and 3 through an
 * offscreen renderer. The work runs as background tasks whose results arrive on the UI thread in
 * resultBitmap and resultLayerBitmaps. saveToResult pushes an EditAction onto the EditHistory,
 * applyToCanvas puts the originals back, and both end with release().
 */
package com.fennomex.camera.lite.cutout.ui.filter;

import android.graphics.Bitmap;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.cutout.ui.CutOutEditCanvasView;
import com.fennomex.camera.lite.cutout.ui.loading.OperationLoadingLayout;
import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.model.filter.helper.FilterHelper;
import com.fennomex.camera.lite.sticker.ImageSticker;
import com.fennomex.camera.lite.utils.ArtFilterProcessor;

import brimeren.BaseFilter;
import brimeren.EditAction;
import brimeren.EditHistory;
import brimeren.BitmapFilterRenderer;
import brimeren.MenuItem;
import brimeren.MenuPage;
import brimeren.OffscreenRenderer;
import brimeren.StickerEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class CutoutFilterRenderer {
    /**
     * Latest filtered output for the current scope; it is null after an ORIGINAL pick or a commit,
     * and while no render has delivered yet. It is the only field release() recycles.
     */
    public Bitmap resultBitmap;
    /**
     * Unfiltered bitmap of the sticker in the single-layer scope, captured on the first
     * applyFilter call.
     */
    public Bitmap stickerBitmap;
    /**
     * Unfiltered layer bitmaps keyed by each sticker's menu item, captured for the all-layers
     * scope.
     */
    public Map<MenuItem, Bitmap> layerBitmaps;
    /**
     * Unfiltered canvas background, captured on the first applyFilter call for menu ids 201 and
     * 202.
     */
    public Bitmap backgroundBitmap;
    /**
     * Filtered layer bitmaps from the latest all-layers render, keyed like layerBitmaps.
     */
    public Map<MenuItem, Bitmap> resultLayerBitmaps;
    private final boolean flagged = false;
    private final String emptyTag = "";

    // Menu id 201 covers the background and all layers, 202 the background only,
    // and ids from 10000 up a single sticker layer.
    public void applyToCanvas(MenuPage menuPage, CutOutEditCanvasView cutOutEditCanvasView,
                              List<StickerEntry> list, boolean enhanceHidden) {

        // The originals are put back before release() recycles resultBitmap, the filtered image
        // the canvas may still be showing.
        MenuItem menuItem = menuPage.getMenuItem();
        if (menuItem.menuId == 201) {
            if (backgroundBitmap != null) {
                cutOutEditCanvasView.setBackgroundBitmap(backgroundBitmap, !enhanceHidden);
            }
            if (layerBitmaps != null) {
                // Entries without an operation have no menu item to look up and keep their current
                // bitmap.
                for (StickerEntry entry : list) {
                    if (entry.operation != null) {
                        MenuItem menuItem1 = entry.operation.getMenuItem();
                        Bitmap layerBitmap = layerBitmaps.get(menuItem1);
                        entry.sticker.setBitmap(layerBitmap);
                    }
                }
                cutOutEditCanvasView.deselectAll();
            }
        } else if (menuItem.menuId == 202) {
            if (backgroundBitmap != null) {
                cutOutEditCanvasView.setBackgroundBitmap(backgroundBitmap, !enhanceHidden);
            }
        } else if (menuItem.menuId >= 10000) {
            if (stickerBitmap != null) {
                ImageSticker imageSticker = findLayerFor(menuItem, list);
                imageSticker.setBitmap(stickerBitmap);
                cutOutEditCanvasView.deselectAll();
                stickerBitmap = null;
            }
        }

        // Clears the captured state, so the next applyFilter starts from whatever the canvas now
        // shows.
        release();
    }

    public void saveToResult(EditHistory history, MenuPage menuPage,
                             CutOutEditCanvasView editCanvasView, List<StickerEntry> stickerEntries,
                             boolean hasFilter, String filterGroup) {
        // A filter was chosen but no render has delivered a result, for instance one still running
        // or an ORIGINAL pick, so nothing is recorded and the captured state is dropped.
        if (hasFilter && resultBitmap == null) {
            release();
            return;
        }
        MenuItem menuItem = menuPage.getMenuItem();
        if (menuItem.menuId == 201) {
            // The all-layers action is pushed whether or not hasFilter is set.
            EditAction action = EditAction.createAllMode(history, hasFilter, resultBitmap, filterGroup, stickerEntries);
            history.push(action);
        } else if (menuItem.menuId == 202) {
            if (hasFilter) {
                EditAction editAction = EditAction.createBackgroundFromBitmap(history, resultBitmap, filterGroup);
                history.push(editAction);
            }

        } else if (menuItem.menuId >= 10000) {
            ImageSticker imageSticker = findLayerFor(menuItem, stickerEntries);

            // A sticker action is pushed whether or not a filter was chosen, and its last argument
            // is always 0.
            EditAction editAction = EditAction.createStickerMode(history, imageSticker, resultBitmap, menuItem, 0);
            history.push(editAction);
        }
        // Clearing the field first keeps release() from recycling the bitmap just handed to the
        // action.
        resultBitmap = null;
        release();
    }


    public void applyFilter(MenuPage menuPage, CutOutEditCanvasView canvasView,
                            List<StickerEntry> stickerEntries, OperationLoadingLayout loadingLayout,
                            boolean isOriginal, Filter filter) {
        if (menuPage == null) {
            return;
        }
        MenuItem menuItem = menuPage.getMenuItem();
        if (menuItem.menuId == 201) {

            // Captured only once per session, so moving from one filter to another filters the
            // original, not the previous result; release() ends the session.
            if (backgroundBitmap == null) {
                backgroundBitmap = canvasView.getBackgroundBitmap();
            }
            if (layerBitmaps == null) {
                layerBitmaps = new HashMap<>();
                for (StickerEntry entry : stickerEntries) {

                    if (entry.operation != null) {
                        Bitmap layerBitmap = entry.sticker.getBitmap();
                        MenuItem menuItem1 = entry.operation.getMenuItem();
                        layerBitmaps.put(menuItem1, layerBitmap);
                    }
                }
            }
            // ORIGINAL is matched by identity and restores the captured bitmaps without starting
            // any task.
            if (filter == FilterHelper.ORIGINAL) {
                resultBitmap = null;
                canvasView.setBitmap(backgroundBitmap);
                for (StickerEntry entry : stickerEntries) {
                    if (entry.operation != null) {
                        MenuItem menuItem1 = entry.operation.getMenuItem();
                        Bitmap layerBitmap = layerBitmaps.get(menuItem1);
                        entry.sticker.setBitmap(layerBitmap);
                    }
                }
                return;
            }
            // Shown here and hidden by the callback, which filterLayersInBackground also calls
            // when its task fails.
            loadingLayout.show();
            filterLayersInBackground(filter, isOriginal, backgroundBitmap, layerBitmaps, new LayersFilterCallback() {
                @Override
                public void onLayersFiltered(Bitmap bitmap, Map<MenuItem, Bitmap> layers) {
                    resultBitmap = bitmap;
                    resultLayerBitmaps = layers;
                    // With isOriginal false no background result is made, so the canvas keeps its
                    // current bitmap and only the layers change.
                    if (resultBitmap != null) {
                        canvasView.setBitmap(resultBitmap);
                    }
                    for (StickerEntry entry : stickerEntries) {
                        if (entry.operation != null) {
                            MenuItem menuItem1 = entry.operation.getMenuItem();
                            Bitmap layerBitmap = resultLayerBitmaps.get(menuItem1);
                            entry.sticker.setBitmap(layerBitmap);

                        }
                    }
                    canvasView.deselectAll();
                    loadingLayout.hide();
                }
            });
        } else if (menuItem.menuId == 202) {

            if (backgroundBitmap == null) {
                backgroundBitmap = canvasView.getBackgroundBitmap();
            }
            if (filter == FilterHelper.ORIGINAL) {
                resultBitmap = null;
                canvasView.setBitmap(backgroundBitmap);
                return;
            }
            // Types 1 and 3 show no loading layout and keep the previous preview if rendering
            // fails; any other type does nothing here.
            if (filter.type == 2) {
                loadingLayout.show();
                filterBitmapWithCallback(filter, backgroundBitmap, new FlaggedBitmapCallback() {
                    @Override
                    public void onBitmapFilteredWithFlag(Bitmap bitmap, boolean flag) {
                        // A null bitmap, from a failed or empty render, keeps the previous preview
                        // but still hides the loading layout.
                        if (bitmap != null) {
                            resultBitmap = bitmap;
                            canvasView.setBitmap(resultBitmap);
                        }
                        loadingLayout.hide();
                    }
                }, false);
            } else if (filter.type == 1 || filter.type == 3) {
                filterBitmapAsync(filter, backgroundBitmap, new BitmapFilterCallback() {
                    @Override
                    public void onBitmapFiltered(Bitmap bitmap) {
                        resultBitmap = bitmap;
                        canvasView.setBitmap(bitmap);
                    }
                });
            }
        } else if (menuItem.menuId >= 10000) {

            // For example a menu id of 10005 selects this scope, and findLayerFor returns the
            // sticker whose operation has menu id 10005; with no such sticker the call returns.
            final ImageSticker sticker = findLayerFor(menuItem, stickerEntries);
            if (sticker == null) return;
            Bitmap layerBitmap = sticker.getBitmap();
            // Keeps the sticker's bitmap from before the first filter, so later calls filter that
            // original.
            if (stickerBitmap == null) {
                stickerBitmap = layerBitmap;
            }
            if (filter == FilterHelper.ORIGINAL) {
                resultBitmap = null;
                sticker.setBitmap(stickerBitmap);
                canvasView.deselectAll();
                return;
            }
            // For type 2 the sticker is processed with the enhance flag true, while the background
            // scope above passes false.
            if (filter.type == 2) {
                loadingLayout.show();
                filterBitmapWithCallback(filter, stickerBitmap, new FlaggedBitmapCallback() {
                    @Override
                    public void onBitmapFilteredWithFlag(Bitmap bitmap, boolean flag) {
                        if (bitmap != null) {
                            resultBitmap = bitmap;
                            sticker.setBitmap(resultBitmap);
                        }
                        canvasView.deselectAll();
                        loadingLayout.hide();
                    }
                }, true);
            } else if (filter.type == 1 || filter.type == 3) {
                filterBitmapAsync(filter, stickerBitmap, new BitmapFilterCallback() {
                    @Override
                    public void onBitmapFiltered(Bitmap bitmap) {
                        resultBitmap = bitmap;
                        sticker.setBitmap(resultBitmap);
                        canvasView.deselectAll();
                    }
                });
            }
        }
    }

    /**
     * Filters the background and every bitmap in layerBitmaps as one background task and hands
     * both to callback on the UI thread. The background is filtered only when isOriginal is true;
     * otherwise the result's bitmap is null.
     */
    private void filterLayersInBackground(final Filter filter, final boolean isOriginal, final Bitmap backgroundBitmap, final Map<MenuItem, Bitmap> layerBitmaps, final LayersFilterCallback callback) {
        // Runs on the UI thread so the callback can touch views. When the background task fails,
        // the unfiltered layers are handed back.
        final Continuation<FilterResult, Void> deliver = new Continuation<FilterResult, Void>() {
            @Override
            public Void then(Task<FilterResult> task) {
                if (!task.isCancelled() && callback != null) {
                    if (task.isFaulted()) {
                        Log.e("CutoutFilterRenderer", "Layer filtering failed", task.getError());
                        // The copy gives the callback a map apart from layerBitmaps, which
                        // release() later empties.
                        callback.onLayersFiltered(null, new HashMap<>(layerBitmaps));
                    } else {
                        FilterResult filterResult = task.getResult();
                        callback.onLayersFiltered(filterResult.bitmap, filterResult.layerMap);
                    }
                }
                return null;
            }
        };
        if (filter.type == 2) {
            Task.callInBackground(new Callable<FilterResult>() {
                @Override
                public FilterResult call() {
                    ArtFilterProcessor artFilterProcessor = new ArtFilterProcessor(CameraApp.getGlobalContext());

                    Bitmap result = null;
                    // The background is run with the enhance flag false and copied to a mutable
                    // ARGB_8888 bitmap; each layer is run with the flag true and kept as the
                    // processor returns it, which may be null.
                    if (isOriginal) {
                        String enhanceFileName = ArtFilterProcessor.getEnhanceFileName(filter);
                        Bitmap bitmap = artFilterProcessor.apply(backgroundBitmap, enhanceFileName, false);
                        if (bitmap != null) {
                            result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        }
                    }
                    FilterResult filterResult = new FilterResult();
                    filterResult.bitmap = result;
                    Map<MenuItem, Bitmap> layerBitmapsResult = new HashMap<>();
                    final Set<MenuItem> menuItems = layerBitmaps.keySet();
                    if (menuItems != null) {
                        for (MenuItem menuItem : menuItems) {
                            final Bitmap layerBitmap = layerBitmaps.get(menuItem);
                            String enhanceFileName = ArtFilterProcessor.getEnhanceFileName(filter);
                            Bitmap layerBitmapResult = artFilterProcessor.apply(layerBitmap, enhanceFileName, true);
                            layerBitmapsResult.put(menuItem, layerBitmapResult);
                        }
                    }
                    filterResult.layerMap = layerBitmapsResult;
                    return filterResult;
                }
            }).continueWith(deliver, Task.UI_THREAD_EXECUTOR)
                    .getResult();
            return;
        }
        // Other filter types render each bitmap through filterBitmap on the same background
        // thread, one after another.
        Task.callInBackground(new Callable<FilterResult>() {
            @Override
            public FilterResult call() {
                FilterResult filterResult = new FilterResult();
                if (isOriginal) {
                    Bitmap bitmap = filterBitmap(backgroundBitmap, filter);
                    filterResult.bitmap = bitmap;
                }
                Map<MenuItem, Bitmap> layerBitmapsResult = new HashMap<>();
                final Set<MenuItem> menuItems = layerBitmaps.keySet();
                if (menuItems != null) {
                    for (MenuItem menuItem : menuItems) {
                        Bitmap layerBitmap = layerBitmaps.get(menuItem);
                        Bitmap layerBitmapResult = filterBitmap(layerBitmap, filter);
                        layerBitmapsResult.put(menuItem, layerBitmapResult);
                    }
                }
                filterResult.layerMap = layerBitmapsResult;
                return filterResult;
            }
        }).continueWith(deliver, Task.UI_THREAD_EXECUTOR).getResult();
    }

    public interface LayersFilterCallback {
        void onLayersFiltered(Bitmap bitmap, Map<MenuItem, Bitmap> layerBitmaps);
    }

    /**
     * Renders sourceBitmap through the filter into an offscreen target of the same width and
     * height and returns the captured bitmap. The filter, renderer and target are released before
     * returning, so each call builds and frees its own set. It catches nothing, so an exception
     * fails the enclosing task.
     */
    private Bitmap filterBitmap(Bitmap sourceBitmap, Filter filter) {
        int height = sourceBitmap.getHeight();
        int width = sourceBitmap.getWidth();
        BaseFilter filter2 = FilterHelper.createFilter(CameraApp.getGlobalContext(), filter);
        BitmapFilterRenderer renderer = new BitmapFilterRenderer(filter2);
        renderer.setScaleType(BitmapFilterRenderer.ScaleType.CENTER_CROP);
        OffscreenRenderer offscreenRenderer = new OffscreenRenderer(width, height);
        offscreenRenderer.setRenderer(renderer);
        renderer.setImageBitmap(sourceBitmap, false);
        Bitmap result = offscreenRenderer.capture();
        filter2.destroy();
        renderer.release();
        offscreenRenderer.release();
        return result;
    }

    /**
     * Matches by menuId rather than by MenuItem identity, and returns the first matching sticker,
     * or null when no entry with an operation matches.
     */
    private ImageSticker findLayerFor(MenuItem menuItem, List<StickerEntry> list) {
        for (StickerEntry entry : list) {
            if (entry.operation != null) {
                MenuItem menuItem1 = entry.operation.getMenuItem();
                if (menuItem1 != null) {
                    if (menuItem1.menuId == menuItem.menuId) {
                        return entry.sticker;
                    }
                }

            }
        }
        return null;
    }

    /**
     * Recycles only resultBitmap; the captured originals are just dropped and both maps emptied,
     * so the next applyFilter captures fresh originals.
     */
    public void release() {
        if (resultBitmap != null && !(resultBitmap.isRecycled())) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (layerBitmaps != null) {
            layerBitmaps.clear();
            layerBitmaps = null;
        }
        stickerBitmap = null;
        backgroundBitmap = null;
        if (resultLayerBitmaps != null) {
            resultLayerBitmaps.clear();
            resultLayerBitmaps = null;
        }
    }

    /**
     * Carries both outputs of filterLayersInBackground from the background task to the UI-thread
     * continuation.
     */
    private class FilterResult {
        Bitmap bitmap;
        Map<MenuItem, Bitmap> layerMap;
    }

    public interface BitmapFilterCallback {

        void onBitmapFiltered(Bitmap bitmap);
    }

    /**
     * Renders like filterBitmap, but reads the size on the calling thread, catches its own
     * exceptions, and calls back on the UI thread only with a non-null result.
     */
    private void filterBitmapAsync(final Filter filter,
                                   final Bitmap sourceBitmap, final BitmapFilterCallback callback) {
        final int height = sourceBitmap.getHeight();
        final int width = sourceBitmap.getWidth();
        Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                // Any exception is logged and gives a null result, which is not passed to the
                // callback.
                try {
                    BaseFilter filter2 = FilterHelper.createFilter(CameraApp.getGlobalContext(), filter);
                    BitmapFilterRenderer renderer = new BitmapFilterRenderer(filter2);
                    renderer.setScaleType(BitmapFilterRenderer
                            .ScaleType.CENTER_CROP);
                    OffscreenRenderer offscreenRenderer = new OffscreenRenderer(width, height);
                    offscreenRenderer.setRenderer(renderer);
                    renderer.setImageBitmap(sourceBitmap, false);
                    Bitmap result = offscreenRenderer.capture();
                    filter2.destroy();
                    renderer.release();
                    offscreenRenderer.release();
                    return result;
                } catch (Exception exception) {
                    Log.e("CutoutFilterRenderer", "Offscreen filtering failed", exception);
                    return null;
                }
            }
        }).onSuccess(new Continuation<Bitmap, Object>() {
            @Override
            public Object then(Task<Bitmap> task) {
                if (!task.isCancelled() && !task.isFaulted()) {
                    Bitmap result = task.getResult();
                    if (result != null) {
                        callback.onBitmapFiltered(result);
                    }
                }
                return null;
            }

        }, Task.UI_THREAD_EXECUTOR);
    }

    public interface FlaggedBitmapCallback {

        void onBitmapFilteredWithFlag(Bitmap bitmap, boolean flag);
    }

    /**
     * Only forwards to filterBitmapInBackground, which takes the same values in another order.
     */
    private void filterBitmapWithCallback(Filter filter, Bitmap sourceBitmap, FlaggedBitmapCallback callback, boolean isEnhanceFilter) {
        filterBitmapInBackground(sourceBitmap, filter, callback, isEnhanceFilter);
    }

    /**
     * Runs ArtFilterProcessor on sourceBitmap with the filter's enhance file name and the given
     * enhance flag, copying any result to a mutable ARGB_8888 bitmap.
     */
    private void filterBitmapInBackground(final Bitmap sourceBitmap, final Filter filter, final FlaggedBitmapCallback callback, final boolean isEnhanceFilter) {
        Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                ArtFilterProcessor artFilterProcessor = new ArtFilterProcessor(CameraApp.getGlobalContext());
                String enhanceFileName = ArtFilterProcessor.getEnhanceFileName(filter);
                Bitmap bitmap = artFilterProcessor.apply(sourceBitmap, enhanceFileName, isEnhanceFilter);
                if (bitmap != null) {
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                return bitmap;
            }
        }).continueWith(new Continuation<Bitmap, Void>() {
            @Override
            public Void then(Task<Bitmap> task) {
                if (!task.isCancelled() && callback != null) {
                    // A failed render is passed on as null, like a null result from the processor.
                    Bitmap bitmap = task.isFaulted() ? null : task.getResult();
                    // The flag passed on is the field flagged, fixed at false, not
                    // isEnhanceFilter.
                    callback.onBitmapFilteredWithFlag(bitmap, flagged);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR)
                .getResult();
    }

}
