package com.fennomex.camera.lite.model;

import android.graphics.RectF;

/**
 * A width to height ratio kept as two whole numbers in lowest terms (1920 by 1080 is 16:9), with
 * the ratio arithmetic of the crop and camera code.
 */
public class AspectRatio {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        int divisor = gcd(Math.abs(x), Math.abs(y));
        if (divisor == 0) {
            return new AspectRatio(x, y);
        }
        return new AspectRatio(x / divisor, y / divisor);
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = a % b;
            a = b;
            b = c;
        }
        return a;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public float toFloat() {
        return (float) x / y;
    }

    /**
     * The same frame turned a quarter: 16:9 gives 9:16.
     */
    public AspectRatio inverse() {
        return new AspectRatio(y, x);
    }

    /**
     * Whether the size's ratio lies within tolerance (a fraction, 0.05 for 5%) of this one.
     */
    public boolean matchWithTolerance(Size size, float tolerance) {
        float ratio = (float) size.getWidth() / size.getHeight();
        return Math.abs(ratio - toFloat()) <= tolerance * toFloat();
    }

    public static float calculateAspectRatio(float left, float top, float right, float bottom) {
        return (right - left) / (bottom - top);
    }

    public static float calculateAspectRatio(RectF rect) {
        return rect.width() / rect.height();
    }

    public static float calculateWidth(float height, float aspectRatio) {
        return aspectRatio * height;
    }

    public static float calculateHeight(float width, float aspectRatio) {
        return width / aspectRatio;
    }
}
