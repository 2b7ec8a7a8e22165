package com.fennomex.camera.lite.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Painting view of the brush and mosaic tools. It shows the photo fitted into the view and lets
 * the finger paint on it: the hand pen with a colour or a bitmap (the mosaic), the eraser with
 * the photo's own pixels. Two fingers zoom and pan. Strokes are kept in image pixels, so undo and
 * redo replay them on the photo, and getGraffitiBitmap gives the painted photo at its own size.
 * The listener hears whether undo (onVisibilityChanged) and redo (onLockChanged) are possible.
 */
public class GraffitiView extends View {

    private static final float MAX_SCALE = 8f;

    private final GraffitiListener listener;
    private Bitmap sourceBitmap;
    /**
     * The photo with the committed strokes on it.
     */
    private Bitmap graffitiBitmap;
    private Canvas graffitiCanvas;
    private BitmapShader eraserShader;
    private final Paint strokePaint = new Paint();
    private PenType pen = PenType.HAND;
    private StrokeSettings shape = StrokeSettings.HAND_WRITE;
    private final PaintShader penShader = new PaintShader(Color.BLACK);
    /**
     * Width of the pen on screen, in pixels.
     */
    private float paintSize = 10f;
    private final List<GraffitiPathItem> items = new ArrayList<>();
    private final List<GraffitiPathItem> undoneItems = new ArrayList<>();
    private boolean drawOutside = false;
    private Path currentPath;
    private boolean drawing;
    private float lastX;
    private float lastY;
    private boolean moved;
    private float fitScale = 1f;
    private float fitOffsetX;
    private float fitOffsetY;
    private float scale = 1f;
    private float transX;
    private float transY;
    private final ScaleGestureDetector scaleDetector;

