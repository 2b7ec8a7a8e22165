/*
 * Decodes JPEG bytes or files into bitmaps that are downsampled toward a requested size, turned
 * upright by their EXIF rotation and, when decoded at full size, rescaled to the requested box.
 * Each decode reads the bounds first, picks a sample size and doubles it until the image fits,
 * decodes, rotates with rotateBitmap, then rescales. getExifRotation supplies the rotation and
 * falls back to 0.
 */
package brimeren;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.fennomex.camera.lite.model.AspectRatio;
import com.fennomex.camera.lite.utils.FileUtils;

public class BitmapUtils {


    /**
     * Shared static option sets: ALPHA_8 decodes a single alpha channel, ARGB_8888 full 32-bit
     * color, both mutable and undithered. Each is one object, so a caller that changes a field
     * changes it for every later user.
     */
    public static final BitmapFactory.Options ARGB_OPTIONS = new BitmapFactory.Options();
    public static final BitmapFactory.Options ALPHA_OPTIONS = new BitmapFactory.Options();

    static {
        ALPHA_OPTIONS.inPreferredConfig = Bitmap.Config.ALPHA_8;
        ALPHA_OPTIONS.inDither = false;
        ALPHA_OPTIONS.inMutable = true;

        ARGB_OPTIONS.inPreferredConfig = Bitmap.Config.ARGB_8888;
        ARGB_OPTIONS.inDither = false;
        ARGB_OPTIONS.inMutable = true;
    }

