/*
 * Runs the face-swap edit screen: it keeps the user's face points, loads store category and
 * sticker lists, blends the user's face onto a chosen sticker template in two stages, and saves
 * the result. setFaceData must run before a sticker is selected, because its points feed every
 * swap. selectSticker then reads the template files in a background task, generates face info when
 * it is missing, and passes both point sets to the blend, whose output is cached under the
 * sticker's file path. FaceBitmapCache is shared by all of these steps: it holds the base photo,
 * the decoded template images, the feather mask and the finished results, and saving reads the
 * result back from it. A main-thread Handler hides the loading state when blending does not finish
 * in time, and release clears both the pending messages and the cache.
 */
package com.fennomex.camera.lite.faceswap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.store.StickerStatHelper;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.ActionTracker;
import brimeren.AdTriggerConfig;
import brimeren.AnalyticsSink;
import brimeren.FaceData;
import brimeren.FaceDataHelper;
import brimeren.FaceInfoGenerator;
import brimeren.FaceResourceUtils;
import brimeren.FaceSwapper;
import brimeren.Mesh;
import brimeren.Point2D;
import brimeren.ResponseCode;
import brimeren.ResultCallback;
import brimeren.SolidCategoryInfo;
import brimeren.StickerGroup;
import brimeren.StickerInfo;
import brimeren.StoreDataLoader;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;

public final class FaceSwapPresenter implements FaceSwapContract.Presenter {

    private final FaceSwapContract.View view;
    /**
     * User face landmarks from setFaceData, used as the source points of every swap; null until
     * that call.
     */
    private ArrayList<Point2D> facePoints;
    private boolean facePointsFlag;
    /**
     * Sticker whose template is applied. Its file path is also the cache key for the swapped
     * result, so saving depends on it. It is null before any selection and after release.
     */
    private StickerInfo selectedSticker;
    private final boolean debug;
    private final String logTag;
    /**
     * A blend must finish within 30000 ms, or the delayed message hides the loading state; code 1
     * is used both for that delayed timeout and for the immediate signal sent when template points
     * are missing.
     */
    private final long timeoutMillis;
    private final int timeoutMessageWhat;
    private final Handler handler;

