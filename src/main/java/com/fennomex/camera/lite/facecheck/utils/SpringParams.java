package com.fennomex.camera.lite.facecheck.utils;

/**
 * How one property of a sticky view springs towards its target: its damping and its stiffness.
 */
public class SpringParams {
    public float damping;
    public float stiffness;

    public SpringParams(float damping, float stiffness) {
        this.damping = damping;
        this.stiffness = stiffness;
    }
}
