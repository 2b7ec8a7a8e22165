/*
 * Shows a half-screen subscription prompt. On create it inflates the member guide layout, dims the
 * window behind it and wires two buttons. The close button logs a click under "subscribe_dialog"
 * and dismisses. The action button goes through onClick, which filters repeated taps, dismisses,
 * logs "subscribe_btn" and then hands the action view to the listener given at construction.
 */
package com.fennomex.camera.lite.credit.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fennomex.camera.lite.credit.CreditSettings;
import com.fennomex.camera.lite.credit.R;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.AnalyticsSink;
import brimeren.StyledDialog;
import kotlin.jvm.internal.Intrinsics;

public final class MemberGuideDialog extends StyledDialog implements View.OnClickListener {
    /**
     * May be null; the subscribe button then only dismisses and logs.
     */
    private final View.OnClickListener actionListener;
    private final String fromSource;

    public MemberGuideDialog(Activity activity, View.OnClickListener actionListener, String fromSource) {
        super(activity, DialogStyle.HALF_FULL_STYLE);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
        this.actionListener = actionListener;
        this.fromSource = fromSource;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.member_guide_dialog_layout);
        Window window = getWindow();
        if (window != null) {
            // Darkens what lies behind the dialog to 0.8 on Window's scale, where 0 means no
            // dimming and 1 means fully dark.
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
                    analytics.logDialogClick("subscribe_dialog", MemberGuideDialog.this.fromSource, "close_btn");
                }
                MemberGuideDialog.this.dismiss();
            }
        });
        ((PaidEntranceView) findViewById(R.id.action_button)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A tap rejected by ClickFilter changes nothing: the dialog stays open and no event is
        // logged.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        // Dismissal comes before the id check, so any allowed click closes the dialog, even one
        // that is not on the action button.
        dismiss();
        Integer viewId = view != null ? Integer.valueOf(view.getId()) : null;
        int actionButtonId = R.id.action_button;
        if (viewId != null && viewId.intValue() == actionButtonId) {
            AnalyticsSink analytics = CreditSettings.CreditTracker.getAnalytics();
            if (analytics != null) {
                analytics.logDialogClick("subscribe_dialog", this.fromSource, "subscribe_btn");
            }
            View.OnClickListener onClickListener = this.actionListener;
            if (onClickListener != null) {
                // The listener receives the looked-up action view, not the view that was passed
                // in.
                onClickListener.onClick((PaidEntranceView) findViewById(R.id.action_button));
            }
        }
    }
}
