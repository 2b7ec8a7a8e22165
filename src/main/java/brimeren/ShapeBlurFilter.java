package brimeren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Focus blur of the blur tool: the whole picture is blurred except a sharp circle or a sharp band
 * (tilt-shift line), whose edge fades into the blur.
 */
public class ShapeBlurFilter {

    /**
     * How far past the sharp area the fade into the blur reaches, as a share of its size.
     */
    private static final float FEATHER = 0.35f;

    public enum Shape {
        CIRCLE,
        RECTANGLE
    }

    /**
     * A new bitmap: the source blurred with a strength of stride (1 light, 7 strong), with the
     * area around (centerX, centerY) kept sharp. CIRCLE keeps a disc of radius size; RECTANGLE a
     * band size high through the centre, turned by angle degrees.
     */
    public Bitmap applyBlur(Shape shape, int centerX, int centerY, int size, Bitmap source, int stride, float angle) {
        Bitmap result = blur(source, stride);

        Bitmap sharp = source.copy(Bitmap.Config.ARGB_8888, true);
        // The copy of an opaque source (a JPEG) is marked opaque too; it needs alpha, or the
        // faded-out part of the mask is drawn over the blur as black.
        sharp.setHasAlpha(true);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        float reach = size * (1 + FEATHER);
        if (shape == Shape.CIRCLE) {
            maskPaint.setShader(new RadialGradient(centerX, centerY, Math.max(1f, reach),
                    new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT}, new float[]{0f, 1f / (1 + FEATHER), 1f}, Shader.TileMode.CLAMP));
        } else {
            float half = size / 2f;
            float outer = Math.max(half + 1f, reach / 2f);
            LinearGradient gradient = new LinearGradient(0, centerY - outer, 0, centerY + outer,
                    new int[]{Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                    new float[]{0f, (outer - half) / (2 * outer), (outer + half) / (2 * outer), 1f}, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setRotate(angle, centerX, centerY);
            gradient.setLocalMatrix(matrix);
            maskPaint.setShader(gradient);
        }
        Canvas sharpCanvas = new Canvas(sharp);
        sharpCanvas.drawRect(0, 0, sharp.getWidth(), sharp.getHeight(), maskPaint);

        new Canvas(result).drawBitmap(sharp, 0, 0, null);
        sharp.recycle();
        return result;
    }

    /**
     * Blurs by shrinking the picture by 2 + 2 * stride and scaling it back with filtering, then
     * softening the steps with a 3x3 box average.
     */
    private static Bitmap blur(Bitmap source, int stride) {
        int factor = 2 + 2 * Math.max(1, stride);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / factor), Math.max(1, height / factor), true);
        Bitmap large = Bitmap.createScaledBitmap(small, width, height, true);
        if (small != source) {
            small.recycle();
        }
        int[] in = new int[width * height];
        large.getPixels(in, 0, width, 0, 0, width, height);
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    int yy = y + dy;
                    if (yy < 0 || yy >= height) {
                        continue;
                    }
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = x + dx;
                        if (xx < 0 || xx >= width) {
                            continue;
                        }
                        int c = in[yy * width + xx];
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                }
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        Bitmap result = large.isMutable() ? large : large.copy(Bitmap.Config.ARGB_8888, true);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }
}
