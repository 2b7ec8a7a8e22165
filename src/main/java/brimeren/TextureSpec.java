package brimeren;

/**
 * The size and orientation of a texture's image.
 */
public final class TextureSpec {
    private final int width;
    private final int height;
    private final Orientation orientation;

    public TextureSpec(int width, int height, Orientation orientation) {
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final Orientation getOrientation() {
        return orientation;
    }
}
