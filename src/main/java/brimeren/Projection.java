package brimeren;

/**
 * The pixel size of an image or a render target.
 */
public final class Projection {
    private final int width;
    private final int height;

    public Projection(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
