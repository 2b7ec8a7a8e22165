package brimeren;

import java.util.Arrays;
import java.util.List;

/**
 * The camera's crop state shared by its screens: the crop a camera starts in, the crop last
 * chosen, and the angles the controls turn to for each device orientation.
 */
public class CropSettings {
    /**
     * Replaced by the first crop the open camera supports when it cannot do this one.
     */
    public static CropType defaultCrop = CropType.CROP_TYPE_4_3;
    public static CropType currentCropType = CropType.CROP_TYPE_4_3;
    /**
     * Indexed by DisplayUtils.getOrientationIndex: upright, turned right, upside down, turned
     * left. The controls turn against the device, so turned right gives -90.
     */
    public static final List<Integer> orientationAngles = Arrays.asList(0, -90, 180, 90);
}
