package brimeren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Burns the app watermark into photos and writes bitmaps to files.
 */
public class ImageSaver {

    /**
     * Typeface of the stamped texts (watermark item type 2 and the nomo date stamp).
     */
    private static final Typeface STAMP_TYPEFACE = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);

    /**
     * Draws the app name in the bottom-right corner of the photo as it will be shown, that is
     * after the given EXIF rotation (0, 90, 180, 270) is applied. width and height are the
     * bitmap's stored size. The text height is 1/30 of the shorter side. Draws into the bitmap
     * itself when it is mutable, otherwise into a copy, and returns the bitmap drawn on.
     */
    public static Bitmap addWatermark(Bitmap bitmap, int width, int height, int rotation, Context context) {
        String text = context.getString(R.string.app_name);
        return drawCornerText(bitmap, width, height, rotation, text, Color.WHITE, null);
    }

    /**
     * The film-camera date stamp of the nomo mode: today's date ("yy MM dd") in orange in the
     * bottom-right corner, drawn only when the watermark is allowed (showWatermark, the user's
     * consent) and the filter takes one (enableWatermark).
     */
    public static Bitmap addNomoWatermark(Bitmap bitmap, int width, int height, int rotation, Context context,
                                          boolean showWatermark, boolean enableWatermark) {
        if (!showWatermark || !enableWatermark) {
            return bitmap;
        }
        String date = new SimpleDateFormat("yy MM dd", Locale.US).format(new Date());
        return drawCornerText(bitmap, width, height, rotation, date, 0xFFFF9A2E, STAMP_TYPEFACE);
    }

    /**
     * Gives the paint the typeface of the stamped texts.
     */
    public static void applyFont(Paint paint, Context context) {
        paint.setTypeface(STAMP_TYPEFACE);
    }

    private static Bitmap drawCornerText(Bitmap bitmap, int width, int height, int rotation, String text, int color, Typeface typeface) {
        Bitmap target = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (target == null) {
            return bitmap;
        }
        int turn = (rotation % 360 + 360) % 360;
        // Size of the photo as shown: a quarter turn swaps the sides.
        boolean swap = turn == 90 || turn == 270;
        int shownWidth = swap ? height : width;
        int shownHeight = swap ? width : height;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextSize(Math.max(12f, Math.min(shownWidth, shownHeight) / 30f));
        paint.setShadowLayer(paint.getTextSize() / 8f, 0, 0, 0x80000000);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float margin = paint.getTextSize() / 2f;
        float x = shownWidth - margin - bounds.right;
        float y = shownHeight - margin - bounds.bottom;

        // Maps the shown photo onto the stored pixels: turn back by the rotation about the origin
        // and move the result into the stored bounds.
        Matrix matrix = new Matrix();
        matrix.setRotate(-turn);
        switch (turn) {
            case 90:
                matrix.postTranslate(0, height);
                break;
            case 180:
                matrix.postTranslate(width, height);
                break;
            case 270:
                matrix.postTranslate(width, 0);
                break;
            default:
                break;
        }
        Canvas canvas = new Canvas(target);
        canvas.concat(matrix);
        canvas.drawText(text, x, y, paint);
        return target;
    }

    /**
     * Writes the bitmap as a PNG when the path ends in ".png", otherwise as a JPEG, both at
     * quality 100. Returns false when the file could not be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (path.toLowerCase(Locale.US).endsWith(".png")) {
            return savePng(bitmap, path, 100);
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean savePng(Bitmap bitmap, String path, int quality) {
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes a JPEG through FileUtils, so paths on a granted SD card tree work too.
     */
    public static boolean saveJpeg(Context context, Bitmap bitmap, String path, int quality) {
        try (OutputStream out = FileUtils.openOutputStream(context, path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
