package brimeren;

/**
 * Callback for clearing or setting the current composition shape.
 */
public interface GuideHost {

    void clear();

    /**
     * This sets the current shape; clear removes it.
     */
    void setShape(ShapeDrawer shape);
}
