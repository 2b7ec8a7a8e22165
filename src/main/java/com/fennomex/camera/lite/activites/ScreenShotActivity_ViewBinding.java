/*
 * Connects ScreenShotActivity's fields and click handlers to the views in its layout, and unbind
 * undoes the connection. The constructor looks up each view by id in the source view. It assigns
 * the two annotated fields and attaches a debouncing click listener that calls the matching
 * handler on the activity. The clickable views are kept in fields of this class so that unbind can
 * detach their listeners and drop the references in the same order. unbind may run only once.
 */
package com.fennomex.camera.lite.activites;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.widget.ShotWhiteAdView;

public class ScreenShotActivity_ViewBinding implements Unbinder {
    private ScreenShotActivity target;

    private View imageView;
    private View closeView;
    private View moreView;
    private View shareView;
    private View editView;

    @UiThread
    public ScreenShotActivity_ViewBinding(ScreenShotActivity target, View source) {
        this.target = target;

        target.mShotWhiteAdView = Utils.findRequiredViewAsType(source, R.id.short_ad_view, "field 'mShotWhiteAdView'", ShotWhiteAdView.class);
        View view;
        // iv_image is both the mImageView field and the target of onImgClick, so one required-view
        // lookup serves both. The description string names each use in the error raised if the
        // view is missing.
        view = Utils.findRequiredView(source, R.id.iv_image, "field 'mImageView' and method 'onImgClick'");
        target.mImageView = Utils.castView(view, R.id.iv_image, "field 'mImageView'", ImageView.class);
        imageView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not, for
        // example, start the editor twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImgClick();
            }
        });
        // Close, more, share and edit have no field in the activity. They are looked up only to
        // attach listeners, and are kept here solely so unbind can detach them.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onBackClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_more, "method 'onMoreClick'");
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "method 'onShareClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_edit, "method 'onEditClick'");
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScreenShotActivity target = this.target;
        // target is cleared before anything else, so a second call to unbind fails with this
        // exception instead of touching views that are already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mShotWhiteAdView = null;
        target.mImageView = null;

        // Removing each listener stops the anonymous classes, which hold the activity, from
        // keeping it reachable through the views.
        imageView.setOnClickListener(null);
        imageView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        editView.setOnClickListener(null);
        editView = null;
    }
}
