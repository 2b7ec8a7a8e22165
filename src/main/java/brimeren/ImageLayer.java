/*
 * A BlendLayer fixed to a freshly made BlendShader, so callers supply only the two bitmaps.
 */
package brimeren;

import android.graphics.Bitmap;

public final class ImageLayer extends BlendLayer {
    public ImageLayer(Bitmap sourceBitmap, Bitmap refBitmap) {
        super((ThreeInputShader)(new BlendShader()), sourceBitmap, refBitmap);
    }
}
