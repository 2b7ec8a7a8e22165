/*
 * Names three tracking states; toString maps each constant to its own name, the same text name()
 * gives, so the default branch is never reached.
 */
package com.fennomex.camera.lite.facecheck.tracker;

public enum TrackState {
    None,
    Face,
    Object;

    @Override
    public String toString() {
        switch (this) {
            case None:
                return "None";
            case Face:
                return "Face";
            case Object:
                return "Object";
            default:
                return "";
        }
    }
}
