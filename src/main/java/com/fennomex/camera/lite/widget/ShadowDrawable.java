/*
 * Paints a rounded rectangle or a circle, filled with one colour or a horizontal gradient, under a
 * drop shadow cast by a paint that carries a shadow layer. setBounds works out the shape rectangle
 * and the gradient, and, when caching is on, a bitmap sized to the bounds. draw paints the shadow
 * pass and then the fill pass. For rounded rectangles it also copies both passes into that bitmap
 * so later draws can blit it. The Builder supplies defaults, and applyShadow installs the result
 * as a view background.
 */
package com.fennomex.camera.lite.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public class ShadowDrawable extends Drawable {

    private int shape; //1 代表 圆角，0为圆形
    /**
     * One entry means a solid fill with fillPaint; more entries mean a gradient. draw reads the
     * length, so the array must be non-null by then.
     */
    private int[] colors;
    private Paint shadowPaint;
    private Paint fillPaint;
    private Paint gradientPaint;
    private RectF shadowBounds;
    private int cornerRadius;
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;
    private RectF lastBounds;

    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private boolean cacheValid;
    private boolean cacheEnabled;

    private ShadowDrawable(int shape, int[] colors, int cornerRadius, int shadowColor, int shadowRadius,
                           int shadowDx, int shadowDy, boolean cacheEnabled) {
        this.shape = shape;
        this.colors = colors;
        this.cornerRadius = cornerRadius;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;

        shadowPaint = new Paint();
        // The paint's own colour has zero alpha, so in effect only the shadow layer set below
        // shows.
        shadowPaint.setColor(0x00000000);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        if (this.colors != null) {
            fillPaint.setColor(colors[0]);
        }

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);

        this.cacheEnabled = cacheEnabled;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The rectangle is inset by shadowRadius so the blur fits, and shifted against the offset
        // so the shadow stays inside. For example, bounds 0,0,200,100 with radius 18, dx 0 and dy
        // 4 give 18,14,182,78.
        shadowBounds = new RectF(left + shadowRadius - shadowDx, top + shadowRadius - shadowDy, right - shadowRadius - shadowDx, bottom - shadowRadius - shadowDy);

        if (colors != null && colors.length != 1) {
            // Both gradient end points share one y value, so the colours vary only from left to
            // right across shadowBounds.
            gradientPaint.setShader(new LinearGradient(shadowBounds.left, shadowBounds.height() / 2, shadowBounds.right, shadowBounds.height() / 2, colors, null, Shader.TileMode.CLAMP));
        }
        // The cache bitmap is rebuilt only when caching is on and the bounds differ from the last
        // ones. A new bitmap marks the cache invalid, so the next draw repaints it.
        if (cacheEnabled && (lastBounds == null || lastBounds.left != left ||
                lastBounds.top != top ||
                lastBounds.right != right ||
                lastBounds.bottom != bottom)) {
            lastBounds = new RectF(left, top, right, bottom);

            // Width and height must be positive, or createBitmap throws.
            cacheBitmap = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_4444);
            cacheCanvas = new Canvas(cacheBitmap);

            cacheValid = false;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Paint finalPaint;
        if (colors.length == 1) {
            finalPaint = fillPaint;
        } else {
            finalPaint = gradientPaint;
        }

        if (shape == 1) {
            // The cached path draws the bitmap at the canvas origin.
            if (cacheValid && cacheEnabled) {
                canvas.drawBitmap(cacheBitmap, 0, 0, null);
            } else {
                canvas.drawRoundRect(shadowBounds, cornerRadius, cornerRadius, shadowPaint);
                canvas.drawRoundRect(shadowBounds, cornerRadius, cornerRadius, finalPaint);
                if (cacheBitmap != null) {
                    cacheCanvas.drawRoundRect(shadowBounds, cornerRadius, cornerRadius, shadowPaint);
                    cacheCanvas.drawRoundRect(shadowBounds, cornerRadius, cornerRadius, finalPaint);
                }
                // The cached path also needs cacheEnabled, so with caching off every draw
                // repaints.
                cacheValid = true;
            }
        } else {
            // The circle is centred in shadowBounds with a radius of half the shorter side, for
            // example 32 for a 164 by 64 rectangle. This path never uses the cache.
            canvas.drawCircle(shadowBounds.centerX(), shadowBounds.centerY(), Math.min(shadowBounds.width(), shadowBounds.height()) / 2, shadowPaint);
            canvas.drawCircle(shadowBounds.centerX(), shadowBounds.centerY(), Math.min(shadowBounds.width(), shadowBounds.height()) / 2, finalPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter below reach only shadowPaint; fill and gradient paints keep
        // their own.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Shadow blur and anti-aliased edges leave partly transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    public static void applyShadow(@NonNull View view, int cornerRadius, int shadowColor, int shadowRadius, int dx, int dy) {
        ShadowDrawable bg = new ShadowDrawable.Builder()
                .setCornerRadius(cornerRadius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setShadowDx(dx)
                .setShadowDy(dy)
                .build();
        // The view's layer is switched to software before the background is set, because shadow
        // layers on shapes are drawn by the software pipeline.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, bg);
    }


    /**
     * Defaults are a rounded shape, corner 12, shadow radius 18, no offset, caching off and one
     * zero-alpha fill colour. shape, colors and cacheEnabled have no setters, so every built
     * drawable keeps those three defaults.
     */
    public static class Builder {
        private int shape = 1;
        private int[] colors;
        private int cornerRadius = 12;
        private int shadowColor = Color.parseColor("#4d000000");
        private int shadowRadius = 18;
        private int shadowDx = 0;
        private int shadowDy = 0;
        private boolean cacheEnabled;

        public Builder() {
            colors = new int[1];
            colors[0] = 0x00000000;
        }

        public ShadowDrawable.Builder setCornerRadius(int radius) {
            cornerRadius = radius;
            return this;
        }

        public ShadowDrawable.Builder setShadowColor(int color) {
            shadowColor = color;
            return this;
        }

        public ShadowDrawable.Builder setShadowRadius(int radius) {
            shadowRadius = radius;
            return this;
        }

        public ShadowDrawable.Builder setShadowDx(int dx) {
            shadowDx = dx;
            return this;
        }

        public ShadowDrawable.Builder setShadowDy(int dy) {
            shadowDy = dy;
            return this;
        }

        public ShadowDrawable build() {
            ShadowDrawable shadow = new ShadowDrawable(shape, colors, cornerRadius, shadowColor, shadowRadius,
                    shadowDx, shadowDy, cacheEnabled);
            return shadow;
        }
    }
}
