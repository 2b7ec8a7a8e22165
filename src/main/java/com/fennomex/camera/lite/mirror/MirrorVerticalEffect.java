/*
 * Draws a vertical mirror. A centered crop of the bitmap fills the top or bottom half of a square
 * view of side size, and a copy flipped about the horizontal center line fills the other half.
 * draw builds the crop through computeSrcRect and the target half through updateDestRect only when
 * they are missing, so setMode just clears dstRect. onTouch pans the crop along the axis with
 * spare pixels, clamps it to 0..slack and invalidates the view. The vertical drag sign depends on
 * whether the touched half holds the unflipped crop.
 */
package com.fennomex.camera.lite.mirror;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

public class MirrorVerticalEffect extends MirrorStyle {
    Rect srcRect;
    Rect dstRect;
    /** cropped offset */
    private int offsetX;
    private int offsetY;

    private int lastX;
    private int lastY;

    /**
     * Spare pixels along each axis, set by computeSrcRect. Both stay 0 until the first draw, so
     * earlier drags change nothing.
     */
    private int slackX;
    private int slackY;

    /**
     * 0 while no drag is active, else TOUCHED_ON_UP or TOUCHED_ON_DOWN; cleared on up or cancel.
     */
    private int touchState;
    /**
     * 1 puts the unflipped crop in the top half and 2 puts it in the bottom half; setMode maps any
     * other value to 1.
     */
    private int mode;


    private static final int TOUCHED_ON_UP = 1;
    private static final int TOUCHED_ON_DOWN = 2;

    public MirrorVerticalEffect() {
        touchState = 0;
        mode = 1;
    }

    public void setMode(int m) {
        mode = m;
        if (mode != 2) {
            mode = 1;
        }
        // Clearing the target makes the next draw rebuild it for the new half; the crop and its
        // offset are kept.
        dstRect = null;
    }

    @Override
    public MirrorStyle copy() {
        MirrorVerticalEffect e = new MirrorVerticalEffect();
        // Only the mode is copied; the new instance centers its own crop on its first draw.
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
        // Flipping y about the view center maps the target half onto the other half for the
        // mirrored copy; restore removes the flip.
        canvas.scale(1, -1, size / 2, size / 2);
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
        if (w < h * 2) {
            // The crop is twice as wide as tall to match the size by size/2 target. For example,
            // 800x600 gives 800 < 1200, so the crop is 800x400 at offsetY = 100 with slackY = 200.
            offsetY = (h - w / 2) / 2;
            slackY = offsetY * 2;
            offsetX = 0;
            slackX = 0;
            srcRect = new Rect(0, offsetY, w, offsetY + w / 2);
        } else {
            // Wide bitmap, e.g. 1600x500: the crop is full height and 1000 wide, with offsetX =
            // 300 and slackX = 600. When w equals 2h there is no slack.
            offsetX = (w - 2 * h) / 2;
            slackX = offsetX * 2;
            offsetY = 0;
            slackY = 0;
            srcRect = new Rect(offsetX, 0, offsetX + 2 * h, h);
        }
    }

    /**
     * Destination half depends on the mode
     */
    @Override
    protected void updateDestRect() {
        if (mode == 1) {
            dstRect = new Rect(0, 0, size, size / 2);
        } else if (mode == 2) {
            dstRect = new Rect(0, size / 2, size, size);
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
                if (lastY > 0 && lastY < size / 2) {
                    touchState = TOUCHED_ON_UP;
                    return true;
                } else if (lastY > size / 2 && lastY < size) {
                    touchState = TOUCHED_ON_DOWN;
                    return true;
                } else {
                    touchState = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCHED_ON_UP) {
                    int dx = (int) event.getX() - lastX;
                    int dy = (int) event.getY() - lastY;
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                    if(slackX > 0) {
                        // The flip is vertical only, so a horizontal drag moves the crop the same
                        // way in both halves and both modes.
                        offsetX -= dx;
                        if (offsetX < 0)
                            offsetX = 0;
                        else if (offsetX > (slackX))
                            offsetX = slackX;

                        /** Rect coordinate system: bitmap top-left corner*/
                        srcRect.offsetTo(offsetX, 0);
                        view.invalidate();
                    }
                    else if (slackY > 0) {
                        // The top half is unflipped in mode 1, so a downward drag moves the crop
                        // up and the picture follows the finger. In mode 2 that half is the
                        // mirrored copy and the sign flips.
                        if (mode == 1) {
                            offsetY -= dy;
                        } else if (mode == 2) {
                            offsetY += dy;
                        }

                        if (offsetY < 0)
                            offsetY = 0;
                        else if (offsetY > slackY)
                            offsetY = slackY;

                        /** Rect coordinate system: bitmap top-left corner*/
                        srcRect.offsetTo(0, offsetY);
                        view.invalidate();
                    }
                } else if (touchState == TOUCHED_ON_DOWN) {
                    int dx = (int) event.getX() - lastX;
                    int dy = (int) event.getY() - lastY;
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                    if (slackX > 0) {
                        offsetX -= dx;
                        if (offsetX < 0)
                            offsetX = 0;
                        else if (offsetX > slackX)
                            offsetX = slackX;

                        /** Rect coordinate system: bitmap top-left corner*/
                        srcRect.offsetTo(offsetX, 0);
                        view.invalidate();
                    } else if (slackY > 0) {
                        // The bottom half is mirrored in mode 1 and unflipped in mode 2, the
                        // reverse of the top half.
                        if (mode == 1) {
                            offsetY += dy;
                        } else if (mode == 2) {
                            offsetY -= dy;
                        }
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

        // Only a DOWN inside a half returns true; all other events return false.
        return false;
    }
}
