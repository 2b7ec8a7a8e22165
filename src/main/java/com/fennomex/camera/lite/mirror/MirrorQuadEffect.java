/*
 * Draws a four-way mirror. A centered square crop of the bitmap fills one quadrant of a square
 * view of side size, and copies flipped horizontally, vertically and both ways fill the other
 * three quadrants. draw builds the crop with computeSrcRect and the target quadrant with
 * updateDestRect only when they are missing. setMode just clears dstRect, so the next draw moves
 * the crop to the new quadrant. onTouch claims a drag that starts inside a quadrant, pans the crop
 * along the axis with spare pixels, clamps it to 0..slack and invalidates the view. The drag sign
 * depends on whether the touched column or row holds the unflipped crop.
 */
package com.fennomex.camera.lite.mirror;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Quad Effect: quad mirrored with two axial mirroring
 * Source image is cropped by fixing center
 */
public class MirrorQuadEffect extends MirrorStyle {
    private Rect srcRect;
    private Rect dstRect;

    /**
     * Quadrant holding the unflipped crop: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right,
     * in screen coordinates. setMode maps any other value to 1.
     */
    private int mode; // 1234 Quadrant
    /**
     * 0 while no drag is active, else the TOUCHED_IN_* quadrant where ACTION_DOWN landed; cleared
     * on up or cancel.
     */
    private int touchState;

    /** cropped offset */
    private int offsetX;
    private int offsetY;
    /**
     * Spare pixels along each axis, set by computeSrcRect, and at most one is nonzero. Both stay 0
     * until the first draw, so drags before it change nothing.
     */
    private int slackX;
    private int slackY;
    /**
     * Previous pointer position; each ACTION_MOVE uses only the delta since the previous event.
     */
    private int lastX;
    private int lastY;

    /**
     * Touch quadrants use the same numbering as mode.
     */
    private static final int TOUCHED_IN_FIRST_QUADRANT = 1;
    private static final int TOUCHED_IN_SECOND_QUADRANT = 2;
    private static final int TOUCHED_IN_THIRD_QUADRANT = 3;
    private static final int TOUCHED_IN_FOURTH_QUADRANT = 4;


    public MirrorQuadEffect() {
        touchState = 0;
        mode = 1;
    }

    public void setMode(int m) {
        mode = m;
        if (mode != 2 && mode != 3 && mode != 4) {
            mode = 1;
        }
        // Clearing the target forces updateDestRect on the next draw; the crop and its pan offset
        // survive the mode change.
        dstRect = null;
    }

    @Override
    public MirrorStyle copy() {
        MirrorQuadEffect e = new MirrorQuadEffect();
        // Only the mode is copied; the new instance computes and centers its own crop on its first
        // draw.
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

        /** every mode draws the source region and its three mirrored copies around the view center */
        switch (mode) {
            case 1:
                // The unflipped crop goes into the quadrant chosen by mode.
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

                canvas.save();
                // A flip in x about the view center sends the target to the horizontally opposite
                // quadrant.
                canvas.scale(-1, 1, size / 2, size / 2);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

                // The rotation combines with the x flip into a flip in y, so this copy lands in
                // the vertically opposite quadrant.
                canvas.rotate(180, size / 2, size / 2);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

                // A second x flip turns the whole transform into a 180-degree rotation, filling
                // the diagonal quadrant; restore then clears it.
                canvas.scale(-1, 1, size / 2, size / 2);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                canvas.restore();
                break;
            // Cases 2 to 4 repeat the same sequence, and only dstRect decides which quadrant gets
            // which copy.
            case 2:
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

                canvas.save();
                canvas.scale(-1, 1, size / 2, size / 2);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

                canvas.rotate(180, size / 2, size / 2);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

                canvas.scale(-1, 1, size / 2, size / 2);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                canvas.restore();
                break;
            case 3:
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

                canvas.save();
                canvas.scale(-1, 1, size / 2, size / 2);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

                canvas.rotate(180, size / 2, size / 2);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

                canvas.scale(-1, 1, size / 2, size / 2);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                canvas.restore();
                break;
            case 4:
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

                canvas.save();
                canvas.scale(-1, 1, size / 2, size / 2);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

                canvas.rotate(180, size / 2, size / 2);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

                canvas.scale(-1, 1, size / 2, size / 2);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                canvas.restore();
                break;
            default:
                break;
        }
    }

