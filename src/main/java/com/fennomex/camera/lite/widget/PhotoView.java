package com.fennomex.camera.lite.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An image view the user can zoom: pinch to scale, double-tap to zoom in and back, drag to move a
 * zoomed photo. The scale type given to setScaleType only decides how the photo first fits the
 * view (the base matrix); the user's zoom and pan are a second matrix applied on top, and the view
 * draws their product through ImageView's MATRIX mode, so getImageMatrix() is what is on screen.
 * The zoom is kept when the photo is replaced and dropped by resetScale().
 */
public class PhotoView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private static final float MAX_SCALE = 3f;
    /** Slack, in pixels, for deciding that a photo edge touches the view's edge. */
    private static final float EDGE_SLACK = 1f;

    /** A single tap that did not become a double tap. */
    public interface OnTapListener {
        void onSingleTap();
    }

    /** Selection of a photo slot in a poster. */
    public interface OnPhotoSelectListener {
        void onPhotoSelected(PhotoView photoView);
    }

    /** The raw touch stream, for dragging a watermark drawn over the photo. */
    public interface WaterMarkTouchListener {
        void onTouchDown(float x, float y);

        void onTouchMove(float dx, float dy);

        void onTouchUp();
    }

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private ScaleType fitType = ScaleType.FIT_CENTER;
    private boolean scaleEnabled = true;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private OnTapListener tapListener;
    private WaterMarkTouchListener downListener;
    private boolean addWaterMark;
    private boolean touching;
    private float lastX;
    private float lastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fitType = getScaleType() == ScaleType.MATRIX ? fitType : getScaleType();
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onSingleTap();
                }
                return true;
            }

            /** Zooms in on the tapped point, or back out when already zoomed. */
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!scaleEnabled) {
                    return false;
                }
                if (getScale() < DOUBLE_TAP_SCALE) {
                    float factor = DOUBLE_TAP_SCALE / getScale();
                    suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                } else {
                    suppMatrix.reset();
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!scaleEnabled || scaleDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        float target = Math.max(MIN_SCALE,
                                Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                        float factor = target / scale;
                        suppMatrix.postScale(factor, factor, detector.getFocusX(),
                                detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
    }

    /**
     * Sets how the photo fits the view before any zoom. MATRIX keeps the current fit.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // ImageView's constructor calls this before this class's fields exist.
        if (baseMatrix == null) {
            super.setScaleType(scaleType);
            return;
        }
        if (scaleType == ScaleType.MATRIX) {
            return;
        }
        fitType = scaleType;
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets android:src before this class's fields exist.
        if (baseMatrix != null) {
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    public void setPhoto(Bitmap bitmap) {
        setImageDrawable(bitmap == null ? null : new PhotoBitmapDrawable(getResources(), bitmap, getContext(), this));
    }

    /**
     * The bitmap on show, or null when the view shows none.
     */
    public Bitmap getPhoto() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Drops the user's zoom and pan. */
    public void resetScale() {
        suppMatrix.reset();
        applyMatrix();
    }

    /**
     * Lets go of the photo and the zoom. The bitmap itself belongs to the caller, who recycles it.
     */
    public void release() {
        suppMatrix.reset();
        setImageDrawable(null);
    }

    public void setListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    public void setDownListner(WaterMarkTouchListener listener) {
        this.downListener = listener;
    }

    public void setIsAddWaterMark(boolean add) {
        this.addWaterMark = add;
    }

    public boolean isWatermarkVisible() {
        return addWaterMark;
    }

    /** A shown watermark is selected while a finger is on the view. */
    public boolean isWatermarkSelected() {
        return addWaterMark && touching;
    }

    /**
     * True when the photo's left side is on screen, so a drag to the right cannot move it further
     * and belongs to whatever holds the view (a pager turns the page). The point is the touch the
     * question comes from; the answer depends only on where the photo is.
     */
    public boolean isAtLeftEdge(float x, float y) {
        return getDrawable() == null || getDisplayRect().left >= -EDGE_SLACK;
    }

    public boolean isAtRightEdge(float x, float y) {
        return getDrawable() == null || getDisplayRect().right <= getWidth() + EDGE_SLACK;
    }

    /**
     * The part of the photo that is on screen, as fractions of the photo's width and height
     * (0,0,1,1 when nothing is zoomed). Empty when the view shows no photo.
     */
    public RectF getZoomedRect() {
        if (getDrawable() == null) {
            return new RectF();
        }
        RectF rect = getDisplayRect();
        if (rect.width() <= 0 || rect.height() <= 0) {
            return new RectF();
        }
        float left = Math.max(rect.left, 0);
        float top = Math.max(rect.top, 0);
        float right = Math.min(rect.right, getWidth());
        float bottom = Math.min(rect.bottom, getHeight());
        return new RectF((left - rect.left) / rect.width(), (top - rect.top) / rect.height(),
                (right - rect.left) / rect.width(), (bottom - rect.top) / rect.height());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastX = event.getX();
                lastY = event.getY();
                if (downListener != null) {
                    downListener.onTouchDown(lastX, lastY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downListener != null && event.getPointerCount() == 1) {
                    downListener.onTouchMove(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (downListener != null) {
                    downListener.onTouchUp();
                }
                break;
            default:
                break;
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
            // A pinch stays with the photo; the holder must not take it for a swipe.
            ViewParent parent = getParent();
            if (parent != null && scaleDetector.isInProgress()) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Recomputes the fit of the photo in the view for the current scale type.
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            RectF src = new RectF(0, 0, dw, dh);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            switch (fitType) {
                case CENTER:
                    baseMatrix.postTranslate((viewWidth - dw) / 2f, (viewHeight - dh) / 2f);
                    break;
                case CENTER_CROP: {
                    float scale = Math.max(viewWidth / dw, viewHeight / dh);
                    baseMatrix.postScale(scale, scale);
                    baseMatrix.postTranslate((viewWidth - dw * scale) / 2f,
                            (viewHeight - dh * scale) / 2f);
                    break;
                }
                case CENTER_INSIDE: {
                    float scale = Math.min(1f, Math.min(viewWidth / dw, viewHeight / dh));
                    baseMatrix.postScale(scale, scale);
                    baseMatrix.postTranslate((viewWidth - dw * scale) / 2f,
                            (viewHeight - dh * scale) / 2f);
                    break;
                }
                case FIT_START:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                    break;
                case FIT_XY:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                    break;
                default:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    break;
            }
            baseMatrix.postTranslate(getPaddingLeft(), getPaddingTop());
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed photo covering the view where it is larger than the view and centred where
     * it is smaller, then shows base x zoom.
     */
    private void applyMatrix() {
        if (getDrawable() != null) {
            RectF rect = getDisplayRect();
            float dx = 0;
            float dy = 0;
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // Only the zoom part moves; a photo that fits needs no correction.
            if (getScale() > MIN_SCALE) {
                suppMatrix.postTranslate(dx, dy);
            } else {
                suppMatrix.reset();
            }
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }
}
