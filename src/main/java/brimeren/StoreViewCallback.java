package brimeren;

/**
 * Start and stop hooks for a store view; no state is passed.
 */
public interface StoreViewCallback {
    void onStart();

    void onStop();
}
