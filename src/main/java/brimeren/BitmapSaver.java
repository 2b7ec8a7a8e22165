/*
 * Writes a Bitmap as a JPEG to a newly created file path, optionally inserting it into the gallery
 * and asking the media scanner to index it. The instance methods use the context, bitmap and GPS
 * flag captured by the constructor, while saveBitmapToFile needs no instance. Every path ends in
 * writeBitmap, which turns any write failure into a RuntimeException.
 */
package brimeren;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fennomex.camera.lite.utils.FileUtils;
import com.fennomex.camera.lite.utils.GalleryUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class BitmapSaver {

    private List<ImageItem> items = null;
    private String title = null;
    private Context context = null;
    private Bitmap bitmap;
    private boolean flag;

    /**
     * writeGps is kept as flag and reaches GalleryUtils.insertImage only when a write also
     * broadcasts, which here happens through save.
     */
    public BitmapSaver(Context mContext, List<ImageItem> mItems, String mTitle, Bitmap bitmap, boolean writeGps) {
        context = mContext;
        items = mItems;
        title = mTitle;
        this.bitmap = bitmap;
        flag = writeGps;
    }

    /**
     * Writes at quality 100 and inserts the file into the gallery. Returns the path that was
     * passed to the write.
     */
    public String save() {
        String path = FileUtils.createFilePath(context.getApplicationContext(),".jpg");
        // The retry reuses the same path, and an error from the retry propagates.
        try {
            writeBitmapWithDefaultQuality(context, bitmap, path, flag, true);
        } catch (OutOfMemoryError | Exception e) {
            writeBitmapWithDefaultQuality(context, bitmap, path, flag, true);
        }
        return path;
    }

    /**
     * Writes at the caller's JPEG quality without a gallery insert or scanner broadcast.
     */
    public String saveWithQuality(int qulity) {
        String path = FileUtils.createFilePath(context.getApplicationContext(),".jpg");
        // On failure it retries at quality 100, and an error from the retry propagates.
        try {
            writeBitmap(context, bitmap, path, flag, false, qulity);
        } catch (OutOfMemoryError | Exception e) {
            writeBitmapWithDefaultQuality(context, bitmap, path, flag, false);
        }
        return path;
    }

    /**
     * Static variant: quality 100, broadcast on, GPS flag off.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap) {
        String path = FileUtils.createFilePath(context.getApplicationContext(),".jpg");
        writeBitmapWithDefaultQuality(context, bitmap, path, false, true);
        return path;
    }

    /**
     * A failure to write the file is thrown on as a RuntimeException, so no caller gets the path
     * of a missing or partial file. quality is the JPEG quality passed to saveJpeg.
     */
    public static void writeBitmap(Context context, Bitmap bitmap, String fileName, boolean isGpsEnable, boolean isbroadCast, int quality){
        try {
            // The same path as a File, needed by insertImage and for the scan Uri.
            File tmpFile = new File(fileName);
            FileOutputStream fos = FileUtils.openOutputStream(context, fileName);
            try {
                ExifUtils.saveJpeg(bitmap, fos,
                    0, bitmap.getWidth(), bitmap.getHeight(), quality);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when saveJpeg or flush throws, and
                // that exception still reaches the outer catch.
                fos.close();
            }
            // Runs only after the stream is closed, so the gallery and scanner see the complete
            // file.
            if (isbroadCast){
                GalleryUtils.insertImage(tmpFile, context, bitmap.getWidth(), bitmap.getHeight(), 0, isGpsEnable);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tmpFile)));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Default quality is 100.
     */
    public static void writeBitmapWithDefaultQuality(Context context, Bitmap bitmap, String fileName, boolean isGpsEnable, boolean isbroadCast) {
        BitmapSaver.writeBitmap(context,bitmap, fileName, isGpsEnable,isbroadCast,100);
    }
}
