/*
 * Singleton that decides whether the puzzle feature is on from a remote integer setting, enabled
 * only when that value equals 1.
 */
package com.fennomex.camera.lite.puzzle;

public final class PuzzleFeatureToggle {
    public static final PuzzleFeatureToggle INSTANCE = new PuzzleFeatureToggle();

    private PuzzleFeatureToggle() {
    }

    // Remote switch, on by default
    public final boolean isFeatureEnabled() {
        int strInner = org.cloud.library.CloudConfig.Companion.getInt("", 1);
        if (strInner == 1) {
            return true;
        } else {
            return false;
        }
    }
}
