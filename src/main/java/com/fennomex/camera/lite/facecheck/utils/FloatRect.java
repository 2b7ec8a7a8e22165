/*
 * Mutable rectangle given by four float edges; nothing checks that left is below right or top
 * below bottom, and copy duplicates the four fields.
 */
package com.fennomex.camera.lite.facecheck.utils;

public class FloatRect {
    public  float bottom;
    public float left  ;
    public float right ;
    public float top   ;

    /**
     * All edges start at zero.
     */
    public FloatRect() {
    }

    public FloatRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public FloatRect copy() {
        return new FloatRect(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
