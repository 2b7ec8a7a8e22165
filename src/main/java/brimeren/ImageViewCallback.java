/*
 * Hands a listener one ImageView.
 */
package brimeren;

import android.widget.ImageView;

public interface ImageViewCallback {
	public void onImageView(ImageView view);
}
