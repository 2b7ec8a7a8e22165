/*
 * Contract a host implements to receive puzzle results, turn a bitmap into a string and supply a
 * class.
 */
package com.fennomex.camera.lite.puzzle;

import android.content.Context;
import android.graphics.Bitmap;

public interface PuzzleCallback {
    void handleResult(Context context, String requestCode, int code, String path, String name);

    String encodeBitmap(Bitmap bitmap);

    Class<?> getCallbackClass();
}
