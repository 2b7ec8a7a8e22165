/*
 * Binds WarpEditView's fields to views found by id in the inflated layout and routes the close and
 * save clicks to closeClick and saveClick. It keeps the two clickable views so unbind can detach
 * their listeners; unbind clears every bound field and may run only once.
 */
package com.fennomex.camera.lite.edit.warp;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.makeup.internal.view.CompareButtonView;

public class WarpEditView_ViewBinding implements Unbinder {
  private WarpEditView target;

  private View closeBtnView;

  private View saveBtnView;

  @UiThread
  public WarpEditView_ViewBinding(WarpEditView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.showSeekProgress = Utils.findRequiredViewAsType(source, R.id.showSeekProgress, "field 'showSeekProgress'", ProgressShowView.class);
    target.circleView = Utils.findRequiredViewAsType(source, R.id.circleView, "field 'circleView'", WarpControlView.class);
    target.btnCompare = Utils.findRequiredViewAsType(source, R.id.btnCompare, "field 'btnCompare'", CompareButtonView.class);
    target.glView = Utils.findRequiredViewAsType(source, R.id.glView, "field 'glView'", WarpGlSurfaceView.class);
    target.rvShowPhoto = Utils.findRequiredViewAsType(source, R.id.rvShowPhoto, "field 'rvShowPhoto'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "field 'closeBtn' and method 'closeClick'");
    target.closeBtn = Utils.castView(view, R.id.close_btn, "field 'closeBtn'", ImageView.class);
    closeBtnView = view;
    // Rapid repeat clicks are debounced here before closeClick runs its own ClickFilter check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'saveClick'");
    target.saveBtn = Utils.castView(view, R.id.save_btn, "field 'saveBtn'", ImageView.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WarpEditView target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showSeekProgress = null;
    target.circleView = null;
    target.btnCompare = null;
    target.glView = null;
    target.rvShowPhoto = null;
    target.closeBtn = null;
    target.saveBtn = null;

    // Removing the listeners stops the views from calling into the released target.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
