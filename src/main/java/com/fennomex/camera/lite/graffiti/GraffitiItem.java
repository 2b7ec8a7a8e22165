package com.fennomex.camera.lite.graffiti;

import android.graphics.Matrix;

/**
 * An item drawn on the graffiti layer.
 */
public interface GraffitiItem {

    /**
     * The matrix of the item's shader at the given rotation step, or null when it has none.
     */
    Matrix getMatrix(int rotationStep);
}
