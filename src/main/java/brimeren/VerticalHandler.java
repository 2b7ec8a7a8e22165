/*
 * Handles a drag of the left or right crop edge while an aspect ratio is fixed. The height needed
 * for the new width is split evenly between the top and bottom edges. Each of those that crosses
 * the bounds is snapped back, the opposite one is moved inward by the same amount, and the dragged
 * edge is recomputed to match the ratio.
 */
package brimeren;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.model.AspectRatio;

/**
 * <P>
 *
 * Moves the given left or right edge, then raises or lowers the top and bottom edges
 * equally so that the aspect ratio is kept.
 */
public class VerticalHandler extends EdgeHandler {
    private Edge edge;

    VerticalHandler(Edge edge) {
        // Passing the edge as second makes the inherited move() adjust only this edge.
        super(null, edge);
        this.edge = edge;
    }

    @Override
    void moveWithAspect(float dx, float dy, float targetAspectRatio, @NonNull RectF cropWindowRect, float snapMargin) {
        edge.adjustCoordinate(dx, dy, cropWindowRect, snapMargin, targetAspectRatio);

        float top = Edge.TOP.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        // Example: if the required height is 180 and the current height is 200, diffHeight is -20,
        // so top moves down by 10 and bottom up by 10.
        float currentHeight = AspectRatio.calculateHeight(Edge.getWidth(), targetAspectRatio);
        float diffHeight = currentHeight - Edge.getHeight();
        float dy2 = diffHeight / 2;
        Edge.TOP.setCoordinate(top - dy2);
        Edge.BOTTOM.setCoordinate(bottom + dy2);

        if (Edge.TOP.isOutsideMargin(cropWindowRect, snapMargin)) {
            // The snap is skipped when isNewRectangleOutOfBounds reports true for that edge.
            // Otherwise the bottom edge moves by the negated offset and the dragged edge is
            // refitted to the ratio.
            if (!edge.isNewRectangleOutOfBounds(Edge.TOP, cropWindowRect, targetAspectRatio)) {
                float offset = Edge.TOP.snapToRect(cropWindowRect);
                Edge.BOTTOM.offset(-offset);
                edge.adjustToAspectRatio(targetAspectRatio);
            }
        }
        if (Edge.BOTTOM.isOutsideMargin(cropWindowRect, snapMargin)) {
            if (!edge.isNewRectangleOutOfBounds(Edge.BOTTOM, cropWindowRect, targetAspectRatio)) {
                float offset = Edge.BOTTOM.snapToRect(cropWindowRect);
                Edge.TOP.offset(-offset);
                edge.adjustToAspectRatio(targetAspectRatio);
            }
        }
    }
}
