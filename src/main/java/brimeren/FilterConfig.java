package brimeren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.text.TextUtils;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.poster.model.PosterModel;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * How the completion page finishes a camera JPEG: the square crop, the front-camera mirror, the
 * brightness chosen by dragging, the beauty effect and the poster frame. Disabled when none of
 * them applies, and the page then only decodes.
 */
public class FilterConfig {
    private final CropType cropType;
    private final boolean mirror;
    private final boolean beauty;
    private final float strength;
    private final PosterModel poster;

    /**
     * strength is the drag brightness in -0.5..0.5, or -1 when none was chosen.
     */
    public FilterConfig(CropType cropType, boolean frontCamera, boolean beauty, float strength, PosterModel poster) {
        this.cropType = cropType;
        this.mirror = frontCamera && CameraSettings.getInstance().isAutoMirror();
        this.beauty = beauty;
        this.strength = strength;
        this.poster = poster;
    }

    public boolean isEnabled() {
        return cropType == CropType.CROP_TYPE_1_1 || mirror || getFilter() != null || hasPoster();
    }

    private boolean hasPoster() {
        return poster != null && !poster.isEmptyPoster() && !TextUtils.isEmpty(poster.preview);
    }

    /**
     * Decodes to at most the screen size, cuts the centre square for a 1:1 crop and mirrors front
     * camera pictures when auto mirror is on. A 4000x3000 JPEG on a 1080x1920 screen with 1:1 gives
     * a square of the decoded height.
     */
    public Bitmap decode(byte[] data) {
        Point screen = DisplayUtils.getScreenSize();
        Bitmap bitmap = BitmapUtils.decodeSampledBytes(data, screen.x, screen.y, true);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (mirror) {
            matrix.preScale(-1, 1);
        }
        int x = 0;
        int y = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (cropType == CropType.CROP_TYPE_1_1) {
            int side = Math.min(width, height);
            x = (width - side) / 2;
            y = (height - side) / 2;
            width = side;
            height = side;
        }
        if (!mirror && x == 0 && y == 0 && width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * A new filter for brightness and beauty, or null when neither applies. It is drawn once and
     * destroyed by the caller.
     */
    public BaseFilter getFilter() {
        List<BaseFilter> filters = new ArrayList<>();
        if (strength >= -0.5f && strength <= 0.5f && strength != 0f) {
            GLRenderer.BrightnessFilter brightness = new GLRenderer.BrightnessFilter();
            brightness.setBrightness(strength);
            filters.add(brightness);
        }
        if (beauty) {
            filters.add(new WatermarkFilter(CameraApp.getGlobalContext()));
        }
        if (filters.isEmpty()) {
            return null;
        }
        return filters.size() == 1 ? filters.get(0) : new FilterGroup(filters);
    }

    /**
     * The poster's frame laid over the photo, or null without a poster.
     */
    public BaseFilter getOverlayFilter() {
        if (!hasPoster()) {
            return null;
        }
        Context context = CameraApp.getGlobalContext();
        Bitmap frame = poster.fromSource == 0
                ? TextureLoader.loadBitmap(context, poster.preview, 0, 0)
                : android.graphics.BitmapFactory.decodeFile(poster.preview);
        if (frame == null) {
            return null;
        }
        TextureFilter overlay = new TextureFilter();
        overlay.setBitmap(frame);
        return overlay;
    }
}
