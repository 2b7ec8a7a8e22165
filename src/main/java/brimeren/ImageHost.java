/*
 * Host that supplies the current Bitmap and accepts either a new image with its item or a path to
 * load.
 */
package brimeren;

import android.graphics.Bitmap;

public interface ImageHost {
    Bitmap getCurrentImage();

    void setImage(Bitmap image, ImageItem item);

    void loadImage(String path);
}
