/*
 * Draws an overlay image over a centered content area and cuts a transparent circle or rotated
 * band out of it to mark the region kept sharp, then lets touch gestures move and turn that
 * cut-out. setScale loads the bitmaps and flags a re-initialisation. The next onDraw runs
 * updateBounds, which computes maskRect from the laid-out size and, once per setScale, the default
 * center and radius limits. onTouchEvent moves the center only while the touch lies inside
 * maskRect and reports each gesture to the GestureListener.
 */
package com.fennomex.camera.lite.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.fennomex.camera.lite.R;

public class BlurMaskView extends AppCompatImageView {
    private final String tag = "";

    private final boolean hasSavedState = false;
    private final int maxSize = 800;
    private final int sampleSize = 3;

    /**
     * Decoded in setScale and released by recycleBitmaps; they stay null until setScale has run.
     */
    private Bitmap backgroundBitmap;
    private Bitmap lineBitmap;
    private Bitmap circleBitmap;

    /**
     * Half the side of the square the circle bitmap is drawn into. setRadius clamps it to
     * [minRadius, maxRadius], but setDefaultRadius and resetState assign it directly.
     */
    private int radius;

    /**
     * Thickness of the band in line mode. setDefaultRadius and resetState tie it to 2 * radius;
     * setLineHeight clamps it to [minRadius, 2 * maxRadius].
     */
    private int lineHeight = 100;

    private GestureListener moveListener;

    private boolean enabled;
    /**
     * Set by setScale and cleared by updateBounds, so defaults come from the laid-out width at
     * draw time and not from a width that may still be 0.
     */
    private boolean needsInit;

    /**
     * Content area inside the view, derived from scale; setting it to null makes updateBounds
     * rebuild it. Touches outside it do not move the center.
     */
    Rect maskRect;

    private int defaultRadius;
    private int maxRadius;
    private int minRadius;

    /**
     * Band rotation in degrees around the center. angleOffset holds the pointer angle at the start
     * of a two-finger gesture, so the band continues from its current angle instead of jumping to
     * the fingers' angle.
     */
    private float angle;
    private float angleOffset;

    /**
     * Last single touch or two-finger midpoint; the jump filter and the drag deltas are measured
     * from it.
     */
    float touchX;
    float touchY;

    float anchorX;
    float anchorY;

    /**
     * Distance between the first two pointers at the last accepted pinch step; onPinch receives
     * the ratio of the new distance to it.
     */
    double pinchDistance;

    /**
     * Height-to-width ratio of the content, e.g. 4/3 for a 3:4 portrait image.
     */
    private float scale = 1f;

    private boolean circleMode = true;

    float centerX;
    float centerY;

    /**
     * Counts consecutive single-pointer moves that jumped more than 80 pixels
     */
    private int moveCount = 0;

    public BlurMaskView(Context context) {
        super(context);
    }

