/*
 * Converts a slider value into a pixel size for a beauty tool. Each type picks a dp offset and a
 * per-unit dp factor, and the result is offset + factor * size in pixels.
 */
package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.makeup.makebeautyinternal.BeautyType;
import com.fennomex.camera.lite.utils.DisplayUtils;

public class MakeupSizeCalculator {

    /**
     * SMALLBODY and SMALLFACE share 15 dp and 5 dp, and any type not listed falls back to 7 dp and
     * 1 dp.
     */
    public static float computeSize(Context context, int type, float size) {

        float offset;
        float factor;
        if (type == BeautyType.EYE.getValue()) {
            offset = DisplayUtils.dpToPx(context, 20.0F);
            factor = DisplayUtils.dpToPx(context, 3.0F);
            // Only this branch rounds to the nearest whole pixel. If 20 dp is 40 px and 3 dp is 6
            // px, size 3 gives 40 + 18 + 0.5 = 58.5, which is truncated to 58. Other types return
            // the unrounded float.
            return (int)((offset + factor * size) + .5f);
        } else if (type == BeautyType.SMALLBODY.getValue()) {
            offset = DisplayUtils.dpToPx(context, 15.0F);
            factor = DisplayUtils.dpToPx(context, 5.0F);
        } else if (type == BeautyType.SMALLFACE.getValue()) {
            offset = DisplayUtils.dpToPx(context, 15.0F);
            factor = DisplayUtils.dpToPx(context, 5.0F);
        } else if (type == BeautyType.INPAINT.getValue()) {
            offset = DisplayUtils.dpToPx(context, 6.0F);
            factor = DisplayUtils.dpToPx(context, 1.0F);
        } else {
            offset = DisplayUtils.dpToPx(context, 7.0F);
            factor = DisplayUtils.dpToPx(context, 1.0F);
        }

        return offset + factor * size;
    }
}
