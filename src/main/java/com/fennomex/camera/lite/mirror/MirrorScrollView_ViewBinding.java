/*
 * Binding for MirrorScrollView: the constructor fills its two view fields and routes clicks on the
 * close and save views to onClose and onSave through DebouncingOnClickListener. unbind undoes all
 * of this and may run only once.
 */
package com.fennomex.camera.lite.mirror;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class MirrorScrollView_ViewBinding implements Unbinder {
  private MirrorScrollView target;

  /**
   * These are kept so that unbind can clear their listeners.
   */
  private View closeView;
  private View saveView;

  @UiThread
  public MirrorScrollView_ViewBinding(final MirrorScrollView target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is missing from source.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    target.bottomActionContainer = Utils.findRequiredViewAsType(source, R.id.edit_control_individual, "field 'bottomActionContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_individual_close, "method 'onClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_individual_save, "method 'onSave'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSave();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    MirrorScrollView target = this.target;
    // target is read and then set to null first, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.bottomActionContainer = null;

    // The listeners are cleared so these views no longer reach the panel.
    closeView.setOnClickListener(null);
    closeView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
