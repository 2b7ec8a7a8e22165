/*
 * Callbacks an editing panel uses to request a background, deliver a result bitmap, or close.
 */
package com.fennomex.camera.lite.blend;

import android.graphics.Bitmap;

public interface OperateListener {
    void onSelectBackground();

    void onResult(Bitmap bitmap);

    void onClose();
}
