/*
 * Declares a View subclass holding public spring settings, each a SpringParams built from two
 * floats, and private animation state: points with scale, angles, distances, offsets, velocity and
 * elapsed time. The private floats start at zero, and each PointAndScale starts at the origin with
 * scale zero. The two constructors only forward to View.
 */
package com.fennomex.camera.lite.facecheck.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MLStickyView extends View {
    private float alpha = 0.0f;
    /**
     * Public and mutable, so callers can swap any spring before use; stiffness likewise starts at
     * 2.0.
     */
    public SpringParams alphaSpring = new SpringParams(0.8f, 0.15f);
    public PointAndScale anchor = new PointAndScale();
    private PointAndScale currentPoint = new PointAndScale();
    public SpringParams depthSpring = new SpringParams(1.0f, 2.0f);
    private PointAndScale endPoint = new PointAndScale();
    private float maxDistance = 0.0f;
    private float minDistance = 0.0f;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    public SpringParams positionSpring = new SpringParams(0.0f, 0.2f);
    private PointAndScale lastPoint = new PointAndScale();
    public SpringParams rotationSpring = new SpringParams(1.0f, 0.7f);
    public SpringParams scaleSpring = new SpringParams(0.0f, 3.0f);
    private float scaleX = 0.0f;
    private float scaleY = 0.0f;
    private float rotation = 0.0f;
    private float startAngle = 0.0f;
    private float endAngle = 0.0f;
    private PointAndScale startPoint = new PointAndScale();
    public float stiffness = 2.0f;
    private PointAndScale targetPoint = new PointAndScale();
    private float threshold = 0.0f;
    private float velocity = 0.0f;
    private PointAndScale velocityPoint = new PointAndScale();
    private float elapsed = 0.0f;

    public MLStickyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MLStickyView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
