package brimeren;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.model.AspectRatio;

/**
 * Controls the movements of a handle.
 */
public abstract class EdgeHandler {
    private EdgePair pair;
    private Edge first;
    private Edge second;


    /**
     * Either edge may be null: side handlers pass one and CenterHandler passes none. first is the
     * top/bottom edge, second the left/right edge.
     */
    EdgeHandler(Edge first, Edge second) {
        this.first = first;
        this.second = second;
        pair = new EdgePair(this.first, this.second);
    }

    /**
     * Moves the edges of this handle without keeping an aspect ratio.
     *
     * @param boundsRectF : Bounds of the bounding box used to constrain this movement
     */
    void move(float dragX, float dragY, @NonNull RectF boundsRectF, float aspectRatio) {
        // Without a ratio, each edge present follows the drag independently and null edges are
        // skipped. 1.0f is passed as the last argument.
        EdgePair activePair = getPair();
        Edge primary = activePair.primary;
        Edge secondary = activePair.secondary;
        if (primary != null) {
            primary.adjustCoordinate(dragX, dragY, boundsRectF, aspectRatio, 1.0f);
        }
        if (secondary != null) {
            secondary.adjustCoordinate(dragX, dragY, boundsRectF, aspectRatio, 1.0f);
        }
    }

    /**
     * 在行动过程中会同步修改pair中值。
     * pair 存储了，要修改的横轴与纵轴的edge值。
     * @param boundsRectF Bounds of the bounding box used to constrain this movement
     * @param targetAspectRatio : the aspect ratio to maintain
     */
    abstract void moveWithAspect(float dragX, float dragY, float targetAspectRatio, @NonNull RectF boundsRectF, float aspectWidth);

    EdgePair getPair() {
        return pair;
    }

    /**
     * @return the pair with the primary edge first and the secondary edge second
     */
    EdgePair selectPair(float dX, float dY, float targetAspectRatio) {
        // 用户手指按动点的比例与原始版比例进行比较，决定哪个轴作为主导轴
        float current = computeAspectRatio(dX, dY);
        // If the ratio at the touch point exceeds the target, second (left/right) leads.
        // Otherwise, including when they are equal, first (top/bottom) leads.
        boolean aspectRatioChangedDown = current > targetAspectRatio;
        if (aspectRatioChangedDown) {
            // primary axis is the x axis
            EdgePair pair = getPair();
            // The shared pair object is mutated and returned, so earlier results from getPair see
            // the change.
            pair.primary = second;
            pair.secondary = first;
        } else {
            // primary axis is the y axis
            EdgePair pair = getPair();
            pair.primary = first;
            pair.secondary = second;
        }
        return getPair();
    }


    /**
     * The window as if the dragged corner sat at (dX, dY); edges this handler does not own keep
     * their coordinates. A TOP_LEFT drag to (50, 80) with right 300 and bottom 400 gives 50, 80,
     * 300, 400.
     */
    private float computeAspectRatio(float dX, float dY) {
        float left = (second == Edge.LEFT) ? dX : Edge.LEFT.getCoordinate();
        float top = (first == Edge.TOP) ? dY : Edge.TOP.getCoordinate();
        float right = (second == Edge.RIGHT) ? dX : Edge.RIGHT.getCoordinate();
        float bottom = (first == Edge.BOTTOM) ? dY : Edge.BOTTOM.getCoordinate();
        return AspectRatio.calculateAspectRatio(left, top, right, bottom);
    }


}