    public BlurMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * resetState runs here with the current width, which may still be 0, but needsInit makes the
     * next updateBounds overwrite the center and radius once the view has a size.
     */
    public void setScale(float scale) {
        needsInit = true;
        this.scale = scale;
        resetState();

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blur_background);
        circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blur_circle_item);
        lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blur_line_item);
        maskRect = null;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setIsCircle(boolean isCircle) {
        this.circleMode = isCircle;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Example, view 1080x1920 with scale 4/3: 1.78 > 1.33, so the area spans the full width and
     * 1440 px of height from top 240 to bottom 1680. A 1080x1200 view gives 1.11 <= 1.33, so it
     * spans the full height with width 900, from left 90 to right 990.
     */
    private void updateBounds() {
        if (maskRect == null) {
            maskRect = new Rect();

            if (((float) (getBottom() - getTop())) / (getRight() - getLeft()) <= scale) {
                maskRect.left = (int) ((getWidth() - getHeight() / scale) / 2);
                maskRect.right = (int) (getWidth() - (getWidth() - getHeight() / scale) / 2);
                maskRect.top = 0;
                maskRect.bottom = getHeight();
            } else {
                maskRect.top = (int) ((getHeight() - getWidth() * scale) / 2);
                maskRect.bottom = (int) (getHeight() - (getHeight() - getWidth() * scale) / 2);
                maskRect.left = 0;
                maskRect.right = getWidth();
            }
        }

        // With width 1080 this gives radius 360 (band 720), minRadius 216 and maxRadius 540; the
        // integer divisions truncate.
        if (needsInit) {
            setDefaultRadius(getWidth() / 3);
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            minRadius = getWidth() / 5;
            maxRadius = getWidth() / 2;
            if (moveListener != null) {
                moveListener.onReset();
            }
            needsInit = false;
        }
    }

    private void drawBackground(Canvas canvas, Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Rect src = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            canvas.drawBitmap(backgroundBitmap, src, maskRect, paint);
        }
    }

    /**
     * The overlay is drawn into its own layer, so CLEAR removes only overlay pixels there and not
     * the image super.onDraw already drew. restoreToCount then composites the punched overlay onto
     * the view.
     */
    private void drawCircle(Canvas canvas) {
        Paint paint = new Paint();

        int save = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        drawBackground(canvas, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Rect src = new Rect(0, 0, circleBitmap.getWidth(), circleBitmap.getHeight());
        // Square of side 2 * radius around the center, with corners truncated to whole pixels.
        RectF target = new RectF(
                (int) (centerX - radius), (int) (centerY - radius),
                (int) (centerX + radius), (int) (centerY + radius));
        canvas.drawBitmap(circleBitmap, src, target, paint);

        canvas.restoreToCount(save);
    }

    private void drawLine(Canvas canvas) {
        // The band extends by the view's longer side on each side of the center.
        int length = (getWidth() > getHeight()) ? getWidth() : getHeight();
        Paint paint = new Paint();

        int save = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        drawBackground(canvas, paint);

        // The rotation comes after the background so only the band turns. restoreToCount also
        // removes the rotation before the next frame.
        canvas.rotate(angle, centerX, centerY);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Rect src = new Rect(0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
        RectF target = new RectF(
                (int) (centerX - length), (int) (centerY - lineHeight / 2),
                (int) (centerX + length), (int) (centerY + lineHeight / 2));
        canvas.drawBitmap(lineBitmap, src, target, paint);

        canvas.restoreToCount(save);
    }

    /**
     * super.onDraw paints the image first. updateBounds runs even while the overlay is disabled,
     * so maskRect and the defaults are ready for touches.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateBounds();
        if (this.enabled) {
            if (circleMode) {
                drawCircle(canvas);
            } else {
                drawLine(canvas);
            }
        }
    }

    /**
     * Uses the current view size; called before layout it sets the center to (0, 0).
     */
    public void resetState() {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        radius = defaultRadius;
        lineHeight = 2 * radius;
        angle = 0;
        angleOffset = 0;
        moveCount = 0;
    }

    public void setDefaultRadius(int d) {
        defaultRadius = d;
        radius = defaultRadius;
        lineHeight = 2 * radius;
    }

    /**
     * Example with min 216 and max 540: 100 becomes 216, 600 becomes 540, and 300 stays 300.
     */
    public void setRadius(int r) {
        if (r < minRadius) {
            radius = minRadius;
        } else if (r > maxRadius) {
            radius = maxRadius;
        } else {
            radius = r;
        }

        invalidate();
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Example with width 1080: the allowed range is [216, 1080], twice the radius limits at the
     * top only.
     */
    public void setLineHeight(int height) {
        if (height < minRadius) {
            lineHeight = minRadius;
        } else if (height > 2 * maxRadius) {
            lineHeight = 2 * maxRadius;
        } else {
            lineHeight = height;
        }

        invalidate();
    }

    public int getLineHeight() {

        return lineHeight;
    }

    /**
     * Needs maskRect, which is built only in updateBounds during drawing. The point is truncated
     * to int for the test, but the float values are stored.
     */
    private boolean setCenterIfInside(float x, float y) {
        if (this.maskRect.contains((int) x, (int) y)) {
            this.centerX = x;
            this.centerY = y;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            // touchX and touchY are recorded even when the touch falls outside maskRect, so later
            // moves are measured from this point.
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();

                if (setCenterIfInside(touchX, touchY)) {
                    touching = true;
                    anchorX = touchX;
                    anchorY = touchY;
                    if (moveListener != null) {
                        moveListener.onTouchDown(anchorX, anchorY);
                    }
                }
                break;
            // Only pointers 0 and 1 are used, and their midpoint stands in for the touch point.
            case MotionEvent.ACTION_POINTER_DOWN:
                //Get the center
                if (event.getPointerCount() > 1) {
                    touchX = (event.getX(0) + event.getX(1)) / 2;
                    touchY = (event.getY(0) + event.getY(1)) / 2;
                    pinchDistance = calcPointerDistance(event);
                    if (setCenterIfInside(touchX, touchY)) {
                        anchorX = touchX;
                        anchorY = touchY;
                        // Example: angle 30 with fingers at 50 degrees gives offset 20; turning
                        // the fingers to 60 degrees then sets angle 40.
                        if (angleOffset == 0) {
                            angleOffset = calcAngle(event);
                        } else {
                            angleOffset = calcAngle(event) - angle;
                        }
                        if (moveListener != null) {
                            moveListener.onTouchDown(touchX, touchY);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // A move of more than 80 px on either axis from the last point is dropped until
                // the fourth such move in a row. moveCount is reset only after an accepted move
                // lands inside maskRect.
                if (event.getPointerCount() == 1) {
                    /**
                     * Ignore jumps larger than 80 pixels unless they repeat more than 3 times
                     */
                    boolean judgeMove = false;
                    if ((Math.abs(touchY - event.getY()) > 80) || (Math.abs(touchX - event.getX()) > 80)) {
                        moveCount++;
                        if (moveCount > 3) {
                            judgeMove = true;
                        }
                    } else {
                        judgeMove = true;
                    }

                    if (judgeMove) {
                        float deltaX = event.getX() - touchX;
                        float deltaY = event.getY() - touchY;
                        touchX = event.getX();
                        touchY = event.getY();
                        if (setCenterIfInside(touchX, touchY)) {
                            if (moveListener != null) {
                                moveListener.onDrag(event.getX(), event.getY(), deltaX, deltaY);
                            }
                            invalidate();
                            moveCount = 0;
                        }
                    }
                } else if (event.getPointerCount() >= 2) {
                    // Example: fingers moving from 200 to 300 px apart report 1.5. pinchDistance
                    // advances only when the midpoint is inside maskRect.
                    double distance = calcPointerDistance(event);
                    touchX = (event.getX(0) + event.getX(1)) / 2;
                    touchY = (event.getY(0) + event.getY(1)) / 2;
                    if (setCenterIfInside(touchX, touchY)) {
                        angle = calcAngle(event) - angleOffset;
                        if (moveListener != null) {
                            moveListener.onPinch((float) (distance / pinchDistance), touchX, touchY);
                        }
                        pinchDistance = distance;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The listener gets the last recorded point, not the lift position.
                touching = false;
                if (moveListener != null) {
                    moveListener.onTouchUp(touchX, touchY);
                }
                break;
        }

        /**
         * always handle the action
         */
        return true;
    }

    private boolean touching;

    /**
     * Angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180; e.g. pointer 0
     * at (100, 100) and pointer 1 at (0, 0) gives 45.
     */
    private float calcAngle(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    private double calcPointerDistance(MotionEvent event) {
        float xDistance = Math.abs(event.getX(0) - event.getX(1));
        float yDistance = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(xDistance * xDistance + yDistance * yDistance);
    }

    public void setMoveListner(GestureListener listener) {
        this.moveListener = listener;
    }

    public boolean isEnable() {
        return enabled;
    }

    public void setIsEnable(boolean enable) {
        this.enabled = enable;
    }

    /**
     * All coordinates are view pixels. onReset fires from updateBounds once per setScale, after
     * the defaults are set.
     */
    public interface GestureListener {
        void onReset();

        void onTouchDown(float x, float y);

        void onPinch(float pinchScaleFactor, float x, float y);

        void onDrag(float touchX, float touchY, float deltaX, float deltaY);

        void onTouchUp(float x, float y);
    }

    /**
     * Each bitmap is nulled after recycling, so repeated calls do nothing; setScale decodes them
     * again.
     */
    public void recycleBitmaps() {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (lineBitmap != null) {
            lineBitmap.recycle();
            lineBitmap = null;
        }

        if (circleBitmap != null) {
            circleBitmap.recycle();
            circleBitmap = null;
        }
    }
}
