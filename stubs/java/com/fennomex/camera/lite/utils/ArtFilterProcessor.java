/*
 * Stand-in for the native art-filter engine, written from its callers: it styles a picture on
 * the CPU with the style its model name stands for (a number of colour levels and a tint picked
 * from the name), with stronger contrast when asked to enhance.
 */
package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.fennomex.camera.lite.model.filter.helper.Filter;

public class ArtFilterProcessor {

    private final Context context;

    public ArtFilterProcessor(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The id the art filter server knows the filter by.
     */
    public static int getFilterId(Filter filter) {
        return filter.id;
    }

    /**
     * The model a filter runs with: its downloaded file, or the built-in model of its id.
     */
    public static String getEnhanceFileName(Filter filter) {
        if (filter.onLineFilterPath != null && !filter.onLineFilterPath.isEmpty()) {
            return filter.onLineFilterPath;
        }
        return "art_filter_" + filter.id + ".model";
    }

    /**
     * A new bitmap of the picture in the model's style; null for no picture or no model.
     */
    public Bitmap apply(Bitmap source, String modelName, boolean enhance) {
        if (source == null || source.isRecycled() || modelName == null) {
            return null;
        }
        int hash = modelName.hashCode() & 0x7FFFFFFF;
        int levels = 3 + hash % 4;
        int tint = (int) (hash * 2654435761L) & 0xFFFFFF;
        float contrast = enhance ? 1.4f : 1.15f;
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = style((c >> 16) & 0xFF, (tint >> 16) & 0xFF, levels, contrast);
            int g = style((c >> 8) & 0xFF, (tint >> 8) & 0xFF, levels, contrast);
            int b = style(c & 0xFF, tint & 0xFF, levels, contrast);
            pixels[i] = (c & 0xFF000000) | (r << 16) | (g << 8) | b;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One channel: contrast about the middle, a quarter of the tint mixed in, then cut to the
     * given number of levels.
     */
    private static int style(int value, int tint, int levels, float contrast) {
        float v = (value - 128) * contrast + 128;
        v = v * 0.75f + tint * 0.25f;
        v = Math.max(0, Math.min(255, v));
        float step = 255f / (levels - 1);
        return Math.round(Math.round(v / step) * step);
    }
}
