package com.fennomex.camera.lite.activites;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.fennomex.camera.lite.R;
import android.widget.CheckBox;
import com.fennomex.camera.lite.credit.ui.widget.CoinsAmountView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

/**
 * Binds the done page's share row, tag and coin hints, mission card and buttons of CommonShareActivity.
 */
public class CommonShareActivity_ViewBinding implements Unbinder {
    private CommonShareActivity target;

    private View viewCoinsAmountView;

    private View viewBackBtn;

    private View viewTvCotinue;

    private View viewShareBtn;

    private View viewSquarePrivacyContainer;

    private View viewShareMissionConfirm;

    @UiThread
    public CommonShareActivity_ViewBinding(CommonShareActivity target) {
        this(target, target.getWindow().getDecorView());
    }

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
        target.mTagContainerView = Utils.findRequiredView(source, R.id.top_layout, "field 'mTagContainerView'");
        target.mTvCoinsHint = Utils.findRequiredViewAsType(source, R.id.tv_coins_hint, "field 'mTvCoinsHint'", TextView.class);
        target.mTvTagHint = Utils.findRequiredViewAsType(source, R.id.tv_tag_hint, "field 'mTvTagHint'", TextView.class);
        target.mShareADView = Utils.findRequiredViewAsType(source, R.id.share_ad_view, "field 'mShareADView'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.share_btn, "field 'mShareBtn' and method 'shareByDialog'");
        target.mShareBtn = Utils.castView(view, R.id.share_btn, "field 'mShareBtn'", ImageView.class);
        viewShareBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareByDialog(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cotinue, "field 'mTvContinueBtn' and method 'goContinue'");
        target.mTvContinueBtn = Utils.castView(view, R.id.tv_cotinue, "field 'mTvContinueBtn'", ImageView.class);
        viewTvCotinue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goContinue(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.coins_amount_view, "field 'mAmountView' and method 'onCoinsAmount'");
        target.mAmountView = Utils.castView(view, R.id.coins_amount_view, "field 'mAmountView'", CoinsAmountView.class);
        viewCoinsAmountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCoinsAmount();
            }
        });
        target.mSquareGuideContainer = Utils.findRequiredView(source, R.id.mission_guide_container, "field 'mSquareGuideContainer'");
        view = Utils.findRequiredView(source, R.id.share_mission_confirm, "field 'mMissionConfirmContainer' and method 'onClickMissionConfirm'");
        target.mMissionConfirmContainer = view;
        viewShareMissionConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickMissionConfirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.square_privacy_container, "field 'mSquarePrivacyContainer' and method 'onClickSquarePrivacy'");
        target.mSquarePrivacyContainer = view;
        viewSquarePrivacyContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSquarePrivacy();
            }
        });
        view = Utils.findRequiredView(source, R.id.back_btn, "method 'goBack'");
        viewBackBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonShareActivity target = this.target;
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

        viewCoinsAmountView.setOnClickListener(null);
        viewCoinsAmountView = null;
        viewBackBtn.setOnClickListener(null);
        viewBackBtn = null;
        viewTvCotinue.setOnClickListener(null);
        viewTvCotinue = null;
        viewShareBtn.setOnClickListener(null);
        viewShareBtn = null;
        viewSquarePrivacyContainer.setOnClickListener(null);
        viewSquarePrivacyContainer = null;
        viewShareMissionConfirm.setOnClickListener(null);
        viewShareMissionConfirm = null;
    }
}
