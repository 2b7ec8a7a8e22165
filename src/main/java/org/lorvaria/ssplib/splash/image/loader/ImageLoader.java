/*
 * Loads either a drawable or a URL into an ImageView with Glide, bound to the view's own context;
 * a null view makes both overloads return without doing anything.
 */
package org.lorvaria.ssplib.splash.image.loader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    public static void loadImage(Drawable drawable, ImageView imageView) {
        if (imageView != null) {
            Glide.with(imageView.getContext())
                    .load(drawable)
                    .into(imageView);
        }
    }

    public static void loadImage(String url, ImageView imageView) {
        if (imageView != null) {
            Glide.with(imageView.getContext())
                    .load(url)
                    .into(imageView);
        }
    }

}
