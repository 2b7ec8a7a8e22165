/*
 * Shows a half-screen promotion dialog on the home screen to users who have neither purchased nor
 * subscribed. showIfNeeded runs the eligibility check on a background thread. Back on the UI
 * thread it picks a promotion, binds its banner, description, button text and ad marker to the
 * views, shows the dialog and records the item as shown. Tapping the banner or the action button
 * runs the promotion's action, logs a click and dismisses, while show logs an impression. The
 * promotion field feeds both reports and is cleared on dismiss.
 */
package com.fennomex.camera.lite.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.widget.LoadingPlaceholderDrawable;
import com.fennomex.camera.lite.credit.member.MemberManager;
import com.fennomex.camera.lite.globalprop.HomeBannerSelector;
import com.fennomex.camera.lite.utils.ActivityTracker;

import brimeren.DialogHelper;
import brimeren.StyledDialog;
import brimeren.StatsReporter;
import brimeren.ScreenMetrics;
import brimeren.PromotionInfo;
import brimeren.PromotionManager;

public class HomePromotionDialog extends StyledDialog {

    private static final String EMPTY_TEXT = "";

    private PromotionInfo promotion;

    @BindView(R.id.action_button)
    TextView mActionBut;
    @BindView(R.id.iv)
    ImageView mImageView;
    @BindView(R.id.tv_content)
    TextView mContentTxt;
    @BindView(R.id.tv_ad_icon)
    TextView mAdIcon;

    public static void showIfNeeded(@NonNull Activity activity) {
        HomeBannerSelector promotionProp = new HomeBannerSelector();
        // onSuccess with UI_THREAD_EXECUTOR moves dialog creation back to the main thread, and
        // Bolts skips it if the background check faulted or was cancelled.
        Task.callInBackground(() -> shouldShow(activity, promotionProp))
                .onSuccess(task -> {
                    if (task != null && (Boolean) task.getResult()) {
                        // The item bound and recorded comes from this call; shouldShow only tested
                        // that a pick was non-null.
                        PromotionInfo info = promotionProp.pickNextItem();
                        HomePromotionDialog dialog = new HomePromotionDialog(activity);
                        dialog.bindPromotion(info);
                        DialogHelper.show(dialog);
                        // The item is recorded only on the path where the dialog was created and
                        // handed to DialogHelper.
                        promotionProp.recordShown(info);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    // Paying users never see the promotion; otherwise it needs a promotion and the matching activity
    private static boolean shouldShow(Activity activity, HomeBannerSelector promotionProp) {
        if (MemberManager.isPurchased() || MemberManager.isSubscribed()) {
            return false;
        }
        System.currentTimeMillis();
        if (promotionProp.pickNextItem() == null) {
            return false;
        }
        String targetActivity = ActivityTracker.getTargetActivityName();
        String name = activity.getClass().getName();
        // && binds tighter than ||, so the forced flag alone is enough. Otherwise the tracked
        // target must be non-empty and equal the caller's fully qualified class name, e.g. target
        // "a.b.MainActivity" matches only an activity of exactly that class, not a subclass.
        return PromotionManager.INSTANCE.isForced()
                || !TextUtils.isEmpty(targetActivity) && TextUtils.equals(name, targetActivity);
    }

    private HomePromotionDialog(Context context) {
        super(context, StyledDialog.DialogStyle.HALF_FULL_STYLE);
        setContentView(R.layout.dialog_home_promotion_layout);
        // Binding must follow setContentView so the annotated ids exist; the generated binding
        // throws if any required view is absent.
        ButterKnife.bind(this);
    }

    private void bindPromotion(@NonNull PromotionInfo promotion) {
        this.promotion = promotion;
        LoadingPlaceholderDrawable placeholder = new LoadingPlaceholderDrawable(getContext());
        // The same drawable serves as placeholder and error image, so a failed banner load leaves
        // the loading drawable in place.
        Glide.with(getContext()).load(promotion.getBannerUrl()).placeholder(placeholder).error(placeholder).into(mImageView);
        String content = promotion.getDescription();
        // A null or empty description hides the text view instead of leaving a blank gap; the
        // button text below follows the same rule.
        if (!TextUtils.isEmpty(content)) {
            mContentTxt.setText(content);
        } else {
            mContentTxt.setVisibility(View.GONE);
        }
        String actionText = promotion.getButtonText();
        if (!TextUtils.isEmpty(actionText)) {
            mActionBut.setText(actionText);
        } else {
            mActionBut.setVisibility(View.GONE);
        }
        // Operation type 2 shows the ad marker and any other value hides it; intValue() assumes
        // the type is non-null.
        if (promotion.getOperationType().intValue() == 2) {
            mAdIcon.setVisibility(View.VISIBLE);
        } else {
            mAdIcon.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.action_button, R.id.iv})
    void onActionButClick() {
        PromotionInfo current = this.promotion;
        if (current != null) {
            current.performAction(getContext(), "home_promotion_dialog");
        }
        PromotionInfo reported = this.promotion;
        // The banner id is reported after performAction runs; with no bound promotion an empty id
        // string is logged.
        StatsReporter.logClick("operation_entrance", "dialog", "home", reported == null ? "" : String.valueOf(reported.getBannerId()));
        // dismiss clears promotion, so the action and the click report must both happen before
        // this call.
        DialogHelper.dismiss(this);
    }

    @OnClick(R.id.close_btn)
    void onCloseButClick() {
        DialogHelper.dismiss(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            int screenWidth = ScreenMetrics.getScreenSize(getContext()).x;
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Width is the screen width minus a 16 dp margin on each side, e.g. 1080 px at density
            // 3 gives 1080 − 48 × 2 = 984 px.
            attributes.width = screenWidth - ScreenMetrics.dpToPx(getContext(), 16.0F) * 2;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void show() {
        super.show();
        // Each show logs an impression with the bound banner id, or an empty id if nothing is
        // bound yet.
        reportShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After dismiss, clicks perform no action and reports carry an empty banner id.
        promotion = null;
    }

    private void reportShow() {
        PromotionInfo current = this.promotion;
        StatsReporter.logShow("operation_entrance", "dialog", "home", current == null ? "" : String.valueOf(current.getBannerId()));
    }
}
