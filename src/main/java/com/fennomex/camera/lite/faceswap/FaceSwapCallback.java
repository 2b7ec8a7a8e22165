/*
 * Hooks the host supplies to the face swap code: a sticker config, face detection on a bitmap, a
 * result report, an Intent for a path, and bitmap saving.
 */
package com.fennomex.camera.lite.faceswap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fennomex.camera.lite.facecheck.FacePointsResult;

import brimeren.StickerInfo;

public interface FaceSwapCallback {
   StickerInfo getConfig();

   FacePointsResult detectFace(Bitmap bitmap);

   void onResult(Context context, String first, String second, String third);

   Intent createIntent(Context context, String path);

   String saveBitmap(Bitmap bitmap);
}
