package com.fennomex.camera.lite.mirror;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Rotate Effect: the source quadrant turned by 0, 90, 180 and 270 degrees about the view centre,
 * one copy per quadrant, like a pinwheel. Source image is cropped to its centred square; the
 * crop slides along the longer side when any quadrant is dragged.
 */
public class MirrorRotateEffect extends MirrorStyle {
    private Rect srcRect;
    private Rect dstRect;

    private int mode; // 1234 Quadrant of the source: top-left, top-right, bottom-left, bottom-right
    private boolean touched;

    private int offsetX;
    private int offsetY;
    private int slackX;
    private int slackY;
    private int lastX;
    private int lastY;
    /**
     * Quarter turns from the source quadrant to the quadrant under the finger.
     */
    private int touchedTurns;

    public MirrorRotateEffect() {
        mode = 1;
    }

    /**
     * Any value other than 2, 3 or 4 falls back to 1.
     */
    public void setMode(int m) {
        mode = m;
        if (mode != 2 && mode != 3 && mode != 4) {
            mode = 1;
        }
        dstRect = null;
    }

    @Override
    public MirrorStyle copy() {
        MirrorRotateEffect e = new MirrorRotateEffect();
        e.mode = mode;
        return e;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        if (srcRect == null) {
            computeSrcRect();
        }
        if (dstRect == null) {
            updateDestRect();
        }
        for (int turn = 0; turn < 4; turn++) {
            canvas.save();
            canvas.rotate(90 * turn, size / 2, size / 2);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            canvas.restore();
        }
    }

    /**
     * The largest centred square of the bitmap; the slack is the travel along the longer side.
     */
    @Override
    protected void computeSrcRect() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w < h) {
            offsetY = (h - w) / 2;
            slackY = offsetY * 2;
            offsetX = 0;
            slackX = 0;
            srcRect = new Rect(0, offsetY, w, offsetY + w);
        } else {
            offsetX = (w - h) / 2;
            slackX = offsetX * 2;
            offsetY = 0;
            slackY = 0;
            srcRect = new Rect(offsetX, 0, offsetX + h, h);
        }
    }

    @Override
    protected void updateDestRect() {
        if (mode == 1) {
            dstRect = new Rect(0, 0, size / 2, size / 2);
        } else if (mode == 2) {
            dstRect = new Rect(size / 2, 0, size, size / 2);
        } else if (mode == 3) {
            dstRect = new Rect(0, size / 2, size / 2, size);
        } else {
            dstRect = new Rect(size / 2, size / 2, size, size);
        }
    }

    /**
     * Position of a quadrant going clockwise from the top left (top-left 0, top-right 1,
     * bottom-right 2, bottom-left 3).
     */
    private static int clockwiseIndex(int quadrant) {
        switch (quadrant) {
            case 2:
                return 1;
            case 4:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                touched = lastX > 0 && lastX < size && lastY > 0 && lastY < size;
                if (touched) {
                    int quadrant = (lastY < size / 2 ? 1 : 3) + (lastX < size / 2 ? 0 : 1);
                    touchedTurns = (clockwiseIndex(quadrant) - clockwiseIndex(mode) + 4) % 4;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touched) {
                    break;
                }
                int dx = (int) event.getX() - lastX;
                int dy = (int) event.getY() - lastY;
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                // Turn the finger's movement back into the source quadrant, so the picture under
                // the finger follows it.
                for (int i = 0; i < touchedTurns; i++) {
                    int t = dx;
                    dx = dy;
                    dy = -t;
                }
                if (slackX > 0) {
                    offsetX = Math.max(0, Math.min(slackX, offsetX - dx));
                    srcRect.offsetTo(offsetX, 0);
                    view.invalidate();
                } else if (slackY > 0) {
                    offsetY = Math.max(0, Math.min(slackY, offsetY - dy));
                    srcRect.offsetTo(0, offsetY);
                    view.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = false;
                break;
            default:
                break;
        }
        return false;
    }
}
