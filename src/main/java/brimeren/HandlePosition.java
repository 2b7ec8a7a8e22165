package brimeren;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * indicate the position of the handle
 */
public enum HandlePosition {
    /**
     * Each constant owns one handler for the life of the enum. Aspect drags rewrite that handler's
     * pair in place.
     */
    TOP_LEFT(new CornerHandler(Edge.TOP, Edge.LEFT)),
    TOP_RIGHT(new CornerHandler(Edge.TOP, Edge.RIGHT)),
    BOTTOM_LEFT(new CornerHandler(Edge.BOTTOM, Edge.LEFT)),
    BOTTOM_RIGHT(new CornerHandler(Edge.BOTTOM, Edge.RIGHT)),
    LEFT(new VerticalHandler(Edge.LEFT)),
    TOP(new HorizontalHandler(Edge.TOP)),
    RIGHT(new VerticalHandler(Edge.RIGHT)),
    BOTTOM(new HorizontalHandler(Edge.BOTTOM)),
    CENTER(new CenterHandler());

    private EdgeHandler handler;

    private HandlePosition(EdgeHandler handler) {
        this.handler = handler;
    }

    /**
     * Processes a drag to the specified position.
     */
    public void move(float x, float y, @NonNull RectF bounds, float targetAspectRatio) {
        handler.move(x, y, bounds, targetAspectRatio);
    }

    /**
     * Processes a drag to the specified position, with respect to a target aspect ratio.
     */
    public void moveWithAspect(float x, float y, float targetAspectRatio, @NonNull RectF bounds, float minWidth) {
        // The last argument is forwarded unchanged; the handlers use it as a snap margin.
        handler.moveWithAspect(x, y, targetAspectRatio, bounds, minWidth);
    }
}
