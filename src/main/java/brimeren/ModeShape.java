package brimeren;

/**
 * Shape drawer created with an explicit mode.
 */
public abstract class ModeShape extends ShapeDrawer {
    private final boolean disabled;
    private final String caption;

    /**
     * Subclasses pass the mode here; direct ShapeDrawer subclasses keep mode 0.
     */
    public ModeShape(int mode) {
        disabled = false;
        caption = "";
        this.mode = mode;
    }
}
