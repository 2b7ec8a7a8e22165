/*
 * Singleton, built in the static initializer, that keeps the callback and analytics sink from the
 * last init call in static fields and computes modelPath. init stores both, passes the context to
 * CameraBase.initContext, then sets modelPath to a prefab_face_swap folder; as debugMode is a
 * constant false, that folder always lies under StoreResPathUtil.getResPath(context, 1100000),
 * never under external storage.
 */
package com.fennomex.camera.lite.faceswap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.fennomex.camera.base.CameraBase;

import brimeren.AnalyticsSink;
import kotlin.jvm.internal.Intrinsics;
import brimeren.StoreResPathUtil;

import java.io.File;

@SuppressLint({"StaticFieldLeak"})
public final class FaceSwapManager extends CameraBase {
   // Null until init runs; each later init call overwrites it.
   public static String modelPath;
   private static final boolean debugMode = false;
   private static AnalyticsSink watcher;
   public static final FaceSwapManager INSTANCE;
   private static FaceSwapCallback callback;

   private FaceSwapManager() {}

   public final boolean isDebugMode() {
      return debugMode;
   }

   public final void init(Context context, FaceSwapCallback callback, AnalyticsSink watcher) {
      FaceSwapManager.callback = callback;
      FaceSwapManager.watcher = watcher;
      CameraBase.initContext(context);
      String path;
      if(debugMode) {
         File dir = new File(Environment.getExternalStorageDirectory(), "prefab_face_swap");
         String absolutePath = dir.getAbsolutePath();
         Intrinsics.checkExpressionValueIsNotNull(absolutePath, "File(Environment.getExte\u2026_face_swap\").absolutePath");
         path = absolutePath;
      } else {
         File dir = new File(StoreResPathUtil.getResPath(context, 1100000), "prefab_face_swap");
         String absolutePath = dir.getAbsolutePath();
         Intrinsics.checkExpressionValueIsNotNull(absolutePath, "File(StoreCommonUtil.get\u2026_face_swap\").absolutePath");
         path = absolutePath;
      }

      modelPath = path;
   }

   public final FaceSwapCallback getCallback() {
      return callback;
   }

   // Static, unlike getCallback, so it can be read without going through INSTANCE.
   public static final AnalyticsSink getWatcher() {
      return watcher;
   }

   static {
      FaceSwapManager manager = new FaceSwapManager();
      INSTANCE = manager;
   }
}
