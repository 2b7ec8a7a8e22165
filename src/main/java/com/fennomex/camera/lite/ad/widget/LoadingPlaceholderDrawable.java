package com.fennomex.camera.lite.ad.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.R;

/**
 * The plain grey shown in an image's place while it loads or when it fails to.
 */
public class LoadingPlaceholderDrawable extends ColorDrawable {
    public LoadingPlaceholderDrawable(Context context) {
        super(ContextCompat.getColor(context, R.color.image_placeholder));
    }
}
