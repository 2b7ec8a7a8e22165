package brimeren;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * <p>
 * To maintain the aspect ratio, a "primary" axis is chosen. We compute the new size for
 * the image taking into account the fact that we need to preserve the aspect ratio <br/>
 * We request to move only one point and allow the 3 others to adjust to maintain the
 * aspect ratio.
 */
public class CornerHandler extends EdgeHandler {

    /**
     * horizontalEdge is TOP or BOTTOM and verticalEdge is LEFT or RIGHT, as wired in
     * HandlePosition.
     */
    CornerHandler(Edge horizontalEdge, Edge verticalEdge) {
        super(horizontalEdge, verticalEdge);
    }

    @Override
    void moveWithAspect(float dx, float dy, float targetAspectRatio, @NonNull RectF cropWindowRect, float snapMargin) {
        // selectPair decides which edge follows the finger. The other edge is derived from the
        // target ratio.
        EdgePair activePair = selectPair(dx, dy, targetAspectRatio);
        Edge primary = activePair.primary;
        Edge secondary = activePair.secondary;

        // primary axis travels in a straight line, then secondary one is adjusted to preserve aspect-ratio
        primary.adjustCoordinate(dx, dy, cropWindowRect, snapMargin, targetAspectRatio);
        secondary.adjustToAspectRatio(targetAspectRatio);

        // If the derived edge leaves the bounds, it is clamped and the primary is recomputed, so
        // the ratio takes precedence over the touch point.
        if (secondary.isOutsideMargin(cropWindowRect, snapMargin)) {
            // secondary is outside the crop rectangle bounds, bump inwards
            secondary.snapToRect(cropWindowRect);
            // and then adjust primary axis
            primary.adjustToAspectRatio(targetAspectRatio);
        }
    }

}
