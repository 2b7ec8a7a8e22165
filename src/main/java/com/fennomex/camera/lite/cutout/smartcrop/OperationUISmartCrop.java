/*
 * Runs a cutout screen where the user separates a subject from an image by brushing a mask, helped
 * by person-contour detection or a grab-cut pass. loadImage decodes and prepares the bitmap on a
 * background task. On the UI thread it then builds the MaskGraffitiView once the preview is laid
 * out, and either grab-cuts the whole image or detects faces and a person contour to seed the
 * mask. Grab-cut regions come back through onResult and are painted into the mask, while undo and
 * redo states arrive through the graffiti listener and are kept in fields so the hold-to-compare
 * preview can restore them. finishEditing cuts the image out with the mask, writes it to the cache
 * directory and reports the path (or the unchanged source path) through the LoadingPanel callback,
 * which also drives the loading overlay.
 */
package com.fennomex.camera.lite.cutout.smartcrop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;
import bolts.Continuation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.graffiti.GraffitiParams;
import com.fennomex.camera.lite.graffiti.GraffitiListener;
import com.fennomex.camera.lite.graffiti.MaskGraffitiView;
import com.fennomex.camera.lite.utils.DisplayUtils;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.DeviceUtils;
import com.fennomex.camera.lite.views.PenTipView;
import com.fennomex.camera.lite.widget.Magnifier;
import com.fennomex.camera.lite.widget.CourseDialog;

import brimeren.AppConfig;
import brimeren.ImageSaver;
import brimeren.DialogHelper;
import brimeren.AiEngine;
import brimeren.AnimationEndListener;
import brimeren.CutoutState;
import brimeren.AiImageUploader;
import brimeren.MenuItem;
import brimeren.LoadingPanel;
import brimeren.BaseOperationUI;
import brimeren.BitmapUtils;
import brimeren.MakeupImageProcessor;
import brimeren.StatsReporter;
import brimeren.ScreenMetrics;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Serves as MaskGraffitiView.TouchListener, to drive the magnifier and hide panels during strokes,
 * and as MakeupImageProcessor.FaceResultListener, to receive grab-cut regions in onResult.
 */
