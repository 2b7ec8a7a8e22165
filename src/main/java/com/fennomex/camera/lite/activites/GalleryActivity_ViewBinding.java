/*
 * Binds GalleryActivity's views and click handlers from an inflated view tree, and undoes that
 * binding in unbind. The constructor looks up each required id under source and assigns the typed
 * views to the activity's fields. It wires three views to activity methods through debounced
 * listeners and keeps those three views so unbind can detach their listeners. unbind may run once
 * per instance.
 */
package com.fennomex.camera.lite.activites;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.gallery.view.GalleryViewPager;
import com.fennomex.camera.lite.gallery.view.PhotoTopControl;

public class GalleryActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here means the binding was already
     * released, so a second unbind throws.
     */
    private GalleryActivity target;

    private View backButtonView;

    private View fileMagicView;

    private View doneButtonView;

    @UiThread
    public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing under source or the view has
        // another class, so a layout change shows up as an exception naming the field.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.gallery_fragment_pager, "field 'viewPager'", GalleryViewPager.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
        target.photoTopControl = Utils.findRequiredViewAsType(source, R.id.photo_top_control, "field 'photoTopControl'", PhotoTopControl.class);
        // One view serves as both the backButton field and a click target, so it is looked up
        // once, cast, and kept in backButtonView for unbind.
        view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onClickBackButton'");
        target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", ImageView.class);
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBackButton();
            }
        });
        target.mShortAdView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'mShortAdView'", FrameLayout.class);
        target.gridFragment = Utils.findRequiredView(source, R.id.grid_frag, "field 'gridFragment'");
        target.mAdLayout = Utils.findRequiredView(source, R.id.ad_layout, "field 'mAdLayout'");
        // This view is only a click target with no activity field, so fileMagicView holds its only
        // reference.
        view = Utils.findRequiredView(source, R.id.fl_file_photo_magic, "method 'onFileMagicClick'");
        fileMagicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFileMagicClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_done_layout, "field 'mDoneLayout' and method 'onClickDoneButton'");
        target.mDoneLayout = view;
        doneButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDoneButton();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GalleryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tabs = null;
        target.photoTopControl = null;
        target.backButton = null;
        target.mShortAdView = null;
        target.gridFragment = null;
        target.mAdLayout = null;
        target.mDoneLayout = null;

        // Removing the listeners drops the anonymous classes that capture target, so the views
        // stop reaching the activity after unbind.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        fileMagicView.setOnClickListener(null);
        fileMagicView = null;
        doneButtonView.setOnClickListener(null);
        doneButtonView = null;
    }
}
