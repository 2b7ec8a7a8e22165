package com.fennomex.camera.lite.ad.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The ad card of the store download dialog (slot 15): the short ad card, slid in over the
 * material's banner while it downloads.
 */
public class StoreDownloadAdView extends ShotAdView {

    public StoreDownloadAdView(@NonNull Context context) {
        super(context);
    }

    public StoreDownloadAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreDownloadAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
