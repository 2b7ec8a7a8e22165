/*
 * Binds PosterScrollView for ButterKnife: it looks up the required list and container views,
 * assigns them to the target's fields, and wires the close and save views to onClose and onSave
 * through debouncing listeners. unbind reverses this and can run only once.
 */
package com.fennomex.camera.lite.poster.view;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class PosterScrollView_ViewBinding implements Unbinder {
    private PosterScrollView target;

    private View closeView;
    private View saveView;

    @UiThread
    public PosterScrollView_ViewBinding(PosterScrollView target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
        target.bottomActionContainer = Utils.findRequiredViewAsType(source, R.id.edit_control_individual, "field 'bottomActionContainer'", RelativeLayout.class);

        // Each bound view is required, so a missing id fails here with the quoted description.
        // Taps pass through this debouncer and then ClickFilter inside the handlers.
        closeView = Utils.findRequiredView(source, R.id.edit_individual_close, "method 'onClose'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClose();
            }
        });
        saveView = Utils.findRequiredView(source, R.id.edit_individual_save, "method 'onSave'");
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSave();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PosterScrollView target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of touching
        // nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.bottomActionContainer = null;

        closeView.setOnClickListener(null);
        closeView = null;

        saveView.setOnClickListener(null);
        saveView = null;

    }
}
