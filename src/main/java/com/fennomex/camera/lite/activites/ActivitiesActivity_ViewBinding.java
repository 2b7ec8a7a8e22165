/*
 * Binds ActivitiesActivity's browser view, title text and title bar layout, and routes debounced
 * clicks on the title bar's left view to onBackClick. unbind nulls those fields, detaches the
 * click listener and throws if it is called a second time.
 */
package com.fennomex.camera.lite.activites;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

import org.ellalor.activity.EllalorBrowserView;

public class ActivitiesActivity_ViewBinding implements Unbinder {
  private ActivitiesActivity target;

  private View titleBarLeftView;

  @UiThread
  public ActivitiesActivity_ViewBinding(final ActivitiesActivity target, View source) {
    this.target = target;

    View view;
    target.mLiteBrowserView = Utils.findRequiredViewAsType(source, R.id.lite_browser_view, "field 'mLiteBrowserView'", EllalorBrowserView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titlebar_text, "field 'mTitleView'", TextView.class);
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'mTitleBarLayout'", RelativeLayout.class);
    // The left view is looked up only for its click and has no field on the activity, so just the
    // local reference is stored for unbind to clear.
    view = Utils.findRequiredView(source, R.id.titlebar_left, "method 'onBackClick'");
    titleBarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitiesActivity target = this.target;
    // Because target is cleared right after this check, any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiteBrowserView = null;
    target.mTitleView = null;
    target.mTitleBarLayout = null;

    titleBarLeftView.setOnClickListener(null);
    titleBarLeftView = null;
  }
}