    public GraffitiView(Context context, GraffitiListener listener) {
        super(context);
        this.listener = listener;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            private float lastFocusX;
            private float lastFocusY;

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();
                float imageX = toImageX(lastFocusX);
                float imageY = toImageY(lastFocusY);
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // The image point that was under the old focus follows the fingers.
                transX = focusX - fitOffsetX - imageX * fitScale * scale;
                transY = focusY - fitOffsetY - imageY * fitScale * scale;
                lastFocusX = focusX;
                lastFocusY = focusY;
                invalidate();
                return true;
            }
        });
    }

    public void setIsDrawableOutside(boolean drawOutside) {
        this.drawOutside = drawOutside;
    }

    public void setPen(PenType pen) {
        if (pen != null) {
            this.pen = pen;
        }
    }

    public void setShape(StrokeSettings shape) {
        if (shape != null) {
            this.shape = shape;
        }
    }

    public void setColor(int color) {
        penShader.setColor(color);
    }

    /**
     * Paints with the pixels of the bitmap (a mosaic of the photo, of the photo's size).
     */
    public void setColor(Bitmap bitmap) {
        penShader.setBitmap(bitmap);
    }

    public void setPaintSize(float paintSize) {
        this.paintSize = paintSize;
    }

    /**
     * Shows a new photo; the strokes kept so far are drawn on it again.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        sourceBitmap = bitmap;
        eraserShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        redrawGraffiti();
        updateLayout();
    }

    /**
     * Drops every stroke, including the ones undone.
     */
    public void clearPaths() {
        items.clear();
        undoneItems.clear();
        redrawGraffiti();
        notifyHistory();
        invalidate();
    }

    /**
     * Back to the fitted view, unzoomed.
     */
    public void resetTransform() {
        scale = 1f;
        transX = 0f;
        transY = 0f;
        invalidate();
    }

    public void refresh() {
        updateLayout();
        invalidate();
    }

    public void undo() {
        if (items.isEmpty()) {
            return;
        }
        undoneItems.add(items.remove(items.size() - 1));
        redrawGraffiti();
        notifyHistory();
        invalidate();
    }

    public void redo() {
        if (undoneItems.isEmpty()) {
            return;
        }
        GraffitiPathItem item = undoneItems.remove(undoneItems.size() - 1);
        items.add(item);
        drawItem(graffitiCanvas, item);
        notifyHistory();
        invalidate();
    }

    /**
     * The painted photo at the photo's size, as a bitmap of its own.
     */
    public Bitmap getGraffitiBitmap() {
        if (graffitiBitmap == null || graffitiBitmap.isRecycled()) {
            return null;
        }
        return graffitiBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Frees the painted copy and forgets the photo and the strokes; setImageBitmap starts over.
     */
    public void release() {
        if (graffitiBitmap != null && !graffitiBitmap.isRecycled()) {
            graffitiBitmap.recycle();
        }
        graffitiBitmap = null;
        graffitiCanvas = null;
        sourceBitmap = null;
        eraserShader = null;
        items.clear();
        undoneItems.clear();
        currentPath = null;
        drawing = false;
    }

    private void notifyHistory() {
        if (listener != null) {
            listener.onVisibilityChanged(!items.isEmpty());
            listener.onLockChanged(!undoneItems.isEmpty());
        }
    }

    /**
     * Starts the painted copy from the photo and draws the kept strokes on it.
     */
    private void redrawGraffiti() {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        if (graffitiBitmap == null || graffitiBitmap.isRecycled()
                || graffitiBitmap.getWidth() != sourceBitmap.getWidth() || graffitiBitmap.getHeight() != sourceBitmap.getHeight()) {
            if (graffitiBitmap != null && !graffitiBitmap.isRecycled()) {
                graffitiBitmap.recycle();
            }
            graffitiBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            graffitiCanvas = new Canvas(graffitiBitmap);
        }
        graffitiCanvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
        graffitiCanvas.drawBitmap(sourceBitmap, 0, 0, null);
        for (GraffitiPathItem item : items) {
            drawItem(graffitiCanvas, item);
        }
    }

    private void drawItem(Canvas canvas, GraffitiPathItem item) {
        if (canvas == null) {
            return;
        }
        preparePaint(item.pen, item.width, item.shader, item.getMatrix(0));
        canvas.drawPath(item.getRotatedPath(0), strokePaint);
    }

    private void preparePaint(PenType pen, float width, PaintShader shader, android.graphics.Matrix matrix) {
        strokePaint.setShader(null);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(width);
        if (pen == PenType.ERASER) {
            // The eraser paints the photo's own pixels back.
            strokePaint.setShader(eraserShader);
        } else {
            shader.applyTo(strokePaint, matrix);
        }
    }

    /**
     * Fits the photo into the view, centred.
     */
    private void updateLayout() {
        if (sourceBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        fitScale = Math.min((float) getWidth() / sourceBitmap.getWidth(), (float) getHeight() / sourceBitmap.getHeight());
        fitOffsetX = (getWidth() - sourceBitmap.getWidth() * fitScale) / 2f;
        fitOffsetY = (getHeight() - sourceBitmap.getHeight() * fitScale) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    private float toImageX(float viewX) {
        return (viewX - fitOffsetX - transX) / (fitScale * scale);
    }

    private float toImageY(float viewY) {
        return (viewY - fitOffsetY - transY) / (fitScale * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (graffitiBitmap == null || graffitiBitmap.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.translate(fitOffsetX + transX, fitOffsetY + transY);
        canvas.scale(fitScale * scale, fitScale * scale);
        if (!drawOutside) {
            canvas.clipRect(0, 0, graffitiBitmap.getWidth(), graffitiBitmap.getHeight());
        }
        canvas.drawBitmap(graffitiBitmap, 0, 0, null);
        if (drawing && currentPath != null) {
            preparePaint(pen, paintSize / (fitScale * scale), penShader, null);
            canvas.drawPath(currentPath, strokePaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (graffitiBitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                currentPath = new Path();
                currentPath.moveTo(toImageX(lastX), toImageY(lastY));
                drawing = true;
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger zooms or pans; the stroke begun so far is dropped.
                drawing = false;
                currentPath = null;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing && event.getPointerCount() == 1) {
                    float x = event.getX();
                    float y = event.getY();
                    currentPath.quadTo(toImageX(lastX), toImageY(lastY), toImageX((x + lastX) / 2f), toImageY((y + lastY) / 2f));
                    lastX = x;
                    lastY = y;
                    moved = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    float x = event.getX();
                    float y = event.getY();
                    if (moved || x != lastX || y != lastY) {
                        currentPath.lineTo(toImageX(x), toImageY(y));
                    } else {
                        // A tap leaves a dot.
                        currentPath.lineTo(toImageX(x) + 0.1f, toImageY(y) + 0.1f);
                    }
                    commitStroke();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                currentPath = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private void commitStroke() {
        drawing = false;
        GraffitiPathItem item = GraffitiPathItem.create(pen, shape, paintSize / (fitScale * scale), penShader.copy(), currentPath,
                0, sourceBitmap.getWidth() / 2f, sourceBitmap.getHeight() / 2f);
        currentPath = null;
        items.add(item);
        // A new stroke ends the redo history.
        undoneItems.clear();
        drawItem(graffitiCanvas, item);
        notifyHistory();
        invalidate();
    }

    public enum PenType {
        HAND,
        ERASER
    }

    public enum StrokeSettings {
        HAND_WRITE
    }
}
