/*
 * Lets the user paint a translucent red mask over a base image, erase parts of it, zoom and pan,
 * and undo or redo committed mask steps. Touch events build a Path in image coordinates. Lifting
 * the finger draws that path permanently into graffitiBitmap through addStroke. applyCurrentMask
 * then reads the mask back on a background thread and either asks the smart-crop UI for a region
 * or feeds the pixels to applyPixelsAsync. That call folds them into the per-pixel bit history
 * (pixelHistory) and installs the new overlay. Undo and redo only move historyStep and rebuild the
 * overlay from the history bit for that step, so pixelHistory, historyStep, maskWidth and
 * maskHeight must describe the same pixel grid as graffitiBitmap. The synchronized methods
 * serialise the background pixel work against UI-thread changes to that shared state.
 */
package com.fennomex.camera.lite.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.view.ViewConfigurationCompat;

import bolts.Continuation;
import bolts.Task;

import com.fennomex.camera.lite.cutout.smartcrop.OperationUISmartCrop;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.DpUtils;
import brimeren.ScaleConfig;
import brimeren.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Callable;

public class MaskGraffitiView extends View {

    /**
     * Current overlay bitmap, replaced by setImageBitmap. When updateLayout runs it also becomes
     * the texture of tileShader, so eraser strokes paint its pixels back into graffitiBitmap.
     */
    public Bitmap sourceBitmap;
    private Bitmap graffitiBitmap; //涂鸦后的bitmap
    private Canvas graffitiCanvas; //涂鸦的画布
    private BitmapShader tileShader; //橡皮擦的平铺shader,用于擦除最原始的sourceBitmap
    private Matrix penMatrix; //画笔平铺的matrix
    private Matrix eraserMatrix; //橡皮擦的平铺shader matrix
    private Matrix handMatrix; //手绘模式的平铺shader matrix
    private ScaleDetector scaleDetector; //缩放操作
    private TouchListener touchListener;
    /**
     * Length in milliseconds of the animated zoom run by ScaleAnimator.
     */
    private static int animationDuration = 200;
    private GestureDetector gestureDetector;
    /**
     * Pointer that started the current stroke; ACTION_MOVE only extends the path when this
     * pointer's index equals the event's action index.
     */
    int activePointerId = -1;
    /**
     * Static, so every instance reads and writes the same flag. applyMask, undo and redo set it,
     * and applyCurrentMask checks it to choose between smart crop and re-applying the drawn
     * pixels.
     */
    public static boolean hasMask;
    /**
     * Pinch zoom is clamped to minZoom..maxZoom (1 to 8); a double tap toggles between 1 and
     * doubleTapZoom.
     */
    private final float maxZoom = 8f;
    private final float doubleTapZoom = 4f;
    private final float minZoom = 1f;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Width and height of the pixel arrays handed in by callers. They serve as the row stride when
     * an array index is turned into x/y and when bitmaps are rebuilt from pixelHistory.
     */
    int maskWidth;
    int maskHeight;
    private int imageWidth; //图片原始宽度
    private int imageHeight; //图片原始高度
    private int scaledWidth; //图片显示宽度
    private int scaledHeight; //图片显示高度
    private float centerX;
    private float centerY;
    int minPaintSize;
    int maxPaintSize;
    /**
     * Set by setViewSize to half the given size; clampTranslation lets the image be dragged this
     * far past the view edges.
     */
    private int edgeSlackX;
    private int edgeSlackY;
    /**
     * Cleared on every ACTION_DOWN and set by addStroke, so it is true only if the current gesture
     * committed a stroke; smart crop runs only then.
     */
    boolean dirty;
    boolean faceDetected;
    boolean faceMaskEnabled;
    int screenWidth;
    boolean readOnly;
    /**
     * Index of the visible history step, 0 to 30. Bit historyStep-1 of each pixelHistory entry
     * says whether that pixel is masked at this step.
     */
    int historyStep;
    // 每个像素用一个int记录历史。第一位放 历次第一轮记录，第二位放 历次第二轮记录，第三位放 历次第三轮记录
    private int[] pixelHistory;
    //放历次第一轮记录 00000001，放历次第二轮记录 00000010，放历次第三轮记录 00000100
    private static int historyBit = 1;
    /**
     * A double tap toggles the zoom: any scale other than 1 animates back to 1, and 1 animates to
     * 4, both centred on the tapped image point.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float scale = getScale();
            float x = toImageX(e.getX());
            float y = toImageY(e.getY());
            if (scale != 1.0F) {
                zoomTo(1F, x, y, true);
            } else {
                zoomTo(doubleTapZoom, x, y, true);
            }
            return true;
        }
    };
    private GraffitiListener historyListener;
    private PaintShader penColor;
    private Paint penPaint;
    private Paint cursorPaint;
    Paint fillPaint = new Paint();
    /**
     * User zoom applied on top of fitScale; the canvas is scaled by fitScale * scaleFactor.
     */
    private float scaleFactor = 1f; //当前缩放
    private Path currentPath;
    /**
     * Brush width in image pixels, kept equal to targetPaintSize / scaleFactor so the width on
     * screen does not change with zoom.
     */
    private float paintSize = 10f; //画笔大小
    private float targetPaintSize = 10f; //指定画笔大小
    /**
     * Pan offset in view pixels, added after fitOffsetX/fitOffsetY.
     */
    private float transX = 0f;
    private float transY = 0f;
    private float downX;
    private float downY;
    private float prevX;
    private float prevY;
    private float curX;
    private float curY;
    private PenMode penMode;
    private ShapeType shapeType;
    /**
     * Stroke bounding box in image coordinates as {left, top, right, bottom}. It is seeded on
     * ACTION_DOWN, grown on each drawn move, and passed to smartCropUI.cropRegion.
     */
    int[] bounds = new int[4];
    private boolean isDrawing = false;
    /**
     * True from ACTION_DOWN until the finger first moves more than 10 px. On lift it tells a still
     * eraser hold apart from a drag.
     */
    private boolean mayLongPress;
    /**
     * Delay before a still finger starts drawing: 100 ms for the hand pen, 50 ms for the other
     * pens.
     */
    int longPressDelay = 150;
    /**
     * Starts drawing for a finger that stays down without moving far enough to trigger the move
     * threshold.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            isDrawing = true;
            invalidate();
        }
    };
    /**
     * Set once a second finger lands; a move cannot then start a stroke for the rest of the
     * gesture.
     */
    private boolean multiTouch;
    int touchSlop;
    float touchStartX = 0;
    float touchStartY = 0;
    /**
     * Integer image coordinates of the last touch. A point is added to points only when it lies
     * strictly inside the image (0 itself is excluded).
     */
    int pixelX = 0;
    int pixelY = 0;
    private int rotation = 0;
    /**
     * Height by which the eraser cursor is lifted above the finger: 19% of screen width, capped at
     * 50dp on screens wider than 720 px. It is also the end value of eraseProgress.
     */
    int maxScrollOffset;
    /**
     * onTouchMove reports inArea when the finger is in the left half of the view and above this
     * many pixels (106dp) from the top.
     */
    int bottomThreshold = 0;
    /**
     * Raises eraseProgress by a tenth of maxScrollOffset per 10 ms tick and reposts until the
     * maximum is reached. For example, 190 gives steps of 19 and about ten ticks.
     */
    private Runnable eraseAnimRunnable = new Runnable() {
        @Override
        public void run() {
            eraseProgress += maxScrollOffset / 10;
            if (eraseProgress < maxScrollOffset) {
                invalidate();
                postDelayed(eraseAnimRunnable, 10);
            }
        }
    };
    int eraseProgress = 0;
    /**
     * Image drawn under the overlay; it is drawn even in read-only mode, when the overlay is
     * hidden.
     */
    private Bitmap baseBitmap;
    /**
     * Both stacks hold only true markers. Their sizes count available undo and redo steps, and
     * pushes stop at 30 entries.
     */
    Stack<Boolean> undoStack = new Stack<>();
    Stack<Boolean> redoStack = new Stack<>();
    /**
     * Image-space points of the current hand stroke, passed to smart crop together with bounds.
     */
    List<Point> points = new ArrayList<>();
    OperationUISmartCrop smartCropUI;
    /**
     * Number of steps applied since the last initWithPixels. redo never moves historyStep past it,
     * and undo reports a locked state while historyStep is behind it.
     */
    private int historyCount = 0;
    /**
     * Set when a smart-crop request is sent and cleared when pixels are next applied, so only one
     * crop request runs at a time.
     */
    boolean cropPending = false;
    /**
     * Letterbox fit computed by updateLayout: fitScale maps bitmap pixels to view pixels at zoom
     * 1, and the offsets centre the scaled image.
     */
    private float fitOffsetX;
    private float fitOffsetY;
    private float fitScale;
    /**
     * Width, in view pixels, of the dark ring drawn around the eraser cursor (2dp).
     */
    final int cursorStrokeWidth;
    /**
     * When false, drawContent clips all image-space drawing to the bitmap rectangle.
     */
    private boolean drawOutside = false;
    private int pendingPointerId = -1;
    /**
     * Set by addStroke when an eraser stroke lands while history exists. applyCurrentMask consumes
     * it once to apply the erased mask.
     */
    boolean pendingErase;

