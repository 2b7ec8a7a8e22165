/*
 * Connects ImageQualityActivity to its layout. The constructor assigns the three check-mark
 * ImageViews and routes clicks on the three row layouts to OnclickHigh, OnclickStandard and
 * OnclickLow through debounced listeners. The row views are kept only so unbind can detach their
 * listeners. unbind nulls the activity's fields and clears those listeners, and it may run only
 * once.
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

public class ImageQualityActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a repeated call and
     * throws.
     */
    private ImageQualityActivity target;

    private View highLayoutView;

    private View standardLayoutView;

    private View lowLayoutView;

    @UiThread
    public ImageQualityActivity_ViewBinding(final ImageQualityActivity target, View source) {
        this.target = target;

        View view;
        target.photoQualityHigh = Utils.findRequiredViewAsType(source, R.id.photo_quality_high, "field 'photoQualityHigh'", ImageView.class);
        target.photoQualityStandard = Utils.findRequiredViewAsType(source, R.id.photo_quality_standard, "field 'photoQualityStandard'", ImageView.class);
        target.photoQualityLow = Utils.findRequiredViewAsType(source, R.id.photo_quality_low, "field 'photoQualityLow'", ImageView.class);
        // The row layouts have no activity field, yet findRequiredView still throws if the id is
        // absent; the description names the method that needs the view.
        view = Utils.findRequiredView(source, R.id.layout_quality_high, "method 'OnclickHigh'");
        highLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnclickHigh();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_quality_standard, "method 'OnclickStandard'");
        standardLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnclickStandard();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_quality_low, "method 'OnclickLow'");
        lowLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnclickLow();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageQualityActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.photoQualityHigh = null;
        target.photoQualityStandard = null;
        target.photoQualityLow = null;

        // Clearing the listeners drops the anonymous classes that capture target, so the row views
        // stop calling into the activity after unbind.
        highLayoutView.setOnClickListener(null);
        highLayoutView = null;
        standardLayoutView.setOnClickListener(null);
        standardLayoutView = null;
        lowLayoutView.setOnClickListener(null);
        lowLayoutView = null;
    }
}
