package com.fennomex.camera.lite.facecheck.tracker;

import com.fennomex.camera.lite.facecheck.utils.MLPoint;

import java.util.Arrays;

/**
 * Facial Feature Point structure.
 */
public class MLFacialFeature {
    /**
     * These sizes apply only to the no-argument constructor. clone keeps whatever lengths the
     * arrays already have.
     */
    private static final int MAX_FEATURE_POINT = 78;        // Max # of feature points
    private static final int MAX_FACE_POSE = 6;
    private static final int NUM_EXPRESSION = 28;           // Max # of Expression coefficients

    public MLPoint[] fFeaturePoints;                // Feature Points
    public float[] fFacePose;
    public float[] fExpression;                        // Expression coefficients
    public int iWarnings;

    /**
     * Constructor
     *
     * @param p_fFeaturePoints Points to array of feature points
     * @param fFacePose        Points to face pose
     * @param fExpression      Points to expression coefficients
     * @param iWarnings        warnings from FFT
     */
    public MLFacialFeature(MLPoint[] p_fFeaturePoints,
                           float[] fFacePose, float[] fExpression, int iWarnings) {
        // Stores the given arrays as they are, with no copies, so the caller and this object share
        // them.
        this.fFeaturePoints = p_fFeaturePoints;
        this.fFacePose = fFacePose;
        this.fExpression = fExpression;
        this.iWarnings = iWarnings;
    }

    public MLFacialFeature() {
        fFeaturePoints = new MLPoint[MAX_FEATURE_POINT];
        fFacePose = new float[MAX_FACE_POSE];
        fExpression = new float[NUM_EXPRESSION];

        for (int i = 0; i < MAX_FEATURE_POINT; i++) {
            fFeaturePoints[i] = new MLPoint();
        }

        // Pose values and iWarnings start at -1 while expressions start at 0. A fresh instance
        // exposes these defaults until they are overwritten.
        for (int i = 0; i < MAX_FACE_POSE; i++) {
            fFacePose[i] = -1.0f;
        }

        for (int i = 0; i < NUM_EXPRESSION; i++) {
            fExpression[i] = 0.0f;
        }

        iWarnings = -1;
    }

    public MLFacialFeature clone() {
        // Every array is copied, so the clone can change without affecting the source.
        MLPoint[] p_fFeaturePoints_clone = MLPoint.clonePoints(fFeaturePoints);

        float[] fFacePose_clone = Arrays.copyOf(fFacePose, fFacePose.length);
        float[] fExpression_clone = Arrays.copyOf(fExpression, fExpression.length);

        MLFacialFeature mlFacialFeature_clone = new MLFacialFeature(p_fFeaturePoints_clone, fFacePose_clone,
                fExpression_clone, iWarnings);
        return mlFacialFeature_clone;
    }
}
