/*
 * Holds a 2D affine transform as six mutable coefficients; MLPoint.multiply applies them as x' =
 * scaleX·x + shearX·y + translateX and y' = shearY·x + scaleY·y + translateY.
 */
package com.fennomex.camera.lite.facecheck.utils;

public class AffineMatrix {
    public  float scaleX ;
    public  float scaleY ;
    public  float shearX ;
    public  float shearY ;
    public float translateX  ;
    public  float translateY ;

    /**
     * Identity transform: unit scales and zero shear and translation, so multiply returns the
     * point unchanged.
     */
    public AffineMatrix() {
        float f = 0.0f;
        this.scaleX = 1.0f;
        this.shearY = f;
        this.shearX = f;
        this.scaleY = 1.0f;
        this.translateX = f;
        this.translateY = f;
    }

    /**
     * Arguments come as scaleX, shearY, shearX, scaleY, translateX, translateY, with shearY before
     * shearX; copy passes them in this same order.
     */
    public AffineMatrix(float scaleX, float shearY, float shearX, float scaleY, float translateX, float translateY) {
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public AffineMatrix copy() {
        return new AffineMatrix(this.scaleX, this.shearY, this.shearX, this.scaleY, this.translateX, this.translateY);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
