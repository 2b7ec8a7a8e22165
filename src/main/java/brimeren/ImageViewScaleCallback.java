/*
 * Hands a listener an ImageView with separate x and y scale factors.
 */
package brimeren;

import android.widget.ImageView;

public interface ImageViewScaleCallback {
	public void onImageViewScaled(ImageView view, float xScale, float yScale);
}
