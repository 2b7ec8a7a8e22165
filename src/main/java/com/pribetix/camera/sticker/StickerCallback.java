/*
 * Host-supplied hooks the sticker feature calls to save a bitmap and to share a saved image.
 */
package com.pribetix.camera.sticker;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Callback
 */

public interface StickerCallback {

    String saveBitmap(Bitmap bitmap);

    void shareImage(Context context, String title, String imagePath);

}
