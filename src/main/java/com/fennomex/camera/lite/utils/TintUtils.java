/*
 * Recolours drawables and bitmaps to one colour. Drawables are tinted through DrawableCompat on a
 * mutated copy, while bitmaps are redrawn through a colour matrix that keeps only the source
 * alpha. getTintedDrawable tries the drawable path first and falls back to the bitmap path when
 * the resource yields no drawable.
 */
package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * The suppression covers Resources.getDrawable(int), used in getTintedDrawable.
 */
@SuppressWarnings("deprecation")
public class TintUtils {

    @Nullable
    public static Drawable tintDrawable(@Nullable Drawable drawable, @ColorInt int tint) {
        if (drawable == null) return null;
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource; the wrapped drawable returned may be a different object
        // from the argument.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrappedDrawable, tint);
        return wrappedDrawable;
    }

    @Nullable
    public static Bitmap tintBitmapResource(final Context context, @DrawableRes int resId, @ColorInt int color) {
        final Bitmap original = BitmapFactory.decodeResource(context.getResources(), resId);
        return tintBitmap(context, original, color);
    }

    @Nullable
    public static Bitmap tintBitmap(final Context context, final Bitmap original, final int color) {

        // Every colour input column is zero, so each output pixel takes the tint's RGB as a
        // constant, and its alpha is the source alpha times the tint alpha / 255. With tint alpha
        // 128, an opaque pixel comes out at alpha 128 and a transparent one stays transparent.
        final float[] mat = new float[]{
                0, 0, 0, 0, Color.red(color),
                0, 0, 0, 0, Color.green(color),
                0, 0, 0, 0, Color.blue(color),
                0, 0, 0, Color.alpha(color) / 255f, 0,};

        final ColorMatrix matrix = new ColorMatrix();
        matrix.set(mat);

        // The result is a new bitmap of the same size and config, and the original is left
        // unchanged.
        final Bitmap out = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
        final Canvas canvas = new Canvas(out);
        final Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(original, 0, 0, paint);

        return out;
    }

    @Nullable
    public static Drawable getTintedDrawable(@NonNull final Context context, @DrawableRes int resId, int color) {
        final Resources res = context.getResources();
        Drawable drawable = res.getDrawable(resId);
        // The bitmap path is taken only when getDrawable returns null.
        if (drawable != null) {
            return tintDrawable(drawable, color);
        } else {
            return new BitmapDrawable(res, tintBitmapResource(context, resId, color));
        }
    }

}
