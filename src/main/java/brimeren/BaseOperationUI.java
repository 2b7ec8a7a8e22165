package brimeren;

/**
 * A full-screen step of the cutout editor (the smart crop): a menu page that ends by producing a
 * result for its listener.
 */
public abstract class BaseOperationUI extends MenuPage {

    /** Finishes the step and hands its result to the listener. */
    public abstract void finishEditing();
}
