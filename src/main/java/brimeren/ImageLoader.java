/*
 * Loads an image from a URL string into an ImageView through Glide, tied to the given Context.
 */
package brimeren;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    public static void load(Context context, ImageView imageView, String url) {

        Glide.with(context).load(url).into(imageView);

    }

}