    public FaceSwapPresenter(FaceSwapContract.View view) {
        super();

        Intrinsics.checkParameterIsNotNull(view, "view");

        this.view = view;
        this.debug = FaceSwapManager.INSTANCE.isDebugMode();
        this.logTag = debug ? "javaClass" : null;
        this.timeoutMillis = 30000L;
        timeoutMessageWhat = 1;
        // Hides the loading state when face swapping does not finish in time
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message msg) {

                // Only the timeout code is handled; returning false leaves the message unclaimed
                // by this callback.
                if (msg != null && msg.what == timeoutMessageWhat) {
                    view.hideLoading();
                }

                return false;
            }
        });

        // Registered last, so the view only receives a presenter whose handler and settings are
        // already in place.
        view.setPresenter(this);
    }

    @Override
    public void setFaceData(ArrayList<Point> points, boolean hasFace, String fromSource) {

        Intrinsics.checkParameterIsNotNull(points, "facePoint");
        Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");

        // Converts the Android points into the Point2D list the blend expects, replacing any
        // earlier points.
        facePoints = FaceDataHelper.INSTANCE.toFacePoints((List) points);

        facePointsFlag = hasFace;

        // Statistics state is reset for each new face, then tagged with the source and type 3,
        // which later save reports reuse.
        StickerStatHelper.reset();
        StickerStatHelper.setFromSource(fromSource);
        StickerStatHelper.setType(3);
    }

    @Override
    public void selectSticker(StickerInfo stickerInfo) {

        Intrinsics.checkParameterIsNotNull(stickerInfo, "stickerInfo");

        // Stored before loading starts, so a save running meanwhile looks up this sticker's cached
        // result.
        this.selectedSticker = stickerInfo;

        loadFaceResources(stickerInfo);
    }

    @Override
    public void loadDefaultSticker() {

        // Runs off the main thread. When the callback or its config is absent, the task yields
        // null and nothing is selected; otherwise the config sticker is selected and a click stat
        // is sent as if the user had tapped it.
        Task.callInBackground(new Callable() {
            public final Unit retryLoad() {
                Unit result = null;
                FaceSwapCallback callback = FaceSwapManager.INSTANCE.getCallback();
                StickerInfo info = callback != null ? callback.getConfig() : null;
                if (info != null) {
                    selectSticker(info);
                    sendStickerClickStat(info);
                    result = Unit.INSTANCE;
                }

                return result;
            }

            @Override
            public Object call() {
                return retryLoad();
            }
        });
    }

    @Override
    public void release() {

        // Dropping the selection, pending timeout messages and cached bitmaps means no delayed
        // hideLoading reaches the view after release.
        selectedSticker = (StickerInfo) null;
        handler.removeCallbacksAndMessages(null);
        FaceBitmapCache.INSTANCE.clear();
    }

    @Override
    public void onSaveButtonClick() {
        if (debug) {
            Log.d(logTag, "FaceSwapEditPresenter->onSaveButtonListener");
        }

        // ClickFilter throttles repeated taps; a rejected tap shows no message and starts no task.
        if (ClickFilter.isClickAllowed()) {
            view.showMessage(view.getContext().getString(R.string.saving_photo));
            Task.callInBackground(new Callable() {
                public String saveImage() {
                    if (debug) {
                        Log.d(logTag, "FaceSwapEditPresenter->onSaveButtonListener  mPreSelectResourceInfo->" + selectedSticker);
                    }

                    // With a sticker selected, the swapped result cached under its file path is
                    // saved; when that entry is absent, for example while the swap is still
                    // running, the task yields null and nothing is saved.
                    if (selectedSticker != null) {
                        final Bitmap bitmap = FaceBitmapCache.INSTANCE.get(selectedSticker.getFilePath());

                        if (debug) {
                            Log.d(logTag, "FaceSwapEditPresenter->onSaveButtonListener  bitmap->" + bitmap);
                        }

                        if(bitmap != null) {
                            FaceSwapCallback callback = FaceSwapManager.INSTANCE.getCallback();
                            return callback != null ? callback.saveBitmap(bitmap) : null;
                        }

                        return null;
                    }

                    // With no sticker selected, the unedited base photo from the cache is saved
                    // instead.
                    Bitmap bm = FaceBitmapCache.INSTANCE.getBitmap();
                    if (bm != null) {
                        FaceSwapCallback callback = FaceSwapManager.INSTANCE.getCallback();
                        return callback != null ? callback.saveBitmap(bm) : null;
                    }

                    return null;
                }

                @Override
                public Object call() {
                    return saveImage();
                }
            }).onSuccess(new Continuation() {
                @Override
                public Object then(Task task) {
                    onSaved(task);
                    return Unit.INSTANCE;
                }

                public final void onSaved(Task<String> task) {
                    String filePath = task != null ? task.getResult() : null;

                    if (debug) {
                        Log.d(logTag, "FaceSwapEditPresenter->onSaveButtonListener  filePath->" + filePath);
                    }

                    if (filePath != null) {
                        // With no sticker selected, the id becomes the text "null", because
                        // String.valueOf of a null object yields "null". That text goes to both
                        // the stat and the result callback.
                        String statId = String.valueOf(selectedSticker != null ? selectedSticker.getStickerId() : null);

                        StickerStatHelper.setResourceId(statId);
                        StickerStatHelper.reportSave();

                        FaceSwapCallback callback = FaceSwapManager.INSTANCE.getCallback();
                        if (callback != null) {
                            callback.onResult(view.getContext(), filePath, "faceswap_edit_page", statId);
                        }

                        view.showLoading();

                        // The page-exit action fires only when the save trigger is enabled for id
                        // 39, the same id passed to onPageExit.
                        if (AdTriggerConfig.isEnabled(AdTriggerConfig.Trigger.SAVE_BUTTON_OVER, 39)) {
                            ActionTracker.getInstance(view.getContext()).onPageExit(39);
                        }
                    }

                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    @Override
    public void loadCategoryList() {

        // fromCache is passed through unchanged, so the view can tell cached data from fresh data.
        StoreDataLoader.INSTANCE.loadCategoryList(view.getContext(), 6, new ResultCallback<List<? extends SolidCategoryInfo>>() {
            @Override
            public void onResult(List<? extends SolidCategoryInfo> response, boolean fromCache) {

                Intrinsics.checkParameterIsNotNull(response, "response");

                // Results that arrive after the screen began finishing are dropped, so a late
                // reply never updates a closing view.
                if (view.isFinishing()) {
                    return;
                }

                view.showFaces((List<SolidCategoryInfo>) response, fromCache);
            }

            @Override
            public void onError(ResponseCode errorCode) {

                Intrinsics.checkParameterIsNotNull(errorCode, "errorCode");

                if (debug) {
                    Log.d(logTag, "loadCategoryList->onError{" + errorCode.getCode() + "}");
                }

                if (view.isFinishing()) {
                    return;
                }

                dispatchError(errorCode, null);
            }
        });
    }

    @Override
    public void loadFaceSwapDataList(final int classifyId, final int page) {

        // Requests one page of groups for a category. classifyId is captured, so both the result
        // and the error name the category they belong to.
        StoreDataLoader.INSTANCE.loadResourceList(view.getContext(), 6, page, 7, classifyId, new ResultCallback<List<? extends StickerGroup>>() {
            @Override
            public void onResult(List<? extends StickerGroup> response, boolean fromCache) {

                Intrinsics.checkParameterIsNotNull(response, "response");

                if (view.isFinishing()) {
                    return;
                }

                view.showResult(classifyId, (List<StickerGroup>) response, fromCache);
            }

            @Override
            public void onError(ResponseCode errorCode) {
                if (debug) {
                    Log.d(logTag, "loadFaceSwapDataList->onError{" + errorCode.getCode() + "}");
                }
                if (view.isFinishing()) {
                    return;
                }
                dispatchError(errorCode, classifyId);
            }
        });
    }

    private final void dispatchError(ResponseCode errorCode, Integer classifyId) {

        // Maps each response code to one of three view states. CODE_NO_NETWORK shows progress,
        // CODE_DATA_NULL shows the error state, and every other code, including any reaching
        // default, shows the code state.
        switch (errorCode) {
            case CODE_SUCCESS:
                // A success code reaching the error path throws in debug mode; otherwise it falls
                // through to the code state.
                if (debug) {
                    throw new RuntimeException("Wrong error code!");
                }
                // classifyId is null when the error comes from the category list.
                view.showCode(classifyId);
                break;
            case CODE_REQUEST_ERROR:
            case CODE_UN_KNOW:
            case CODE_RESPONSE_NOT_OK:
            case CODE_PAGE_SIZE_ERROR:
            case CODE_RESPONSE_SERVICE_ERROR:
                view.showCode(classifyId);
                break;
            case CODE_NO_NETWORK:
                view.showProgress(classifyId);
                break;
            case CODE_DATA_NULL:
                view.showError(classifyId);
                break;
            default:
                view.showCode(classifyId);
                break;
        }
    }

    private final void loadFaceResources(StickerInfo stickerInfo) {
        // Closes any open dialog before the background load starts.
        view.dismissDialog();

        Task.callInBackground(new Callable() {

            @Override
            public final Object call() throws IOException, JSONException {
                Object ret = null;

                // Without a base photo in the cache the task returns null, so no swap, timeout or
                // message is triggered.
                Bitmap bm = FaceBitmapCache.INSTANCE.getBitmap();
                if (bm != null) {
                    // Template resources live in a faceres folder under the sticker's unzip
                    // directory, holding the color, show, background and face info files.
                    File rootFile = FaceResourceUtils.INSTANCE.getUnzipDir(stickerInfo.getFilePath());

                    File colorFile = new File(rootFile, "faceres/face_color.webp");
                    File showFile = new File(rootFile, "faceres/face_show.webp");
                    Bitmap faceShowBitmap = loadBitmap(showFile.getAbsolutePath());

                    File faceJsonFile = new File(rootFile, "faceres/face_info.json");
                    // Generates the face info file from the template image when it is missing
                    if (!faceJsonFile.exists()) {
                        // Detection prefers face_color.webp and falls back to face_show.webp when
                        // the color image is absent.
                        File fileToDetect = !colorFile.exists() ? showFile : colorFile;

                        FaceInfoGenerator.Companion.generate(faceJsonFile, loadBitmap(fileToDetect.getAbsolutePath()));
                    }

                    File faceBgFile = new File(rootFile, "faceres/face_bg.webp");
                    FaceDataHelper parser = FaceDataHelper.INSTANCE;

                    // Read as UTF-8 and parsed into template points; an IOException or
                    // JSONException here fails the background task, and no swap happens.
                    String json = FileUtils.readFileToString(faceJsonFile, "utf-8");
                    Intrinsics.checkExpressionValueIsNotNull(json, "FileUtils.readFileToString(faceJsonFile, \"utf-8\")");
                    List<Point2D> facePoints2 = parser.parseFacePoints(json);

                    // A template without parsable points sends the timeout code at once, which
                    // hides the loading state immediately instead of after 30 s.
                    if (facePoints2 == null) {
                        ret = Boolean.valueOf(handler.sendEmptyMessage(timeoutMessageWhat));
                    } else {
                        Bitmap faceBgBitmap = loadBitmap(faceBgFile.getAbsolutePath());

                        // The user's photo and points are the swap source, and the show image and
                        // template points are the target; the sticker path is the cache key for
                        // the result.
                        swapFace(stickerInfo.getFilePath(), faceShowBitmap, bm, faceBgBitmap, (List<Point2D>) facePoints, facePoints2, (SwapResultListener) (new SwapResultListener() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
                                // The result is shown only while the screen is open and the bitmap
                                // is not recycled; the show and background images are recycled
                                // after every delivery either way.
                                if (!view.isFinishing() && !bitmap.isRecycled()) {
                                    view.showBitmap(bitmap);
                                }

                                faceShowBitmap.recycle();
                                faceBgBitmap.recycle();
                            }
                        }));

                        ret = Unit.INSTANCE;
                    }
                }

                return ret;
            }
        });
    }

    private final Bitmap loadBitmap(final String filePath) {

        // Checks the cache first, keyed by path. A failed decode, such as a missing file, returns
        // null and is not cached, so the next call tries to decode again.
        Bitmap bitmap = FaceBitmapCache.INSTANCE.get(filePath);
        if (bitmap == null) {
            Bitmap file = BitmapFactory.decodeFile(filePath);

            if (file != null) {
                FaceBitmapCache.INSTANCE.put(filePath, file);
            }

            bitmap = file;
        }

        return bitmap;
    }

    private final void swapFace(String cacheKey, Bitmap bitmapA, Bitmap bitmapB, Bitmap bitmapC, final List listA, final List listB, final SwapResultListener listener) {

        // Entries are keyed by sticker path, so selecting the same sticker again reuses the
        // earlier result.
        Bitmap cache = FaceBitmapCache.INSTANCE.get(cacheKey);
        if (cache != null) {
            // A cached result for this sticker path is delivered on the main thread. No timeout is
            // armed, and no warp or merge runs.
            handler.post(() -> listener.onBitmapReady(cache));
        } else {
            doSwapFace(cacheKey, bitmapA, bitmapB, bitmapC, listA, listB, listener);
        }
    }

    private final void doSwapFace(String cacheKey, Bitmap bitmapA, Bitmap bitmapB, Bitmap bitmapC, final List listA, final List listB, final SwapResultListener listener) {

        // Without the feather mask the swap stops here: no timeout is armed and the listener is
        // never called.
        final Bitmap feather = loadFeatherBitmap();

        if (feather != null) {
            final long startTime = System.currentTimeMillis();
            if (debug) {
                Log.d("lisimin", "checkFaceFeaturePoints doSwapFace->开始时间：" + startTime);
            }

            // dataA wraps the user's points and dataB the template points.
            final FaceData dataA = new FaceData((List) listA);
            final FaceData dataB = new FaceData((List) listB);
            // The timeout is armed before blending, so a blend that never reports back still hides
            // the loading state after 30 s; onMerged removes it on success.
            handler.sendEmptyMessageDelayed(timeoutMessageWhat, timeoutMillis);
            // The first stage takes the user photo (bitmapB) with its points and the show image
            // (bitmapA) with the template points. The callback constructor receives these in
            // crossed order, so inside FaceMergeCallback dataA holds the template points and
            // bitmapA holds the user photo.
            FaceSwapper.merger.blendFaces(bitmapB, dataA, 300.0F, dataB, bitmapA, (Function3) (new FaceMergeCallback(dataB, startTime, dataA, this, listA, listB, bitmapB, bitmapA, bitmapC, feather, cacheKey, listener)));
        }
    }

    private final Bitmap loadFeatherBitmap() {

        // The feather mask is cached under a fixed key, so it is decoded once until release clears
        // the cache.
        final String key = "feather";

        Bitmap bitmap = FaceBitmapCache.INSTANCE.get(key);
        if (bitmap == null) {
            Bitmap decode = decodeResourceBitmap(R.drawable.feather);
            FaceBitmapCache.INSTANCE.put(key, decode);
            bitmap = decode;
        }

        return bitmap;
    }

    private final Bitmap decodeResourceBitmap(int resourceID) {

        BitmapFactory.Options option = new BitmapFactory.Options();
        // inScaled false keeps the resource at its stored pixel size instead of scaling it to
        // screen density.
        option.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(view.getContext().getResources(), resourceID, option);
        Intrinsics.checkExpressionValueIsNotNull(bitmap, "BitmapFactory.decodeReso\u2026rces, resourceID, option)");
        return bitmap;
    }

    private final void sendFaceTimeStat(long time) {

        // Logs the elapsed milliseconds from arming the timeout to the merged result; skipped when
        // no watcher is registered.
        AnalyticsSink watcher = FaceSwapManager.getWatcher();
        if (watcher != null) {
            watcher.logEventWithValues("combination_face_time", "faceswap_edit_page", String.valueOf(time));
        }
    }

    private final void sendStickerClickStat(StickerInfo stickerInfo) {
        if (debug) {
            Log.d(logTag, "lsm-qwt-StatisticsKeys.STORE_ASSET_CLICK");
        }

        AnalyticsSink watcher = FaceSwapManager.getWatcher();
        if (watcher != null) {
            // The topic and sticker ids are sent as text with the store asset click event.
            watcher.logFivePartEvent("store_asset_click", "faceswap_edit_page", "faceswap", String.valueOf(stickerInfo.getTopicId()), stickerInfo.getStickerId().toString());
        }
    }

    @Override
    public void onStart() {
    }

    /**
     * Receives the final swapped bitmap; a cached result is delivered on the main thread through
     * the handler.
     */
    public interface SwapResultListener {
        void onBitmapReady(Bitmap var1);
    }

    // Receives the warped face and blends it onto the template background
    static final class FaceMergeCallback extends Lambda implements Function3 {
        /**
         * Holds the template points (doSwapFace's dataB) because of the crossed constructor order;
         * the second stage uses it, and it is released after merging.
         */
        final FaceData dataA;
        final long startTime;
        /**
         * Holds the user's points (doSwapFace's dataA); released together with dataA once merging
         * ends.
         */
        final FaceData dataB;
        final FaceSwapPresenter presenter;
        final List listA;
        final List listB;
        /**
         * Holds the user photo, taken from doSwapFace's bitmapB.
         */
        final Bitmap bitmapA;
        final Bitmap bitmapB;
        /**
         * The template background, onto which the second stage blends the swapped face.
         */
        final Bitmap bitmapC;
        final Bitmap feather;
        final String cacheKey;
        final SwapResultListener listener;

        public Object invoke(Object p1, Object p2, Object p3) {

            onFaceSwapped((Bitmap) p1, (FaceData) p2, (Mesh) p3);
            return Unit.INSTANCE;
        }

        /**
         * The second stage blends the first stage's face image, point data and mesh onto the
         * background, softened by the feather mask, then caches and delivers the result.
         */
        public final void onFaceSwapped(Bitmap fImage, final FaceData fData, Mesh geometry) {
            Intrinsics.checkParameterIsNotNull(fImage, "fImage");
            Intrinsics.checkParameterIsNotNull(fData, "fData");
            Intrinsics.checkParameterIsNotNull(geometry, "geometry");
            final class SwapDoneCallback extends Lambda implements Function1 {

                public Object invoke(Object p1) {

                    onMerged((Bitmap) p1);
                    return Unit.INSTANCE;
                }

                public final void onMerged(Bitmap bitmap) {
                    Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
                    if (presenter.debug) {
                        Log.d("lisimin", "checkFaceFeaturePoints doSwapFace->结束时间 ：" + (System.currentTimeMillis() - startTime));
                    }

                    presenter.sendFaceTimeStat(System.currentTimeMillis() - startTime);
                    // Cancels the pending timeout, so a stale message cannot hide the loading
                    // state later.
                    presenter.handler.removeMessages(presenter.timeoutMessageWhat);
                    // The converted bitmap is the one cached and delivered; the merge output is
                    // recycled right after, so it must not be used past this point.
                    Bitmap tmp = FaceDataHelper.INSTANCE.convertBitmap(bitmap);
                    bitmap.recycle();
                    // Both FaceData objects are released only after merging finishes.
                    dataB.release();
                    dataA.release();
                    // Cached under the sticker path, so swapFace can return it next time and
                    // onSaveButtonClick can save it.
                    FaceBitmapCache.INSTANCE.put(cacheKey, tmp);
                    ((SwapResultListener) listener).onBitmapReady(tmp);
                }

                public SwapDoneCallback() {
                    // Arity 1 matches the Function1 that blendWithFeather calls back with the
                    // merged bitmap.
                    super(1);
                }
            }
            FaceSwapper.merger.blendWithFeather(bitmapC, dataA, fImage, fData, geometry, feather, (Function1) (new SwapDoneCallback()));
        }

        FaceMergeCallback(FaceData dataA, long stratTime, FaceData dataB, FaceSwapPresenter presenter, List listA, List listB, Bitmap bitmapA, Bitmap bitmapB, Bitmap bitmapC, Bitmap feather, String cacheKey, SwapResultListener listener) {
            // Arity 3 matches the image, face data and mesh that blendFaces passes back.
            super(3);
            this.dataA = dataA;
            this.startTime = stratTime;
            this.dataB = dataB;
            this.presenter = presenter;
            this.listA = listA;
            this.listB = listB;
            this.bitmapA = bitmapA;
            this.bitmapB = bitmapB;
            this.bitmapC = bitmapC;
            this.feather = feather;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }
    }
}
