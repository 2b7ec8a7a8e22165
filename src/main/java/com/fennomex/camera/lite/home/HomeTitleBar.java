/*
 * Top bar of the home page with settings, store, coins and membership entries. Their visibility
 * depends on subscription state read from CreditManager and MemberManager. setup runs from the
 * three-argument constructor, which the other two constructors delegate to, and wires the clicks.
 * When CreditManager reports no non-VIP subscription and a VIP subscription, setup also registers
 * a credit listener that keeps the coin counter current, and onDetachedFromWindow unregisters it.
 * The host calls onShow and onHide as the page appears and leaves, and onShow refreshes the coin
 * animation and shows the member entrance to members.
 */
package com.fennomex.camera.lite.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.SettingActivity;
import com.fennomex.camera.lite.credit.CreditAdScene;
import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.credit.member.MemberManager;
import com.fennomex.camera.lite.credit.ui.widget.CoinsAmountView;
import com.fennomex.camera.lite.store.activity.SolidStoreActivity;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.PreferenceUtils;
import brimeren.StatsReporter;

public class HomeTitleBar extends FrameLayout {
    /**
     * Set only by onShow and onHide. Nothing in this class reads it.
     */
    public boolean shown = false;

    public HomeTitleBar(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    @BindView(R.id.home_setting)
    ImageView mSettingView;

    @BindView(R.id.home_store_iv)
    ImageView mHomeStoreView;

    @BindView(R.id.home_store_red_iv)
    ImageView mHomeStoreRed;

    @BindView(R.id.coins_amount_view)
    CoinsAmountView mAmountView;

    @BindView(R.id.member_entrance)
    View mMemberEntrance;

    @BindView(R.id.member_guide_entrance)
    View mMemberGuideEntrance;

    private CreditManager.CreditChangeListener creditListener;

    public HomeTitleBar(@NonNull Context context) {
        this(context, null);
    }

    public HomeTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setup(Context context) {
        inflate(context, R.layout.home_title_bar, this);
        ButterKnife.bind(this);
        mSettingView.setVisibility(View.VISIBLE);
        mSettingView.setImageResource(R.drawable.ic_nav_setting);
        mSettingView.setOnClickListener(v -> openSettings(context, v));
        // The store red dot stays hidden once the first store click has stored true under
        // key_h_course_r.
        if(PreferenceUtils.getBoolean("key_h_course_r", false)){
            mHomeStoreRed.setVisibility(GONE);
        }
        mHomeStoreView.setOnClickListener(this::onStoreClick);

        // The coin counter path and the subscribe-guide entrance are exclusive. Only one branch
        // runs, depending on isNonVipSubscribed.
        if (!CreditManager.isNonVipSubscribed()) {
            setupCredit();
        } else {
            if (MemberManager.isGuideSubscribe()) {
                mMemberGuideEntrance.setVisibility(VISIBLE);
                mMemberGuideEntrance.setOnClickListener(this::onGuideClick);
            }
        }
    }

    private static void openSettings(final Context context, View v) {
        Intent intent = new Intent(context, SettingActivity.class);
        // The settings screen receives home_page as its from_source.
        intent.putExtra("from_source", "home_page");
        context.startActivity(intent);
    }

    private void onStoreClick(View view) {
        openStore();
        // The flag is written after openStore even when ClickFilter blocked the launch, so a
        // filtered click also clears the dot for good.
        PreferenceUtils.putBoolean("key_h_course_r", true);
        mHomeStoreRed.setVisibility(GONE);
    }

    private void onGuideClick(View view) {
        StatsReporter.logClick("home_page_function", "go_subscribe_home_btn");
        MemberManager.openSubscribe(getContext(), "home_page");
    }

    public void onShow(){
        this.shown = true;
        refreshCoins();
        // For members the coin counter and guide entrance are hidden, even if setup made them
        // visible.
        if (MemberManager.isMember()) {
            mMemberEntrance.setVisibility(VISIBLE);
            mMemberEntrance.setOnClickListener(this::onMemberClick);
            mAmountView.setVisibility(GONE);
            mMemberGuideEntrance.setVisibility(GONE);
        } else {
            mMemberEntrance.setVisibility(GONE);
        }
    }

    private void onMemberClick(View view) {
        MemberManager.openMemberCenter(getContext(), "home_page");
    }

    private void setupCredit() {
        // A second gate: without a VIP subscription, setupCredit leaves the counter hidden and
        // registers no listener.
        if (!CreditManager.isVipSubscribed()) {
            return;
        }
        mAmountView.setVisibility(VISIBLE);
        mAmountView.setCoinsAmount(CreditManager.getRequiredCoins());
        mAmountView.setOnClickListener(this::onCoinsClick);
        // Kept in a field so onDetachedFromWindow can unregister the same instance.
        creditListener = (coins, maxAmount, animate) -> onCreditUpdated(coins, maxAmount, animate);
        CreditManager.registerCreditChangeListener(creditListener);
    }

    private void onCoinsClick(View view) {
        // The context is cast, so this view must live in an Activity. Dismissing the dialog calls
        // refreshCoins through onRewardDismissed.
        CreditManager.showRewardVideoAdDialog((Activity) getContext(), CreditAdScene.CREDIT_REMAINING_GOLD_DIALOG_REWARD_VIDEO_AD, "home_page", this::onRewardDismissed, null);
    }

    private void onRewardDismissed(DialogInterface dialog) {
        refreshCoins();
    }

    private void onCreditUpdated(int coins, int maxAmount, boolean animate) {
        // Animated updates fly the coins in. Otherwise any running count is stopped and the
        // counter jumps straight to CreditManager.getRequiredCoins().
        if (animate) {
            mAmountView.playFlyAnimation(coins, maxAmount, false);
        } else {
            mAmountView.endCountAnimation();
            mAmountView.setCoinsAmount(CreditManager.getRequiredCoins());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field is null when setupCredit returned early or was never called, so only a
        // registered listener is removed.
        if (creditListener != null) {
            CreditManager.unregisterCreditChangeListener(creditListener);
        }
        mAmountView.cancelAnimations();
    }

    private void refreshCoins() {
        if (!CreditManager.isVipSubscribed()) {
            return;
        }
        // The translate animation runs only while hasEnoughCoins is true and is stopped otherwise.
        // Without a VIP subscription nothing changes.
        if (CreditManager.hasEnoughCoins()) {
            mAmountView.startTranslateAnimation();
        } else {
            mAmountView.endTranslateAnimation();
        }
    }

    public void updateCoins(int coins, int maxAmount) {
        // Unlike the credit callback, which passes false, this call passes true as the third
        // argument of playFlyAnimation.
        mAmountView.playFlyAnimation(coins, maxAmount, true);
    }

    public void onHide() {
        this.shown = false;
    }

    private void openStore() {
        // Clicks that ClickFilter rejects open nothing and log nothing.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        Context context = getContext();
        StatsReporter.logClick("home_page_function", "store_btn");
        SolidStoreActivity.launch(context, "home_page");
        // The custom transition is applied only when the context is an Activity, because
        // overridePendingTransition is an Activity method.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }

    public void releaseCoins() {
        mAmountView.cancelAnimations();
    }
}
