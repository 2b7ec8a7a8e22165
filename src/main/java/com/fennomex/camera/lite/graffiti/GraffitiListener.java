package com.fennomex.camera.lite.graffiti;

/**
 * Listener for Graffiti actions.
 */

public interface GraffitiListener {
    /**
     * Called when the visibility state of the graffiti view changed.
     * @param visible true if the view has become visible, false if the view was dismissed.
     */
    void onVisibilityChanged(boolean visible);

    /**
     * Called when the lock state of a pen changes.
     * @param isLocked whether the pen is locked
     */
    void onLockChanged(boolean isLocked);

}
