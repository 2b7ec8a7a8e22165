/*
 * Binds the fragment's fields to views in the inflated layout and wires three click targets: save
 * to cameraSave, frame to openFrame, and back to back. Each click goes through a
 * DebouncingOnClickListener. The three clickable views are kept here so that unbind can detach
 * their listeners after nulling every bound field.
 */
package com.fennomex.camera.lite.camera.complete;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.widget.PhotoView;

public class CameraCompleteFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private CameraCompleteFragment target;
    private View saveView;
    private View frameView;
    private View backView;

    @UiThread
    public CameraCompleteFragment_ViewBinding(final CameraCompleteFragment target, View source) {

        this.target = target;
        target.showPhoto = Utils.findRequiredViewAsType(source, R.id.show_photo_view, "field 'showPhoto'", PhotoView.class);

        // findRequiredView throws if the layout lacks this id, so a renamed view fails at bind
        // time rather than later.
        View view = Utils.findRequiredView(source, R.id.camera_save, "field 'cameraSave' and method 'cameraSave'");
        target.cameraSave = Utils.castView(view, R.id.camera_save, "field 'cameraSave'", ImageView.class);
        this.saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cameraSave();
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_camera_frame, "field 'llCameraFrame' and method 'openFrame'");
        target.llCameraFrame = view;
        this.frameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.openFrame();
            }
        });

        target.menuLayout = Utils.findRequiredView(source, R.id.menu_layout, "field 'menuLayout'");
        target.ivCameraBack = Utils.findRequiredViewAsType(source, R.id.iv_camera_back, "field 'ivCameraBack'", ImageView.class);
        target.ivCameraFrame = Utils.findRequiredViewAsType(source, R.id.iv_camera_frame, "field 'ivCameraFrame'", ImageView.class);
        target.mAutoSaveCb = Utils.findRequiredViewAsType(source, R.id.autosave_cb, "field 'mAutoSaveCb'", CheckBox.class);
        target.mAutoSaveLayout = Utils.findRequiredView(source, R.id.ll_autosave, "field 'mAutoSaveLayout'");
        target.mAutoSaveTv = Utils.findRequiredViewAsType(source, R.id.auto_save_tv, "field 'mAutoSaveTv'", TextView.class);

        // The back view is not stored on the fragment; it is kept here only so unbind can remove
        // its listener.
        view = Utils.findRequiredView(source, R.id.ll_camera_back, "method 'back'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {

        CameraCompleteFragment target = this.target;
        // Calling unbind twice fails here instead of dereferencing the already-cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.showPhoto = null;
        target.cameraSave = null;
        target.llCameraFrame = null;
        target.menuLayout = null;
        target.ivCameraBack = null;
        target.ivCameraFrame = null;
        target.mAutoSaveCb = null;
        target.mAutoSaveLayout = null;
        target.mAutoSaveTv = null;
        this.saveView.setOnClickListener(null);
        this.saveView = null;
        this.frameView.setOnClickListener(null);
        this.frameView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;

    }
}
