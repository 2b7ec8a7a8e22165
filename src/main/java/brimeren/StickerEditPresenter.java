/*
 * Presenter for the sticker and status-text edit screen, working in sticker mode (pageType 4) or
 * status mode (pageType 5). restoreState reads the launch bundle to set the mode, source,
 * background, pending sticker and save behaviour. onStart then builds the views and loads
 * categories. onPageChanged fetches pages through one of two use cases, chosen by mode.
 * applySticker downloads a sticker, and when the download that finishes is the one last requested,
 * it hands the sticker to downloadSticker. downloadSticker takes a slot from a lazily built
 * ReferenceCounter and loads the preview, while onCategorySelected gives a slot back. Bitmap
 * loading and saving run in Bolts background tasks with results posted through
 * Task.UI_THREAD_EXECUTOR, and most callbacks drop their result when the view's isLoading() is
 * false.
 */
package brimeren;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.pribetix.camera.sticker.StickerContract;
import com.pribetix.camera.sticker.StickerManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.okdownload.DownloadInfo;
import com.fennomex.camera.lite.store.StickerStatHelper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class StickerEditPresenter implements StickerContract.StickerPresenter {
    public static final Companion Companion = new Companion(null);
    public static final boolean DEBUG = false;
    private static final KProperty[] propertyDelegates = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(StickerEditPresenter.class), "mStickerCounter", "getMStickerCounter()Lcom/pribetix/camera/sticker/util/ReferenceCounter;"))};
    private final StickerContract.StickerView2 view;
    private final GetStickerCategoriesUseCase categoriesUseCase;
    private final GetStickerTopicsUseCase stickersUseCase;
    private final GetStickersUseCase wordStickersUseCase;
    private final DownloadStickerUseCase downloadUseCase;

    /**
     * Lazy holder for the ReferenceCounter; CounterFactory builds it on the first getCounter()
     * call, and later calls reuse that instance.
     */
    private final Lazy stickerCounter;

    /**
     * 4 means sticker mode and 5 means status mode; it selects page names, use cases, page sizes
     * and stat calls. It starts at 4 until restoreState runs.
     */
    private int pageType;

    /**
     * Id of the sticker whose download should be applied when it finishes; "" means none is
     * awaited.
     */
    private String currentStickerId;

    private String fromSource;

    /**
     * Sticker from the launch bundle, applied by loadStickers.
     */
    private StickerInfo pendingSticker;

    /**
     * Background sticker from the bundle; getCategoryName returns its id, and in status mode it
     * supplies the stat background id.
     */
    private StickerInfo backgroundInfo;

    /**
     * Chooses saveImage's path: true writes a file into the view's directory, false hands the
     * bitmap to StickerManager's callback.
     */
    private boolean needResult;

    public StickerEditPresenter(StickerContract.StickerView2 view,
                             GetStickerCategoriesUseCase getCategories,
                             GetStickerTopicsUseCase getStickers,
                             GetStickersUseCase getWordStickers,
                             DownloadStickerUseCase downloadCase) {
        this.view = view;
        this.categoriesUseCase = getCategories;
        this.stickersUseCase = getStickers;
        this.wordStickersUseCase = getWordStickers;
        this.downloadUseCase = downloadCase;
        this.stickerCounter = LazyKt.lazy((Function0) CounterFactory.INSTANCE);

        this.pageType = 4;
        this.currentStickerId = "";

        this.view.setPresenter(this);
    }

    /**
     * Static accessors let the anonymous Callable, Continuation and callback classes below reach
     * the presenter's private state.
     */
    public static final StickerContract.StickerView2 getView(StickerEditPresenter presenter) {
        return presenter.view;
    }

    public static final void showErrorOf(StickerEditPresenter presenter, NetworkResult result, Integer pageIndex) {
        presenter.showError(result, pageIndex);
    }

    public static final void setCurrentStickerId(StickerEditPresenter presenter, String stickerId) {
        presenter.currentStickerId = stickerId;
    }

    public static final String getCurrentStickerId(StickerEditPresenter presenter) {
        return presenter.currentStickerId;
    }

    public final int getPageType() {
        return pageType;
    }

    /**
     * Records the page name and source as a user property on the StickerManager watcher; the debug
     * log runs only when StickerManager.DEBUG is set.
     */
    private final void logShow() {
        if (StickerManager.DEBUG) {
            Log.d("StickerPresenter", "logXalShow gzk " + getStickerId() + "   " + fromSource);
        }
        StickerManager.INSTANCE.getWatcher().setUserProperty(getStickerId(), fromSource);
    }

    @Override
    public void loadStickers() {
        // Applies the sticker restored from the bundle, if any. The empty classify name makes
        // reportApply skip its analytics event, but the usage counter and preview still run.
        StickerInfo sticker = pendingSticker;
        if (sticker != null) {
            downloadSticker("", sticker);
        }
    }

    @Override
    public String getCategoryName() {
        StickerInfo info = backgroundInfo;
        return info != null ? info.getStickerId() : null;
    }

    @Override
    public Integer getCurrentPosition() {
        // Reports the mode value, 4 or 5, rather than a list position.
        return pageType;
    }

    @Override
    public String getStickerId() {
        // Page name used for stats, analytics events and download source labels.
        return pageType == 4 ? "sticker_edit_page" : "status_edit_page";
    }

    @Override
    public String getBackgroundPath() {
        // Section label sent as the third part of the apply_btn analytics event.
        return pageType == 4 ? "sticker" : "status_text";
    }

    @Override
    public void onStart() {
        // Views are initialised before the category request so the reply has something to show in;
        // categories are requested with the current pageType.
        view.initViews();
        loadCategories();
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Stat state is cleared first so values from an earlier session don't leak into this one.
        StickerStatHelper.reset();

        // With a null bundle, the source stays null and sticker mode is used.
        String fromSource = null;
        boolean isSticker = true;

        if (savedInstanceState != null) {
            fromSource = savedInstanceState.getString("from_source");
            isSticker = savedInstanceState.getBoolean("is_sticker");
        }
        this.fromSource = fromSource;
        StickerStatHelper.setFromSource(fromSource);

        // Stat type 1 goes with sticker mode and 2 with status mode.
        pageType = isSticker ? 4 : 5;
        if (isSticker) {
            StickerStatHelper.setType(1);
        } else {
            StickerStatHelper.setType(2);
        }

        backgroundInfo = (StickerInfo) (savedInstanceState != null ? savedInstanceState.get("background_info") : null);
        String backgroundPath = (String) (savedInstanceState != null ? savedInstanceState.get("background_path") : null);
        // A background sticker's file path wins over a plain background_path; an empty path loads
        // nothing.
        if (backgroundInfo != null) {
            loadBackground(backgroundInfo.getFilePath());
        } else if (!TextUtils.isEmpty(backgroundPath)) {
            loadBackground(backgroundPath);
        }

        pendingSticker = (StickerInfo) (savedInstanceState != null ? savedInstanceState.get("sticker_info") : null);

        needResult = savedInstanceState != null ? savedInstanceState.getBoolean("need_result") : false;
        // The stat background id is set only in status mode, and to "" when there is no background
        // sticker.
        if (backgroundInfo == null) {
            if (pageType == 5) {
                StickerStatHelper.setBackgroundId("");
            }
        } else if (pageType == 5) {
            StickerStatHelper.setBackgroundId(backgroundInfo.getStickerId());
        }

        // Logged last so the page name reflects the pageType chosen above.
        logShow();
    }

    /**
     * Decodes the background off the UI thread, shrinks it to fit maxSize on its longer side, and
     * shows it through the view on the UI thread.
     */
    private final void loadBackground(final String path) {
        Task.callInBackground((Callable) new Callable() {
            public final Bitmap call() throws InterruptedException, ExecutionException {
                // SDK 21 and lower use a fixed cap of 1080; newer versions take the cap from the
                // view's getPageIndex().
                int maxSize = Build.VERSION.SDK_INT <= 21 ? 1080 : getView(StickerEditPresenter.this).getPageIndex();
                if (StickerEditPresenter.DEBUG) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("setBackground() max background size = ");
                    sb.append(maxSize);
                    Log.d("StickerPresenter", sb.toString());
                }
                // Loads at full size with the disk cache off and the memory cache skipped,
                // blocking this background thread on get(). The result is not kept in Glide's
                // memory cache, so it can be recycled below.
                Bitmap originalBitmap = (Bitmap) Glide.with(StickerManager.appContext).load(path).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                int width = originalBitmap.getWidth();
                int height = originalBitmap.getHeight();
                if (StickerEditPresenter.DEBUG) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("setBackground() width = ");
                    sb2.append(width);
                    sb2.append(", height = ");
                    sb2.append(height);
                    Log.d("StickerPresenter", sb2.toString());
                }
                // The image is scaled only if either side exceeds maxSize. Example: 2160x1440 with
                // a cap of 1080 gives 1080/2160 = 0.5, so the image becomes 1080x720.
                float scale = (width <= maxSize && height <= maxSize) ? 1.0f : ((float) maxSize) / ((float) Math.max(width, height));
                if (StickerEditPresenter.DEBUG) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("setBackground() scale = ");
                    sb3.append(scale);
                    Log.d("StickerPresenter", sb3.toString());
                }
                if (scale == 1.0f) {
                    if (StickerEditPresenter.DEBUG) {
                        Log.d("StickerPresenter", "setBackground() use original size");
                    }
                    return originalBitmap;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // The scaled copy is made before the original is recycled; recycling first would
                // leave createBitmap reading a freed bitmap.
                Bitmap result = Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, false);
                originalBitmap.recycle();
                if (StickerEditPresenter.DEBUG) {
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("setBackground() new width = ");
                    sb4.append(result.getWidth());
                    sb4.append(", new height = ");
                    sb4.append(result.getHeight());
                    Log.d("StickerPresenter", sb4.toString());
                }
                return result;
            }
        }).continueWith((Continuation) new Continuation() {
            @Override
            public Object then(Task task) {
                onTaskResult(task);
                return Unit.INSTANCE;
            }

            public final void onTaskResult(Task<Bitmap> task) {
                // Runs on the UI thread, and showPreview may receive null when there is no result.
                getView(StickerEditPresenter.this).showPreview(task != null ? task.getResult() : null);
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * With needResult it writes a fixed file name under the view's getFromSource() directory,
     * replacing earlier saves, and shows the path. Otherwise the StickerManager callback saves it
     * and the result goes to showSaveResult. A null result shows nothing.
     */
    @Override
    public void saveImage(final Bitmap bitmap) {
        // The save is counted before branching, so both save paths are reported.
        StickerStatHelper.reportSave();
        if (needResult) {
            Task.callInBackground((Callable) new Callable() {
                @Override
                public Object call() {
                    return saveEditImage();
                }

                public final String saveEditImage() {
                    String path = getView(StickerEditPresenter.this).getFromSource() + "/edit_sticker_img.png";
                    ImageSaver.saveBitmap(bitmap, path);
                    return path;
                }
            }).continueWith((Continuation) new Continuation() {
                public final void onTaskResult(Task<String> task) {
                    if (task != null) {
                        String result = task.getResult();
                        if (result != null) {
                            getView(StickerEditPresenter.this).showMessage(result);
                        }
                    }
                }
                @Override
                public Object then(Task task) {
                    onTaskResult(task);
                    return Unit.INSTANCE;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } else {
            Task.callInBackground((Callable) new Callable() {
                @Override
                public Object call() {
                    return compressImage();
                }

                public final String compressImage() {
                    return StickerManager.INSTANCE.getCallback().saveBitmap(bitmap);
                }
            }).continueWith(new Continuation() {
                public final void onTaskResult(Task<String> task) {
                    if (task != null) {
                        String result = task.getResult();
                        if (result != null) {
                            getView(StickerEditPresenter.this).showSaveResult(result, getStickerId());
                        }
                    }
                }

                @Override
                public Object then(Task task) {
                    onTaskResult(task);
                    return Unit.INSTANCE;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Category replies are shown only while the view reports isLoading(). Errors are mapped to a
     * NetworkResult and shown with no page index.
     */
    public void loadCategories() {
        categoriesUseCase.run(new GetStickerCategoriesUseCase.CategoriesRequestValues(pageType,
                new StickerCallbacks.CategoriesCallback() {
                    @Override
                    public void onSuccess(List<SolidCategoryInfo> stickerCategoriesList, boolean hasMore) {
                        if (!getView(StickerEditPresenter.this).isLoading()) {
                            return;
                        }
                        getView(StickerEditPresenter.this).showCategories(stickerCategoriesList, hasMore);
                    }

                    @Override
                    public void onError(ResponseCode errorCode) {
                        if (!getView(StickerEditPresenter.this).isLoading()) {
                            return;
                        }
                        showErrorOf(StickerEditPresenter.this, ErrorMapper.toNetworkResult(errorCode), null);
                    }
                }
        ));
    }

    @Override
    public void onPageChanged(final int categoryId, final int pageIndex) {
        // Sticker mode requests pages of 7 sticker groups and shows them with showStickerList.
        // Status mode requests pages of 80 single stickers and shows them with showStickerPage.
        if (pageType == 4) {
            stickersUseCase.run(new GetStickerTopicsUseCase.TopicsRequestValues(categoryId, pageIndex, 7,
                    new StickerCallbacks.TopicsCallback() {
                        @Override
                        public void onSuccess(int pageIndex, List<StickerGroup> stickerTopicList, boolean hasMore) {
                            if (!getView(StickerEditPresenter.this).isLoading()) {
                                return;
                            }
                            getView(StickerEditPresenter.this).showStickerList(pageIndex, stickerTopicList, hasMore);
                        }

                        @Override
                        public void onError(ResponseCode errorCode) {
                            if (!getView(StickerEditPresenter.this).isLoading()) {
                                return;
                            }
                            // The categoryId goes into showError's Integer slot, so the view gets
                            // the category rather than a page number.
                            showErrorOf(StickerEditPresenter.this, ErrorMapper.toNetworkResult(errorCode), categoryId);
                        }
                    }
            ));
        } else {
            wordStickersUseCase.run(new GetStickersUseCase.StickersRequestValues(categoryId, pageIndex, 80,
                    new StickerCallbacks.StickersCallback() {
                        @Override
                        public void onSuccess(int pageIndex, List<StickerInfo> stickerList, boolean hasMore) {
                            if (!getView(StickerEditPresenter.this).isLoading()) {
                                return;
                            }
                            getView(StickerEditPresenter.this).showStickerPage(pageIndex, stickerList, hasMore);
                        }

                        @Override
                        public void onError(ResponseCode errorCode) {
                            if (!getView(StickerEditPresenter.this).isLoading()) {
                                return;
                            }
                            showErrorOf(StickerEditPresenter.this, ErrorMapper.toNetworkResult(errorCode), categoryId);
                        }
                    }));
        }
    }

    @Override
    public void onCategorySelected(String resourceId) {
        // Gives back one counter slot, which balances the addReference in downloadSticker, then
        // logs the delete for the current mode.
        getCounter().removeReference();
        if (pageType == 4) {
            StickerStatHelper.logStickerDelete(resourceId);
        } else {
            StickerStatHelper.logStatusDelete(resourceId);
        }

        final String stickerId = getStickerId();
        if (DEBUG) {
            Log.d("STICKER_XAL_LOG", "Click 打点：pageName = " + stickerId + ", type = del_btn");
        }
        Bundle bundle = new Bundle();
        bundle.putString("type_s", "del_btn");
        StickerManager.INSTANCE.getWatcher().logEventWithBundle(stickerId, bundle);
    }

    @Override
    public void downloadSticker(String classifyName, StickerInfo sticker) {
        // Nothing happens, not even analytics, unless the view's hasMore() is true.
        if (!getView(StickerEditPresenter.this).hasMore()) {
            return;
        }
        // Analytics are logged before the counter check, so an attempt that hits the limit is
        // still reported.
        reportApply(classifyName, sticker);
        // When addReference refuses, the preview is not loaded and USAGE_LIMIT_REACHED is shown
        // instead.
        if (getCounter().addReference()) {
            if (pageType == 4) {
                StickerStatHelper.logStickerApply(sticker.getStickerId());
            } else {
                StickerStatHelper.logStatusApply(sticker.getStickerId());
            }
            loadStickerPreview(sticker, sticker.getFilePath());
        } else {
            showError(NetworkResult.USAGE_LIMIT_REACHED, null);
        }
    }

    /**
     * Sends a five-part apply_btn event: page name, section label, classify name and sticker id.
     * classifyName must be non-null; an empty name, or a missing builder or watcher, skips the
     * event.
     */
    private final void reportApply(String classifyName, StickerInfo sticker) {
        if (classifyName.length() == 0) {
            return;
        }

        StickerManager.Builder builder = StickerManager.INSTANCE.getBuilder();
        if (builder != null) {
            AnalyticsSink watcher = builder.getWatcher();
            if (watcher != null) {
                watcher.logFivePartEvent("apply_btn",
                        getStickerId(), getBackgroundPath(), classifyName, "" + sticker.getStickerId());
            }
        }
    }

    private final void loadStickerPreview(final StickerInfo sticker, final String path) {
        // The isLoading() check runs on the calling thread before any work is queued; the reply
        // path below does not check again.
        if (!getView(StickerEditPresenter.this).isLoading()) {
            return;
        }
        Task.callInBackground((Callable) new Callable() {
            @Override
            public Object call() throws InterruptedException, ExecutionException {
                return loadBitmap();
            }

            public final Bitmap loadBitmap() throws InterruptedException, ExecutionException {
                // Uses the SOURCE disk cache and asks for original size, blocking this background
                // thread until decoding ends.
                return (Bitmap) Glide.with(StickerManager.appContext).load(path).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            }

        }).continueWith(new Continuation() {
            public final void onTaskResult(Task<Bitmap> task) {
                getView(StickerEditPresenter.this).showStickerPreview(sticker, task != null ? (Bitmap) task.getResult() : null);
            }
            @Override
            public Object then(Task task) {
                onTaskResult(task);
                return Unit.INSTANCE;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private final void showError(final NetworkResult result, final Integer pageIndex) {
        // Runs the display on the UI thread executor, so use-case callbacks on other threads can
        // call this.
        Task.call(new Callable() {
            public final void showOnUi() {
                getView(StickerEditPresenter.this).showRequestError(result, pageIndex);
            }
            @Override
            public Object call() {
                showOnUi();
                return Unit.INSTANCE;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void applySticker(Activity activity, final int position, final String classifyName, final StickerInfo sticker) {
        // Recording the id before the download starts lets onSuccess tell whether this is still
        // the latest request. Example: apply A, then B, and A finishes first. The stored id is
        // "B", so A only gets showDownloadResult and is not applied.
        currentStickerId = sticker.getStickerId();
        downloadUseCase.run(new DownloadStickerUseCase.DownloadRequestValues(activity, sticker, getStickerId(),
                new StickerCallbacks.DownloadCallback() {
                    @Override
                    public void onProgress(int progress) {
                        if (!getView(StickerEditPresenter.this).isLoading()) {
                            return;
                        }
                        getView(StickerEditPresenter.this).showDownloadProgress(position, sticker.getStickerId(), progress);
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        if (!getView(StickerEditPresenter.this).isLoading()) {
                            return;
                        }
                        // Only the awaited sticker is applied. Its id is cleared first so a
                        // repeated success can't apply it twice, and it is marked local with the
                        // new path so the preview loads from the file.
                        if (Intrinsics.areEqual(sticker.getStickerId(), getCurrentStickerId(StickerEditPresenter.this))) {
                            setCurrentStickerId(StickerEditPresenter.this,"");
                            sticker.setLocal(true);
                            sticker.setFilePath(filePath);
                            downloadSticker(classifyName, sticker);
                        }
                        // Every successful download updates the list item, whether or not it was
                        // applied.
                        getView(StickerEditPresenter.this).showDownloadResult(position, sticker.getStickerId(), filePath);
                    }

                    @Override
                    public void onError(DownloadInfo downloadInfo) {
                        if (!getView(StickerEditPresenter.this).isLoading()) {
                            return;
                        }
                        // A failed awaited download clears the id so a later success from an older
                        // request is not applied.
                        if (Intrinsics.areEqual(sticker.getStickerId(), getCurrentStickerId(StickerEditPresenter.this))) {
                            setCurrentStickerId(StickerEditPresenter.this,"");
                        }
                        getView(StickerEditPresenter.this).showDownloadInfo(position, sticker.getStickerId(), downloadInfo);
                    }
                }
        ));
    }

    /**
     * The first call runs CounterFactory through the lazy holder; later calls return the same
     * counter, so added and removed references balance on one instance.
     */
    private final ReferenceCounter getCounter() {
        Lazy stickerCounter = this.stickerCounter;
        KProperty kProperty = propertyDelegates[0];
        return (ReferenceCounter) stickerCounter.getValue();
    }

    /**
     * Empty holder with no state or methods, exposed as the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
