/*
 * Uploads a downscaled JPEG copy of a bitmap when a preference switch, a cloud-config switch and
 * network availability all allow it. upload logs an analytics event, then encodes and writes the
 * image in a background task. On the UI thread it hands the file path to AgeDetectUploader, and
 * after either result it deletes the file and logs success or failure under the same event code.
 */
package brimeren;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.utils.FileUtils;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * AI图片上报
 */
public class AiImageUploader {

  /**
   * All three checks must pass; the preference is read with false as its fallback, and the cloud
   * value with 1, which counts as on.
   */
  public boolean canUpload() {

    final Context context = CameraApp.getGlobalContext();

    //ux开关+云控开关+网络连接
    return (PreferenceUtils.getBoolean("key_ux", false)
        && org.cloud.library.CloudConfig.getValue("lPTOobc", 1) == 1
        && org.interlaken.common.net.NetworkUtils.isNetworkAvailable(context));
  }

  /**
   * 如果符合条件，将会将bitmap以压缩的形式上传
   */
  public void upload(final Bitmap bitmap) {
    if (!canUpload()) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putString("name_s", "ai_image_upload");
    AnalyticsLogger.logEventByCode(67244405, bundle);

    Task.callInBackground(new Callable<String>() {
      @Override
      public String call() throws Exception {
        return saveBitmap();
      }

      public String saveBitmap() throws Exception {
        return saveToFile(bitmap);
      }
    }).onSuccess(new Continuation<String, Object>() {
      @Override
      public Object then(Task<String> task) throws Exception {
        String filePath = task.getResult();
        // A null path means the bitmap was null or the write failed, so nothing is uploaded.
        if (!TextUtils.isEmpty(filePath)) {
          AgeDetectUploader.upload(filePath, "ai", new ResultListener() {
            @Override
            public void onFailure(String src, int err) {
              // The local file is deleted on failure as well as on success, so an upload attempt
              // leaves no temporary file behind.
              FileUtils.deleteFile(src);
              Bundle bundle = new Bundle();
              bundle.putString("name_s", "ai_image_upload");
              bundle.putString("result_code_s", "false");
              AnalyticsLogger.logEventByCode(67244405, bundle);
            }

            @Override
            public void onSuccess(String src, String uri) {
              FileUtils.deleteFile(src);
              Bundle bundle = new Bundle();
              bundle.putString("name_s", "ai_image_upload");
              bundle.putString("result_code_s", "true");
              AnalyticsLogger.logEventByCode(67244405, bundle);
            }
          });
        }
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  /**
   * Shrinks the bitmap while its allocation is above 400 KiB, dividing both sides by the square
   * root of the size ratio. Example: a 640x640 ARGB_8888 bitmap holds 1,638,400 bytes, which gives
   * ratio 4, so each side is halved to 320 and the result of 409,600 bytes ends the loop.
   */
  private Bitmap scaleDown(Bitmap bitmap) {
    int maxImageSize = 400 * 1024;
    double ratio = 1;
    int realSize = bitmap.getAllocationByteCount();

    while (realSize > maxImageSize) {
      ratio = realSize / maxImageSize;
      bitmap = ThumbnailUtils
          .extractThumbnail(bitmap,
              (int) (bitmap.getWidth() / Math.sqrt(ratio)),
              (int) (bitmap.getHeight() / Math.sqrt(ratio)));
      realSize = bitmap.getAllocationByteCount();
      if (ratio == 1) {
        break;
      }
    }
    return bitmap;
  }

  private String saveToFile(Bitmap bitmap) {

    Context context = CameraApp.getGlobalContext();

    String filePath = null;

    if (bitmap != null) {
      Bitmap outBitmap = scaleDown(bitmap);

      filePath = FileUtils.createFilePath(context, ".jpg");

      // try-with-resources closes the stream; any write error sets the path back to null, so the
      // caller skips the upload.
      try (FileOutputStream out = new FileOutputStream(filePath)) {
        // Encoded as JPEG at quality 80.
        outBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.flush();
      } catch (Exception e) {
        e.printStackTrace();
        filePath = null;
      }
    }
    return filePath;
  }

}
