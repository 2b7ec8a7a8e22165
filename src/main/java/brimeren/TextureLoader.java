package brimeren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images from assets or files, as bitmaps or as GL textures. The texture loaders must run on
 * the GL thread; they return BaseFilter.NO_TEXTURE when the image cannot be read.
 */
public class TextureLoader {

    /**
     * Width and height 0 keep the asset's own size; otherwise the bitmap is scaled to them.
     * Returns null when the asset is missing or unreadable.
     */
    public static Bitmap loadBitmap(Context context, String assetPath, int width, int height) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (bitmap != null && width > 0 && height > 0
                && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }

    public static int loadAssetTexture(Context context, String assetPath) {
        return toTexture(loadBitmap(context, assetPath, 0, 0));
    }

    public static int loadFileTexture(Context context, String path) {
        return toTexture(BitmapFactory.decodeFile(path));
    }

    private static int toTexture(Bitmap bitmap) {
        if (bitmap == null) {
            return BaseFilter.NO_TEXTURE;
        }
        int texture = BitmapFilterRenderer.loadTexture(bitmap, BaseFilter.NO_TEXTURE);
        bitmap.recycle();
        return texture;
    }
}