    /**
     * Uses a software layer on API 11 and later. The listener receives visibility and lock updates
     * from history changes.
     */
    public MaskGraffitiView(Context context, GraffitiListener listener) {
        super(context);
        if (Build.VERSION.SDK_INT >= 11) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.historyListener = listener;
        cursorStrokeWidth = DpUtils.dpToPx(getContext(), 2);
        this.initialize();
    }

    /**
     * Runs createHistoryBitmap off the UI thread; it rewrites the caller's pixels and pixelHistory
     * in place. The bitmap is then installed on the UI thread, where historyStep advances (capped
     * at 30), an undo marker is pushed and the redo stack is cleared. createHistoryBitmap reads
     * historyStep before the increment, so new bits go to position historyStep and the following
     * restore reads that same bit.
     */
    public void applyPixelsAsync(final int[] pixels, final int width, final int height, boolean isErase) {
        maskWidth = width;
        maskHeight = height;
        Task.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                return compute();
            }

            public Bitmap compute() throws Exception {
                return createHistoryBitmap(pixels, width, height, 0, isErase);
            }
        }).continueWith(new Continuation<Bitmap, Object>() {
            @Override
            public Object then(Task<Bitmap> task) throws Exception {
                Bitmap bmp = task.getResult();
                // A null result (zero width or height) or a recycled bitmap leaves history and
                // stacks untouched.
                if (bmp == null || bmp.isRecycled()) {
                    return null;
                }
                setImageBitmap(bmp);
                invalidate();
                historyStep++;
                // 历史累计曝光不能累计超过最大步数
                if (historyStep >= 30) {
                    historyStep = 30;
                }
                historyCount++;
                if (undoStack.size() < 30) {
                    undoStack.add(true);
                }
                historyListener.onVisibilityChanged(true);
                historyListener.onLockChanged(false);
                redoStack.clear();
                cropPending = false;
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Turns every fully opaque pixel whose red is 255 into translucent red (alpha 60). Every other
     * pixel gets alpha alpha*255/100 and keeps its RGB; alpha is a percentage. The input array is
     * rewritten in place. Returns null when no pixel matched, which makes applyMask report
     * failure.
     */
    public Bitmap createOverlayBitmap(int[] newPixels, int w, int h, int alpha) {
        if (w == 0 || h == 0) {
            return null;
        }
        int alpha2 = alpha * 255 / 100;
        boolean b = true;
        for (int i = 0; i < newPixels.length; i++) {
            int a2 = Color.alpha(newPixels[i]);
            int r3 = Color.red(newPixels[i]);
            if (a2 == 255 && r3 == 255) {
                b = false;
                newPixels[i] = Color.argb(60, 255, 0, 0);
            } else {
                newPixels[i] = alpha2 << 24 | newPixels[i] & 0x00FFFFFF;
            }
        }
        if (b) {
            return null;
        } else {
            return Bitmap.createBitmap(newPixels, w, h, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Folds a new mask into pixelHistory and returns the overlay for it. Example with historyStep
     * 2: the mask keeps bits 0 and 1 and drops later, redone-away steps. An unpainted pixel stays
     * red only if bit 1 was set, and then gets bit 2. A painted pixel always becomes red and gets
     * bit 2. When isErase is true, unpainted pixels are left as they are and gain no bit, so they
     * fall out of the mask.
     */
    public synchronized Bitmap createHistoryBitmap(int[] newPixels, int w, int h, int alpha, boolean isErase) {
        if (w == 0 || h == 0) {
            return null;
        }
        if (pixelHistory == null) {
            pixelHistory = new int[newPixels.length];
        }
        int alpha2 = alpha * 255 / 100;
        // The bit written during the previous step (step 2 gives 0b10); 0 at step 0, where no
        // earlier step exists.
        int historyBit = bitForStep(historyStep);
        int historyMask = buildBitMask(historyStep);

        for (int i = 0; i < newPixels.length; i++) {
            //只保留前 historyStep 位的历史记录
            pixelHistory[i] &= historyMask;
            int a2 = Color.alpha(newPixels[i]);
            if (a2 == 0 && !isErase) {
                if (historyStep >= 1) {
                    if ((pixelHistory[i] & historyBit) > 0) {
                        newPixels[i] = Color.argb(60, 255, 0, 0);
                        pixelHistory[i] |= MaskGraffitiView.historyBit << historyStep;
                    } else {
                        newPixels[i] = alpha2 << 24 | newPixels[i] & 0x00FFFFFF;
                    }
                } else {
                    newPixels[i] = alpha2 << 24 | newPixels[i] & 0x00FFFFFF;
                }
            } else if (a2 > 0) {
                //能走到这里，a2>0，则表示涂抹红色
                newPixels[i] = Color.argb(60, 255, 0, 0);
                // At step 0 the history word is overwritten with bit 0 alone rather than OR-ed.
                if (historyStep == 0) {
                    pixelHistory[i] = 0b00000001;
                } else if (historyStep > 0) {
                    pixelHistory[i] |= MaskGraffitiView.historyBit << historyStep;
                }
            }
            // At 30 steps the new bit was set at position 30. Shifting right drops the oldest step
            // and moves the new one to bit 29, which is the bit restoreHistoryBitmap reads while
            // historyStep stays capped at 30.
            if (historyStep >= 30) {
                //把最右边的那一位去掉
                pixelHistory[i] >>= 1;
            }
        }
        // Both the returned bitmap and the caller's array hold the rewritten pixels.
        return Bitmap.createBitmap(newPixels, w, h, Bitmap.Config.ARGB_8888);
    }

    public void setBaseBitmap(Bitmap bitmap) {
        baseBitmap = bitmap;
    }

    /**
     * With readOnly true, touches are ignored and drawContent skips the overlay, so only this base
     * image shows.
     */
    public void setBaseBitmapReadOnly(Bitmap bitmap, boolean readOnly) {
        this.readOnly = readOnly;
        baseBitmap = bitmap;
        invalidate();
    }

    /**
     * Builds and returns the view's drawing cache; the scale arguments do not affect the result.
     * recycleBitmaps releases the cache through destroyDrawingCache.
     */
    public Bitmap getDrawingCacheBitmap(float scale, float scale2) {
        this.setDrawingCacheEnabled(true);
        this.buildDrawingCache(true);
        Bitmap b = this.getDrawingCache(true);
        return b;
    }

    /**
     * 应用蒙版
     */
    public boolean applyMask(int[] mask, int w, int h) {
        // Shows a ready-made mask without touching history or the undo stacks. Success requires at
        // least one opaque pixel with red 255, and hasMask becomes true only if a face was
        // reported through setHasFace.
        if (mask != null) {
            maskWidth = w;
            maskHeight = h;
            Bitmap b = createOverlayBitmap(mask, maskWidth, maskHeight, 0);
            if (b != null) {
                setImageBitmap(b);
                invalidate();

                faceMaskEnabled = faceDetected;
                hasMask = faceMaskEnabled;
                return true;
            }
        }
        hasMask = false;
        faceMaskEnabled = false;
        return false;
    }

    /**
     * Restarts history with the given pixels as step 1 and a single undo marker. The caller's
     * array is rewritten in place to the red overlay colours; this method does not replace the
     * displayed bitmap.
     */
    public void initWithPixels(int[] pixels, int w, int h) {
        if (pixels != null) {
            maskWidth = w;
            maskHeight = h;
            onReset();
            invalidate();
            historyStep = 1;
            historyCount = 1;
            //将图片不透明的标注为红色，结果写回像素数据
            markHistoryPixels(pixels, w, h, 0);
            //将绘制栈清除，添加最初的那次操作
            undoStack.clear();
            undoStack.add(true);
            historyListener.onVisibilityChanged(true);
            historyListener.onLockChanged(false);
            redoStack.clear();
            cropPending = false;
        }
    }

    public void onReset() {
    }

    /**
     * 将图片不透明的标注为红色，结果写回像素数据
     *
     * @param newPixels 输入需要标注的像素数据
     * @param w         输入需要标注的像素数据宽
     * @param h         输入需要标注的像素数据高
     * @param alpha     表示透明度（这里是0）
     */
    private void markHistoryPixels(int[] newPixels, int w, int h, int alpha) {
        if (w == 0 || h == 0) {
            return;
        }
        if (pixelHistory == null) {
            pixelHistory = new int[newPixels.length];
        }
        int alpha2 = alpha * 255 / 100;
        for (int i = 0; i < newPixels.length; i++) {
            pixelHistory[i] &= 0;
            if (Color.alpha(newPixels[i]) != 0) {
                newPixels[i] = Color.argb(60, 255, 0, 0);
                //00000000 00000000 00000000 00000001
                pixelHistory[i] = 1;
            } else {
                newPixels[i] = alpha2 << 24 | newPixels[i] & 0x00FFFFFF;
            }
        }
    }

    /**
     * Finds the bounding box of non-transparent mask pixels, pads it by paintSize and clamps it to
     * the image, writing {left, top, right, bottom} into the given array. Example: with width 100,
     * index 250 is x 50, y 2, and paintSize 10 makes left 40. With no such pixel, width 100 and
     * paintSize 10 give left 90 and right 10; right is then collapsed to 90, a zero-width box.
     */
    public void computeCropBounds(int[] bounds, int[] mask, int imageWidth, int imageHeight) {
        if (mask == null || mask.length == 0) {
            return;
        }
        if (bounds == null) {
            return;
        }
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }

        int minX = imageWidth;
        int minY = imageHeight;
        int maxX = 0;
        int maxY = 0;
        for (int i = 0; i < mask.length; i++) {
            if (Color.alpha(mask[i]) > 0) {
                // Rows have length imageWidth, so mask must be laid out with that stride.
                int y = i / imageWidth;
                int x = i % imageWidth;
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, y);
            }
        }
        int left = (int) Math.max(minX - paintSize, 0);
        int right = (int) Math.min(maxX + paintSize, imageWidth);
        int bottom = (int) Math.min(maxY + paintSize, imageHeight);
        int top = (int) Math.max(minY - paintSize, 0);

        bounds[0] = left;
        bounds[1] = top;
        bounds[3] = bottom;
        bounds[2] = right;

        if (bounds[2] - bounds[0] <= 0) {
            bounds[2] = bounds[0];
        }

        if (bounds[3] - bounds[1] <= 0) {
            bounds[3] = bounds[1];
        }
    }

    public void setHasFace(boolean hasFace) {
        faceDetected = hasFace;
    }

    public void setSmartCropOperation(OperationUISmartCrop smartCropUI) {
        this.smartCropUI = smartCropUI;
    }

    /**
     * Installs a new overlay. The old graffitiBitmap is recycled and replaced by a mutable
     * ARGB_8888 copy, and prepareCanvas then rebinds graffitiCanvas to that copy; strokes not yet
     * applied are discarded. The previous sourceBitmap is only dereferenced. Fit values and
     * tileShader are rebuilt by updateLayout, which this method does not call.
     */
    public synchronized void setImageBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            sourceBitmap = bmp;
            imageWidth = sourceBitmap.getWidth();
            imageHeight = sourceBitmap.getHeight();
            centerX = (float) imageWidth / 2f;
            centerY = (float) imageHeight / 2f;
            if (graffitiBitmap != null) {
                graffitiBitmap.recycle();
            }
            graffitiBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            prepareCanvas();
        }
    }

    public boolean isEraser() {
        return penMode == PenMode.ERASER;
    }

    public float getPaintSize() {
        return this.paintSize;
    }

    /**
     * Sets up brush limits, paints, matrices and gesture detectors. The brush minimum is 2.5% of
     * screen width, and the maximum is 13% capped at 40dp. For example, a 1080 px screen gives a
     * minimum of 27 and a maximum of 140, lowered to 120 if 40dp converts to 120 px.
     */
    public void initialize() {
        screenWidth = DpUtils.getScreenWidth(getContext());
        // 画笔宽度
        minPaintSize = (int) (screenWidth * 0.025f);
        maxPaintSize = (int) (screenWidth * 0.13f);
        if (maxPaintSize > DpUtils.dpToPx(getContext(), 40)) {
            // 限制宽了
            maxPaintSize = DpUtils.dpToPx(getContext(), 40);
        }
        scaleFactor = 1f;
        penColor = new PaintShader(Color.RED);
        penPaint = new Paint();
        penPaint.setStrokeWidth(paintSize);
        penPaint.setColor(penColor.getColor());
        penPaint.setAntiAlias(true);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        cursorPaint = new Paint();
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStrokeJoin(Paint.Join.ROUND);
        cursorPaint.setStrokeCap(Paint.Cap.ROUND);
        paintSize = minPaintSize;
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        penMode = PenMode.HAND;
        shapeType = ShapeType.HAND_WRITE;
        penMatrix = new Matrix();
        eraserMatrix = new Matrix();
        handMatrix = new Matrix();
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(this.getContext()));
        scaleDetector = new ScaleDetector(getContext(), new ScaleGestureHandler());
        bottomThreshold = DpUtils.dpToPx(getContext(), 106);
        maxScrollOffset = (int) (screenWidth * 0.19f);
        if (screenWidth > 720 && maxScrollOffset > DpUtils.dpToPx(getContext(), 50)) {
            maxScrollOffset = DpUtils.dpToPx(getContext(), 50);
        }
        // Overrides the minPaintSize set above with the slider value 20 on the 10..40 scale.
        setPaintSize(20);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        // The listener returns false so onTouchEvent still receives every event. The gesture
        // detector sees every event, and the scale detector only sees events with two or more
        // pointers.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                if (event.getPointerCount() > 1) {
                    scaleDetector.onTouchEvent(event);
                }
                return false;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.updateLayout();
    }

    /**
     * Sets the low step bits: step 3 gives 0b111 and step 0 gives 0. createHistoryBitmap uses it
     * to clear bits of steps beyond the current one.
     */
    private int buildBitMask(int step) {
        if (step == 0) {
            return 0;
        }
        int mask = 0;
        for (int i = 0; i < step; i++) {
            mask += 1 << i;
        }
        return mask;
    }

    /**
     * Bit recorded by the step before the current one: step 3 gives 0b100, step 1 gives bit 0, and
     * step 0 gives 0.
     */
    private int bitForStep(int step) {
        if (step == 0) {
            return 0;
        }
        return 1 << (step - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking the action lets ACTION_POINTER_DOWN and ACTION_POINTER_UP be recognised whatever
        // pointer index is encoded in the action.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A down event only prepares a stroke: the path starts at the touch point in image
                // coordinates, and isDrawing turns on later through longPressRunnable or a move of
                // more than 10 px.
                dirty = false;
                if (!this.readOnly) {
                    this.points.clear();
                    activePointerId = event.getPointerId(event.getActionIndex());
                    prevX = event.getX();
                    curX = prevX;
                    downX = prevX;
                    prevY = event.getY();
                    curY = prevY;
                    downY = prevY;
                    currentPath = new Path();
                    currentPath.moveTo(toImageX(curX), toImageY(curY));
                    //当前绘制的是否是手绘模式
                    if (penMode == PenMode.HAND) {
                        longPressDelay = 100;
                        pixelX = (int) toImageX(downX);
                        pixelY = (int) toImageY(downY);
                        if (pixelX > 0 && pixelX < imageWidth && pixelY > 0 && pixelY < imageHeight) {
                            points.add(new Point(pixelX, pixelY));
                        }
                    } else {
                        longPressDelay = 50;
                    }
                    touchStartX = downX;
                    // Seeds the stroke box with the start point; ACTION_MOVE grows it.
                    bounds[0] = (int) toImageX(downX);
                    bounds[2] = (int) toImageX(downX);
                    bounds[1] = (int) toImageY(downY);
                    bounds[3] = (int) toImageY(downY);
                    touchStartY = downY;
                    mayLongPress = true;
                    multiTouch = false;
                    eraseProgress = 0;
                    postDelayed(longPressRunnable, longPressDelay);
                }
                break;
            // A second finger cancels the pending long press. If a stroke has already started, it
            // is committed up to the active pointer's position, so the pinch does not extend it.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!this.readOnly) {
                    multiTouch = true;
                    removeCallbacks(longPressRunnable);
                    if (isDrawing) {
                        int index = event.findPointerIndex(activePointerId);
                        prevX = curX;
                        prevY = curY;
                        curX = event.getX(index);
                        curY = event.getY(index);
                        // If nothing moved since the down event, both coordinates are nudged by
                        // one pixel so the committed path is not zero-length.
                        if (downX == curX && downY == curY && downX == prevX && downY == prevY) {
                            curX += 1.0f;
                            curY += 1.0f;
                        }
                        currentPath.quadTo(toImageX(prevX), toImageY(prevY), toImageX((curX + prevX) / 2), toImageY((curY + prevY) / 2));
                        addStroke(DrawStroke.create(penMode, shapeType, paintSize, penColor.copy(), currentPath, rotation, centerX, centerY));
                        isDrawing = false;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!this.readOnly) {
                    removeCallbacks(longPressRunnable);
                    if (isDrawing) {
                        // An eraser held nearly still (at most 2 px from the last point, never
                        // past the 10 px threshold) commits no stroke. The current mask is re-read
                        // only when the cursor lift animation has completed; break then leaves the
                        // switch.
                        if (mayLongPress && (penMode == PenMode.ERASER) && Math.abs(event.getX() - curX) <= 2.0f && Math.abs(event.getY() - curY) <= 2.0f) {
                            isDrawing = false;
                            if (eraseProgress >= maxScrollOffset) {
                                invalidate();
                                applyCurrentMask();
                            }
                            break;
                        }
                        prevX = curX;
                        prevY = curY;
                        curX = event.getX();
                        curY = event.getY();
                        isDrawing = false;
                        // A lift at the exact down point with no movement counts as a tap: no
                        // stroke, only onTouchEnd.
                        if (downX == curX && downY == curY && downX == prevX && downY == prevY) {
                            if (touchListener != null) {
                                touchListener.onTouchEnd();
                            }
                        } else {
                            // Ends the path at the midpoint towards the lift point, commits it to
                            // graffitiBitmap, then reads the mask back asynchronously.
                            currentPath.quadTo(toImageX(prevX), toImageY(prevY), toImageX((curX + prevX) / 2.0f), toImageY((curY + prevY) / 2.0f));
                            addStroke(DrawStroke.create(penMode, shapeType, paintSize, penColor.copy(), currentPath, rotation, centerX, centerY));
                            if (penMode == PenMode.HAND) {
                                pixelX = (int) toImageX(curX);
                                pixelY = (int) toImageY(curY);
                                if (pixelX > 0 && pixelX < imageWidth && pixelY > 0 && pixelY < imageHeight) {
                                    points.add(new Point(pixelX, pixelY));
                                }
                            }
                            invalidate();
                            applyCurrentMask();
                        }
                    } else {
                        //不是绘制，是调整图片大小的话，走这里
                        invalidate();
                        if (touchListener != null) {
                            touchListener.onTouchEnd();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!this.readOnly) {
                    // Extends the stroke only when the active pointer is the event's action index.
                    if (event.findPointerIndex(activePointerId) == event.getActionIndex()) {
                        boolean start = false;
                        // On a single-finger gesture, moving more than 10 px from the start begins
                        // drawing at once and cancels the delayed start.
                        if (!multiTouch && mayLongPress && ((Math.abs(event.getX() - touchStartX) > 10.0f) || (Math.abs(event.getY() - touchStartY) > 10.0f))) {
                            isDrawing = true;
                            mayLongPress = false;
                            removeCallbacks(longPressRunnable);
                            start = true;
                        }
                        if (isDrawing) {
                            // Moves within 3 px on the starting move, or within 2 px otherwise,
                            // are dropped and thin out the path. The early return also skips the
                            // onTouchMove callback.
                            if ((start && Math.abs(event.getX() - curX) <= 3.0f && Math.abs(event.getY() - curY) <= 3.0f) || ((Math.abs(event.getX() - curX) <= 2.0f && Math.abs(event.getY() - curY) <= 2.0f))) {
                                return true;
                            }
                            prevX = curX;
                            prevY = curY;
                            curX = event.getX();
                            curY = event.getY();
                            this.bounds[0] = (int) Math.min((float) bounds[0], toImageX(curX));
                            this.bounds[1] = (int) Math.min((float) bounds[1], toImageY(curY));
                            this.bounds[2] = (int) Math.max((float) bounds[2], toImageX(curX));
                            this.bounds[3] = (int) Math.max((float) bounds[3], toImageY(curY));
                            // Quadratic smoothing: the previous point is the control point and the
                            // midpoint is the end. For example, prev (100,100) and cur (110,120)
                            // end the segment at (105,110) in view coordinates before conversion.
                            currentPath.quadTo(toImageX(prevX), toImageY(prevY), toImageX((curX + prevX) / 2.0f), toImageY((curY + prevY) / 2.0f));
                            invalidate();

                            if (penMode == PenMode.HAND) {
                                pixelX = (int) toImageX(curX);
                                pixelY = (int) toImageY(curY);
                                if (pixelX > 0 && pixelX < imageWidth && pixelY > 0 && pixelY < imageHeight) {
                                    points.add(new Point(pixelX, pixelY));
                                }
                            }
                        }
                    }
                    // Reported on every move, drawing or not, with raw view coordinates.
                    if (touchListener != null) {
                        touchListener.onTouchMove(event.getX(), event.getY(), event.getX() < getWidth() / 2 && event.getY() < bottomThreshold);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            default:
                break;
        }
        return true;
    }

    /**
     * Reads the mask off the UI thread, then decides on the UI thread what to do with it. A hand
     * stroke drawn while no crop is pending and no face mask is active, and passing the
     * ClickFilter check with at least one point, goes to smart crop with the stroke box, points
     * and brush size. An eraser stroke is applied once through pendingErase. Otherwise, if a mask
     * is active, the pixels are re-applied. A hand stroke that fails the crop conditions reaches
     * this last branch.
     */
    private void applyCurrentMask() {
        Task.callInBackground(new Callable<int[]>() {
            @Override
            public int[] call() throws Exception {
                return compute();
            }

            public int[] compute() throws Exception {
                return getcurrentMask();
            }
        }).continueWith(new Continuation<int[], Object>() {
            @Override
            public Object then(Task<int[]> task) throws Exception {
                // On failure the touch flow is still ended so the listener does not stay in a
                // loading state.
                if (task.isFaulted()) {
                    Log.e("MaskGraffitiView", "mask extraction failed", task.getError());
                    if (touchListener != null) {
                        touchListener.onTouchEnd();
                    }
                    return null;
                }
                int[] mask = task.getResult();
                //这里判断是否是手绘，当绘制了才自动智能推荐
                if (smartCropUI != null && penMode == PenMode.HAND
                        && !cropPending && dirty && !hasMask) {
                    if (ClickFilter.isClickAllowed() && !points.isEmpty()) {
                        cropPending = true;

                        if (touchListener != null) {
                            touchListener.showLoading();
                        }

                        // getcurrentMask returns null at step 0, so the crop request may receive a
                        // null mask.
                        if (historyStep == 0) {
                            faceMaskEnabled = false;
                        }
                        smartCropUI.cropRegion(bounds, mask, points, (int) paintSize);
                    }
                } else if (penMode == PenMode.ERASER) {
                    if (pendingErase) {
                        if (mask != null && mask.length > 0) {
                            applyPixelsAsync(mask, maskWidth, maskHeight, true);
                        }

                        pendingErase = false;
                    }
                } else if (hasMask && mask != null && mask.length > 0) {
                    // Passes isErase true, so pixels outside the drawn mask lose their history bit
                    // instead of being kept from the previous step.
                    applyPixelsAsync(mask, maskWidth, maskHeight, true);
                }
                if (touchListener != null) {
                    touchListener.onTouchEnd();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Fits the bitmap into the view by its limiting side. Example: bitmap 2000x1000 in a 1000x1000
     * view has ratio 2 > 1, so fitScale = 1/(2000/1000) = 0.5, the scaled size is 1000x500 and
     * fitOffsetY = 250. Returns early until a bitmap has been set.
     */
    public void updateLayout() {
        if (this.sourceBitmap == null) {
            return;
        }
        this.tileShader = new BitmapShader(this.sourceBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        float imageRatio = (float) this.sourceBitmap.getWidth() * 1.0F / this.sourceBitmap.getHeight();
        float screenRatio = (float) this.getWidth() * 1.0F / (float) this.getHeight();
        if (imageRatio > screenRatio) {
            this.fitScale = (float) this.sourceBitmap.getWidth() * 1.0F / this.getWidth();
            this.fitScale = 1f / this.fitScale;
            this.scaledWidth = this.getWidth();
            this.scaledHeight = (int) ((float) this.sourceBitmap.getHeight() * this.fitScale);
        } else {
            this.fitScale = (float) this.sourceBitmap.getHeight() * 1.0F / this.getHeight();
            this.fitScale = 1f / this.fitScale;
            this.scaledWidth = (int) ((float) this.sourceBitmap.getWidth() * this.fitScale);
            this.scaledHeight = this.getHeight();
        }
        this.fitOffsetX = (float) (this.getWidth() - this.scaledWidth) / 2f;
        this.fitOffsetY = (float) (this.getHeight() - this.scaledHeight) / 2f;
        this.prepareCanvas();
        this.resetMatrices();
        // Passes the length of one dp expressed in bitmap pixels at zoom 1.
        ScaleConfig.setScale(DpUtils.dpToPx(this.getContext(), 1) / this.fitScale);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a live bitmap has been set.
        if (this.sourceBitmap == null || this.sourceBitmap.isRecycled()) {
            return;
        }
        if (this.graffitiBitmap != null && !this.graffitiBitmap.isRecycled()) {
            canvas.save();
            this.drawContent(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws the eraser cursor as a white disc over a slightly larger translucent dark disc. Its y
     * comes from toImageYPlain minus eraseProgress/scaleFactor, so the cursor rises as the
     * animation runs and reaches the height toImageY uses for eraser strokes once eraseProgress
     * equals maxScrollOffset.
     */
    private void drawCursor(Canvas canvas) {
        cursorPaint.setColor(Color.parseColor("#1E000000"));
        canvas.drawCircle(toImageX(curX), toImageYPlain(curY)-eraseProgress/scaleFactor, paintSize/ 2.0f + ((float) cursorStrokeWidth / scaleFactor), cursorPaint);
        cursorPaint.setColor(Color.WHITE);
        canvas.drawCircle(toImageX(curX), toImageYPlain(curY)-eraseProgress/scaleFactor, paintSize/ 2.0f, cursorPaint);
    }

    /**
     * Posts one animation tick. It is called from every eraser frame, and the tick invalidates,
     * which leads to the next frame.
     */
    private boolean scheduleEraseAnimation() {
        this.postDelayed(eraseAnimRunnable, 10);
        return false;
    }

    /**
     * Translate and then scale, so drawing happens in bitmap coordinates and
     * imageToViewX/imageToViewY give the matching view positions. Layers from bottom to top: base
     * image, overlay (unless read-only), and the live stroke.
     */
    private void drawContent(Canvas canvas) {
        canvas.translate(fitOffsetX + transX, fitOffsetY + transY);
        canvas.scale(fitScale * scaleFactor, fitScale * scaleFactor);

        canvas.save();
        if (!drawOutside) {
            canvas.clipRect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        }
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            canvas.drawBitmap(baseBitmap, 0, 0, null);
        }
        if (!readOnly) {
            canvas.drawBitmap(graffitiBitmap, 0, 0, null);
        }
        if (isDrawing) {
            penPaint.setStrokeWidth(paintSize);
            if (shapeType == ShapeType.HAND_WRITE && currentPath != null) {
                drawPathWithMode(canvas, penMode, penPaint, currentPath, penMode == PenMode.ERASER ? eraserMatrix : penMatrix, penColor, rotation);
            }
        }
        canvas.restore();
        // 橡皮擦模式
        if (isDrawing && penMode == PenMode.ERASER) {
            scheduleEraseAnimation();
            // Clamps the animated offset so the cursor never rises further than the strokes are
            // shifted.
            if (eraseProgress >= maxScrollOffset) {
                eraseProgress = maxScrollOffset;
            }
            drawCursor(canvas);
        }
    }

    /**
     * Sets the shader for the pen mode, switches the paint to stroke style and draws the path. A
     * null canvas skips only the draw.
     */
    private void drawPathWithMode(Canvas canvas, PenMode penMode, Paint penPaint, Path currentPath, Matrix shaderMatrix, PaintShader penColor, final int rotation) {
        configureShader(penMode, penPaint, shaderMatrix, penColor, rotation);
        penPaint.setStyle(Paint.Style.STROKE);
        if (canvas != null) {
            canvas.drawPath(currentPath, penPaint);
        }
    }

    /**
     * Only HAND_WRITE strokes are drawn. Each stroke carries its own width, pen, shader and
     * rotation step, so it renders as it was captured.
     */
    private void drawStroke(Canvas canvas, DrawStroke stroke) {
        penPaint.setStrokeWidth(stroke.width);
        if (stroke.shapeType == ShapeType.HAND_WRITE) {
            drawPathWithMode(canvas, stroke.penMode, penPaint, stroke.getRotatedPath(rotation), stroke.getMatrix(rotation), stroke.shader, stroke.rotationStep);
        }
    }

    /**
     * The colour is set to black first; a shader set afterwards supplies the actual pixels. The
     * eraser samples tileShader through the given matrix. The hand pen clears the shader and
     * builds handMatrix from the field rotation, not the rotation parameter, before PaintShader
     * applies itself. For 90 and 270 degrees the centres are swapped and an extra translation is
     * added.
     */
    private void configureShader(PenMode penMode, Paint penPaint, Matrix eraserMatrix, PaintShader penColor, int rotation) {
        this.penPaint.setColor(Color.BLACK);
        switch (penMode) {
            case ERASER:
                tileShader.setLocalMatrix(eraserMatrix);
                penPaint.setShader(tileShader);
                break;
            case HAND:
                penPaint.setShader(null);
                handMatrix.reset();
                if (penColor.getType() == PaintShader.ShaderType.BITMAP) {
                    if (this.rotation != 0) {
                        float cX = centerX;
                        float cY = centerY;
                        if (this.rotation == 90 || this.rotation == 270) {
                            cX = centerY;
                            cY = centerX;
                        }
                        // 画笔跟着旋转
                        handMatrix.postRotate(this.rotation, cX, cY);
                        if (Math.abs(this.rotation) == 90 || Math.abs(this.rotation) == 270) {
                            handMatrix.postTranslate(cY - cX, -(cY - cX));
                        }
                    }
                }
                penColor.applyTo(penPaint, handMatrix);
                break;
            default:
                break;
        }
    }

    /**
     * Inverse of the canvas transform. In eraser mode x is also moved left by half the brush, so
     * the stroke lines up with the cursor drawn above the finger.
     */
    public final float toImageX(float screenX) {
        if (penMode == PenMode.ERASER) {
            return (screenX - fitOffsetX - transX) / (fitScale * scaleFactor) - paintSize / 2;
        }
        return (screenX - fitOffsetX - transX) / (fitScale * scaleFactor);
    }

    /**
     * In eraser mode y is raised by maxScrollOffset / scaleFactor. Example: fitScale 0.5,
     * scaleFactor 2, screenY 600, fitOffsetY 250 gives 350, minus 190/2 = 255.
     */
    public final float toImageY(float screenY) {
        if (penMode == PenMode.ERASER) {
            return (screenY - fitOffsetY - transY) / (fitScale * scaleFactor) - maxScrollOffset / scaleFactor;
        }
        return (screenY - fitOffsetY - transY) / (fitScale * scaleFactor);
    }

    /**
     * Conversion without the eraser shift, used to place the cursor before its animated lift.
     */
    public final float toImageYPlain(float screenY) {
        return (screenY - fitOffsetY - transY) / (fitScale * scaleFactor);
    }

    public final float imageToViewX(float imageX) {
        return imageX * (fitScale * scaleFactor) + fitOffsetX + transX;
    }

    public final float imageToViewY(float imageY) {
        return imageY * (fitScale * scaleFactor) + fitOffsetY + transY;
    }

    /**
     * Pan that puts image point focusImageX at screenX under the current scale. Example: fitScale
     * 0.5, scale 2, point 300, screenX 500, fitOffsetX 0 gives 500 - 300 = 200.
     */
    public final float computeTransX(float screenX, float focusImageX) {
        return - focusImageX * (fitScale * scaleFactor) + screenX - fitOffsetX;
    }

    public final float computeTransY(float screenY, float focusImageY) {
        return - focusImageY * (fitScale * scaleFactor) + screenY - fitOffsetY;
    }

    /**
     * Draws the committed stroke permanently into graffitiBitmap. Being synchronized keeps it from
     * running while getcurrentMask reads that bitmap in the background. An eraser stroke arms
     * pendingErase only when history already exists.
     */
    public final synchronized void addStroke(DrawStroke stroke) {
        if (!this.dirty) {
            this.dirty = true;
        }
        drawStroke(graffitiCanvas, stroke);
        if ((stroke.penMode == PenMode.ERASER) && (historyStep > 0)) {
            pendingErase = true;
            historyListener.onLockChanged(false);
        }
    }

    /**
     * Must run after every replacement of graffitiBitmap, or addStroke would keep drawing into the
     * old bitmap through a stale canvas.
     */
    private void prepareCanvas() {
        if (this.sourceBitmap == null) {
            return;
        }
        boolean created = false;
        if (this.graffitiBitmap == null) {
            this.graffitiBitmap = Bitmap.createBitmap(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            created = true;
        }

        // When graffitiBitmap was created empty here, draws sourceBitmap into it with the pen
        // paint, including any shader or colour it currently has.
        this.graffitiCanvas = new Canvas(this.graffitiBitmap);
        //graffitiBitmap 添加sourceBitmap
        if (created) {
            this.graffitiCanvas.drawBitmap(this.sourceBitmap, 0F, 0F, this.penPaint);
        }
    }

    /**
     * Both matrices are identity, so the eraser shader samples sourceBitmap at the same bitmap
     * coordinates the stroke covers.
     */
    private void resetMatrices() {
        penMatrix.reset();
        eraserMatrix.reset();
        eraserMatrix.set(penMatrix);
    }

    /**
     * The values become the drag slack: half of each given dimension.
     */
    public void setViewSize(int width, int height) {
        this.edgeSlackX = width / 2;
        this.edgeSlackY = height / 2;
    }

    /**
     * Keeps the image reachable. If the zoomed image is narrower than the view, its edges may
     * stray at most the slack beyond the view edges. If it is wider, its left edge may not go
     * right of +slack and its right edge may not go left of width - slack. Example: view 1000,
     * slack 500, zoomed width 2000, fitOffsetX 0 gives transX in -1500..500. The same rules apply
     * vertically.
     */
    private void clampTranslation() {
        boolean transChanged = false;
        boolean xChanged = false;
        if (this.scaledWidth * scaleFactor < this.getWidth()) {
            if (this.transX + fitOffsetX < -edgeSlackX) {
                xChanged = true;
                this.transX = -fitOffsetX - edgeSlackX;
            } else if (this.transX + fitOffsetX + scaledWidth * scaleFactor > this.getWidth() + edgeSlackX) {
                xChanged = true;
                this.transX = this.getWidth() - fitOffsetX - scaledWidth * scaleFactor + edgeSlackX;
            }
        } else if (this.transX + fitOffsetX > edgeSlackX) {
            xChanged = true;
            this.transX = -fitOffsetX + edgeSlackX;
        } else if (this.transX + fitOffsetX + scaledWidth * scaleFactor < this.getWidth() - edgeSlackX) {
            xChanged = true;
            this.transX = this.getWidth() - fitOffsetX - scaledWidth * scaleFactor - edgeSlackX;
        }
        boolean yChanged = false;
        if (this.scaledHeight * scaleFactor < this.getHeight()) {
            if (this.transY + fitOffsetY < -edgeSlackY) {
                yChanged = true;
                this.transY = -fitOffsetY - edgeSlackY;
            } else if (this.transY + fitOffsetY + scaledHeight * scaleFactor > this.getHeight() + edgeSlackY) {
                yChanged = true;
                this.transY = this.getHeight() - fitOffsetY - scaledHeight * scaleFactor + edgeSlackY;
            }
        } else if (this.transY + fitOffsetY > edgeSlackY) {
            yChanged = true;
            this.transY = -fitOffsetY + edgeSlackY;
        } else if (this.transY + fitOffsetY + scaledHeight * scaleFactor < this.getHeight() - edgeSlackY) {
            yChanged = true;
            this.transY = this.getHeight() - fitOffsetY - scaledHeight * scaleFactor - edgeSlackY;
        }
        transChanged = (xChanged || yChanged);
        if (transChanged) {
            resetMatrices();
        }
    }

    public Bitmap getGraffitiBitmap() {
        return graffitiBitmap;
    }

    /**
     * Recycles only graffitiBitmap and drops the other references. Clearing pixelHistory makes the
     * next history build allocate a new array sized to its input.
     */
    public synchronized void recycleBitmaps() {
        if (graffitiBitmap != null && !graffitiBitmap.isRecycled()) {
            graffitiBitmap.recycle();
            graffitiBitmap = null;
        }
        sourceBitmap = null;
        pixelHistory = null;
        destroyDrawingCache();
    }

    /**
     * Keeps the caller's mask only where graffitiBitmap shows translucent red (alpha 1 to 199, red
     * above 200, green and blue below 10). Every other entry is overwritten in place: opaque black
     * when value is 100, transparent otherwise. Rows are decoded with maskWidth, so the overlay
     * must have that width.
     */
    public Bitmap cropBitmapWithMask(int value, int[] mask, boolean saveSize) {
        if (graffitiBitmap != null && !graffitiBitmap.isRecycled()) {
            int w = graffitiBitmap.getWidth();
            int h = graffitiBitmap.getHeight();
            int[] pixels = new int[w * h];
            graffitiBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            if (maskWidth <= 0 || maskHeight <= 0) {
                return null;
            }
            if (mask == null) {
                return null;
            }
            int minX = maskWidth;
            int minY = maskHeight;
            int maxX = 0;
            int maxY = 0;

            for (int i = 0; i < pixels.length; i++) {
                int a = (pixels[i] >> 24) & 0xff;
                int r = (pixels[i] >> 16) & 0xff;
                int g = (pixels[i] >> 8) & 0xff;
                int b = pixels[i] & 0xff;
                if (a > 0 && a < 200 && r > 200 && g < 10 && b < 10) {
                    int y = i / maskWidth;
                    int x = i % maskWidth;
                    minX = Math.min(minX, x);
                    minY = Math.min(minY, y);
                    maxX = Math.max(maxX, x);
                    maxY = Math.max(maxY, y);
                } else {
                    if (value == 100) {
                        mask[i] = Color.argb(255, 0, 0, 0);
                    } else {
                        mask[i] = Color.argb(0, 0, 0, 0);
                    }
                }
            }
            Bitmap subMask = Bitmap.createBitmap(mask, maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
            // With saveSize, the result is cut to the red bounding box. A zero extent falls back
            // to twice the brush size. With no red pixel at all, minX stays maskWidth and the
            // bounds check returns null. The width maxX - minX excludes the last column.
            if (saveSize) {
                int subWidth = maxX - minX;
                if (subWidth <= 0) {
                    subWidth = (int) paintSize * 2;
                }
                int subHeight = maxY - minY;
                if (subHeight <= 0) {
                    subHeight = (int) (paintSize * 2);
                }
                if (minX + subWidth > subMask.getWidth() || minY + subHeight > subMask.getHeight()) {
                    subMask.recycle();
                    return null;
                }
                Bitmap tmp = Bitmap.createBitmap(subMask, minX, minY, subWidth, subHeight);
                subMask.recycle();
                return tmp;
            } else {
                return subMask;
            }
        } else {
            return null;
        }
    }

    /**
     * Converts the overlay into a mask: translucent red pixels become opaque white, and pixels
     * with alpha above 200 and red 255 do too except in eraser mode. Everything else becomes
     * transparent. Returns null at step 0, for an unusable bitmap, or when mask dimensions are
     * unset; the array has graffitiBitmap's size.
     */
    public synchronized int[] getcurrentMask() {
        if (historyStep == 0) {
            return null;
        }
        if (graffitiBitmap != null && !graffitiBitmap.isRecycled()) {
            int w = graffitiBitmap.getWidth();
            int h = graffitiBitmap.getHeight();
            int[] pixels = new int[w * h];
            graffitiBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            if (maskWidth <= 0 || maskHeight <= 0) {
                return null;
            }

            for (int i = 0; i < pixels.length; i++) {
                int a = (pixels[i] >> 24) & 0xff;
                int r = (pixels[i] >> 16) & 0xff;
                int g = (pixels[i] >> 8) & 0xff;
                int b = pixels[i] & 0xff;
                if (a > 0 && a < 200 && r > 200 && g < 10 && b < 10) {
                    pixels[i] = Color.argb(255, 255, 255, 255);
                } else if (a > 200 && r == 255 && penMode != PenMode.ERASER) {
                    pixels[i] = Color.argb(255, 255, 255, 255);
                } else {
                    pixels[i] = Color.argb(0, 0, 0, 0);
                }
            }
            return pixels;
        } else {
            return null;
        }
    }

    /**
     * 恢复历史
     * @param alpha 透明度，目前传入0
     */
    private void restoreHistoryBitmap(int alpha) {
        if (maskWidth <= 0 || maskHeight <= 0) {
            return;
        }
        if (pixelHistory == null) {
            return;
        }
        int[] historyPixels = new int[pixelHistory.length];
        for (int i = 0; i < pixelHistory.length; i++) {
            if (historyStep >= 1) {
                if (((pixelHistory[i]) & (1 << (historyStep - 1))) > 0) {
                    historyPixels[i] = Color.argb(60, 255, 0, 0);
                } else {
                    historyPixels[i] = alpha << 24 | historyPixels[i] & 0x00FFFFFF;
                }
            } else {
                historyPixels[i] = alpha << 24 | historyPixels[i] & 0x00FFFFFF;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(historyPixels, maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
        setImageBitmap(bmp);
    }

    /**
     * Steps back one history step and records a redo marker. At step 0 the mask is reported hidden
     * and hasMask cleared. While historyStep is behind historyCount the listener is told the newer
     * state is locked.
     */
    public synchronized void undo() {

        if (undoStack.empty()) {
            return;
        }
        boolean success = undoStack.pop();
        if (!success) {
            return;
        }
        if (historyStep > 0) {
            historyStep--;
            restoreHistoryBitmap(0);
            invalidate();
            if (redoStack.size() < 30) {
                redoStack.add(true);
            }
        }
        if (this.historyStep == 0) {
            hasMask = false;
            historyListener.onVisibilityChanged(false);
        } else if (historyCount > 0) {
            this.historyListener.onVisibilityChanged(true);
        }
        if (historyCount > 0 && this.historyStep < historyCount) {
            historyListener.onLockChanged(true);
        }
    }

    /**
     * Moves one step forward, but never past historyCount or 30, and redraws from history. The
     * lock is released once no redo markers remain, and hasMask returns to the face state recorded
     * by applyMask.
     */
    public synchronized void redo() {
        boolean success = redoStack.pop();
        if (!success) {
            return;
        }
        if (historyCount > 0 && historyStep < historyCount && historyStep < 30) {
            historyStep++;
        }
        restoreHistoryBitmap(0);
        invalidate();
        if (undoStack.size() < 30) {
            undoStack.add(true);
        }
        if (redoStack.size() == 0) {
            historyListener.onLockChanged(false);
        }
        if (historyCount > 0 && historyStep > -1) {
            historyListener.onVisibilityChanged(true);
        }
        hasMask = faceMaskEnabled;
    }

    /**
     * Returns to the fitted view; clampTranslation still runs, since a zero pan can lie outside
     * the slack rules.
     */
    public void resetTransform() {
        this.scaleFactor = 1.0F;
        this.transX = 0.0F;
        this.transY = 0.0F;
        this.clampTranslation();
        this.invalidate();
    }

    public void setColor(int color) {
        this.penColor.setColor(color);
        this.invalidate();
    }

    public void setColor(Bitmap bitmap) {
        this.penColor.setBitmap(bitmap);
        this.invalidate();
    }

    public PaintShader getColor() {
        return this.penColor;
    }

    /**
     * Zooms while keeping image point (focusX, focusY) at the same view position. The position is
     * computed with the old scale before scaleFactor changes; swapping that order would make the
     * image jump. The brush width is recomputed for the new zoom.
     */
    public void zoomAt(float newScale, float focusX, float focusY) {
        float screenX = this.imageToViewX(focusX);
        float screenY = this.imageToViewY(focusY);
        this.scaleFactor = newScale;
        this.transX = this.computeTransX(screenX, focusX);
        this.transY = this.computeTransY(screenY, focusY);
        this.paintSize = this.targetPaintSize / scaleFactor;
        this.clampTranslation();
        this.resetMatrices();
        this.invalidate();
    }

    public void zoomTo(float scale, float focusX, float focusY, boolean animate) {
        if (animate) {
            this.post(new ScaleAnimator(this.getScale(), scale, focusX, focusY));
        } else {
            this.zoomAt(scale, focusX, focusY);
        }
    }

    /**
     * Zooms about the image origin.
     */
    public void setScale(float scale) {
        this.zoomAt(scale, 0.0F, 0.0F);
    }

    public float getScale() {
        return this.scaleFactor;
    }

    /**
     * A null pen is ignored. The matrices are reset so the eraser shader stays aligned after the
     * switch.
     */
    public void setPen(PenMode penMode) {
        if (penMode == null) {
            return;
        }
        this.penMode = penMode;
        resetMatrices();
        invalidate();
    }

    public void setShape(ShapeType shapeType) {
        if (shapeType == null) {
            return;
        }
        this.shapeType = shapeType;
        invalidate();
    }

    public ShapeType getShape() {
        return shapeType;
    }

    /**
     * Sets an absolute pan, not a delta; callers add their delta to getTransX/getTransY.
     */
    public void translate(float dx, float dy) {
        this.transX = dx;
        this.transY = dy;
        clampTranslation();
        resetMatrices();
        invalidate();
    }

    public float getTransX() {
        return transX;
    }

    public float getTransY() {
        return transY;
    }

    /**
     * Maps a slider value of 10..40 onto minPaintSize..maxPaintSize. Example: min 27, max 120 and
     * value 20 give 93 * 10 / 30 + 27 = 58 on screen, divided by scaleFactor for the image-space
     * width.
     */
    public void setPaintSize(float value) {
        targetPaintSize = (float) (maxPaintSize - minPaintSize) * (value - 10) / (40f - 10f) + minPaintSize;
        // 画笔大小跟着scaleFactor变化
        paintSize = targetPaintSize / scaleFactor;
        invalidate();
    }

    public void setIsDrawableOutside(boolean enabled) {
        drawOutside = enabled;
    }

    public void setLoadingListener(TouchListener listener) {
        this.touchListener = listener;
    }

    public interface TouchListener {

        void onTouchMove(float x, float y, boolean inArea);

        void showLoading();

        void onTouchEnd();

    }

    public enum PenMode {
        HAND,
        ERASER,
        NONO
    }

    public enum ShapeType {
        HAND_WRITE
    }

    /**
     * Handles two-finger pans and pinches forwarded by the scale detector.
     */
    private class ScaleGestureHandler extends ScaleDetector.ScaleListener {

        private float pivotX;
        private float pivotY;
        private Float lastFocusX;
        private Float lastFocusY;
        private float focusX;
        private float focusY;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            translate(getTransX() - distanceX, getTransY() - distanceY);
            return true;
        }

        /**
         * Forgets the last focus so the first scale event of a pinch does not pan.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            lastFocusX = null;
            lastFocusY = null;
            return true;
        }

        /**
         * The pivot is converted to image coordinates before any pan, and the pan follows how far
         * the fingers' focus moved since the last event. The zoom is then clamped to 1..8 and
         * applied around that image point.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            pivotX = toImageX(focusX);
            pivotY = toImageY(focusY);
            if (lastFocusX != null && lastFocusY != null) {
                float focusShiftX = focusX - lastFocusX;
                float focusShiftY = focusY - lastFocusY;
                translate(getTransX() + focusShiftX, getTransY() + focusShiftY);
            }
            float newScale = getScale() * detector.getScaleFactor();
            if (newScale > maxZoom) {
                newScale = maxZoom;
            } else if (newScale < minZoom) {
                newScale = minZoom;
            }
            zoomAt(newScale, pivotX, pivotY);
            lastFocusX = focusX;
            lastFocusY = focusY;
            return true;
        }
    }

    /**
     * Animates from startScale to targetScale over animationDuration and reposts itself each
     * animation frame until progress reaches 1.
     */
    private class ScaleAnimator implements Runnable {

        private final long startTime;
        private final float startScale;
        private final float targetScale;
        private final float pivotX;
        private final float pivotY;
        private final float startTransX;
        private final float startTransY;

        public ScaleAnimator(float scale, float targetScale, float pivotimageX, float pivotimageY) {
            this.pivotX = pivotimageX;
            this.pivotY = pivotimageY;
            startTime = System.currentTimeMillis();
            startScale = scale;
            this.targetScale = targetScale;
            startTransX = transX;
            startTransY = transY;
        }

        @Override
        public void run() {
            // When returning to scale 1, the pan eases linearly towards zero. Otherwise the pivot
            // image point is kept at its current view position, as in zoomAt.
            float t = getInterpolatedProgress();
            float newScale = startScale + (targetScale - startScale) * t;
            float screenX = imageToViewX(pivotX);
            float screenY = imageToViewY(pivotY);
            scaleFactor = newScale;
            if (targetScale == 1f) {
                transX = startTransX * (1f - t);
                transY = startTransY * (1f - t);
            } else {
                transX = computeTransX(screenX, pivotX);
                transY = computeTransY(screenY, pivotY);
            }
            paintSize = targetPaintSize / scaleFactor;
            clampTranslation();
            resetMatrices();
            invalidate();
            if (t < 1f) {
                ViewUtils.postOnAnimation(MaskGraffitiView.this, this);
            }
        }

        /**
         * Elapsed time divided by 200 ms, clamped to 1, then passed through the
         * accelerate-decelerate curve. For example, 100 ms gives 0.5, which the curve keeps at
         * 0.5.
         */
        private float getInterpolatedProgress() {
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) * 1f / animationDuration);
            return interpolator.getInterpolation(t);
        }

    }
}
