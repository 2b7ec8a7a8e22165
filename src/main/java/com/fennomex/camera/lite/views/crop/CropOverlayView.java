package com.fennomex.camera.lite.views.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.HandleUtils;
import com.fennomex.camera.lite.utils.PaintUtils;

import brimeren.Edge;
import brimeren.HandlePosition;
import brimeren.ImageHost;

/**
 * Crop frame drawn over an image view (setCroppingImageView): the area outside the window is
 * dimmed, the window has a border, thirds guidelines and corner marks, and its corners, sides and
 * inside can be dragged within the shown image. With a fixed aspect ratio the window keeps that
 * ratio. cropImage cuts the window out of the host's current image and hands the result to the
 * host (ImageHost.setImage).
 */
public class CropOverlayView extends View {

    private ImageHost listener;
    private ImageView imageView;
    private boolean fixedAspectRatio = false;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /**
     * Where the image is shown, in this view's coordinates.
     */
    private final RectF bitmapRect = new RectF();
    private HandlePosition pressedHandle;
    private float touchOffsetX;
    private float touchOffsetY;
    private final float targetRadius;
    private final float snapRadius;
    private final float cornerLength;
    private final Paint borderPaint;
    private final Paint cornerPaint;
    private final Paint guidelinePaint;
    private final Paint surroundingPaint;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        targetRadius = getResources().getDimension(R.dimen.target_radius);
        cornerLength = getResources().getDimension(R.dimen.corner_length);
        snapRadius = 3 * getResources().getDisplayMetrics().density;
        borderPaint = PaintUtils.newBorderPaint(getResources());
        cornerPaint = PaintUtils.newCornerPaint(getResources());
        guidelinePaint = PaintUtils.newGuidelinePaint(getResources());
        surroundingPaint = PaintUtils.newSurroundingAreaPaint(getResources());
    }

    public void setListener(ImageHost listener) {
        this.listener = listener;
    }

    /**
     * The view that shows the image; the window is kept within the image it shows.
     */
    public void setCroppingImageView(ImageView imageView) {
        this.imageView = imageView;
        imageView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                resetCropRect();
            }
        });
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetCropRect();
    }

    public boolean getFixedAspectRatio() {
        return fixedAspectRatio;
    }

    /**
     * Ratio width : height (e.g. 16, 9) kept while the fixed flag is on.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            return;
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetCropRect();
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }

    private float getTargetAspectRatio() {
        return (float) aspectRatioX / aspectRatioY;
    }

    /**
     * Puts the window back on the whole shown image, or with a fixed ratio on the largest
     * centred window of that ratio.
     */
    public void resetCropRect() {
        if (!updateBitmapRect()) {
            return;
        }
        float left = bitmapRect.left;
        float top = bitmapRect.top;
        float right = bitmapRect.right;
        float bottom = bitmapRect.bottom;
        if (fixedAspectRatio) {
            float ratio = getTargetAspectRatio();
            if (bitmapRect.width() / bitmapRect.height() > ratio) {
                float width = bitmapRect.height() * ratio;
                left = bitmapRect.centerX() - width / 2;
                right = left + width;
            } else {
                float height = bitmapRect.width() / ratio;
                top = bitmapRect.centerY() - height / 2;
                bottom = top + height;
            }
        }
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(right);
        Edge.BOTTOM.setCoordinate(bottom);
        invalidate();
    }

    /**
     * Maps the image view's drawable through its image matrix into this view. False while there
     * is no image or it has no size yet.
     */
    private boolean updateBitmapRect() {
        if (imageView == null || imageView.getDrawable() == null) {
            return false;
        }
        Drawable drawable = imageView.getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageView.getImageMatrix().mapRect(rect);
        rect.offset(imageView.getLeft() + imageView.getPaddingLeft() - getLeft(), imageView.getTop() + imageView.getPaddingTop() - getTop());
        if (rect.width() <= 0 || rect.height() <= 0) {
            return false;
        }
        bitmapRect.set(rect);
        return true;
    }

    /**
     * Cuts the window out of the host's current image, at that image's own resolution, and
     * hands the piece to the host.
     */
    public void cropImage() {
        if (listener == null || imageView == null || imageView.getDrawable() == null) {
            return;
        }
        Bitmap source = listener.getCurrentImage();
        if (source == null || source.isRecycled()) {
            return;
        }
        updateBitmapRect();
        Drawable drawable = imageView.getDrawable();
        // From this view into the drawable, then into the source bitmap's pixels.
        RectF window = new RectF(Edge.LEFT.getCoordinate(), Edge.TOP.getCoordinate(), Edge.RIGHT.getCoordinate(), Edge.BOTTOM.getCoordinate());
        window.offset(-(imageView.getLeft() + imageView.getPaddingLeft() - getLeft()), -(imageView.getTop() + imageView.getPaddingTop() - getTop()));
        Matrix inverse = new Matrix();
        imageView.getImageMatrix().invert(inverse);
        inverse.mapRect(window);
        float scaleX = (float) source.getWidth() / drawable.getIntrinsicWidth();
        float scaleY = (float) source.getHeight() / drawable.getIntrinsicHeight();
        int x = Math.max(0, Math.round(window.left * scaleX));
        int y = Math.max(0, Math.round(window.top * scaleY));
        int width = Math.min(source.getWidth() - x, Math.round(window.width() * scaleX));
        int height = Math.min(source.getHeight() - y, Math.round(window.height() * scaleY));
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(source, x, y, width, height);
        listener.setImage(cropped, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapRect.isEmpty()) {
            return;
        }
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        // Dimmed image around the window.
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, top, surroundingPaint);
        canvas.drawRect(bitmapRect.left, bottom, bitmapRect.right, bitmapRect.bottom, surroundingPaint);
        canvas.drawRect(bitmapRect.left, top, left, bottom, surroundingPaint);
        canvas.drawRect(right, top, bitmapRect.right, bottom, surroundingPaint);
        // Thirds.
        float thirdWidth = (right - left) / 3;
        float thirdHeight = (bottom - top) / 3;
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(left + thirdWidth * i, top, left + thirdWidth * i, bottom, guidelinePaint);
            canvas.drawLine(left, top + thirdHeight * i, right, top + thirdHeight * i, guidelinePaint);
        }
        canvas.drawRect(left, top, right, bottom, borderPaint);
        // Corner marks along both sides of each corner.
        float[] xs = {left, right};
        float[] ys = {top, bottom};
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                float dirX = i == 0 ? 1 : -1;
                float dirY = j == 0 ? 1 : -1;
                canvas.drawLine(xs[i], ys[j], xs[i] + dirX * cornerLength, ys[j], cornerPaint);
                canvas.drawLine(xs[i], ys[j], xs[i], ys[j] + dirY * cornerLength, cornerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || bitmapRect.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event.getX(), event.getY());
                return pressedHandle != null;
            case MotionEvent.ACTION_MOVE:
                if (pressedHandle == null) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                float x = event.getX() + touchOffsetX;
                float y = event.getY() + touchOffsetY;
                if (fixedAspectRatio) {
                    pressedHandle.moveWithAspect(x, y, getTargetAspectRatio(), bitmapRect, snapRadius);
                } else {
                    pressedHandle.move(x, y, bitmapRect, snapRadius);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedHandle != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    pressedHandle = null;
                    invalidate();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Picks the handle under the finger and remembers how far the finger is from the point that
     * handle drags (a corner, a side or the centre), so the window does not jump to the finger.
     */
    private void onActionDown(float x, float y) {
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        pressedHandle = HandleUtils.getPressedHandle(x, y, left, top, right, bottom, targetRadius);
        if (pressedHandle == null) {
            return;
        }
        float handleX;
        float handleY;
        switch (pressedHandle) {
            case TOP_LEFT:
                handleX = left;
                handleY = top;
                break;
            case TOP_RIGHT:
                handleX = right;
                handleY = top;
                break;
            case BOTTOM_LEFT:
                handleX = left;
                handleY = bottom;
                break;
            case BOTTOM_RIGHT:
                handleX = right;
                handleY = bottom;
                break;
            case LEFT:
                handleX = left;
                handleY = y;
                break;
            case RIGHT:
                handleX = right;
                handleY = y;
                break;
            case TOP:
                handleX = x;
                handleY = top;
                break;
            case BOTTOM:
                handleX = x;
                handleY = bottom;
                break;
            default:
                handleX = (left + right) / 2;
                handleY = (top + bottom) / 2;
                break;
        }
        touchOffsetX = handleX - x;
        touchOffsetY = handleY - y;
    }
}
