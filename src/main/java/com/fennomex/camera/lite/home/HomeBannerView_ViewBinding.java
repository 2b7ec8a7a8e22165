/*
 * Binds HomeBannerView's three @BindView fields when ButterKnife.bind(this) runs in its setup, and
 * clears them again in unbind.
 */
package com.fennomex.camera.lite.home;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.widget.LargeBADView;

public class HomeBannerView_ViewBinding implements Unbinder {
  private HomeBannerView target;

  @UiThread
  public HomeBannerView_ViewBinding(HomeBannerView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is missing from the inflated
    // layout or the view has another type.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", HorizontalScrollView.class);
    target.mLargeBADView = Utils.findRequiredViewAsType(source, R.id.ad_default_banner, "field 'mLargeBADView'", LargeBADView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeBannerView target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so this binding no longer
    // holds the view.
    this.target = null;

    target.mScrollView = null;
    target.mLargeBADView = null;
    target.container = null;
  }
}
