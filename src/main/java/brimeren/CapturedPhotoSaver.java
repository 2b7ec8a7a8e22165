/*
 * Turns one captured JPEG into a saved picture on a background thread: save() starts a SaveTask,
 * whose run decodes, crops, mirrors, rotates, filters and watermarks as the settings require,
 * writes the result to a new file or a content Uri, and reports through SelectionListener or
 * SaveCallback. Front-camera and nomo captures take the bitmap path. Other captures write the
 * camera bytes untouched unless a square crop, effect or filter forces a decode. The task reads
 * and rewrites the outer fields, so configure the instance before calling save.
 */
package brimeren;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.lite.gdpr.GdprUtils;
import com.fennomex.camera.lite.model.filter.helper.FilterHelper;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.DebugLog;
import com.fennomex.camera.lite.utils.DisplayUtils;
import com.fennomex.camera.lite.utils.FileUtils;
import com.fennomex.camera.lite.utils.GalleryUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class CapturedPhotoSaver {

    private Context context;

    private CropType cropType = null;

    /**
     * Non-null sends the result to this Uri and ends with callback.onSavedToUri; null writes a new
     * file under a generated path and reports that path to saveListener.
     */
    private Uri outputUri = null;

    private SaveCallback callback = null;

    /**
     * False switches to FileUtils.createTempFilePath and, on the front or nomo path, skips the
     * gallery insert.
     */
    private boolean useDefaultDir = true;
    private boolean addWatermark = true;
    private boolean applyEffect = false;
    /**
     * Compared only with Configuration.ORIENTATION_LANDSCAPE in adjustCropSize; the -1 default
     * leaves square crops at the image size.
     */
    private int orientation = -1;
    int filterId = FilterHelper.ORIGINAL.id;
    /**
     * Turns on the screen-bounded decode, the filter group from buildFilter and the nomo
     * watermark, and turns off the regular watermark.
     */
    boolean nomoMode = false;

    private SelectionListener saveListener;
    private int sensorRotation;
    /**
     * Start as the capture size, but run overwrites them with the cropped, scaled or final bitmap
     * size, so a later save on the same instance starts from those values.
     */
    private int imageWidth, imageHeight;
    private boolean isFrontCamera;

    public CapturedPhotoSaver(Context context, int sensorRotation, int imageWidth, int imageHeight, SelectionListener saveListener,
                      CropType cropType, boolean isFrontCamera, Uri outputUri, SaveCallback callback) {
        this.context = context;
        this.saveListener = saveListener;
        this.sensorRotation = sensorRotation;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.cropType = cropType;
        this.isFrontCamera = isFrontCamera;
        this.outputUri = outputUri;
        this.callback = callback;
    }

    public void setOrientation(int orientation){
        this.orientation = orientation;
    }

    public void setUseDefaultDir(boolean value){
        useDefaultDir = value;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public void setAddWatermark(boolean addWatermark) {
        this.addWatermark = addWatermark;
    }

    public void setApplyEffect(boolean applyEffect) {
        this.applyEffect = applyEffect;
    }

    public void setNomoMode(boolean nomoMode) {
        this.nomoMode = nomoMode;
    }

    /**
     * onSavedToUri is called after a Uri write finishes; exceptions inside run are caught without
     * reaching this callback.
     */
    public interface SaveCallback {
        void onSavedToUri();

        void onBitmapSaved(Bitmap bitmap);

        void onFileSaved(String path);

        void onError(int result);
    }

    /**
     * Returns at once; each call starts its own thread, which reads the outer fields when it runs,
     * so setters must be called before save.
     */
    public void save(byte[] data) {
        Thread saveThread = new Thread(new SaveTask(data), "JPEG Image Saver");
        saveThread.start();
    }

    private class SaveTask implements Runnable {

        /**
         * Cleared once a bitmap is decoded; on the raw-bytes path it is kept until written.
         */
        private byte[] jpegData;

        SaveTask(byte[] data) {
            this.jpegData = data;
        }

        /**
         * Filter 200059 and ORIGINAL both get this fixed group. The list order is the order
         * handed to FilterGroup: vignette, tone, glitch, overlay, then texture.
         */
        private BaseFilter buildFilter() {
            if (filterId == 200059 || filterId == FilterHelper.ORIGINAL.id) {
                List<BaseFilter> group = new LinkedList<>();
                ToneFilter toneFilter = new ToneFilter(context);
                // The tone stage uses the info for 200059 even when filterId is ORIGINAL.
                toneFilter.setFilterInfo(FilterHelper.getFilterInfo(200059));

                VignetteFilter vignetteFilter = new VignetteFilter();
                vignetteFilter.setIntensity(0.67f);
                GlitchFilter glitchFilter = new GlitchFilter();
                TextureFilter textureFilter = new TextureFilter();
                textureFilter.setBitmap(TextureLoader.loadBitmap(context, "nomo/dirty.png", 0, 0));
                group.add(vignetteFilter);
                group.add(toneFilter);
                group.add(glitchFilter);
                OverlayFilter overlayFilter = new OverlayFilter(0.3f);
                overlayFilter.setBitmap(TextureLoader.loadBitmap(context, "nomo/white_dot_bg.png", 0, 0));
                group.add(overlayFilter);
                group.add(textureFilter);
                return new FilterGroup(group);
            } else {
                BaseFilter f = FilterHelper.createFilter(context, FilterHelper.getFilterInfo(filterId));
                return f;
            }
        }

        /**
         * Draws input through filter into an offscreen renderer of the same size and returns the
         * captured bitmap. An OutOfMemoryError returns input instead; other exceptions propagate
         * to run's catch. The finally block destroys the filter and releases both renderers on
         * every exit, so a filter passed in is spent after one call.
         */
        public Bitmap applyFilter(BaseFilter filter, Bitmap input) {
            Bitmap ret = input;
            BitmapFilterRenderer renderer = null;
            OffscreenRenderer offRenderer = null;
            try {
                renderer = new BitmapFilterRenderer(filter);
                offRenderer = new OffscreenRenderer(input.getWidth(), input.getHeight());
                offRenderer.setRenderer(renderer);
                renderer.setImageBitmap(input, false);
                ret = offRenderer.capture();
            } catch (OutOfMemoryError e) {
                ret = input;
            } finally {
                filter.destroy();
                if (renderer != null) {
                    renderer.release();
                }
                if (offRenderer != null) {
                    offRenderer.release();
                }
            }
            return ret;
        }

        public void run() {
            // Front-camera and nomo captures are decoded to a bitmap every time, since mirroring,
            // rotation and the nomo steps work on pixels.
            if (isFrontCamera || nomoMode) {
                try {
                    Bitmap bitmap = null;

                    // Square crop: the longer side is cut to the shorter (4000x3000 becomes
                    // 3000x3000), adjustCropSize may cap it further, and Glide center-crops to
                    // that square with disk and memory caching off.
                    if (cropType == CropType.CROP_TYPE_1_1) {
                        if(imageWidth > imageHeight){
                            imageWidth = imageHeight;
                        }else{
                            imageHeight = imageWidth;
                        }
                        adjustCropSize();
                        // get() blocks this saver thread until Glide finishes decoding.
                        bitmap = Glide.with(context).load(jpegData).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true).into(imageWidth, imageHeight).get();

                    } else {
                        if (nomoMode) {
                            // keep the picture within 1.5 times the screen size
                            int maxSize = (int) (DisplayUtils.getScreenHeight(context) * 1.5f);
                            int minSize = (int) (DisplayUtils.getScreenWidth(context) * 1.5f);
                            int maxSide = Math.max(imageWidth, imageHeight);
                            int minSide = Math.min(imageWidth, imageHeight);
                            float scale;
                            if (maxSize >= maxSide && minSize >= minSide) {
                                scale = 1.0f;
                            } else {
                                scale = Math.min((float) maxSize / maxSide, (float) minSize / minSide);
                            }
                            imageWidth = (int) (imageWidth * scale);
                            imageHeight = (int) (scale * imageHeight);
                            bitmap = BitmapUtils.decodeSampledBytes(jpegData, imageWidth, imageHeight, true);
                        } else {
                            bitmap = Glide.with(context).load(jpegData).asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageWidth, imageHeight).get();
                        }
                    }
                    DebugLog.log("得到最新照片数据");
                    jpegData = null;
                    String path = null;
                    Matrix matrix = new Matrix();
                    // A -1 horizontal scale mirrors left to right; it is applied only to
                    // front-camera shots with auto mirror on, and an OutOfMemoryError keeps the
                    // unmirrored bitmap.
                    matrix.preScale(-1, 1);
                    if (CameraSettings.getInstance().isAutoMirror() && isFrontCamera)
                        try {
                            Bitmap tmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                            bitmap.recycle();
                            bitmap = tmp;
                        } catch (OutOfMemoryError e) {
                        }

                    int exifRotation = ExifUtils.getRotationFromJpeg(jpegData);

                    // Nomo shots are turned by 90 - sensorRotation when sensor and EXIF rotation
                    // add up to a multiple of 180; example: 0 and 0 rotate by 90, while 90 and 90
                    // rotate by 0 and keep the bitmap.
                    if (nomoMode && ((sensorRotation + exifRotation) % 180 == 0)){
                        bitmap = BitmapUtils.rotateBitmap(bitmap, 90 - sensorRotation);
                    }

                    DebugLog.log("得到镜像照片数据");

                    // Records the size after crop, mirror and rotation so the watermarks and the
                    // JPEG writer use the bitmap's real dimensions.
                    imageHeight = bitmap.getHeight();
                    imageWidth = bitmap.getWidth();

                    // The effect pass runs before the nomo filter group, and each applyFilter call
                    // spends its filter.
                    if (applyEffect) {
                        bitmap = applyFilter(new WatermarkFilter(context), bitmap);
                    }

                    if (nomoMode) {
                        bitmap = applyFilter(buildFilter(), bitmap);
                    }

                    // The regular watermark is drawn only for file output with the setting and
                    // addWatermark on, and never in nomo mode.
                    boolean enableWaterMark = CameraSettings.getInstance().isWaterMarkEnable() && outputUri == null && addWatermark && !nomoMode;
                    if (enableWaterMark) {
                        Bitmap tmp = ImageSaver.addWatermark(bitmap, imageWidth, imageHeight, exifRotation, context);
                        bitmap = tmp;
                    }

                    boolean enableWaterMark1 = false;
                    if (nomoMode) {
                        // Filter 200059 gets false here; the other flag comes from
                        // GdprUtils.isGdprAllowed, and both go to ImageSaver.addNomoWatermark.
                        enableWaterMark1 =  (filterId != 200059);
                        boolean shouldShowWatermark = GdprUtils.isGdprAllowed(context, "gdpr_feature_edit", "FM_62", "MD_27");
                        Bitmap tmp = ImageSaver.addNomoWatermark(bitmap, imageWidth, imageHeight, exifRotation, context, shouldShowWatermark, enableWaterMark1);
                        bitmap = tmp;
                    }

                    OutputStream outputStream = null;
                    // File output picks a temp path when useDefaultDir is off, otherwise a new
                    // path from the application context; Uri output opens a stream through the
                    // content resolver.
                    if (outputUri == null) {
                        if (!useDefaultDir) {
                            path = FileUtils.createTempFilePath(context, ".jpg");
                        } else {
                            path = FileUtils.createFilePath(context.getApplicationContext(), ".jpg");
                        }
                        outputStream = FileUtils.openOutputStream(context, path);
                    } else {
                        outputStream = context.getContentResolver().openOutputStream(outputUri);
                    }

                    DebugLog.log("得到添加水印并旋转照片数据");

                    // Uri output gets a plain JPEG at quality 100. File output goes through
                    // ExifUtils.saveJpeg at quality 100 with rotation 0 and the bitmap's current size.
                    if (outputUri != null) {
                        BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                        bos.flush();
                        bos.close();
                    } else {
                        ExifUtils.saveJpeg(bitmap, outputStream, 0, imageWidth, imageHeight, 100);
                    }
                    DebugLog.log("存储本地成功");
                    // The size fields still hold this bitmap's dimensions for the gallery insert
                    // below.
                    bitmap.recycle();

                    // Only default-directory file output is inserted into the gallery, with
                    // rotation 0 to match the rotation 0 given to saveJpeg; the listener hears
                    // onItemToggled before onItemSelected.
                    if (outputUri == null) {
                        File outfile = new File(path);
                        if (useDefaultDir) {
                            GalleryUtils.insertImage(outfile, context, imageWidth, imageHeight, 0, false);
                        }
                        if (saveListener != null) {
                            saveListener.onItemToggled(path, isFrontCamera);
                            saveListener.onItemSelected(path);
                        }
                    } else {
                        if (callback != null)
                            callback.onSavedToUri();
                    }

                } catch (Exception e) {
                }
            } else {
                // Rear, non-nomo captures keep the camera's own JPEG bytes unless a crop, effect
                // or filter needs pixels.
                OutputStream outputStream = null;
                try {
                    // A path is generated even for Uri output, where it is only passed to
                    // onItemToggled at the end.
                    String path;
                    if (!useDefaultDir) {
                        path = FileUtils.createTempFilePath(context, ".jpg");
                    } else {
                        path = FileUtils.createFilePath(context.getApplicationContext(), ".jpg");
                    }
                    if (outputUri != null) {
                        outputStream = context.getContentResolver().openOutputStream(outputUri);
                    } else {
                        outputStream = FileUtils.openOutputStream(context, path);
                    }
                    // True means jpegData was cleared and bitmap holds the picture, whether Glide
                    // or decodeSampledBytes decoded it; it selects re-encoding over writing the
                    // original bytes.
                    boolean isDecoderbyGlide = false;
                    Bitmap bitmap = null;

                    if (cropType == CropType.CROP_TYPE_1_1) {
                        if(imageWidth > imageHeight){
                            imageWidth = imageHeight;
                        }else{
                            imageHeight = imageWidth;
                        }
                        adjustCropSize();
                        try {
                            bitmap = Glide.with(context).load(jpegData).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true).into(imageWidth, imageHeight).get();
                            jpegData = null;
                            isDecoderbyGlide = true;
                        } catch (Exception e) {
                            // A failed square crop keeps jpegData, so a later step can decode it,
                            // or else the uncropped bytes are written as they are.
                            bitmap = null;
                        }
                    }

                    if (applyEffect) {
                        if (bitmap == null) {
                            // Fit decode (inFillView false) to the current target size when no
                            // crop produced a bitmap.
                            bitmap = BitmapUtils.decodeSampledBytes(jpegData, imageWidth, imageHeight, false);
                            jpegData = null;
                            isDecoderbyGlide = true;
                        }
                        bitmap = applyFilter(new WatermarkFilter(context), bitmap);
                    }

                    if (filterId != FilterHelper.ORIGINAL.id) {
                        if (bitmap == null) {
                            bitmap = BitmapUtils.decodeSampledBytes(jpegData, imageWidth, imageHeight, false);
                            jpegData = null;
                            isDecoderbyGlide = true;
                        }
                        bitmap = applyFilter(FilterHelper.createFilter(context, FilterHelper.getFilterInfo(filterId)), bitmap);
                    }

                    if (nomoMode) {
                        bitmap = applyFilter(buildFilter(), bitmap);
                    }

                    int exifRotation = ExifUtils.getRotationFromJpeg(jpegData);
                    // When sensor plus EXIF rotation is not a multiple of 180 the reported size is
                    // swapped; example: sensor 90 and EXIF 0 turn 4000x3000 into 3000x4000 for the
                    // gallery entry.
                    if ((sensorRotation + exifRotation) % 180 != 0) {
                        int tempWidth = imageWidth;
                        imageWidth = imageHeight;
                        imageHeight = tempWidth;
                    }

                    // Here the flag is only passed to GalleryUtils.insertImage; this path draws no
                    // watermark itself.
                    boolean enableWaterMark = CameraSettings.getInstance().isWaterMarkEnable() && addWatermark;
                    File outfile = new File(path);

                    if (isDecoderbyGlide){
                        if (outputUri == null) {
                            ExifUtils.saveJpeg(bitmap, outputStream, 0, imageWidth, imageHeight, 100);
                        } else {
                            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                            bos.flush();
                            bos.close();
                        }
                        outputStream.flush();
                        outputStream.close();
                        bitmap.recycle();
                    } else {
                        // Undecoded captures are written from the original bytes without
                        // re-encoding.
                        if (outputUri == null) {
                            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                            FileUtils.writeBytes(jpegData, bos);
                        } else {
                            FileUtils.writeBytesToUri(context, jpegData, outputUri);
                        }
                        outputStream.flush();
                        outputStream.close();
                        jpegData = null;
                    }

                    if (outputUri == null) {
                        // File output is inserted with the EXIF rotation and watermark flag;
                        // onItemToggled below also fires for Uri output, after onItemSelected.
                        GalleryUtils.insertImage(outfile, context, imageWidth, imageHeight, exifRotation, enableWaterMark);
                        if (saveListener != null) {
                            saveListener.onItemSelected(path);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSavedToUri();
                        }
                    }
                    if (saveListener != null) {
                        saveListener.onItemToggled(path, isFrontCamera);
                    }

                } catch (Exception e) {
                } finally {
                    // Closes the stream on every exit, including after an exception, which run
                    // otherwise swallows.
                    IoUtils.closeQuietly(outputStream);
                }
            }
        }

        /**
         * Landscape only: caps the square side at the smaller screen dimension and keeps the image
         * side when it is already smaller; example: a 1080x2340 screen and a 3000 side give
         * 1080x1080, while an 800 side stays 800. Callers have already made both sides equal, so
         * one value for both keeps the crop square.
         */
        private void adjustCropSize() {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                float maxHalfSize = (float) DisplayUtils.getScreenWidth(context);
                float minDisplayHalfSize = (float) DisplayUtils.getScreenHeight(context);
                if (maxHalfSize > minDisplayHalfSize) {
                    maxHalfSize = minDisplayHalfSize;
                }
                if (!(imageWidth > maxHalfSize)) {
                    maxHalfSize = imageWidth;
                }
                imageHeight = imageWidth = (int) maxHalfSize;
            }
        }
    }

}
