/*
 * Mutable 2D point with vector helpers: arithmetic, dot and cross products, lengths, distances,
 * angles, scaling and rotation about a point, and applying an AffineMatrix. Helpers that yield a
 * point return a new MLPoint and leave their inputs unchanged; angles are in radians except in
 * getAngleInDegree.
 */
package com.fennomex.camera.lite.facecheck.utils;

public class MLPoint {
    public float x;
    public float y;

    /**
     * Each element becomes a new MLPoint, so the result shares no points with the source; an empty
     * array gives an empty array and a null element throws NullPointerException.
     */
    public static MLPoint[] clonePoints(MLPoint[] points) {
        MLPoint[] copies = new MLPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            copies[i] = points[i].clone();
        }
        return copies;
    }

    public MLPoint() {
        this.x = 0.0f;
        this.y = 0.0f;
    }

    public MLPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Angle of the vector from the origin, in radians from -π to π; for example (0, 1) gives π/2.
     */
    public float angle() {
        return (float) Math.atan2((double) this.y, (double) this.x);
    }

    @Override
    public MLPoint clone() {
        return new MLPoint(this.x, this.y);
    }

    public static MLPoint minus(MLPoint first, MLPoint second) {
        return new MLPoint(first.x - second.x, first.y - second.y);
    }

    public static MLPoint plus(MLPoint first, MLPoint second) {
        return new MLPoint(first.x + second.x, first.y + second.y);
    }

    public static float dot(MLPoint first, MLPoint second) {
        return (first.x * second.x) + (first.y * second.y);
    }

    /**
     * Z component of the 2D cross product, positive when second turns counterclockwise from first
     * in y-up axes: (1,0)×(0,1) = 1·1 − 0·0 = 1.
     */
    public static float cross(MLPoint first, MLPoint second) {
        return (first.x * second.y) - (first.y * second.x);
    }

    public float length() {
        float f = this.x;
        float f2 = this.y;
        return (float) Math.sqrt((double) ((f * f) + (f2 * f2)));
    }

    public float getSquareLength() {
        float f = this.x;
        float f2 = this.y;
        return (f * f) + (f2 * f2);
    }

    /**
     * Moves the point along the line from center by factor f: with center (0,0), f = 2 maps (1,1)
     * to (2,2), and f = 0 returns center.
     */
    public MLPoint scaleAtCenter(MLPoint center, float f) {
        return new MLPoint(center.x + (this.x - center.x) * f, center.y + (this.y - center.y) * f);
    }

    /**
     * Rotates by f radians: (1, 0) at f = π/2 gives (cos·1 − sin·0, cos·0 + sin·1) ≈ (0, 1).
     */
    public MLPoint rotateAroundOrigin(float f) {
        float f2 = (float) f;
        return new MLPoint((((float) Math.cos((double) f2)) * this.x) - (((float) Math.sin((double) f2)) * this.y), (((float) Math.cos((double) f2)) * this.y) + (((float) Math.sin((double) f2)) * this.x));
    }

    /**
     * Shifts the point so reference becomes the origin, rotates as rotateAroundOrigin does, then
     * shifts back.
     */
    public MLPoint rotateAroundReferencePoint(MLPoint reference, float f) {
        float f2 = this.x - reference.x;
        float f3 = this.y - reference.y;
        float f4 = (float) f;
        return new MLPoint(((((float) Math.cos((double) f4)) * f2) - (((float) Math.sin((double) f4)) * f3)) + reference.x, (((float) Math.cos((double) f4)) * f3) + (((float) Math.sin((double) f4)) * f2) + reference.y);
    }

    // Applies the affine transform to the point.
    public static MLPoint multiply(MLPoint point, AffineMatrix affineMatrix) {
        return new MLPoint((affineMatrix.scaleX * point.x) + (affineMatrix.shearX * point.y) + affineMatrix.translateX, (affineMatrix.shearY * point.x) + (affineMatrix.scaleY * point.y) + affineMatrix.translateY);
    }

    public static MLPoint getCenter(MLPoint first, MLPoint second) {
        return new MLPoint(first.x + ((second.x - first.x) / 2.0f), first.y + ((second.y - first.y) / 2.0f));
    }

    public static float getAngle(MLPoint first, MLPoint second) {
        return (float) Math.atan2((double) (second.y - first.y), (double) (second.x - first.x));
    }

    /**
     * Same angle as getAngle but in degrees; from (0,0) to (0,1) it gives 90.
     */
    public static float getAngleInDegree(MLPoint first, MLPoint second) {
        double atan2 = Math.atan2((double) (second.y - first.y), (double) (second.x - first.x));
        return (float) ((atan2 * 180.0d) / 3.141592653589793d);
    }

    public static float getDistance(MLPoint first, MLPoint second) {
        float f = second.x - first.x;
        float f2 = second.y - first.y;
        return (float) Math.sqrt((double) ((f * f) + (f2 * f2)));
    }

    /**
     * Skips the square root, so comparing points by this value gives the same order as
     * getDistance.
     */
    public static float getDistanceSquare(MLPoint first, MLPoint second) {
        float f = second.x - first.x;
        float f2 = second.y - first.y;
        return (f * f) + (f2 * f2);
    }

    public String description() {
        return "[x:" + this.x + ",y:" + this.y + "]";
    }
}
