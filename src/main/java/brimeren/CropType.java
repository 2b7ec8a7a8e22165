package brimeren;

import android.text.TextUtils;

import com.fennomex.camera.lite.model.AspectRatio;

/**
 * The crop frames offered by the camera, the editor and the cutout: free, or a fixed width to
 * height ratio.
 */
public enum CropType {
    CROP_TYPE_FREE(0, 0, "crop_free"),
    CROP_TYPE_1_1(1, 1, "crop_1:1"),
    CROP_TYPE_4_3(4, 3, "crop_4:3"),
    CROP_TYPE_3_4(3, 4, "crop_3:4"),
    CROP_TYPE_16_9(16, 9, "crop_16:9"),
    CROP_TYPE_9_16(9, 16, "crop_9:16");

    private final int ratioX;
    private final int ratioY;
    private final String statValue;

    CropType(int ratioX, int ratioY, String statValue) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.statValue = statValue;
    }

    /**
     * The frame's width to height ratio; null for CROP_TYPE_FREE and for null.
     */
    public static AspectRatio toAspectRatio(CropType type) {
        if (type == null || type == CROP_TYPE_FREE) {
            return null;
        }
        return AspectRatio.of(type.ratioX, type.ratioY);
    }

    /**
     * The value statistics record for the crop ("crop_4:3", "crop_free"), null for null.
     */
    public static String toStatValue(CropType type) {
        return type == null ? null : type.statValue;
    }

    /**
     * The crop stored under its name (CameraSettings keeps name()). An empty or unknown name
     * gives null: no crop chosen yet.
     */
    public static CropType fromString(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (CropType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * The crop of an overlay frame: free when the ratio is not held, otherwise the type with the
     * same ratio (32:18 is CROP_TYPE_16_9); a held ratio no type has counts as free.
     */
    public static CropType fromAspectRatio(boolean fixed, int x, int y) {
        if (fixed) {
            for (CropType type : values()) {
                if (type != CROP_TYPE_FREE && (long) x * type.ratioY == (long) y * type.ratioX) {
                    return type;
                }
            }
        }
        return CROP_TYPE_FREE;
    }
}
