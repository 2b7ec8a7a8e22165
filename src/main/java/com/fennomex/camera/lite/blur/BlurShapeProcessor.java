package com.fennomex.camera.lite.blur;

import android.graphics.Bitmap;

import brimeren.ShapeBlurFilter;

/**
 * Holds blur shape settings and runs ShapeBlurFilter with them.
 */
public class BlurShapeProcessor {
    private int strength;
    private int shape;
    /**
     * Circle radius
     */
    private int circleRadius = 100;
    /**
     * Length of rectangle
     */
    private int rectWidth = 200;
    private int rotation;
    private float scale;

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Shape 4 keeps a band of rectWidth sharp, turned by scale (the mask's angle), and shape 3 a
     * circle of circleRadius, both around (centerX, centerY); stride is the blur strength. Any
     * other shape, or an exception from the filter, returns null.
     */
    public Bitmap applyShape(Bitmap bitmap, int centerX, int centerY, int stride) {
        Bitmap clear = null;
        try {
            ShapeBlurFilter blurFilter = new ShapeBlurFilter();
            if (shape == 4) {
                clear = blurFilter.applyBlur(ShapeBlurFilter.Shape.RECTANGLE, centerX, centerY, rectWidth, bitmap, stride, scale);
            } else if (shape == 3) {
                clear = blurFilter.applyBlur(ShapeBlurFilter.Shape.CIRCLE, centerX, centerY, circleRadius, bitmap, stride, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clear;

    }
}
