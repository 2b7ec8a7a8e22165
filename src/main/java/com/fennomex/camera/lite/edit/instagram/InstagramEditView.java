package com.fennomex.camera.lite.edit.instagram;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fennomex.camera.lite.widget.WaterCanvas;

/**
 * The square ("Instagram") view of the editor: the photo fitted into a white square, with the
 * watermark over it. A tap on the mark is told to the WaterClickListener and a drag moves the
 * mark. renderBitmap draws the square at any size for saving.
 */
public class InstagramEditView extends View {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final WaterCanvas waterCanvas;
    private Bitmap bitmap;
    private WaterClickListener waterClickListener;
    private boolean draggingMark;
    private float lastX;
    private float lastY;

    public InstagramEditView(Context context) {
        this(context, null);
    }

    public InstagramEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waterCanvas = new WaterCanvas(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateDstRect();
        invalidate();
    }

    public WaterCanvas getWaterCanvas() {
        return waterCanvas;
    }

    public void setWaterClickListener(WaterClickListener listener) {
        this.waterClickListener = listener;
    }

    /**
     * Where the photo is drawn in this view.
     */
    public Rect getDstRect() {
        return waterCanvas.getBounds();
    }

    /**
     * Puts the watermark at the place (x, y) it has inside the given bounds of another view.
     */
    public void updateWaterMark(int x, int y, Rect from) {
        waterCanvas.updateBounds(x, y, from);
        invalidate();
    }

    private int squareSize() {
        return Math.min(getWidth(), getHeight());
    }

    private void updateDstRect() {
        int size = squareSize();
        if (bitmap == null || size == 0) {
            return;
        }
        float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        waterCanvas.setImageBounds(new Rect(left, top, left + width, top + height));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDstRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSquare(canvas, draggingMark);
    }

    private void drawSquare(Canvas canvas, boolean markSelected) {
        int size = squareSize();
        if (bitmap == null || bitmap.isRecycled() || size == 0) {
            return;
        }
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        Paint background = new Paint();
        background.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + size, top + size, background);
        canvas.drawBitmap(bitmap, null, getDstRect(), bitmapPaint);
        waterCanvas.drawWatermark(canvas, markSelected);
    }

    /**
     * The square as a width x width bitmap.
     */
    public Bitmap renderBitmap(int width) {
        int size = squareSize();
        Bitmap result = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        if (size == 0) {
            return result;
        }
        Canvas canvas = new Canvas(result);
        canvas.scale((float) width / size, (float) width / size);
        canvas.translate(-(getWidth() - size) / 2f, -(getHeight() - size) / 2f);
        drawSquare(canvas, false);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingMark = waterCanvas.hitTest((int) event.getX(), (int) event.getY());
                lastX = event.getX();
                lastY = event.getY();
                if (draggingMark) {
                    if (waterClickListener != null) {
                        waterClickListener.onWaterMarkClick();
                    }
                    invalidate();
                }
                return draggingMark;
            case MotionEvent.ACTION_MOVE:
                if (draggingMark) {
                    waterCanvas.moveBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return draggingMark;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingMark) {
                    draggingMark = false;
                    invalidate();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    public interface WaterClickListener {
        void onWaterMarkClick();
    }
}
