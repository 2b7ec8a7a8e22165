/*
 * Binds BlendView's annotated fields to views in its layout and wires five clickable views to its
 * handler methods through debouncing listeners. The clickable views are also kept here so that
 * unbind can detach their listeners after clearing the target's fields. Required lookups fail at
 * bind time when an id is missing or has the wrong type. Unbind may run only once per instance.
 */
package com.fennomex.camera.lite.blend;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class BlendView_ViewBinding implements Unbinder {
  private BlendView target;

  /**
   * References kept only so that unbind can remove the click listeners.
   */
  private View closeBtnView;
  private View saveBtnView;
  private View blendBtnView;
  private View adjustBtnView;
  private View selectPhotoView;

  @UiThread
  public BlendView_ViewBinding(final BlendView target, View source) {
    this.target = target;

    target.rlShowView = Utils.findRequiredViewAsType(source, R.id.rlShowView, "field 'rlShowView'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.tvNameAlpha = Utils.findRequiredViewAsType(source, R.id.tvNameAlpha, "field 'tvNameAlpha'", TextView.class);
    target.seekBarAlpha = Utils.findRequiredViewAsType(source, R.id.seekBarAlpha, "field 'seekBarAlpha'", SeekBar.class);
    target.llAdjust = Utils.findRequiredViewAsType(source, R.id.llAdjust, "field 'llAdjust'", LinearLayout.class);
    target.rvShowBgView = Utils.findRequiredViewAsType(source, R.id.rvShowBgView, "field 'rvShowBgView'", RecyclerView.class);
    target.llShowBg = Utils.findRequiredViewAsType(source, R.id.llShowBg, "field 'llShowBg'", LinearLayout.class);
    // Each clickable view is looked up once and serves both as the typed field and as the click
    // source.
    View view;
    view = Utils.findRequiredView(source, R.id.close_btn, "field 'closeBtn' and method 'closeClick'");
    target.closeBtn = Utils.castView(view, R.id.close_btn, "field 'closeBtn'", ImageView.class);
    closeBtnView = view;
    // DebouncingOnClickListener filters repeated clicks before forwarding to closeClick; the other
    // four buttons are wired the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'saveClick'");
    target.saveBtn = Utils.castView(view, R.id.save_btn, "field 'saveBtn'", ImageView.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBlend, "field 'imgBlend' and method 'blendClick'");
    target.imgBlend = Utils.castView(view, R.id.imgBlend, "field 'imgBlend'", ImageView.class);
    blendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.blendClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgAdjust, "field 'imgAdjust' and method 'adjustClick'");
    target.imgAdjust = Utils.castView(view, R.id.imgAdjust, "field 'imgAdjust'", ImageView.class);
    adjustBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.adjustClick();
      }
    });
    // The photo picker button has no field on BlendView; it is bound only for its click handler.
    view = Utils.findRequiredView(source, R.id.imgSelectPhoto, "method 'selectPhotoBg'");
    selectPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPhotoBg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BlendView target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlShowView = null;
    target.tvName = null;
    target.seekBar = null;
    target.tvNameAlpha = null;
    target.seekBarAlpha = null;
    target.llAdjust = null;
    target.rvShowBgView = null;
    target.llShowBg = null;
    target.closeBtn = null;
    target.saveBtn = null;
    target.imgBlend = null;
    target.imgAdjust = null;

    // Listeners are removed so the views no longer call into the detached BlendView.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    blendBtnView.setOnClickListener(null);
    blendBtnView = null;
    adjustBtnView.setOnClickListener(null);
    adjustBtnView = null;
    selectPhotoView.setOnClickListener(null);
    selectPhotoView = null;
  }
}
