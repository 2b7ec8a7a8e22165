/*
 * When run, encodes the captured bitmap through the registered PuzzleCallback and returns its
 * String result, or null when no callback is set. The edit activity runs it on a background task.
 */
package com.fennomex.camera.lite.puzzle;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

final class PuzzleSaveCallable implements Callable {
    public Object call() {
        return saveBitmap();
    }

    public final String saveBitmap() {
        PuzzleCallback callback = PuzzleSettings.Companion.getCallback();
        return callback != null ? callback.encodeBitmap(bitmap) : null;
    }

    final Bitmap bitmap;


    PuzzleSaveCallable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
