/*
 * Configures and starts the face-swap flow with a callback that lends it the app's camera screen,
 * share screen, bitmap saving and face detection. Each callback method delegates to one app
 * helper, and the analytics watcher is attached before start.
 */
package brimeren;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.activites.CameraActivity;
import com.fennomex.camera.lite.activites.CommonShareActivity;
import com.fennomex.camera.lite.faceswap.FaceSwapBuilder;
import com.fennomex.camera.lite.faceswap.FaceSwapCallback;
import com.fennomex.camera.lite.facecheck.FacePointsResult;

public class FaceSwapInit {
    public static void init(Context context) {
        FaceSwapBuilder builder = new FaceSwapBuilder();
        builder.setContext(context)
                .setCallback(new FaceSwapCallback() {
                    @Override
                    public Intent createIntent(Context context, String tag) {
                        return CameraActivity.createIntent(context, false, tag);
                    }

                    @Override
                    public StickerInfo getConfig() {
                        return CutoutState.buildTemplateInfo();
                    }

                    @Override
                    public void onResult(Context context, String action, String path, @NonNull String source) {
                        // Starts the share screen from the context the flow passes in, with a
                        // fixed last argument of 0.
                        context.startActivity(CommonShareActivity.createIntentWithStore(context, action, path, source, 0));
                    }

                    @Override
                    public String saveBitmap(Bitmap bitmap) {
                        // This method has no context parameter, so it saves through the context
                        // given to init, captured by the anonymous class.
                        return BitmapSaver.saveBitmapToFile(context, bitmap);
                    }

                    @Override
                    public FacePointsResult detectFace(Bitmap bitmap) {
                        return MakeupImageProcessor.detectFaces(bitmap);
                    }
                });
        builder.setWatcher(new AnalyticsDelegate());
        // start runs last, after both the callback and the watcher are set.
        builder.start();
    }
}
