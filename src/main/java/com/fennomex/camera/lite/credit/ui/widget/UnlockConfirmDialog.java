/*
 * Shows a half-screen dialog asking the user to unlock a material, with an optional subscribe
 * entry. onCreate inflates the layout, dims the window and calls bindViews. bindViews wires the
 * skip and join buttons, and shows the paid entrance view only when MemberManager reports it
 * enabled, logging that it was displayed. Clicks on the join and paid entrance views pass through
 * onClick, which dismisses first and then either calls the join listener or opens the subscribe
 * page. show logs the dialog's display on every call.
 */
package com.fennomex.camera.lite.credit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.credit.CreditSettings;
import com.fennomex.camera.lite.credit.R;
import com.fennomex.camera.lite.credit.member.MemberConfigProvider;
import com.fennomex.camera.lite.credit.member.MemberManager;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.AnalyticsSink;
import brimeren.StyledDialog;
import kotlin.jvm.internal.Intrinsics;

public final class UnlockConfirmDialog extends StyledDialog implements View.OnClickListener {
    private final String fromSource;
    /**
     * Nullable; when it is null, the join button just dismisses and logs.
     */
    private final View.OnClickListener joinListener;

    public UnlockConfirmDialog(Activity activity, String fromSource, View.OnClickListener joinListener) {
        super(activity, DialogStyle.HALF_FULL_STYLE);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
        this.fromSource = fromSource;
        this.joinListener = joinListener;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.material_unlock_confirm_dialog_layout);
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0.8f);
        }
        bindViews();
    }

    private final void bindViews() {
        ((TextView) findViewById(R.id.close_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
                if (analytics != null) {
                    analytics.logDialogClick("unlock_asset_dialog", UnlockConfirmDialog.this.fromSource, "skip");
                }
                UnlockConfirmDialog.this.dismiss();
            }
        });
        ((LinearLayout) findViewById(R.id.action_button)).setOnClickListener(this);
        // When enabled, the entrance is made VISIBLE (0), gets this dialog as its click handler,
        // and has its display logged with the member config's stat value as a string. The early
        // returns skip the GONE branch below.
        if (MemberManager.isPaidEntranceEnabled()) {
            PaidEntranceView paidEntranceView = (PaidEntranceView) findViewById(R.id.paid_entrance_view);
            Intrinsics.checkExpressionValueIsNotNull(paidEntranceView, "paid_entrance_view");
            paidEntranceView.setVisibility(0);
            ((PaidEntranceView) findViewById(R.id.paid_entrance_view)).setOnClickListener(this);
            AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
            if (analytics != null) {
                analytics.logShow("go_subscribe_btn", this.fromSource, null, String.valueOf(MemberConfigProvider.INSTANCE.getConfig().getStatValue()), 0, null, "unlock_asset_dialog");
                return;
            }
            return;
        }
        PaidEntranceView paidEntranceView2 = (PaidEntranceView) findViewById(R.id.paid_entrance_view);
        Intrinsics.checkExpressionValueIsNotNull(paidEntranceView2, "paid_entrance_view");
        // Set to GONE (8), so the view takes no layout space and gets no click listener, and the
        // paid entrance branch of onClick cannot fire.
        paidEntranceView2.setVisibility(8);
    }

    @Override
    public void onClick(View view) {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        // Dismissed before the id checks, so the dialog closes for any click that passes the
        // filter.
        dismiss();
        Integer viewId = view != null ? Integer.valueOf(view.getId()) : null;
        int actionButtonId = R.id.action_button;
        if (viewId != null && viewId.intValue() == actionButtonId) {
            // In this branch the listener runs before the join_btn event is logged, and it is
            // handed the looked-up action view.
            View.OnClickListener onClickListener = this.joinListener;
            if (onClickListener != null) {
                onClickListener.onClick((LinearLayout) findViewById(R.id.action_button));
            }
            AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
            if (analytics != null) {
                analytics.logDialogClick("unlock_asset_dialog", this.fromSource, "join_btn");
                return;
            }
            return;
        }
        int paidEntranceId = R.id.paid_entrance_view;
        // Reachable only when bindViews made the entrance visible, since only then is this dialog
        // its listener.
        if (viewId != null && viewId.intValue() == paidEntranceId) {
            AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
            if (analytics != null) {
                // One tap logs two events: first the go_subscribe_btn click with the stat value,
                // then a dialog click marked "unlock".
                analytics.logClick("go_subscribe_btn", this.fromSource, null, "unlock_asset_dialog", String.valueOf(MemberConfigProvider.INSTANCE.getConfig().getStatValue()), null);
            }
            AnalyticsSink sink = CreditSettings.CreditTracker.getAnalytics();
            if (sink != null) {
                sink.logDialogClick("unlock_asset_dialog", this.fromSource, "unlock");
            }
            Context context = getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            // Opens the subscribe page from the dialog's context, tagged with this dialog's name
            // as the source.
            MemberManager.openSubscribePage(context, "unlock_asset_dialog");
        }
    }

    @Override
    public void show() {
        // The event is logged after super.show, so it is recorded on every call, including repeat
        // shows of the same instance.
        super.show();
        AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
        if (analytics != null) {
            analytics.logShow("unlock_asset_dialog", this.fromSource);
        }
    }
}
