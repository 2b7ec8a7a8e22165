package com.fennomex.camera.lite.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.util.Locale;

/**
 * Picture helpers of the collage: which media store paths can go into a collage, and the picture
 * of the finished collage.
 */
final class ImagePathValidator {

    private ImagePathValidator() {
    }

    /**
     * A readable, non-empty JPEG, PNG or WebP file.
     */
    static boolean isValid(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        if (!lower.endsWith(".jpg") && !lower.endsWith(".jpeg") && !lower.endsWith(".png") && !lower.endsWith(".webp")) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead() && file.length() > 0;
    }

    /**
     * Draws the view, at its size, into a new bitmap.
     */
    static Bitmap toBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
