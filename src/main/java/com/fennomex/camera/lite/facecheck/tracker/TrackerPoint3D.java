/*
 * A mutable 3D point with two extra scale values; copy and copyArray produce new points carrying
 * all five fields.
 */
package com.fennomex.camera.lite.facecheck.tracker;

public class TrackerPoint3D {
    public float x = 0.0F;
    public float y = 0.0F;
    public float z = 0.0F;
    public float scaleX = 0.0F;
    public float scaleY = 0.0F;

    /**
     * Delegates to copy and never calls Object.clone, so it works even though this class is not
     * Cloneable.
     */
    public Object clone()
            throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Copies each element into a new array of the same length; a null array or element throws
     * NullPointerException.
     */
    public static TrackerPoint3D[] copyArray(TrackerPoint3D[] points) {
        TrackerPoint3D[] copy = new TrackerPoint3D[points.length];
        for (int i = 0; i < points.length; i++) {
            copy[i] = points[i].copy();
        }
        return copy;
    }

    public TrackerPoint3D() {
        this.x = 0.0F;
        this.y = 0.0F;
        this.z = 0.0F;
    }

    /**
     * scaleX and scaleY stay at 0.
     */
    public TrackerPoint3D(float inputX, float inputY, float inputZ) {
        this.x = inputX;
        this.y = inputY;
        this.z = inputZ;
    }

    public TrackerPoint3D copy() {
        TrackerPoint3D retVal = new TrackerPoint3D(this.x, this.y, this.z);
        retVal.scaleX = this.scaleX;
        retVal.scaleY = this.scaleY;
        return retVal;
    }
}
