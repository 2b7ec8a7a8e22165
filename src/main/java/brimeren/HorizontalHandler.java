/*
 * Handles a drag of the top or bottom crop edge while an aspect ratio is fixed. After the side
 * edges are resized, each side edge that crosses the bounds is snapped back, the opposite side is
 * moved inward by the same amount, and the dragged edge is then recomputed to match the ratio.
 */
package brimeren;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.model.AspectRatio;

/**
 * <p>
 * Moves the given top or bottom edge, then widens or narrows the left and right edges
 * equally so that the aspect ratio is kept.
 */
public class HorizontalHandler extends EdgeHandler {

    private Edge edge;

    HorizontalHandler(Edge edge) {
        // Passing the edge as first makes the inherited move() adjust only this edge.
        super(edge, null);
        this.edge = edge;

    }

    @Override
    void moveWithAspect(float dX, float dY, float targetAspectRatio, @NonNull RectF cropWindowRect, float snapMargin) {
        edge.adjustCoordinate(dX, dY, cropWindowRect, snapMargin, targetAspectRatio);

        float left = Edge.LEFT.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float currentWidth = AspectRatio.calculateWidth(Edge.getHeight(), targetAspectRatio);
        // Example: if the width required by the new height is 300 and the current width is 260,
        // diffWidth is 40, so left moves out by 20 and right by 20.
        float diffWidth = currentWidth - Edge.getWidth();
        // half of the difference on each side
        float dy2 = diffWidth / 2;

        Edge.LEFT.setCoordinate(left - dy2);
        Edge.RIGHT.setCoordinate(right + dy2);

        if (Edge.LEFT.isOutsideMargin(cropWindowRect, snapMargin)) {
            // The snap is skipped when isNewRectangleOutOfBounds reports true for that side.
            if (!edge.isNewRectangleOutOfBounds(Edge.LEFT, cropWindowRect, targetAspectRatio)) {
                float offset = Edge.LEFT.snapToRect(cropWindowRect);
                // The right edge moves by the negated snap offset, so the window narrows
                // symmetrically, and adjustToAspectRatio then moves the dragged edge to suit the
                // new width.
                Edge.RIGHT.offset(-offset);
                edge.adjustToAspectRatio(targetAspectRatio);
            }
        }
        if (Edge.RIGHT.isOutsideMargin(cropWindowRect, snapMargin)) {
            if (!edge.isNewRectangleOutOfBounds(Edge.RIGHT, cropWindowRect, targetAspectRatio)) {
                float offset = Edge.RIGHT.snapToRect(cropWindowRect);
                Edge.LEFT.offset(-offset);
                edge.adjustToAspectRatio(targetAspectRatio);
            }
        }
    }
}
