/*
 * Handles a drag on the centre of the crop window: the window keeps its size and moves so that its
 * centre lands on the touch point, then is pushed back inside the bounds. All four edges are
 * shared Edge values, so the change is visible to everything reading Edge.
 */
package brimeren;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * Moves all sides by the same amount, maintaining the size of the current rectangle
 */
public class CenterHandler extends EdgeHandler {

    CenterHandler() {
        super(null, null);
    }

    @Override
    void move(float x, float y, @NonNull RectF boundsRectF, float aspectRatio) {
        float leftStart = Edge.LEFT.getCoordinate();
        float topStart = Edge.TOP.getCoordinate();
        float rightStart = Edge.RIGHT.getCoordinate();
        float bottomStart = Edge.BOTTOM.getCoordinate();

        // The centre is taken from the edges as they are before this drag.
        float newCenterX = (leftStart + rightStart) / 2.0f;
        float newCenterY = (topStart + bottomStart) / 2.0f;

        // Example: edges L100 R300 T50 B150 and touch (250,120) give centre (200,100) and diff
        // (50,20), so the edges become L150 R350 T70 B170.
        float diffX = x - newCenterX;
        float diffY = y - newCenterY;

        Edge.LEFT.offset(diffX);
        Edge.TOP.offset(diffY);
        Edge.RIGHT.offset(diffX);
        Edge.BOTTOM.offset(diffY);

        // The opposite edge is shifted by the same snap offset so the width stays the same.
        // Because of else-if, at most one side per axis is corrected.
        if (Edge.LEFT.isOutsideMargin(boundsRectF, aspectRatio)) {
            float offset = Edge.LEFT.snapToRect(boundsRectF);
            Edge.RIGHT.offset(offset);

        } else if (Edge.RIGHT.isOutsideMargin(boundsRectF, aspectRatio)) {
            float offset = Edge.RIGHT.snapToRect(boundsRectF);
            Edge.LEFT.offset(offset);
        }

        if (Edge.TOP.isOutsideMargin(boundsRectF, aspectRatio)) {
            float offset = Edge.TOP.snapToRect(boundsRectF);
            Edge.BOTTOM.offset(offset);

        } else if (Edge.BOTTOM.isOutsideMargin(boundsRectF, aspectRatio)) {
            float offset = Edge.BOTTOM.snapToRect(boundsRectF);
            Edge.TOP.offset(offset);
        }
    }

    /**
     * The snap radius is passed in move's aspectRatio slot, where it reaches isOutsideMargin. The
     * target ratio is ignored because the size never changes.
     */
    @Override
    void moveWithAspect(float x, float y, float targetAspectRatio, @NonNull RectF bounds, float snapRadius) {
        // Really simple when just maintaining aspect ratio
        move(x, y, bounds, snapRadius);
    }
}
