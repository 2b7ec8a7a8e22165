/*
 * Binds HomeTitleBar's six @BindView fields by id when ButterKnife.bind(this) runs in its setup,
 * and nulls them all in unbind.
 */
package com.fennomex.camera.lite.home;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.credit.ui.widget.CoinsAmountView;

public class HomeTitleBar_ViewBinding implements Unbinder {
  private HomeTitleBar target;

  @UiThread
  public HomeTitleBar_ViewBinding(HomeTitleBar target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent from the inflated title bar
    // layout or has an unexpected type.
    target.mSettingView = Utils.findRequiredViewAsType(source, R.id.home_setting, "field 'mSettingView'", ImageView.class);
    target.mHomeStoreView = Utils.findRequiredViewAsType(source, R.id.home_store_iv, "field 'mHomeStoreView'", ImageView.class);
    target.mHomeStoreRed = Utils.findRequiredViewAsType(source, R.id.home_store_red_iv, "field 'mHomeStoreRed'", ImageView.class);
    target.mAmountView = Utils.findRequiredViewAsType(source, R.id.coins_amount_view, "field 'mAmountView'", CoinsAmountView.class);
    // The two member entrances are plain View fields, so they are looked up without a type check.
    target.mMemberEntrance = Utils.findRequiredView(source, R.id.member_entrance, "field 'mMemberEntrance'");
    target.mMemberGuideEntrance = Utils.findRequiredView(source, R.id.member_guide_entrance, "field 'mMemberGuideEntrance'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTitleBar target = this.target;
    // Calling unbind twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields makes later use of these views in HomeTitleBar fail with
    // NullPointerException, for example mAmountView in onDetachedFromWindow.
    target.mSettingView = null;
    target.mHomeStoreView = null;
    target.mHomeStoreRed = null;
    target.mAmountView = null;
    target.mMemberEntrance = null;
    target.mMemberGuideEntrance = null;
  }
}
