package brimeren;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.model.AspectRatio;

/**
 * The four edges of the crop window. Each constant holds its own coordinate (x for LEFT and RIGHT,
 * y for TOP and BOTTOM), so the window is shared by whoever moves it: the handlers and the crop
 * overlay.
 */
public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /**
     * The window never gets narrower or shorter than this.
     */
    public static final int MIN_CROP_LENGTH_PX = 40;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public void offset(float distance) {
        coordinate += distance;
    }

    public static float getWidth() {
        return RIGHT.getCoordinate() - LEFT.getCoordinate();
    }

    public static float getHeight() {
        return BOTTOM.getCoordinate() - TOP.getCoordinate();
    }

    /**
     * Moves this edge to the finger at (x, y): a finger within snapMargin of the bounds snaps the
     * edge onto them, and the edge stays at least MIN_CROP_LENGTH_PX from the opposite one (in
     * both directions of the window when a ratio is kept).
     */
    public void adjustCoordinate(float x, float y, @NonNull RectF bounds, float snapMargin, float aspectRatio) {
        float minWidth = MIN_CROP_LENGTH_PX;
        float minHeight = MIN_CROP_LENGTH_PX;
        if (aspectRatio > 0) {
            // With a ratio, the other side follows; it must reach the minimum as well.
            minWidth = Math.max(minWidth, MIN_CROP_LENGTH_PX * aspectRatio);
            minHeight = Math.max(minHeight, MIN_CROP_LENGTH_PX / aspectRatio);
        }
        switch (this) {
            case LEFT:
                coordinate = x - bounds.left < snapMargin ? bounds.left : Math.max(bounds.left, Math.min(x, RIGHT.coordinate - minWidth));
                break;
            case RIGHT:
                coordinate = bounds.right - x < snapMargin ? bounds.right : Math.min(bounds.right, Math.max(x, LEFT.coordinate + minWidth));
                break;
            case TOP:
                coordinate = y - bounds.top < snapMargin ? bounds.top : Math.max(bounds.top, Math.min(y, BOTTOM.coordinate - minHeight));
                break;
            case BOTTOM:
                coordinate = bounds.bottom - y < snapMargin ? bounds.bottom : Math.min(bounds.bottom, Math.max(y, TOP.coordinate + minHeight));
                break;
        }
    }

    /**
     * Places this edge so that the window has the given width / height ratio, keeping the
     * opposite edge where it is.
     */
    public void adjustToAspectRatio(float aspectRatio) {
        switch (this) {
            case LEFT:
                coordinate = RIGHT.coordinate - AspectRatio.calculateWidth(getHeight(), aspectRatio);
                break;
            case RIGHT:
                coordinate = LEFT.coordinate + AspectRatio.calculateWidth(getHeight(), aspectRatio);
                break;
            case TOP:
                coordinate = BOTTOM.coordinate - AspectRatio.calculateHeight(getWidth(), aspectRatio);
                break;
            case BOTTOM:
                coordinate = TOP.coordinate + AspectRatio.calculateHeight(getWidth(), aspectRatio);
                break;
        }
    }

    /**
     * True when this edge lies outside the bounds or closer to them than margin.
     */
    public boolean isOutsideMargin(@NonNull RectF bounds, float margin) {
        switch (this) {
            case LEFT:
                return coordinate - bounds.left < margin;
            case TOP:
                return coordinate - bounds.top < margin;
            case RIGHT:
                return bounds.right - coordinate < margin;
            default:
                return bounds.bottom - coordinate < margin;
        }
    }

    /**
     * Moves this edge onto the matching side of the bounds and returns how far it moved.
     */
    public float snapToRect(@NonNull RectF bounds) {
        float old = coordinate;
        coordinate = boundFor(this, bounds);
        return coordinate - old;
    }

    /**
     * Whether snapping the given edge onto the bounds, moving its opposite edge back by the same
     * distance and then fitting this edge to the ratio would leave the window outside the
     * bounds.
     */
    public boolean isNewRectangleOutOfBounds(@NonNull Edge edge, @NonNull RectF bounds, float aspectRatio) {
        float offset = boundFor(edge, bounds) - edge.coordinate;
        float left = LEFT.coordinate;
        float top = TOP.coordinate;
        float right = RIGHT.coordinate;
        float bottom = BOTTOM.coordinate;
        switch (edge) {
            case LEFT:
                left += offset;
                right -= offset;
                break;
            case RIGHT:
                right += offset;
                left -= offset;
                break;
            case TOP:
                top += offset;
                bottom -= offset;
                break;
            case BOTTOM:
                bottom += offset;
                top -= offset;
                break;
        }
        switch (this) {
            case LEFT:
                left = right - AspectRatio.calculateWidth(bottom - top, aspectRatio);
                break;
            case RIGHT:
                right = left + AspectRatio.calculateWidth(bottom - top, aspectRatio);
                break;
            case TOP:
                top = bottom - AspectRatio.calculateHeight(right - left, aspectRatio);
                break;
            case BOTTOM:
                bottom = top + AspectRatio.calculateHeight(right - left, aspectRatio);
                break;
        }
        return left < bounds.left || top < bounds.top || right > bounds.right || bottom > bounds.bottom;
    }

    private static float boundFor(Edge edge, RectF bounds) {
        switch (edge) {
            case LEFT:
                return bounds.left;
            case TOP:
                return bounds.top;
            case RIGHT:
                return bounds.right;
            default:
                return bounds.bottom;
        }
    }
}
