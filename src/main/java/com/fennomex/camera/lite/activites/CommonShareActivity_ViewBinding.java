package com.fennomex.camera.lite.activites;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.credit.ui.widget.CoinsAmountView;

/**
 * Binds the activity's annotated fields and click handlers to the views of its layout.
 * findRequiredView throws if an id is missing from the layout; the description names the field
 * or method in that error.
 */
public class CommonShareActivity_ViewBinding implements Unbinder {
  private CommonShareActivity target;

  private View shareBtnView;
  private View tvCotinueView;
  private View coinsAmountViewView;
  private View shareMissionConfirmView;
  private View squarePrivacyContainerView;
  private View backBtnView;

  @UiThread
  public CommonShareActivity_ViewBinding(final CommonShareActivity target, View source) {
    this.target = target;

    View view;
    target.mShareRecyclerView = Utils.findRequiredViewAsType(source, R.id.share_app_recycler_view, "field 'mShareRecyclerView'", RecyclerView.class);
    target.mMissionSymbol = Utils.findRequiredViewAsType(source, R.id.share_mission_symbol, "field 'mMissionSymbol'", ImageView.class);
    target.mMissionConfirmTitle = Utils.findRequiredViewAsType(source, R.id.share_mission_confirm_title, "field 'mMissionConfirmTitle'", TextView.class);
    target.mMissionConfirmIcon = Utils.findRequiredViewAsType(source, R.id.share_mission_confirm_icon, "field 'mMissionConfirmIcon'", ImageView.class);
    target.mMissionConfirmDesc = Utils.findRequiredViewAsType(source, R.id.share_mission_confirm_desc, "field 'mMissionConfirmDesc'", TextView.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.mission_checkbox, "field 'mCheckbox'", CheckBox.class);
    target.mTagContainerView = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTagContainerView'", View.class);
    target.mTvCoinsHint = Utils.findRequiredViewAsType(source, R.id.tv_coins_hint, "field 'mTvCoinsHint'", TextView.class);
    target.mTvTagHint = Utils.findRequiredViewAsType(source, R.id.tv_tag_hint, "field 'mTvTagHint'", TextView.class);
    target.mShareADView = Utils.findRequiredViewAsType(source, R.id.share_ad_view, "field 'mShareADView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.share_btn, "field 'mShareBtn' and method 'shareByDialog'");
    target.mShareBtn = Utils.castView(view, R.id.share_btn, "field 'mShareBtn'", ImageView.class);
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareByDialog(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cotinue, "field 'mTvContinueBtn' and method 'goContinue'");
    target.mTvContinueBtn = Utils.castView(view, R.id.tv_cotinue, "field 'mTvContinueBtn'", ImageView.class);
    tvCotinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goContinue(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.coins_amount_view, "field 'mAmountView' and method 'onCoinsAmount'");
    target.mAmountView = Utils.castView(view, R.id.coins_amount_view, "field 'mAmountView'", CoinsAmountView.class);
    coinsAmountViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCoinsAmount();
      }
    });
    target.mSquareGuideContainer = Utils.findRequiredViewAsType(source, R.id.mission_guide_container, "field 'mSquareGuideContainer'", View.class);
    view = Utils.findRequiredView(source, R.id.share_mission_confirm, "field 'mMissionConfirmContainer' and method 'onClickMissionConfirm'");
    target.mMissionConfirmContainer = Utils.castView(view, R.id.share_mission_confirm, "field 'mMissionConfirmContainer'", View.class);
    shareMissionConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMissionConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.square_privacy_container, "field 'mSquarePrivacyContainer' and method 'onClickSquarePrivacy'");
    target.mSquarePrivacyContainer = Utils.castView(view, R.id.square_privacy_container, "field 'mSquarePrivacyContainer'", View.class);
    squarePrivacyContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSquarePrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'goBack'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonShareActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareRecyclerView = null;
    target.mMissionSymbol = null;
    target.mMissionConfirmTitle = null;
    target.mMissionConfirmIcon = null;
    target.mMissionConfirmDesc = null;
    target.mCheckbox = null;
    target.mTagContainerView = null;
    target.mTvCoinsHint = null;
    target.mTvTagHint = null;
    target.mShareADView = null;
    target.mShareBtn = null;
    target.mTvContinueBtn = null;
    target.mAmountView = null;
    target.mSquareGuideContainer = null;
    target.mMissionConfirmContainer = null;
    target.mSquarePrivacyContainer = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
    tvCotinueView.setOnClickListener(null);
    tvCotinueView = null;
    coinsAmountViewView.setOnClickListener(null);
    coinsAmountViewView = null;
    shareMissionConfirmView.setOnClickListener(null);
    shareMissionConfirmView = null;
    squarePrivacyContainerView.setOnClickListener(null);
    squarePrivacyContainerView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
