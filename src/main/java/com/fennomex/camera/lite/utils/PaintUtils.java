package com.fennomex.camera.lite.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;

import com.fennomex.camera.lite.R;

/**
 * The paints of the crop frames: border, corner marks, thirds guidelines and the dimmed area
 * around the window.
 */
public class PaintUtils {

    public static Paint newBorderPaint(Resources resources) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xAAFFFFFF);
        paint.setStrokeWidth(resources.getDimension(R.dimen.border_thickness));
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    public static Paint newCornerPaint(Resources resources) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(resources.getDimension(R.dimen.corner_thickness));
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    public static Paint newGuidelinePaint(Resources resources) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x66FFFFFF);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    public static Paint newSurroundingAreaPaint(Resources resources) {
        Paint paint = new Paint();
        paint.setColor(resources.getColor(R.color.art_crop_overlay));
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }
}
