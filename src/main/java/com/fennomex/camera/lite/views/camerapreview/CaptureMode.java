package com.fennomex.camera.lite.views.camerapreview;

/**
 * How the camera takes pictures, stored as the HDR setting's value: 0 normal, 1 HDR.
 */
public enum CaptureMode {
    NONE(0),
    HDR(1);

    private final int value;

    CaptureMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values read as NONE.
     */
    public static CaptureMode fromValue(int value) {
        for (CaptureMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return NONE;
    }
}
