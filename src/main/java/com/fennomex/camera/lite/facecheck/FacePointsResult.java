/*
 * Pairs a point list with a count; both are stored as given, and count is not derived from the
 * list.
 */
package com.fennomex.camera.lite.facecheck;

import android.graphics.Point;

import java.util.ArrayList;

public class FacePointsResult {
    public ArrayList<Point> points;
    public int count;

    public FacePointsResult(ArrayList<Point> points, int count) {
        this.points = points;
        this.count  = count;
    }
}