    /**
     * Source image would be cropped and saved in this region
     */
    @Override
    protected void computeSrcRect() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Portrait bitmap: the crop is a full-width square centered vertically, e.g. 600x1000
        // gives offsetY = 200, slackY = 400 and srcRect (0, 200, 600, 800).
        if (w < h) {
            offsetY = (h - w) / 2;
            slackY = offsetY * 2;
            offsetX = 0;
            slackX = 0;
            srcRect = new Rect(0, offsetY, w, offsetY + w);
        } else {
            // Landscape or square bitmap: the crop is a full-height square centered horizontally,
            // e.g. 1200x900 gives offsetX = 150, slackX = 300 and srcRect (150, 0, 1050, 900). A
            // square bitmap has no slack and cannot be panned.
            offsetX = (w - h) / 2;
            slackX = offsetX * 2;
            offsetY = 0;
            slackY = 0;
            srcRect = new Rect(offsetX, 0, offsetX + h, h);
        }
    }

    /**
     * Destination quadrant depends on the mode
     */
    @Override
    protected void updateDestRect() {
        // Each quadrant is a size/2 square, the same shape as the square crop, so the crop scales
        // evenly.
        if (mode == 1) {
            dstRect = new Rect(0, 0, size / 2, size / 2);
        } else if (mode == 2) {
            dstRect = new Rect(size / 2, 0, size, size / 2);
        } else if (mode == 3) {
            dstRect = new Rect(0, size / 2, size / 2, size);
        } else if (mode == 4) {
            dstRect = new Rect(size / 2, size / 2, size, size);
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                /** distinguish first quadrant*/
                if (lastX > 0 && lastX < size / 2 && lastY > 0 && lastY < size / 2) {
                    touchState = TOUCHED_IN_FIRST_QUADRANT;
                    return true;
                }
                /** distinguish second quadrant*/
                else if (lastX > size / 2 && lastX < size && lastY > 0 && lastY < size / 2) {
                    touchState = TOUCHED_IN_SECOND_QUADRANT;
                    return true;
                }
                /** distinguish third quadrant*/
                else if (lastX > 0 && lastX < size / 2 && lastY > size / 2 && lastY < size) {
                    touchState = TOUCHED_IN_THIRD_QUADRANT;
                    return true;
                }
                /** distinguish fourth quadrant*/
                else if (lastX > size / 2 && lastX < size && lastY > size / 2 && lastY < size) {
                    touchState = TOUCHED_IN_FOURTH_QUADRANT;
                    return true;
                } else {
                    touchState = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta and last position are updated on every move, even when no quadrant was
                // claimed.
                int dx = (int) event.getX() - lastX;
                int dy = (int) event.getY() - lastY;
                lastX = (int) event.getX();
                lastY = (int) event.getY();

                if(touchState == TOUCHED_IN_FIRST_QUADRANT) {
                    if(slackX > 0) {
                        /** mixed mirror modes*/
                        if(mode == 1 ||mode == 3) {
                            offsetX -= dx;
                        } else {
                            offsetX += dx;
                        }
                        // Clamping keeps offsetX within 0..slackX, and offsetTo moves the crop
                        // without changing its size, so it stays inside the bitmap.
                        if (offsetX < 0)
                            offsetX = 0;
                        else if (offsetX > slackX)
                            offsetX = slackX;
                        /** Rect coordinate system: bitmap top-left corner*/
                        srcRect.offsetTo(offsetX, 0);
                        view.invalidate();
                    }
                    else if(slackY > 0) {
                        /** mixed mirror modes*/
                        if(mode == 3 ||mode == 4) {
                            offsetY += dy;
                        } else {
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

                else if(touchState == TOUCHED_IN_SECOND_QUADRANT) {
                    if(slackX > 0) {
                        /** mixed mirror modes*/
                        if(mode == 1 ||mode == 3) {
                            offsetX += dx;
                        } else {
                            offsetX -= dx;
                        }
                        if (offsetX < 0)
                            offsetX = 0;
                        else if (offsetX > slackX)
                            offsetX = slackX;
                        /** Rect coordinate system: bitmap top-left corner*/
                        srcRect.offsetTo(offsetX, 0);
                        view.invalidate();
                    }
                    else if(slackY > 0) {
                        /** mixed mirror modes*/
                        if(mode == 3 ||mode == 4) {
                            offsetY += dy;
                        } else {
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

                else if(touchState == TOUCHED_IN_THIRD_QUADRANT) {
                    if(slackX > 0) {
                        /** mixed mirror modes*/
                        if(mode == 1 ||mode == 3) {
                            offsetX -= dx;
                        } else {
                            offsetX += dx;
                        }
                        if (offsetX < 0)
                            offsetX = 0;
                        else if (offsetX > slackX)
                            offsetX = slackX;
                        /** Rect coordinate system: bitmap top-left corner*/
                        srcRect.offsetTo(offsetX, 0);
                        view.invalidate();
                    }
                    else if(slackY > 0) {
                        /** mixed mirror modes*/
                        if(mode == 1 ||mode == 2) {
                            offsetY += dy;
                        } else {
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

                else if(touchState == TOUCHED_IN_FOURTH_QUADRANT) {
                    // Quadrant 4 uses the right-column rule for x and the bottom-row rule for y.
                    if(slackX > 0) {
                        /** mixed mirror modes*/
                        if(mode == 1 ||mode == 3) {
                            offsetX += dx;
                        } else {
                            offsetX -= dx;
                        }
                        if (offsetX < 0)
                            offsetX = 0;
                        else if (offsetX > slackX)
                            offsetX = slackX;
                        /** Rect coordinate system: bitmap top-left corner*/
                        srcRect.offsetTo(offsetX, 0);
                        view.invalidate();
                    }
                    else if(slackY > 0) {
                        /** mixed mirror modes*/
                        if(mode == 1 ||mode == 2) {
                            offsetY += dy;
                        } else {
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

        // Only a DOWN inside a quadrant returns true; every other event returns false.
        return false;
    }
}
