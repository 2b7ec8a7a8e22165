/*
 * Gives the puzzle module its host hooks: the gallery activity class, saving a bitmap to a file
 * path, and opening the share screen with the finished puzzle.
 */
package brimeren;

import android.content.Context;
import android.graphics.Bitmap;

import com.fennomex.camera.lite.activites.CommonShareActivity;
import com.fennomex.camera.lite.activites.GalleryActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PuzzleCallback implements com.fennomex.camera.lite.puzzle.PuzzleCallback {
    /**
     * Captured at construction and used only for saving bitmaps; handleResult uses the context it
     * is given instead.
     */
    final Context hostContext;

    PuzzleCallback(Context context) {
        hostContext = context;
    }
    @Override
    public Class<?> getCallbackClass() {
        return GalleryActivity.class;
    }

    @Override
    public String encodeBitmap(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        final String saveBitmap = BitmapSaver.saveBitmapToFile(hostContext, bitmap);
        // Throws if the saver returns null, so callers always get a non-null path.
        Intrinsics.checkNotNullExpressionValue(
            saveBitmap, "SaveEditedImage.saveBitmap(context, bitmap)");
        return saveBitmap;
    }

    @Override
    public void handleResult(
        Context context,
        String puzzleType,
        int puzzleFrom,
        String filePath,
        String fromSource
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(puzzleType, "puzzleType");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(fromSource, "fromSource");
        // puzzleFrom, the file path, the type and the source are passed on to the share intent
        // unchanged.
        context.startActivity(
            CommonShareActivity
                .createPuzzleIntent(context, puzzleFrom, filePath, puzzleType, fromSource)
        );
    }
}
