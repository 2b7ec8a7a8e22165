/*
 * Process-wide holder for one bitmap and its CustomTextInfo, kept in static fields so one
 * component can set them and another read them later. Each setter overwrites the previous value,
 * and both stay null until set.
 */
package com.pribetix.camera.text;

import android.graphics.Bitmap;

import com.pribetix.camera.text.model.CustomTextInfo;

public final class TextBitmapHolder {
    private static Bitmap bitmap;
    private static CustomTextInfo textInfo;
    public static final TextBitmapHolder INSTANCE = new TextBitmapHolder();

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void setBitmap(Bitmap value) {
        bitmap = value;
    }

    public final void setTextInfo(CustomTextInfo value) {
        textInfo = value;
    }

    public final CustomTextInfo getTextInfo() {
        return textInfo;
    }

    private TextBitmapHolder() {
    }
}
