/*
 * Provides the sticker module's hooks. It saves a bitmap to a file through BitmapSaver, using the
 * context captured at construction, and opens the share screen for a saved file.
 */
package brimeren;

import android.content.Context;
import android.graphics.Bitmap;

import com.fennomex.camera.lite.activites.CommonShareActivity;
import kotlin.jvm.internal.Intrinsics;

public final class StickerCallback implements com.pribetix.camera.sticker.StickerCallback {
    final Context hostContext;

    StickerCallback(Context context) {
        hostContext = context;
    }

    @Override
    public String saveBitmap(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        final String saveBitmap = BitmapSaver.saveBitmapToFile(hostContext, bitmap);
        // Throws if no path comes back, so the sticker module never receives null.
        Intrinsics.checkNotNullExpressionValue(saveBitmap, "SaveEditedImage.saveBitmap(context, bitmap)");
        return saveBitmap;
    }

    @Override
    public void shareImage(
            Context context,
            String filePath,
            String fromSource) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(fromSource, "fromSource");
        // Uses the context passed in, not the stored one, to build and start the intent.
        context.startActivity(CommonShareActivity.createIntent(context, filePath, fromSource));
    }
}
