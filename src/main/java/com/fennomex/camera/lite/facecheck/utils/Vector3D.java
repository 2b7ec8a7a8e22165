/*
 * Mutable 3D vector with cross and dot products, addition, subtraction, in-place normalization,
 * midpoint and distance, plus conversion to TrackerPoint3D. Each binary operation has a
 * one-argument form using this as the left operand and a two-argument form that ignores the
 * receiver. Only normalize changes an object; every other operation leaves its inputs unchanged.
 */
package com.fennomex.camera.lite.facecheck.utils;

import com.fennomex.camera.lite.facecheck.tracker.TrackerPoint3D;

public class Vector3D {
    public float x;
    public float y;
    public  float z;

    public Vector3D() {
        this.x = 0.0f;
        float f = 0.0f;
        this.y = f;
        this.z = f;
    }

    public Vector3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Vector3D clone() {
        return new Vector3D(this.x, this.y, this.z);
    }

    /**
     * Component formula for the cross product: (1,0,0)×(0,1,0) = (0·0−1·0, 0·0−0·1, 1·1−0·0) =
     * (0,0,1).
     */
    public Vector3D cross(Vector3D first, Vector3D second) {
        return new Vector3D((first.y * second.z) - (second.y * first.z), (first.z * second.x) - (second.z * first.x), (first.x * second.y) - (second.x * first.y));
    }

    public Vector3D cross(Vector3D other) {
        return new Vector3D((this.y * other.z) - (other.y * this.z), (this.z * other.x) - (other.z * this.x), (this.x * other.y) - (other.x * this.y));
    }

    public float dot(Vector3D first, Vector3D second) {
        return (first.x * second.x) + (first.y * second.y) + (first.z * second.z);
    }

    public float dot(Vector3D other) {
        return (this.x * other.x) + (this.y * other.y) + (this.z * other.z);
    }

    public Vector3D add(Vector3D first, Vector3D second) {
        return new Vector3D(first.x + second.x, first.y + second.y, first.z + second.z);
    }

    public Vector3D add(Vector3D other) {
        return new Vector3D(this.x + other.x, this.y + other.y, this.z + other.z);
    }

    public Vector3D subtract(Vector3D first, Vector3D second) {
        return new Vector3D(first.x - second.x, first.y - second.y, first.z - second.z);
    }

    public Vector3D subtract(Vector3D other) {
        return new Vector3D(this.x - other.x, this.y - other.y, this.z - other.z);
    }

    /**
     * Divides each component by the length in double precision, giving length 1 within float
     * rounding; a zero vector becomes NaN in every component, since 0/0 is NaN.
     */
    public void normalize() {
        double sqrt = Math.sqrt((double) ((this.x * this.x) + (this.y * this.y) + (this.z * this.z)));
        double d = (double) this.x;
        Double.isNaN(d);
        this.x = (float) (d / sqrt);
        double d2 = (double) this.y;
        Double.isNaN(d2);
        this.y = (float) (d2 / sqrt);
        double d3 = (double) this.z;
        Double.isNaN(d3);
        this.z = (float) (d3 / sqrt);
    }

    /**
     * Midpoint, computed as first plus half the difference.
     */
    public static Vector3D getCenter(Vector3D first, Vector3D second) {
        Vector3D center = new Vector3D();
        center.x = first.x + ((second.x - first.x) / 2.0f);
        center.y = first.y + ((second.y - first.y) / 2.0f);
        center.z = first.z + ((second.z - first.z) / 2.0f);
        return center;
    }

    /**
     * Euclidean distance; from (0,0,0) to (1,2,2) it gives 3.
     */
    public static float getDistance(Vector3D first, Vector3D second) {
        float f = second.x - first.x;
        float f2 = second.y - first.y;
        float f3 = second.z - first.z;
        return (float) Math.sqrt((double) ((f * f) + (f2 * f2) + (f3 * f3)));
    }

    public String description() {
        return "(x:" + this.x + ",y:" + this.y + ",z:" + this.z + ")";
    }

    /**
     * Builds a new TrackerPoint3D from x, y and z.
     */
    public TrackerPoint3D calibratePoint() {
        return new TrackerPoint3D(this.x, this.y, this.z);
    }
}
