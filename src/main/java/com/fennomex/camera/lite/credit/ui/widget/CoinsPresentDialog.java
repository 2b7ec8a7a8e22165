/*
 * A full-screen dialog announcing coins the user has won, with a Lottie animation that plays while
 * the dialog is shown and stops when it is dismissed. onCreate sets the layout and bindViews wires
 * the close, action and paid entrance views to onClick; the paid entrance appears only when
 * MemberManager.isPaid() is true. onContentChanged reapplies the window styling after the content
 * view is set. Each tap logs an analytics event, and every path through onClick except a filtered
 * paid entrance tap ends in dismiss.
 */
package com.fennomex.camera.lite.credit.ui.widget;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.fennomex.camera.lite.credit.CreditSettings;
import com.fennomex.camera.lite.credit.R;
import com.fennomex.camera.lite.credit.member.MemberInfo;
import com.fennomex.camera.lite.credit.member.MemberManager;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.AnalyticsSink;
import brimeren.ScreenMetrics;
import kotlin.jvm.internal.Intrinsics;
import brimeren.StyledDialog;

public class CoinsPresentDialog extends StyledDialog implements View.OnClickListener {

    /**
     * Inserted as the format argument of the you_won_coins title string.
     */
    private final int coinCount;
    /**
     * Set in bindViews; show and dismiss both require it, so the dialog must have been created
     * before either can succeed.
     */
    private LottieAnimationView animationView;

    public CoinsPresentDialog(Activity activity, int coinCount) {
        super(activity, DialogStyle.HALF_FULL_STYLE);
        this.coinCount = coinCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coins_present_dialog_layout);
        bindViews();
    }

    private void bindViews() {
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(getContext().getString(R.string.you_won_coins, coinCount));

        ImageView closeBtn = (ImageView) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        TextView actionButton = (TextView) findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);

        // Visibility and the impression event are fixed here for the dialog's lifetime; a later
        // change in paid status is not reflected.
        if (MemberManager.isPaid()) {
            PaidEntranceView paidEntranceView = (PaidEntranceView) findViewById(R.id
                    .paid_entrance_view);
            paidEntranceView.setVisibility(View.VISIBLE);
            paidEntranceView.setOnClickListener(this);

            AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
            if (analytics != null)
                analytics.logIntEventFull("go_subscribe_btn", "coins_present_dialog", null,
                        String.valueOf(MemberInfo.Companion.getInstance().getLevel()), 0, null, "dialog");
        } else {
            PaidEntranceView paidEntranceView = (PaidEntranceView) findViewById(R.id
                    .paid_entrance_view);
            paidEntranceView.setVisibility(View.GONE);
        }

        LottieAnimationView iv = (LottieAnimationView) findViewById(R.id.iv);
        this.animationView = iv;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // setContentView triggers this callback, so the window is resized and restyled after the
        // layout is attached.
        applyWindowStyle();
    }

    @Override
    protected void applyWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        // Colour 0 is fully transparent, so only the layout's own drawing shows over the dim.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        // Sizing the window to the full screen lets the layout place its content anywhere, instead
        // of using StyledDialog's half-full size.
        Point screenSize = ScreenMetrics.getScreenSize(getContext());
        params.width = screenSize.x;
        params.height = screenSize.y;
        window.setAttributes(params);
        // Translucent status flag exists from API 19, so older devices keep an opaque status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setDimAmount(0.80f);
    }

    @Override
    public void show() {
        // super.show creates the dialog on first show, which runs bindViews, so animationView is
        // set before it is read here.
        super.show();
        LottieAnimationView view = this.animationView;
        if (view == null) {
            // Throws when bindViews has not run, so the play call below is never reached with a
            // null view.
            Intrinsics.throwUninitializedPropertyAccessException("mBannerView");
        }
        view.playAnimation();
    }

    @Override
    public void dismiss() {
        // Dismissing before the dialog was ever created reaches the throw below, since
        // animationView is still null.
        super.dismiss();
        LottieAnimationView view = this.animationView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBannerView");
        }
        view.cancelAnimation();
    }

    @Override
    public void onClick(View view) {
        // Close and action taps skip the click filter; only the paid entrance tap is throttled.
        Integer id = view != null ? view.getId() : null;
        if (id != null && id == R.id.close_btn) {
            AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
            if (analytics != null) {
                analytics.logEventWithValue("close", "coins_present_dialog");
            }
        } else if (id != null && id == R.id.action_button) {
            AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
            if (analytics != null) {
                analytics.logEventWithValue("ok", "coins_present_dialog");
            }
        } else if (id != null && id == R.id.paid_entrance_view) {
            if (!ClickFilter.isClickAllowed()) {
                // Returns before dismiss, so a throttled tap leaves the dialog open.
                return;
            }
            AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
            if (analytics != null) {
                analytics.logSixPartEvent("go_subscribe_btn", "coins_present_dialog",
                        null, "dialog", String.valueOf(MemberInfo.Companion.getInstance().getLevel()),
                        null);
            }
            // Opens the member guide with this dialog's page name; the dismiss below still runs
            // afterwards.
            MemberManager.showMemberGuide(getContext(), "coins_present_dialog");
        }
        // Reached for close, action, an unknown id or a null view alike, so each of these closes
        // the dialog.
        dismiss();
    }
}
