/*
 * Bundles one tracked face's results: state flags, two rectangles, a confidence, landmark points,
 * pose and angle arrays, and 3D-model, landmark-shape and grid-shape objects. All fields are
 * public and mutable, and the constructor stores each argument as given, so the instance shares
 * those objects with its caller until deepCopy makes separate copies.
 */
package com.fennomex.camera.lite.facecheck.tracker;

import com.fennomex.camera.lite.facecheck.utils.FloatRect;
import com.fennomex.camera.lite.facecheck.utils.MLPoint;

public class TrackedFace {
    public TrackState state;
    public boolean tracked;
    public boolean lost;
    public FloatRect boundingBox;
    public FloatRect faceRect;
    public boolean mirrored;
    public float confidence;
    public MLPoint[] landmarks;
    public float[] pose;
    public MLFaceModel3D model3D;
    public FaceLandmarkShape extras;
    public GridTrackerShape smoother;
    public float[] angles;

    public TrackedFace(TrackState trackState, boolean tracked, boolean lost, FloatRect boundingBox, FloatRect faceRect, boolean mirrored, float confidence, MLPoint[] landmarks, float[] pose, float[] angles, MLFaceModel3D model, FaceLandmarkShape extras, GridTrackerShape shape2) {
        this.state = trackState;
        this.tracked = tracked;
        this.lost = lost;
        this.boundingBox = boundingBox;
        this.faceRect = faceRect;
        this.mirrored = mirrored;
        this.confidence = confidence;
        this.landmarks = landmarks;
        this.pose = pose;
        this.angles = angles;
        this.model3D = model;
        this.extras = extras;
        this.smoother = shape2;
    }

    /**
     * Copies each reference field through its own copy or clone method, with landmarks copied
     * point by point; a null reference field makes this throw a NullPointerException.
     */
    public TrackedFace deepCopy() throws CloneNotSupportedException {
        return new TrackedFace(this.state, this.tracked, this.lost, this.boundingBox.copy(), this.faceRect.copy(), this.mirrored, this.confidence, MLPoint.clonePoints(this.landmarks), (float[]) this.pose.clone(), (float[]) this.angles.clone(), this.model3D.clone(), (FaceLandmarkShape) this.extras.clone(), (GridTrackerShape) this.smoother.clone());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }
}
