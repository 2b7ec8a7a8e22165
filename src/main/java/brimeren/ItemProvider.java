package brimeren;

/**
 * A picture-in-picture source: the frame image drawn around the inner photo, its mask, and where
 * the photo sits inside the frame, in the frame image's pixels.
 */
public interface ItemProvider {

    /**
     * 0 when the paths name assets under "pip/", 1 when they are file paths.
     */
    int getSourceType();

    String getFramePath();

    String getMaskPath();

    int getWidth();

    int getHeight();

    FrameRect getFrameRect();

    /**
     * The photo's place in the frame image.
     */
    class FrameRect {
        public int x;
        public int y;
        public int width;
        public int height;
    }
}
