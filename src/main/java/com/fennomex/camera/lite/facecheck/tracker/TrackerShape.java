/*
 * A set of tracker points whose clone gives the copy its own point objects; FaceLandmarkShape and
 * GridTrackerShape inherit this.
 */
package com.fennomex.camera.lite.facecheck.tracker;

public class TrackerShape
        implements Cloneable {
    public TrackerPoint3D[] points;

    /**
     * Keeps the caller's array itself, not a copy.
     */
    public TrackerShape(TrackerPoint3D[] points) {
        this.points = points;
    }

    public Object clone()
            throws CloneNotSupportedException {
        // Object.clone shares the points array, so it is replaced with a copy holding new point
        // objects; points must not be null here.
        TrackerShape copy = (TrackerShape) super.clone();
        copy.points = TrackerPoint3D.copyArray(this.points);
        return copy;
    }
}
