package com.fennomex.camera.lite.graffiti;

/**
 * Options a graffiti view is built with.
 */
public class GraffitiParams {

    /**
     * Whether a stroke may be drawn past the image's edges.
     */
    public boolean mIsDrawableOutside = false;
}
