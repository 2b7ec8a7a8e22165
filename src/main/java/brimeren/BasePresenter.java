package brimeren;

/**
 * A screen's presenter (the contracts of face swap and the sticker page). onStart runs once the
 * view is ready.
 */
public interface BasePresenter {
    void onStart();
}
