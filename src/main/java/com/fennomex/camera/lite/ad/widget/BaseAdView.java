/*
 * Base for ad card views: subclasses inflate their own layout, and setNativeAd stores an ad in the
 * shared nativeAd field and then calls the subclass's bindAd to render it.
 */
package com.fennomex.camera.lite.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lorvaria.mediation.openapi.NativeAd;

public abstract class BaseAdView extends FrameLayout {

    protected NativeAd nativeAd;

    public BaseAdView(@NonNull Context context) {
        super(context);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null argument keeps the previously stored ad, so bindAd re-renders that one. If no ad was
     * ever stored, bindAd runs with nativeAd still null.
     */
    public void setNativeAd(NativeAd nativeAd) {
        if (nativeAd != null) {
            this.nativeAd = nativeAd;
        }
        bindAd();
    }

    protected abstract void bindAd();
}