    /**
     * Returns null for a null or recycled input and the same instance when rotation is 0.
     * Otherwise the input is recycled whenever createBitmap returns a new bitmap, so callers must
     * keep using only the returned one.
     */
    public static Bitmap rotateBitmap(Bitmap input, int rotation) {
        if (input == null || input.isRecycled()) {
            return null;
        }
        if (rotation == 0) {
            return input;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate((float) rotation);
        Bitmap rotatedBitmap = Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), matrix, true);
        if (rotatedBitmap != input) {
            input.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * With inFillView the first sample size comes from the larger of the two size ratios,
     * otherwise from the smaller. A failed decode gives null.
     */
    public static Bitmap decodeSampledBytes(byte[] bytes, float reqWidth, float reqHeight, boolean inFillView) {
        Bitmap bitmap;
        int rotation;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        rotation = getExifRotation(bytes);
        // the sample size limit uses the requested height before any rotation swap
        float limitHeight = reqHeight;
        // A 90 or 270 degree EXIF rotation means the stored image is sideways, so the requested
        // box is swapped to match the stored dimensions before the ratios are taken.
        if (rotation == 90 || rotation == 270) {
            float t = reqWidth;
            reqWidth = reqHeight;
            reqHeight = t;
        }
        // Example: stored 4000x3000, request 1920x1080 after the swap; fill takes max(2.08, 2.78)
        // and fit takes min(2.08, 2.78), and the int cast makes both 2. Ratios below 1 cast to 0
        // and are raised to 1 next.
        int inSampleSize = (int) (!inFillView ? Math.min(((float) options.outWidth) / reqWidth, ((float) options.outHeight) / reqHeight) : Math.max(((float) options.outWidth) / reqWidth, ((float) options.outHeight) / reqHeight));
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }
        // Doubles the sample size until both decoded sides fit within 1.5 times limitHeight;
        // example: limitHeight 800 gives a 1200 cap, so 4000x3000 at sample 2 (2000x1500) fails
        // and sample 4 (1000x750) passes.
        while (true) {
            if ((((float) options.outHeight) / ((float) inSampleSize) <= limitHeight * 1.5) && (((float) options.outWidth) / ((float) inSampleSize) <= limitHeight * 1.5)) {
                break;
            }
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // An OutOfMemoryError in this block returns the last bitmap reached: the unrotated decode
        // if rotation failed, or the rotated one if rescaling failed.
        try {
            bitmap = rotateBitmap(bitmap, rotation);
            // The bitmap is now upright, so the requested box is swapped back to the caller's
            // orientation for the rescale below.
            if (rotation == 90 || rotation == 270) {
                float t = reqWidth;
                reqWidth = reqHeight;
                reqHeight = t;
            }
            // Only a full-size decode is rescaled: one side is pinned to the requested width or
            // height and the other is computed by AspectRatio from the source ratio. Each replaced
            // bitmap is recycled at once.
            if (bitmap != null && inSampleSize == 1) {
                float sourceRatio = AspectRatio.calculateAspectRatio(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight());
                float targetRatio = AspectRatio.calculateAspectRatio(0.0f, 0.0f, reqWidth, reqHeight);
                int availableWidth = (int) AspectRatio.calculateWidth(reqHeight, sourceRatio);
                int availableHeight = (int) AspectRatio.calculateHeight(reqWidth, sourceRatio);
                if (sourceRatio > targetRatio) {
                    Bitmap tmp = Bitmap.createScaledBitmap(bitmap, (int) reqWidth, availableHeight, true);
                    bitmap.recycle();
                    bitmap = tmp;
                } else {
                    Bitmap tmp = Bitmap.createScaledBitmap(bitmap, availableWidth, (int) reqHeight, true);
                    bitmap.recycle();
                    bitmap = tmp;
                }
            }
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }

    /**
     * Full-color shortcut for the file decoder below.
     */
    public static Bitmap decodeSampledFile(String imagePath, float reqWidth, float reqHeight, boolean inFillView) {
        return decodeSampledFile(imagePath, reqWidth, reqHeight, inFillView, Bitmap.Config.ARGB_8888);
    }

    /**
     * Same steps as decodeSampledBytes, reading bounds and EXIF from the path and decoding with
     * the given config, except that the doubling loop caps both sides at limitHeight itself rather
     * than 1.5 times it.
     */
    public static Bitmap decodeSampledFile(String imagePath, float reqWidth, float reqHeight, boolean inFillView, Bitmap.Config config) {
        Bitmap bitmap;
        int rotation;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        rotation = getExifRotation(imagePath);
        // the sample size limit uses the requested height before any rotation swap
        float limitHeight = reqHeight;
        if (rotation == 90 || rotation == 270) {
            float t = reqWidth;
            reqWidth = reqHeight;
            reqHeight = t;
        }

        int inSampleSize = (int) (!inFillView ? Math.min(((float) options.outWidth) / reqWidth, ((float) options.outHeight) / reqHeight) : Math.max(((float) options.outWidth) / reqWidth, ((float) options.outHeight) / reqHeight));
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }
        while (true) {
            // Example: limitHeight 1000 and stored 4000x3000; sample 2 gives 2000x1500, too big,
            // and sample 4 gives 1000x750, which fits.
            if ((((float) options.outHeight) / ((float) inSampleSize) <= limitHeight) && (((float) options.outWidth) / ((float) inSampleSize) <= limitHeight)) {
                break;
            }
            inSampleSize *= 2;
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        options.inPreferredConfig = config;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        try {
            bitmap = rotateBitmap(bitmap, rotation);
            if (rotation == 90 || rotation == 270) {
                float t = reqWidth;
                reqWidth = reqHeight;
                reqHeight = t;
            }
            if (bitmap != null && inSampleSize == 1) {
                float sourceRatio = AspectRatio.calculateAspectRatio(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight());
                float targetRatio = AspectRatio.calculateAspectRatio(0.0f, 0.0f, reqWidth, reqHeight);
                int availableWidth = (int) AspectRatio.calculateWidth(reqHeight, sourceRatio);
                int availableHeight = (int) AspectRatio.calculateHeight(reqWidth, sourceRatio);
                if (sourceRatio > targetRatio) {
                    Bitmap tmp = Bitmap.createScaledBitmap(bitmap, (int) reqWidth, availableHeight, true);
                    bitmap.recycle();
                    bitmap = tmp;
                } else {
                    Bitmap tmp = Bitmap.createScaledBitmap(bitmap, availableWidth, (int) reqHeight, true);
                    bitmap.recycle();
                    bitmap = tmp;
                }
            }
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }

    /**
     * Any exception or OutOfMemoryError while reading EXIF yields 0, so the image is treated as
     * upright rather than failing the decode.
     */
    public static int getExifRotation(String imagePath) {
        int rotation = 0;
        try {
            rotation = ExifUtils.getRotationFromExif(FileUtils.readExif(imagePath));
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
        return rotation;
    }

    /**
     * Same 0 fallback, reading the orientation straight from the JPEG bytes.
     */
    public static int getExifRotation(byte[] bytes) {
        int rotation = 0;
        try {
            rotation = ExifUtils.getRotationFromJpeg(bytes);
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
        return rotation;
    }

    /**
     * Scales the bitmap to the given height, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap source, float height) {
        float scale = height / source.getHeight();
        // Example: 4000x3000 scaled to height 300 gives scale 0.1 and width 400; a very thin
        // source still gets width 1, since createScaledBitmap rejects a zero size.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        return Bitmap.createScaledBitmap(source, width, Math.max(1, Math.round(height)), true);
    }
}
