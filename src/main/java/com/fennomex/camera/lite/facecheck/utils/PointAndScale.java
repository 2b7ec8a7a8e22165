/*
 * Pairs a position with a scale.
 */
package com.fennomex.camera.lite.facecheck.utils;

public class PointAndScale {
    public MLPoint position;
    public float scale;

    /**
     * Starts at a new origin point with scale zero.
     */
    public PointAndScale() {
        this.position = new MLPoint();
        this.scale = 0.0f;
    }

    public PointAndScale(MLPoint position, float scale) {
        this.position = position;
        this.scale = scale;
    }

    /**
     * The copy refers to the same MLPoint as the original, so changing its position's x or y
     * changes both; only scale is separate.
     */
    public PointAndScale copy() {
        return new PointAndScale(this.position, this.scale);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