public class OperationUISmartCrop extends BaseOperationUI
        implements MaskGraffitiView.TouchListener, MakeupImageProcessor.FaceResultListener {

    @BindView(R.id.draw_path_view)
    FrameLayout mGraffitiViewContainer;

    @BindView(R.id.crop_preview)
    ImageView mPreviewView;

    @BindView(R.id.save_button)
    ImageView mBottomNextBtn;

    @BindView(R.id.close_button)
    ImageView mBottomBackBtn;

    @BindView(R.id.crop_preview_small)
    Magnifier mCircularImageView;

    @BindView(R.id.bottom_control_layout)
    SmartCropOperationView mSmartBrushListView;

    @BindView(R.id.tv_name_view)
    TextView mTVNameView;

    @BindView(R.id.penTipView)
    PenTipView mPenTipView;

    @BindView(R.id.smart_crop_undo)
    ImageView mUndo;

    @BindView(R.id.smart_crop_redo)
    ImageView mRedo;

    @BindView(R.id.preview_button)
    ImageView mPreviewButton;

    /**
     * Created lazily in initGraffiti; only its mIsDrawableOutside flag is read here.
     */
    private GraffitiParams graffitiParams;
    private MaskGraffitiView graffitiView;

    private LoadingPanel callback;
    /**
     * Working image from loadImage: opaque, since transparency is filled with black, and with a
     * width that is a multiple of 4; the preview, detection, crop and save steps all read it.
     */
    private Bitmap bitmap;
    /**
     * Stored on the UI thread after decoding and passed to applyPixelsAsync with each grab-cut
     * region.
     */
    private int imageWidth, imageHeight;
    /**
     * True while the compare button is held; closePaint ignores cancel in that state.
     */
    private boolean isPreviewing;
    /**
     * Chosen per image in loadImage; picks runAutoCrop over detectFaces once the mask view is
     * ready.
     */
    private boolean autoCrop;

    private String source, extra;
    /**
     * Last states reported by the graffiti listener, kept so the buttons can be restored after the
     * compare preview greys them out.
     */
    private boolean undoEnabled, redoEnabled;
    /**
     * Per-pixel contour buffer of width times height ints filled by the contour detector;
     * loadImage clears it so each image gets a buffer of its own size.
     */
    private int[] faceContour;
    private boolean hasContour;
    /**
     * Set by onTouchMove and cleared by onTouchEnd; closePaint ignores cancel while a stroke is in
     * progress.
     */
    private boolean isTouching;

    private AiImageUploader resultHolder;

    /**
     * Direction of the next switchPreview call: true shows the masked result, false restores the
     * original. It flips on every call, so it relies on each press being followed by a release or
     * cancel.
     */
    private boolean useScaledPreview = true;
    /**
     * Masked image shown during the compare preview; it is recycled before the next press builds a
     * new one, so at most one is alive.
     */
    private Bitmap backgroundBitmap;

    /**
     * Passed back unchanged with every onResult call to the callback.
     */
    private int sourceType = 0;
    private String sourcePath;

    public void setOperationData(LoadingPanel b) {
        callback = b;
    }

    public LoadingPanel getOperationData() {
        return callback;
    }

    /**
     * Casts to LoadingPanel, so passing any other object throws ClassCastException.
     */
    @Override
    public void setData(Object data) {
        setOperationData((LoadingPanel) data);
    }

    @Override
    public Object getData() {
        return getOperationData();
    }

    /**
     * Recycles the mask view's bitmaps and drops the view, so a later initGraffiti builds a new
     * one.
     */
    @Override
    public void release() {
        if (graffitiView != null) {
            graffitiView.recycleBitmaps();
            graffitiView = null;
        }

        resultHolder = null;
        faceContour = null;
    }

    /**
     * Sets the menu entry with the number 300 and its title, which initView later shows in the
     * name view.
     */
    public OperationUISmartCrop() {
        menuItem = new MenuItem(300);
        menuItem.titleRes = R.string.smart_crop;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cutout_operation_ui_smart_crop_layout;
    }

    @OnClick(R.id.save_button)
    void onBottomNextBtn() {
        finishEditing();
    }

    private void setButtonsVisible(boolean visible) {
        if(!visible) {
            mBottomBackBtn.setVisibility(View.GONE);
            mBottomNextBtn.setVisibility(View.GONE);
        } else {
            mBottomBackBtn.setVisibility(View.VISIBLE);
            mBottomNextBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ClickFilter throttles repeated taps; the undo runs before the stats event, and redo logs the
     * same event name.
     */
    @OnClick(R.id.smart_crop_undo)
    void onClickUndo() {
        if (!ClickFilter.isClickAllowed()) return;
        graffitiView.undo();

        AppConfig appConfig = AppConfig.getInstance(CameraApp.getGlobalContext());
        StatsReporter.logEvent("cutout_function", source,
                "" + CutoutState.getItemTitle(),
                appConfig.getStatsValue(),
                "cutout_undo_redo");
    }

    @OnClick(R.id.smart_crop_redo)
    void onClickRedo() {
        if (!ClickFilter.isClickAllowed()) return;
        graffitiView.redo();

        AppConfig appConfig = AppConfig.getInstance(CameraApp.getGlobalContext());
        StatsReporter.logEvent("cutout_function", source,
                "" + CutoutState.getItemTitle(),
                appConfig.getStatsValue(),
                "cutout_undo_redo");
    }

    /**
     * The cancel event is logged before the preview and touch checks, so a cancel tap during a
     * stroke or a held comparison is counted but does nothing else. Otherwise the callback gets
     * result code -1 with a null path and empty extra, then onCancel.
     */
    @OnClick(R.id.close_button)
    void closePaint() {
        if (!ClickFilter.isClickAllowed()) return;

        AppConfig appConfig = AppConfig.getInstance(CameraApp.getGlobalContext());
        StatsReporter.logEvent("cutout_function", source,
                "" + CutoutState.getItemTitle(),
                appConfig.getStatsValue(),
                "cutout_cancel");

        if (isPreviewing || isTouching) return;
        if (callback != null) {
            callback.onResult(-1, null, "", sourceType);
            callback.onCancel();
        }
    }

    /**
     * On a press it copies all pixels and asks the mask view for a masked image via
     * cropBitmapWithMask(100, pix, false), shown read-only; if that returns null, a black image of
     * the same size is shown instead. The following call puts the original bitmap back as the
     * base.
     */
    void switchPreview() {
        if (graffitiView == null || bitmap == null || bitmap.isRecycled()) return;
        if (useScaledPreview) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // One int per pixel: a 1080x1920 image needs 2,073,600 ints, about 8 MB, allocated on
            // each press.
            int pix[] = new int[w * h];
            bitmap.getPixels(pix, 0, w, 0, 0, w, h);

            if(backgroundBitmap != null) {
                backgroundBitmap.recycle();
            }
            backgroundBitmap = graffitiView.cropBitmapWithMask(100, pix, false);
            if(backgroundBitmap == null) {
                backgroundBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                backgroundBitmap.eraseColor(Color.BLACK);
            }

            graffitiView.setBaseBitmapReadOnly(backgroundBitmap, true);
        } else {
            graffitiView.setBaseBitmapReadOnly(bitmap, false);
        }
        useScaledPreview = !useScaledPreview;
    }

    /**
     * Must run after rootView exists. It binds the views, places the course icon to the right of
     * the title, creates the uploader whose upload is later handed the decoded bitmap, and sets up
     * the brush panel.
     */
    @Override
    public void initView() {
        ButterKnife.bind(this, rootView);
        mTVNameView.setText(menuItem.titleRes);

        Context context = rootView.getContext();
        Drawable draw = context.getResources().getDrawable(R.drawable.smart_crop_course_icon);
        int size = ScreenMetrics.dpToPx(context,26);
        // setCompoundDrawables uses the drawable's existing bounds, so without this the icon would
        // not be sized; it is 26 dp square with a 10 dp gap.
        draw.setBounds(0,0, size,size);
        mTVNameView.setCompoundDrawables(null,null,draw,null);
        mTVNameView.setCompoundDrawablePadding(ScreenMetrics.dpToPx(context,10));

        resultHolder = new AiImageUploader();
        initBrushList();

        StatsReporter.logPageShow("cutout_cut_page", source);
        setButtonsVisible(true);

        // Tapping the title opens the course dialog; showCutoutDialog ignores its view argument.
        mTVNameView.setOnClickListener(v -> showCutoutDialog(context,v));
    }

    private static void showCutoutDialog(Context context,View v) {
        DialogHelper.show( new CourseDialog(context));
    }

    private void initBrushList() {
        mSmartBrushListView.resetToHand();

        mSmartBrushListView.setFromSource(source);
        mSmartBrushListView.setOnSeekBarProgressChangedListener(new SmartCropOperationView.ProgressListener() {
            @Override
            public void onProgressChanged(int value) {
                // Uses the system display density: for value 20 at density 3 the tip radius is (20
                // + 10) * 3 / 2 = 45 px.
                float ff = Resources.getSystem().getDisplayMetrics().density;

                mPenTipView.setRadius((int) ((value + 10) * ff/2));
                // The magnifier ring follows the mask view's own paint size rather than the slider
                // value, and only once the view exists.
                if (graffitiView != null) {
                    double paintsize = graffitiView.getPaintSize();
                    mCircularImageView.setCenterBlueRadius((int) paintsize);
                }
            }

            @Override
            public void onTrackingStarted() {
                mPenTipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTrackingStopped() {
                // Fades the tip out over 300 ms and hides it only when the fade ends.
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setDuration(300);
                animation.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation anim) {
                        mPenTipView.setVisibility(View.GONE);
                    }
                });
                mPenTipView.startAnimation(animation);
            }
        });

        // Both start unclickable until the graffiti listener reports a state.
        mUndo.setClickable(false);
        mRedo.setClickable(false);

        mPreviewButton.setOnTouchListener(previewTouchListener);
    }

    /**
     * Returns true for every event so the button keeps receiving the release after ACTION_DOWN.
     * Down greys undo and redo and hides the panel before showing the masked preview. Up or cancel
     * logs a compare event, restores the saved button states and panel, then switches back.
     */
    private View.OnTouchListener previewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setRedoEnabled(false);
                    setUndoEnabled(false);
                    mSmartBrushListView.hidePanel();

                    isPreviewing = true;
                    switchPreview();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    AppConfig appConfig = AppConfig.getInstance(CameraApp.getGlobalContext());
                    StatsReporter.logEvent("cutout_function", source,
                            "" + CutoutState.getItemTitle(),
                            appConfig.getStatsValue(),
                            "cutout_compare");

                    setUndoEnabled(undoEnabled);
                    setRedoEnabled(redoEnabled);
                    mSmartBrushListView.showPanel();

                    isPreviewing = false;
                    switchPreview();

                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Changes only looks and clickability; undoEnabled is written by the graffiti listener, so a
     * restore after the preview uses the last reported state.
     */
    private void setUndoEnabled(boolean enabled) {
        if (enabled) {
            mUndo.setAlpha(1f);
            mUndo.setClickable(true);
        } else {
            mUndo.setAlpha(0.4f);
            mUndo.setClickable(false);
        }
    }

    private void setRedoEnabled(boolean enabled) {
        if (enabled) {
            mRedo.setAlpha(1f);
            mRedo.setClickable(true);
        } else {
            mRedo.setAlpha(0.4f);
            mRedo.setClickable(false);
        }
    }

    /**
     * Builds the mask view once; while graffitiView is non-null, later calls do nothing, and only
     * release allows a rebuild.
     */
    private void initGraffiti() {
        if (graffitiParams == null) {
            graffitiParams = new GraffitiParams();
        }

        if (graffitiView == null) {
            // Undo follows onVisibilityChanged and redo follows onLockChanged; each also stores
            // its state for restoreButtonStates and the compare preview.
            graffitiView = new MaskGraffitiView(rootView.getContext(), new GraffitiListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    setUndoEnabled(visible);
                    undoEnabled = visible;
                }

                @Override
                public void onLockChanged(boolean visible) {
                    setRedoEnabled(visible);
                    redoEnabled = visible;
                }
            });
            graffitiView.setSmartCropOperation(this);

            // Posted so the preview image view has been measured; the mask container is then sized
            // to match it exactly before the view is added.
            mPreviewView.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGraffitiViewContainer.getLayoutParams();
                    params.width = mPreviewView.getMeasuredWidth();
                    params.height = mPreviewView.getMeasuredHeight();

                    graffitiView.setViewSize(params.width, params.height);
                    mGraffitiViewContainer.setLayoutParams(params);
                    graffitiView.setIsDrawableOutside(graffitiParams.mIsDrawableOutside);

                    mGraffitiViewContainer.addView(graffitiView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mSmartBrushListView.setGraffitiView(graffitiView);
                    graffitiView.setLoadingListener(OperationUISmartCrop.this);

                    graffitiView.setPen(MaskGraffitiView.PenMode.HAND);
                    graffitiView.setShape(MaskGraffitiView.ShapeType.HAND_WRITE);
                    graffitiView.resetTransform();

                    // The bitmap is set as base and image before updateLayout and onReset so the
                    // layout uses the image size; loadImage calls this only with a non-null
                    // bitmap.
                    graffitiView.setBaseBitmap(bitmap);
                    graffitiView.setImageBitmap(bitmap);
                    graffitiView.updateLayout();

                    graffitiView.onReset();
                    mCircularImageView.setGraffitiView(graffitiView);

                    // Auto mode grab-cuts the whole frame; otherwise faces and a person contour
                    // seed the mask.
                    if (autoCrop) {
                        runAutoCrop();
                    } else {
                        detectFaces();
                    }
                }
            });
        }
    }

    /**
     * The loading overlay shows at once and the crop starts 1000 ms later. The region is the whole
     * image {0, 0, width, height}, with no mask or strokes, and the current paint size is passed
     * as the erase width.
     */
    private void runAutoCrop() {
        if (graffitiView == null || bitmap == null) return;

        showLoading();
        graffitiView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] region = new int[]{0, 0, bitmap.getWidth(), bitmap.getHeight()};
                int erase = (int) graffitiView.getPaintSize();
                cropRegion(region, null, null, erase);
            }
        }, 1000);
    }

    /**
     * Resets the saved-result and contour state before decoding, so finishEditing and detectFaces
     * work on the new image. Decoding runs in the background, and the UI-thread continuation
     * stores the bitmap and its size, builds the mask view and uploads the bitmap. If decoding
     * returns null, only the loading overlay is hidden.
     */
    public void loadImage(String output, String extra, boolean autoCrop, int sourceType) {
        this.autoCrop = autoCrop;
        this.extra = extra;
        this.sourceType = sourceType;
        this.sourcePath = output;

        resultSaved = false;
        faceContour = null;
        showLoading();
        Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Point displaySize = DisplayUtils.getScreenSize();
                int displayWidth = displaySize.x;
                int displayHeight = displaySize.y;

                // Height is capped at 1920 and width scaled by the same factor. On a 1440x3040
                // display maxHeight is 1920 and maxWidth is (int)(1440 * 1920 / 3040) = 909; on a
                // 1080x1920 display both stay as they are.
                int maxHeight = displayHeight <= 1920 ? displayHeight : 1920;

                int maxWidth = (int) (displayWidth * ((float) maxHeight / displayHeight));

                Bitmap bitmap = BitmapUtils.decodeSampledFile(sourcePath, maxWidth, maxHeight, false);
                if (bitmap == null) return null;

                // Transparent images are composited over black so later pixel reads see opaque
                // colours.
                if (bitmap.hasAlpha()) {
                    bitmap = fillBackground(bitmap, Color.BLACK);
                }

                // pad the width up to a multiple of 4
                int w = bitmap.getWidth();
                // The padding is done by rescaling, so pixels stretch slightly: a width of 1021
                // has remainder 1 and becomes 1024, with the height unchanged.
                int rem = w % 4;
                if (rem != 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, w + (4 - rem), bitmap.getHeight(), true);
                }
                return bitmap;
            }
        }).continueWith(new Continuation<Bitmap, Object>() {
            @Override
            public Object then(Task<Bitmap> task) throws Exception {
                bitmap = task.getResult();
                if (bitmap == null) {
                    hideLoading();
                    return null;
                }

                imageHeight = bitmap.getHeight();
                imageWidth = bitmap.getWidth();

                initGraffiti();

                if (resultHolder != null) {
                    resultHolder.upload(bitmap);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Paints the copy fully in the colour, then draws the original over it, so transparent areas
     * take the colour and partly transparent pixels blend with it; the input bitmap itself is not
     * drawn on.
     */
    private Bitmap fillBackground(Bitmap bitmap, int color) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return copy;
    }

    /**
     * Takes points as {left, top, right, bottom} in image pixels, clamps the array in place to lie
     * inside the bitmap, then starts a grab cut whose result comes back to onResult. The bitmap
     * and rootView must already exist. Top is first lowered by the full paint size, while erase is
     * halved for use as a fallback edge and as the value passed to the processor.
     */
    public void cropRegion(final int[] points, final int[] mask, final List<Point> strokes, int erase) {
        int paintSize = erase;
        erase /= 2;
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        // Trace with a 1024x1900 image, {0, 0, 1024, 1900} and paint size 40: erase is 20, top
        // becomes -40 then 1, bottom 1899, right 1023 and left 1, giving {1, 1, 1023, 1899} with
        // 20 passed on.
        points[1] -= paintSize;
        if (points[3] >= imageHeight) {
            points[3] = imageHeight - 1;
        }
        // A non-positive right or bottom becomes half the paint size; a left or top at or past the
        // edge becomes that size minus half the paint size.
        if (points[3] <= 0) {
            points[3] = erase;
        }

        if (points[2] >= imageWidth) {
            points[2] = imageWidth - 1;
        }
        if (points[2] <= 0) {
            points[2] = erase;
        }

        if (points[0] <= 0) {
            points[0] = 1;
        }
        if (points[0] >= imageWidth) {
            points[0] = imageWidth - erase;
        }

        if (points[1] <= 0) {
            points[1] = 1;
        }
        if (points[1] >= imageHeight) {
            points[1] = imageHeight - erase;
        }

        // A new processor is made on each call, and each reports to this object.
        final MakeupImageProcessor makeupImageProcessor = new MakeupImageProcessor(rootView.getContext());
        makeupImageProcessor.setListener(this);
        final int inc = erase;

        // cropBusy is set only after a grab cut starts and cleared only by a non-null region in
        // onResult. While it is set, this call runs once after 1000 ms without checking
        // the flag again.
        if (!cropBusy) {
            makeupImageProcessor.runGrabCut(bitmap, points, mask, strokes, inc);
            cropBusy = true;
        } else {
            // The delayed run reuses the same clamped array and inc, but reads the bitmap field
            // when it fires.
            graffitiView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    makeupImageProcessor.runGrabCut(bitmap, points, mask, strokes, inc);
                    cropBusy = true;
                }
            }, 1000);
        }
    }

    private boolean cropBusy = false;

    /**
     * detectFaces sets this to ai_success_first or ai_success_second; only ai_success_second
     * changes how the contour is computed.
     */
    String aiStatus = "ai_failed";

    /**
     * A null region leaves cropBusy set and paints nothing; in either case the loading overlay is
     * hidden 300 ms later. A non-null region is applied to the mask using the stored image size.
     */
    @Override
    public void onResult(int[] region) {
        if (region != null) {
            cropBusy = false;

            if (graffitiView != null) {
                graffitiView.applyPixelsAsync(region, imageWidth, imageHeight, false);
            }
        }

        mPreviewView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 300);
    }

    /**
     * Cleared in loadImage and set once a result reaches the callback; finishEditing returns early
     * while it is true.
     */
    private boolean resultSaved = false;

    /**
     * Reads every pixel of the working bitmap in the background and asks the mask view for the
     * cut-out with cropBitmapWithMask(0, pix, true). A null cut-out reports the unchanged source
     * path with code 0 and onConfirm right here; otherwise saveBitmap writes the image and reports
     * its path.
     */
    private void saveResult() {
        showLoading();
        Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                int pix[] = new int[w * h];
                bitmap.getPixels(pix, 0, w, 0, 0, w, h);
                return graffitiView.cropBitmapWithMask(0, pix, true);
            }
        }).continueWith(new Continuation<Bitmap, Object>() {
            @Override
            public Object then(Task<Bitmap> task) throws Exception {
                Bitmap result = task.getResult();
                if (result != null) {
                    saveBitmap(result);
                } else {
                    hideLoading();
                    if (callback != null) {
                        callback.onResult(0, sourcePath, extra, sourceType);
                        callback.onConfirm();
                    }
                    resultSaved = true;
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Writes to a fixed cut_paste.png in the app cache, so each save replaces the previous file.
     * The overlay is hidden before the failure check; on a fault or null path no callback is made
     * and resultSaved stays false, so save can be pressed again.
     */
    private void saveBitmap(final Bitmap result) {
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File dir = rootView.getContext().getCacheDir();
                File cropOutput = new File(dir, "cut_paste.png");
                String outputFile = cropOutput.getPath();
                ImageSaver.saveBitmap(result, outputFile);
                return outputFile;
            }
        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                String path = task.getResult();
                hideLoading();
                if (task.isFaulted() || path == null) return null;

                if (callback != null) {
                    callback.onResult(0, path, extra, sourceType);
                    callback.onConfirm();
                }
                resultSaved = true;
                return null;
            }

        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Checks run in order: the tap throttle, a usable bitmap, and not already saved; only then is
     * the done event logged and the save started.
     */
    @Override
    public void finishEditing() {
        if (!ClickFilter.isClickAllowed()) return;
        if (bitmap == null || bitmap.isRecycled()) return;

        if (resultSaved) return;

        AppConfig appConfig = AppConfig.getInstance(CameraApp.getGlobalContext());
        StatsReporter.logEvent("cutout_function", source,
                "" + CutoutState.getItemTitle(),
                appConfig.getStatsValue(),
                "cutout_done");

        saveResult();
    }

    /**
     * Reapplies the last states from the graffiti listener.
     */
    private void restoreButtonStates() {
        setUndoEnabled(undoEnabled);
        setRedoEnabled(redoEnabled);
    }

    /**
     * Runs face and contour detection in the background on copies of the bitmap. Then, on the UI
     * thread, it applies the contour as the mask and, when applyMask returns true, shows the
     * result controls. faceContour is filled in the background and read on the UI thread only
     * after the task ends.
     */
    private void detectFaces() {
        showLoading();
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // faceData holds 14 ints per face, so 100 ints leaves room for 7 faces.
                int faceCount[] = new int[1];
                int faceData[] = new int[100];

                AiEngine.getInstance().getFaceDetector().setMinSize(50);
                Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                AiEngine.getInstance().getFaceDetector().GetFace(copy, faceData, faceCount);

                boolean hasFace = false;

                // each face takes 14 ints; it counts once one of its five checked entries is positive
                for (int i = 0; i < faceCount[0]; i++) {
                    int index = i * 14;
                    if (hasFace) break;

                    // The checked entries are offsets 4, 6, 8, 10 and 12; for the second face, at
                    // index 14, those are 18, 20, 22, 24 and 26.
                    for (int p = 0; p < 5; p++) {
                        int px = p * 2 + 4;
                        if (faceData[index + px] > 0) {
                            hasFace = true;
                            break;
                        }
                    }
                }

                // A second pass at minimum size 30 runs only on high-end devices when the first
                // pass found nothing. The else branch covers both a face found on the first pass
                // and any device that is not high-end, and labels both ai_success_first.
                if (!hasFace && DeviceUtils.isHighEndDevice()) {
                    AiEngine.getInstance().getFaceDetector().setMinSize(30);
                    AiEngine.getInstance().getFaceDetector().GetFace(copy, faceData, faceCount);

                    for (int i = 0; i < faceCount[0]; i++) {
                        int index = i * 14;
                        if (hasFace) {
                            aiStatus = "ai_success_second";
                            break;
                        }

                        for (int p = 0; p < 5; p++) {
                            int px = p * 2 + 4;
                            if (faceData[index + px] > 0) {
                                hasFace = true;
                                break;
                            }
                        }
                    }
                    if (hasFace) aiStatus = "ai_success_second";
                } else {
                    aiStatus = "ai_success_first";
                }

                if (graffitiView != null) {
                    graffitiView.setHasFace(hasFace);
                }

                // Contour detection uses the whole image as its rectangle, on a fresh copy of the
                // bitmap.
                int[] rect = new int[]{0, 0, bitmap.getWidth(), bitmap.getHeight()};

                copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                // Allocated once per image; since loadImage clears it, its size matches the
                // current bitmap.
                if (faceContour == null) {
                    faceContour = new int[copy.getWidth() * copy.getHeight()];
                }

                AiEngine.getInstance().getContourDetector().GetPersonRectRefineContour(copy, rect, faceContour);
                // After a face found on the second pass, the mask view narrows rect from the first
                // contour and detection runs again on that rect, overwriting faceContour.
                if ("ai_success_second".equals(aiStatus)) {
                    graffitiView.computeCropBounds(rect, faceContour, copy.getWidth(), copy.getHeight());
                    AiEngine.getInstance().getContourDetector().GetPersonRectRefineContour(copy, rect, faceContour);
                }

                if (copy != null && !copy.isRecycled()) {
                    copy.recycle();
                }
                return true;
            }
        }).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                // Any exception in the background work faults the task, which skips the mask and
                // preview but still hides the overlay.
                boolean success = !task.isFaulted() && Boolean.TRUE.equals(task.getResult());
                hideLoading();
                if (success) {
                    if (graffitiView != null) {
                        hasContour = graffitiView.applyMask(faceContour, bitmap.getWidth(), bitmap.getHeight());
                    }

                    if (hasContour) {
                        showResultPreview();
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Shows the save and close buttons, restores undo and redo, and enables the compare button.
     */
    public void showResultPreview() {
        setButtonsVisible(true);

        restoreButtonStates();

        if (mPreviewButton != null) {
            mPreviewButton.setVisibility(View.VISIBLE);
            mPreviewButton.setClickable(true);
        }

        // Loads the contour into the mask view after applyMask; faceContour must still be sized
        // for the current bitmap.
        if (hasContour && graffitiView != null) {
            graffitiView.initWithPixels(faceContour, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Both loading methods do nothing until setData has supplied the callback.
     */
    @Override
    public void showLoading() {
        if (callback != null) {
            callback.getLoadingLayout().show(R.string.loading);
        }
    }

    public void hideLoading() {
        if (callback != null) {
            callback.getLoadingLayout().hide();
        }
    }

    /**
     * Last touch point and side reported by onTouchMove, read by updateMagnifier.
     */
    private float touchX, touchY;
    private boolean magnifierRight;

    @Override
    public void onTouchMove(float x, float y, boolean right) {
        isTouching = true;
        magnifierRight = right;
        touchX = x;
        touchY = y;
        isTouching = true;

        if (mSmartBrushListView != null) {
            mSmartBrushListView.hidePanel();
        }

        // The magnifier is skipped in eraser mode; the panel and compare button are hidden on
        // every move either way.
        if (graffitiView != null && !graffitiView.isEraser()) {
            updateMagnifier();
        }

        mPreviewButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Docks the magnifier on the right or left edge according to the side flag, fills it from the
     * mask view's drawing cache around the touch point, and marks that point.
     */
    private void updateMagnifier() {
        if (magnifierRight) {
            FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) mCircularImageView.getLayoutParams();
            p1.gravity = Gravity.RIGHT;
            mCircularImageView.setLayoutParams(p1);
            mCircularImageView.setBitmap(graffitiView.getDrawingCacheBitmap(touchX, touchY));
        } else {
            FrameLayout.LayoutParams p2 = (FrameLayout.LayoutParams) mCircularImageView.getLayoutParams();
            p2.gravity = Gravity.LEFT;
            mCircularImageView.setLayoutParams(p2);
            mCircularImageView.setBitmap(graffitiView.getDrawingCacheBitmap(touchX, touchY));
        }

        mCircularImageView.setVisibility(View.VISIBLE);
        mCircularImageView.setTouchPosition(touchX, touchY);
    }

    /**
     * Clears isTouching so closePaint works again, hides the magnifier, and brings back the
     * compare button and panel.
     */
    @Override
    public void onTouchEnd() {
        isTouching = false;
        mCircularImageView.setVisibility(View.INVISIBLE);
        mPreviewButton.setVisibility(View.VISIBLE);

        if (mSmartBrushListView != null) {
            mSmartBrushListView.showPanel();
        }
    }
}
