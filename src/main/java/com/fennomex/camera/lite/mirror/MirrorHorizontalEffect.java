/*
 * Draws a horizontal mirror. A centered crop of the bitmap fills one half of a square view of side
 * size, and a copy flipped about the vertical center line fills the other half. draw builds the
 * crop through computeSrcRect and the target half through updateDestRect only when they are
 * missing, so setMode just clears dstRect. onTouch pans the crop along whichever axis has spare
 * pixels, clamps it and invalidates the view. The drag sign is chosen so the picture follows the
 * finger in both halves.
 */
package com.fennomex.camera.lite.mirror;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

public class MirrorHorizontalEffect extends MirrorStyle {
    Rect srcRect;
    Rect dstRect;

    /**
     * 0 while no drag is active, else TOUCHED_ON_LEFT or TOUCHED_ON_RIGHT; set on ACTION_DOWN and
     * cleared on up or cancel.
     */
    private int touchState;
    /**
     * 1 puts the unflipped crop in the left half and 2 puts it in the right half; setMode maps any
     * other value to 1.
     */
    private int mode;

    /** cropped offset */
    private int offsetX;
    private int offsetY;
    /**
     * Spare pixels along each axis, set by computeSrcRect; the offsets are clamped to 0..slack.
     * Both stay 0 until the first draw, so drags before then change nothing.
     */
    private int slackX;
    private int slackY;
    /**
     * Previous pointer position, so each ACTION_MOVE applies only the delta since the last event.
     */
    private int lastX;
    private int lastY;

    private static final int TOUCHED_ON_LEFT = 1;
    private static final int TOUCHED_ON_RIGHT = 2;

    public MirrorHorizontalEffect() {
        touchState = 0;
        mode = 1;
    }

    public void setMode(int m) {
        mode = m;
        if (mode != 2) {
            mode = 1;
        }
        // Clearing the target makes the next draw rebuild it for the new half; the crop and its
        // pan offset are kept.
        dstRect = null;
    }

    @Override
    public MirrorStyle copy() {
        MirrorHorizontalEffect e = new MirrorHorizontalEffect();
        // Only the mode is carried over; the new instance has no crop, so its first draw centers
        // one again.
        e.mode = mode;
        return e;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }

        /** source image crop region */
        if (srcRect == null) {
            computeSrcRect();
        }

        /** destination view bounds */
        if (dstRect == null) {
            updateDestRect();
        }

        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        canvas.save();
        // Flipping x about the view center maps the target half onto the other half, so the same
        // call paints the mirror image; restore removes the flip.
        canvas.scale(-1, 1, size / 2, size / 2);

        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        canvas.restore();
    }

    /**
     * Source image would be cropped and saved in this region
     */
    @Override
    protected void computeSrcRect() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        /** predict mirror region size*/
        if (w * 2 < h) {
            // Tall bitmap, e.g. 300x1000: 600 < 1000, so the crop is full width and twice as tall
            // (300x600) at offsetY = 200 with slackY = 400. Its 1:2 shape matches the size/2 by
            // size target.
            offsetY = (h - 2 * w) / 2;
            slackY = offsetY * 2;
            offsetX = 0;
            slackX = 0;

            srcRect = new Rect(0, offsetY, w, offsetY + 2 * w);
        } else {

            // Otherwise the crop is full height and half as wide, e.g. 1000x800 gives offsetX =
            // 300, slackX = 600 and srcRect (300, 0, 700, 800); when h equals 2w the slack is 0.
            offsetX = (w - h / 2) / 2;
            slackX = offsetX * 2;
            offsetY = 0;
            slackY = 0;

            srcRect = new Rect(offsetX, 0, offsetX + h / 2, h);

        }
    }

    /**
     * Destination half depends on the mode
     */
    @Override
    protected void updateDestRect() {
        if (mode == 1) {
            dstRect = new Rect(0, 0, size / 2, size);
        } else if (mode == 2) {
            dstRect = new Rect(size / 2, 0, size, size);
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                // Strict bounds leave the edges and the center line unclaimed; a DOWN there resets
                // touchState and returns false.
                if (lastX > 0 && lastX < size / 2) {
                    touchState = TOUCHED_ON_LEFT;
                    return true;
                } else if (lastX > size / 2 && lastX < size) {
                    touchState = TOUCHED_ON_RIGHT;
                    return true;
                } else {
                    touchState = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCHED_ON_LEFT) {
                    int dx = (int) event.getX() - lastX;
                    int dy = (int) event.getY() - lastY;
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                    if (slackX > 0) {
                        if (mode == 1) {
                            // In mode 1 the left half is unflipped, so a right drag moves the crop
                            // left and the picture follows the finger. In mode 2 that half is the
                            // flipped copy, so the sign reverses.
                            offsetX -= dx;
                        } else if (mode == 2) {
                            offsetX += dx;
                        }

                        if (offsetX < 0)
                            offsetX = 0;
                        else if (offsetX > slackX)
                            offsetX = slackX;

                        /** Rect coordinate system: bitmap top-left corner*/
                        srcRect.offsetTo(offsetX, 0);
                        view.invalidate();
                    } else if (slackY > 0) {
                        // The flip is horizontal only, so a vertical drag moves the crop the same
                        // way in both halves and both modes.
                        offsetY -= dy;
                        if (offsetY < 0)
                            offsetY = 0;
                        else if (offsetY > slackY)
                            offsetY = slackY;
                        /** Rect coordinate system: bitmap top-left corner*/
                        srcRect.offsetTo(0, offsetY);

                        view.invalidate();
                    }
                } else if (touchState == TOUCHED_ON_RIGHT) {
                    int dx = (int) event.getX() - lastX;
                    int dy = (int) event.getY() - lastY;
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                    if (slackX > 0) {
                        if (mode == 1) {
                            // The right half is the flipped copy in mode 1 and the unflipped crop
                            // in mode 2, hence signs opposite to the left-half case.
                            offsetX += dx;
                        } else if (mode == 2) {
                            offsetX -= dx;
                        }

                        if (offsetX < 0)
                            offsetX = 0;
                        else if (offsetX > slackX)
                            offsetX = slackX;

                        /** Rect coordinate system: bitmap top-left corner*/
                        srcRect.offsetTo(offsetX, 0);
                        view.invalidate();
                    } else if (slackY > 0) {
                        offsetY -= dy;
                        if (offsetY < 0)
                            offsetY = 0;
                        else if (offsetY > slackY)
                            offsetY = slackY;
                        /** Rect coordinate system: bitmap top-left corner*/
                        srcRect.offsetTo(0, offsetY);

                        view.invalidate();
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                touchState = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                touchState = 0;
                break;
            default:
                break;
        }

        // Only a DOWN that lands inside a half returns true; moves, ends and out-of-bounds downs
        // return false.
        return false;
    }
}
