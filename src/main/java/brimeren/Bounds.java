package brimeren;

/**
 * An axis-aligned rectangle in float coordinates: left, top, right, bottom.
 */
public final class Bounds {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public Bounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final float getWidth() {
        return right - left;
    }

    public final float getHeight() {
        return bottom - top;
    }

    /**
     * The transform that maps this rectangle onto target, corner to corner. For example (0, 0,
     * 200, 100) onto (0, 0, 1, 1) scales x by 1/200 and y by 1/100.
     */
    public final Matrix2D mappingTo(Bounds target) {
        float scaleX = target.getWidth() / getWidth();
        float scaleY = target.getHeight() / getHeight();
        return new Matrix2D(scaleX, 0f, 0f, scaleY, target.left - left * scaleX, target.top - top * scaleY);
    }

    public final Point2D getCenter() {
        return new Point2D((left + right) / 2f, (top + bottom) / 2f);
    }

    public final Point2D getTopLeft() {
        return new Point2D(left, top);
    }

    public final Point2D getTopRight() {
        return new Point2D(right, top);
    }

    public final Point2D getBottomLeft() {
        return new Point2D(left, bottom);
    }

    public final Point2D getBottomRight() {
        return new Point2D(right, bottom);
    }

    public final boolean contains(Point2D point) {
        return point.getX() >= left && point.getX() <= right && point.getY() >= top && point.getY() <= bottom;
    }

    @Override
    public String toString() {
        return "Bounds(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
