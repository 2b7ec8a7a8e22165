/*
 * Displays a source photo and produces an art-filtered version of it, racing a local background
 * filter against an online request and handing whichever succeeds first to a ResultCallback.
 * applyFilter decides which paths start from the device ABI, total memory, network state and a
 * cached enable flag. The flags filterStarted and onlineStarted keep one path's failure silent
 * while the other is still running. resultCallback is set to null after the first delivered
 * result, so a later result is dropped. The caller then shows the result as a mask over the
 * original, the seek bar sets the mask's alpha, and getFilteredBitmap flattens both layers into
 * one bitmap, while keyboard tracking closes watermark editing and a one-time guide points at the
 * seek bar.
 */
package com.fennomex.camera.lite.artfilter;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.globalprop.ArtFilterCache;
import com.fennomex.camera.lite.model.AspectRatio;
import com.fennomex.camera.lite.model.filter.helper.Filter;
import com.fennomex.camera.lite.utils.ArtFilterProcessor;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.DeviceUtils;
import com.fennomex.camera.lite.views.AlphaImageView;

import brimeren.AnalyticsLogger;
import brimeren.BitmapMd5Utils;
import brimeren.GuideView;
import brimeren.OkHttpHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class ArtFilterShowView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener,
        SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.watermark_text_view)
    TextView mWaterMarkShowView;
    @BindView(R.id.watermark_edit_text)
    EditText mWaterMarkEditView;
    @BindView(R.id.text_seekbar)
    TextView mAlphaValueView;
    @BindView(R.id.seekbar_alpha)
    SeekBar mAlphaBar;
    @BindView(R.id.image_view)
    AlphaImageView mAlphaImageView;
    @BindView(R.id.original_image_view)
    ImageView mOriginalImageView;
    private Context appContext;
    private boolean filterStarted = false;
    private boolean watermarkFocused = false;
    private boolean keyboardFlag = false;
    /**
     * True when sourceBitmap was created here by scaling or copying, so reset may recycle it;
     * false when it is the caller's own bitmap.
     */
    private boolean ownsBitmap;
    private GuideView guideOverlay = null;
    private float watermarkMargin;
    private TextWatcher watermarkTextWatcher = null;

    /**
     * Hash of the current sourceBitmap, sent along with the online upload.
     */
    private String bitmapHash = null;
    /**
     * Token shared by the local filter work and its continuation; a new one is made on each
     * processFilter call.
     */
    private CancellationTokenSource processTask;
    private Task<Bitmap> localTask;
    private boolean onlineStarted = false;
    private ArtFilterProcessor filterProcessor = null;
    /**
     * Volatile because background and UI-thread callbacks read and clear it; set to null after the
     * first successful result so only one result is delivered per applyFilter call.
     */
    private volatile ResultCallback resultCallback;
    /**
     * Set once a filtered result has arrived; getFilteredBitmap only draws the overlay when this
     * is true.
     */
    private boolean hasFilterApplied = false;
    private boolean watermarkApplied = false;
    private Bitmap sourceBitmap;
    /**
     * Upper bound in pixels on either side of the working bitmap when setSourceBitmap resizes.
     */
    private static int maxImageSize = 1024;

    private final boolean enabled = false;
    private final String emptyTag = "";

    /**
     * tryLater is true with a null bitmap when no path could produce a result, and false when a
     * path delivered its result.
     */
    public interface ResultCallback {
        void onResult(Bitmap resultBmp, boolean tryLater);
    }

    public ArtFilterShowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.edit_art_filter_show_view, this);
        ButterKnife.bind(this);
        appContext = getContext();
        initViews();
    }

    public boolean canApply() {
        return true;
    }

    public boolean getHasUseFilter() {
        return hasFilterApplied;
    }

    /**
     * With needResize the longer side is fitted to maxImageSize first, then the other side is
     * capped again if the aspect ratio pushed it over; for example, a 4000x3000 source gets width
     * 1024 and a height derived from its ratio. In that mode the view always works on its own
     * bitmap (scaled, or copied when no scaling was needed), so it may recycle it later. Otherwise
     * it keeps the caller's bitmap. Either way the hash is recomputed and the applied flag is
     * cleared.
     */
    public void setSourceBitmap(Bitmap source, boolean needResize) {
        if (needResize) {
            int srcWidth = source.getWidth();
            int srcHeight = source.getHeight();
            AspectRatio ratio = AspectRatio.of(srcWidth, srcHeight);

            int toWidth = srcWidth;
            int toHeight = srcHeight;
            if (srcWidth > srcHeight) {
                if (srcWidth > maxImageSize) {
                    toWidth = maxImageSize;
                    toHeight = (int) AspectRatio.calculateHeight(toWidth, ratio.toFloat());
                }

                if (toHeight > maxImageSize) {
                    toHeight = maxImageSize;
                    toWidth = (int) AspectRatio.calculateWidth(toHeight, ratio.toFloat());
                }
            } else {
                if (srcHeight > maxImageSize) {
                    toHeight = maxImageSize;
                    toWidth = (int) AspectRatio.calculateWidth(toHeight, ratio.toFloat());
                }

                if (toWidth > maxImageSize) {
                    toWidth = maxImageSize;
                    toHeight = (int) AspectRatio.calculateHeight(toWidth, ratio.toFloat());
                }
            }

            if (toWidth != srcWidth || toHeight != srcHeight) {
                sourceBitmap = Bitmap.createScaledBitmap(source, toWidth, toHeight, true);
            } else {
                Bitmap copy = source.copy(source.getConfig(), true);
                sourceBitmap = Bitmap.createScaledBitmap(copy, toWidth, toHeight, true);
            }
            ownsBitmap = true;
        } else {
            sourceBitmap = source;
            ownsBitmap = false;
        }
        mOriginalImageView.setImageBitmap(sourceBitmap);
        bitmapHash = BitmapMd5Utils.getMd5(sourceBitmap);
        hasFilterApplied = false;
    }


    /**
     * Clears both image views and releases an owned bitmap. If the local filter task is still
     * running, recycling waits until it completes, because that task still reads the bitmap
     * captured in processFilter.
     */
    public void reset() {
        dismissGuide();
        if (mAlphaImageView != null) {
            mAlphaImageView.clear();
        }
        mOriginalImageView.setImageBitmap(null);
        if (ownsBitmap) {
            if (sourceBitmap != null) {
                final Bitmap recycled = sourceBitmap;
                if (localTask != null && !localTask.isCompleted()) {
                    localTask.continueWith(new Continuation<Bitmap, Void>() {
                        @Override
                        public Void then(Task<Bitmap> task) throws Exception {
                            recycled.recycle();
                            return null;
                        }
                    });
                } else {
                    recycled.recycle();
                }
                sourceBitmap = null;
            }
        }
        hasFilterApplied = false;
    }

    /**
     * A non-focusable edit view means watermark editing is already closed, so there is nothing to
     * do. Once the keyboard has been seen, the first layout pass without it closes editing.
     */
    @Override
    public void onGlobalLayout() {
        if (!mWaterMarkEditView.isFocusable()) {
            return;
        }
        boolean keyboardShown = isKeyboardShown(mWaterMarkEditView.getRootView());
        if (keyboardShown) {
            watermarkFocused = true;
        }
        if (watermarkFocused) {
            if (!keyboardShown) {
                removeWatermarkEdit();
            }
        }
    }

    /**
     * Resets both start flags and stores the callback for this run, and an unusable bitmap yields
     * an empty result. The local filter starts only on a non-x86 device with at least 0.8 GiB of
     * total memory. The online request starts whenever the network is up and the cached flag
     * allows it, so both can run at once. If neither starts, a no-network toast is shown and an
     * empty result follows.
     */
    public void applyFilter(Filter filter, ResultCallback resultCallback, boolean isSupportedAbi) {
        mAlphaBar.setVisibility(View.INVISIBLE);

        boolean isArtFilterOnlineRequestEnabled = ArtFilterCache.isEnabled();
        this.resultCallback = resultCallback;
        filterStarted = false;
        onlineStarted = false;

        if (sourceBitmap == null || sourceBitmap.isRecycled() || sourceBitmap.getWidth() == 0
                || sourceBitmap.getHeight() == 0) {
            notifyResultEmpty();
            return;
        }
        if (isSupportedAbi() && hasEnoughMemory()) {
            filterStarted = true;
            processFilter(filter);
        }
        if (OkHttpHelper.isNetworkAvailable(getContext()) && isArtFilterOnlineRequestEnabled) {
            onlineStarted = true;
            applyFilterOnline(filter);
        } else {
            if (!filterStarted) {
                Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                notifyResultEmpty();
            }
        }
    }

    /**
     * Reports null with tryLater true on the UI thread after a 300 ms background pause, so the
     * callback never fires synchronously inside applyFilter.
     */
    private void notifyResultEmpty() {
        Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Thread.sleep(300);
                return null;
            }
        }).onSuccess(new Continuation<Bitmap, Void>() {
            @Override
            public Void then(Task<Bitmap> task) throws Exception {
                if (resultCallback != null) {
                    resultCallback.onResult(null, true);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Converts total device memory from bytes to GiB and compares it with 0.8; a 2 GiB device
     * gives 2.0 and passes. Returns false where total memory cannot be read.
     */
    @TargetApi(16)
    public static boolean hasEnoughMemory() {
        if (!DeviceUtils.SUPPORTS_TOTAL_MEMORY) {
            return false;
        }
        final ActivityManager activityManager = (ActivityManager) CameraApp.getGlobalContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        final float availableMem = memoryInfo.totalMem/(1.0f*1024*1024*1024);
        if (availableMem < 0.8){
            return false;
        }
        return true;
    }

    /**
     * Local filtering is ruled out when the ABI list is empty or names x86 in either letter case;
     * before Lollipop only the primary and secondary ABI are checked.
     */
    private boolean isSupportedAbi() {
        List<String> supportedAbis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportedAbis = Arrays.asList(Build.SUPPORTED_ABIS);
        } else {
            supportedAbis = Arrays.asList(Build.CPU_ABI, Build.CPU_ABI2);
        }

        if (supportedAbis.size() <= 0) {
            return false;
        }
        if (supportedAbis.contains("x86") || supportedAbis.contains("X86")) {
            return false;
        }
        return true;
    }

    /**
     * Captures sourceBitmap in a local so the background work keeps its input even if the field is
     * replaced later. The filter is applied a second time if the first call returns null. The work
     * and the UI-thread continuation share one token, so cancelTask stops both from reporting.
     */
    private void processFilter(final Filter filter) {
        processTask = new CancellationTokenSource();
        final Bitmap source = sourceBitmap;
        localTask = Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                if (filterProcessor == null) {
                    filterProcessor = new ArtFilterProcessor(appContext);
                }
                String modelName = ArtFilterProcessor.getEnhanceFileName(filter);
                Bitmap bitmap = filterProcessor.apply(source, modelName, false);
                if (bitmap == null) {
                    bitmap = filterProcessor.apply(source, modelName, false);
                }
                return bitmap;
            }
        }, processTask.getToken());
        localTask.continueWith(new Continuation<Bitmap, Void>() {
            @Override
            public Void then(Task<Bitmap> task) throws Exception {
                if (task.isCancelled()) {
                    return null;
                }
                // A failed local run reports only when no online request is pending; otherwise the
                // online path delivers its own success or failure.
                if (task.isFaulted()) {
                    filterStarted = false;
                    if (!onlineStarted && resultCallback != null) {
                        resultCallback.onResult(null, true);
                        resultCallback = null;
                    }
                    return null;
                }
                // Delivers only if no earlier result took the callback; a null bitmap after both
                // attempts also arrives here, with tryLater false.
                if (resultCallback != null) {
                    hasFilterApplied  = true;
                    resultCallback.onResult(task.getResult(), false);
                    resultCallback = null;
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, processTask.getToken()).getResult();
    }

    /**
     * Installs a new listener on the shared uploader, replacing any earlier listener, then uploads
     * the current bitmap with its filter id and hash.
     */
    private void applyFilterOnline(Filter filter) {
        final ArtFilterUploader uploader = ArtFilterUploader.getInstance();
        uploader.setListener(new ArtFilterUploader.UploadListener() {

            @Override
            public void onSuccess(Bitmap bitmap) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "art_filter_request");
                bundle.putString("result_code_s", "true");
                AnalyticsLogger.logEventByCode(67244405, bundle);
                // request success
                if (resultCallback != null) {
                    // The online result wins, so the local task is cancelled and its continuation
                    // returns early instead of reporting a second time.
                    resultCallback.onResult(bitmap, false);
                    cancelTask();
                    resultCallback = null;
                }
                // Set even when the local result already took the callback.
                hasFilterApplied = true;
            }

            @Override
            public void onFailure() {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "art_filter_request");
                bundle.putString("result_code_s", "false");
                AnalyticsLogger.logEventByCode(67244405, bundle);
                // Clearing this flag lets a later local failure report the empty result.
                onlineStarted = false;

                if (resultCallback != null) {
                    // Failure is reported here only if local filtering never started; the callback
                    // is kept so a running local task can still deliver.
                    if (!filterStarted) {
                        resultCallback.onResult(null, true);
                    }
                }
            }
        });

        uploader.uploadImage(sourceBitmap, ArtFilterProcessor.getFilterId(filter), bitmapHash);
    }

    /**
     * Removes this view from the shared uploader so late responses do not reach a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ArtFilterUploader.getInstance().setListener(null);
    }

    /**
     * Cancels only the local filter; an online request keeps running.
     */
    public void cancelTask() {
        if (processTask != null) {
            processTask.cancel();
        }
    }

    /**
     * Copies the original view's image matrix so the mask lines up with the displayed photo, and
     * starts the mask fully opaque.
     */
    public void setFilterMaskBitmap(Bitmap bitmap) {
        mAlphaImageView.setVisibility(View.VISIBLE);
        mAlphaImageView.setMatrix(mOriginalImageView.getImageMatrix());
        mAlphaImageView.reset();
        mAlphaImageView.setInitialAlpha(1f);
        mAlphaImageView.setMask(bitmap);
    }

    public void showAlphaBar() {
        mAlphaBar.setVisibility(View.VISIBLE);
        // Progress 100 maps to alpha 255 in onProgressChanged.
        mAlphaBar.setProgress(100);
    }

    /**
     * Draws the original at full size into a new ARGB_8888 bitmap, then, if a filter was applied,
     * draws the filtered bitmap on top at the user-set alpha, both from the top-left corner.
     * Expects the original view to hold a BitmapDrawable, since its size is read without a null
     * check.
     */
    public Bitmap getFilteredBitmap() {
        Bitmap artBitmap;
        Bitmap originalBmp = getImageBitmap(mOriginalImageView);
        if (hasFilterApplied) {
            artBitmap = mAlphaImageView.getBitmap();
        } else {
            artBitmap = null;
        }

        int userSetAlpha = mAlphaImageView.getUserSetAlpha();

        Bitmap target = Bitmap.createBitmap(originalBmp.getWidth(), originalBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setAlpha(userSetAlpha);

        canvas.drawBitmap(originalBmp, 0, 0, null);
        if (hasFilterApplied) {
            if (artBitmap != null) {
                canvas.drawBitmap(artBitmap, 0, 0, paint);
            }
        }
        return target;
    }

    /**
     * Creates the filter processor up front, tints the seek bar progress white, and builds the
     * watermark watcher. The watcher warns once the text would reach 30 characters: with 29
     * characters, typing one gives 29 + 1 - 0 = 30 and shows the toast.
     */
    private void initViews() {
        filterProcessor = new ArtFilterProcessor(appContext);
        mAlphaBar.setOnSeekBarChangeListener(this);
        mAlphaBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        watermarkMargin = getResources().getDimension(R.dimen.art_filter_watermark_margin);
        watermarkTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s != null && (s.length() + after - count) >= 30) {
                    Toast.makeText(appContext, R.string.watermark_char_limit, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }


    public void hideAlphaViews() {
        mAlphaImageView.setVisibility(View.GONE);
        mAlphaBar.setVisibility(View.GONE);
    }

    /**
     * Unregisters the layout listener using the call available at the running API level, and makes
     * the edit view non-focusable so onGlobalLayout returns early. It then swaps the edit view for
     * the plain text view and detaches the length watcher.
     */
    @TargetApi(16)
    private void removeWatermarkEdit() {
        if (DeviceUtils.IS_JELLY_BEAN_OR_ABOVE) {
            mWaterMarkEditView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            mWaterMarkEditView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        watermarkFocused = false;
        mWaterMarkEditView.setFocusable(false);
        mWaterMarkEditView.setFocusableInTouchMode(false);
        mWaterMarkEditView.setVisibility(View.INVISIBLE);
        mWaterMarkShowView.setVisibility(View.VISIBLE);
        mWaterMarkEditView.removeTextChangedListener(watermarkTextWatcher);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Integer math runs before widening to float: progress 50 gives 12750 / 100 = 127.
        float alpha = progress * 255 / 100;
        mAlphaImageView.setAndShowAlpha(alpha);

        // Places the value label over the thumb. With width 600, thumb offset 20, max 100 and
        // progress 50, seekerX is (600 - 40) * 50 / 100 = 280, and the label sits at the bar's x
        // plus 280 plus 10.
        int seekerX = (seekBar.getWidth() - 2 * seekBar.getThumbOffset()) * progress / seekBar.getMax();
        mAlphaValueView.setText(progress + "");
        mAlphaValueView.setX(seekBar.getX() + seekerX + seekBar.getThumbOffset() / 2);
    }

    /**
     * The value label is visible only while the user is dragging.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mAlphaValueView.setVisibility(VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mAlphaValueView.setVisibility(GONE);
    }

    /**
     * Shows the tooltip only while the settings still flag it as unseen, marks it shown straight
     * away, and returns whether it was shown.
     */
    public boolean showAdjustGuide() {
        if (!CameraSettings.getInstance().isArtFilterAdjustTooltip()) {
            return false;
        }
        guideOverlay = new GuideView.Builder(getContext())
                .setTargetView(mAlphaBar)
                .setText(getContext().getString(R.string.art_filter_adjust_guide))
                .setGravity(48)
                .setShowOverlay(true)
                .setDismissOnTouchOutside(true)
                .setDismissOnTouchInside(true)
                .setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void onDismiss(GuideView guideView) {
                        // Clears the reference however the guide is dismissed, so dismissGuide
                        // does not act on a stale guide.
                        guideOverlay = null;
                    }
                })
                .build();
        guideOverlay.show();
        CameraSettings.getInstance().markArtFilterAdjustTooltipShown();
        return true;
    }

    private void dismissGuide() {
        if (guideOverlay != null && guideOverlay.isShowing()) {
            guideOverlay.dismiss();
            guideOverlay = null;
        }
    }

    /**
     * Treats the keyboard as open when the visible frame ends more than 100 dp above the root
     * view's bottom; at density 3.0 that threshold is 300 px.
     */
    private boolean isKeyboardShown(View rootView) {
        /* minimum soft keyboard height in dp */
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        /* heightDiff = rootView height - status bar height (r.top) - visible frame height (r.bottom - r.top) */
        int heightDiff = rootView.getBottom() - r.bottom;
        /* Threshold size: dp to pixels, multiply with display density */
        return heightDiff > softKeyboardHeight * dm.density;
    }

    /**
     * Returns null when the view has no drawable or a drawable that is not a BitmapDrawable.
     */
    private Bitmap getImageBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            return null;
        }
    }
}
