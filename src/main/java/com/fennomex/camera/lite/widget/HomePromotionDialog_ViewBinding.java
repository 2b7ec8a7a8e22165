/*
 * Connects the dialog's annotated fields and click handlers to views in the inflated layout. The
 * constructor looks up each required id and assigns the four fields. It attaches debounced
 * listeners that send both the action button and the banner image to onActionButClick, and the
 * close button to onCloseButClick. The listener views are kept so unbind can detach them and null
 * every field.
 */
package com.fennomex.camera.lite.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class HomePromotionDialog_ViewBinding implements Unbinder {
  private HomePromotionDialog target;

  private View actionButtonView;

  private View imageView;

  private View closeButtonView;

  @UiThread
  public HomePromotionDialog_ViewBinding(HomePromotionDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is not in the layout, naming the
    // field and method that needed it.
    view = Utils.findRequiredView(source, R.id.action_button, "field 'mActionBut' and method 'onActionButClick'");
    target.mActionBut = Utils.castView(view, R.id.action_button, "field 'mActionBut'", TextView.class);
    actionButtonView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap fires one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionButClick();
      }
    });
    // The banner image shares the action handler, so tapping it behaves like pressing the button.
    view = Utils.findRequiredView(source, R.id.iv, "field 'mImageView' and method 'onActionButClick'");
    target.mImageView = Utils.castView(view, R.id.iv, "field 'mImageView'", ImageView.class);
    imageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionButClick();
      }
    });
    target.mContentTxt = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContentTxt'", TextView.class);
    target.mAdIcon = Utils.findRequiredViewAsType(source, R.id.tv_ad_icon, "field 'mAdIcon'", TextView.class);
    // The close button has no field, only a listener, so just its view is kept for unbind to
    // clear.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseButClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePromotionDialog target = this.target;
    // unbind works only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBut = null;
    target.mImageView = null;
    target.mContentTxt = null;
    target.mAdIcon = null;

    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
    imageView.setOnClickListener(null);
    imageView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
